/*
 * Lists the students on the currently selected route, fetching them from the server each time the
 * view is created, with no cache in between. The fragment starts the request and keeps its
 * inflated view in a field. StudentTransportResponseHandler then calls back into
 * renderRouteStudents, which switches the tabbed layout to either an empty message or the student
 * cards.
 */
package com.norneto.schools.transport.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.modal.StudentTransportListResponse;
import com.norneto.schools.transport.client.TransportRESTClient;
import com.norneto.schools.transport.modal.Route;

import org.apache.http.Header;

public class RouteStudentsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public RouteStudentsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Route Students" );
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new StudentTransportFragment();
    }

    public static class StudentTransportFragment extends MenuFragment {

        /**
         * Kept in a field so renderRouteStudents, which runs later from the response handler, can
         * reach the layout that onCreateView inflated.
         */
        protected View view = null;

        @Nullable
        @Override
        public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
            view = inflater.inflate( R.layout.fragment_home_tabbed, container, false);

            // A route must already have been chosen with AppContext.setSelectedRoute. If none is
            // stored, getId throws a NullPointerException and no request is sent.
            Route selectedRoute = AppContext.getSelectedRoute();

            TransportRESTClient.getInstance().getRouteStudents(
                    selectedRoute.getId(),
                    new StudentTransportResponseHandler(this, view)
            );

            return view;
        }

        public void renderRouteStudents( StudentTransportListResponse response ) {


            // A null response and an empty student list are handled the same way: the empty layout
            // is shown with a message and no cards are drawn.
            if( response == null || response.getStudents().isEmpty() ) {
                ViewUtil.showLayout( view, R.id.emptyTabLayout );
                ViewUtil.setTextView( view, R.id.pageTitle, "No Students added to Route !!" );
                return;
            }

            // The main layout is switched in only once there is at least one student to show.
            ViewUtil.showLayout( view, R.id.homeViewLayout );

            boolean showTitle = true;
            DebugViewUtil.showRouteStudentCards(
                    this, view,
                    response.getStudents(),
                    null,
                    null,
                    showTitle
            );
        }
    }

    public static class StudentTransportResponseHandler extends ProgressAwareResponseHandler<StudentTransportListResponse> {

        public StudentTransportResponseHandler( StudentTransportFragment fragment, View view ) {
            super(StudentTransportListResponse.class, fragment, view);
        }

        /**
         * The cast in onSuccess holds because the constructor only accepts a
         * StudentTransportFragment and passes it on to the superclass.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, StudentTransportListResponse response ) {
            ((StudentTransportFragment)fragment).renderRouteStudents( response );
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, String rawResponse, StudentTransportListResponse response) {
            // On failure only a popup appears. renderRouteStudents is not called, so neither the
            // empty layout nor the student layout is switched in.
            AppContext.longTermPopup( "Unable to fetch Route Students !!" );
        }
    }

}
