/*
 * Shows a route detail page with two buttons, Start Trip and Route Students, each opening another
 * page through AppContext.showPage. The route shown is the one stored with
 * AppContext.setSelectedRoute, which the routes list does on a long press. The GPS tracker page
 * opened from here builds its listener with that same stored route.
 */
package com.norneto.schools.transport.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norneto.schools.R;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;

public class RouteDetailsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public RouteDetailsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new RouteDetailsFragment();
    }

    public static class RouteDetailsFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

            // The layout must contain startTripBtn and routeStudentsBtn. If either is missing,
            // findViewById returns null and the following setOnClickListener throws a
            // NullPointerException.
            View view = inflater.inflate( R.layout.fragment_route_details, container, false);

            AppContext.getSchoolUserProfile().getSchoolUser();
            AppContext.getSelectedRoute();

            Button startTripButton = (Button) view.findViewById( R.id.startTripBtn );
            startTripButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the GPS tracker page by handler class. That page starts
                            // location updates once permission is held.
                            AppContext.showPage( GPSTrackerMenuHandler.class );
                        }
                    }
            );

            Button routeStudentsButton = (Button) view.findViewById( R.id.routeStudentsBtn );
            routeStudentsButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the page for StudentTransportMenuHandler, also by class; the
                            // selected route stays stored in AppContext for it.
                            AppContext.showPage( StudentTransportMenuHandler.class );
                        }
                    }
            );

            return view;
        }
    }

}
