/*
 * Builds the Add Route Point page for the route selected in AppContext. The form shows the route's
 * name and takes a point name and two times set through TimePicker helpers. On save it checks the
 * three fields in order, then sends a new RoutePoint with the route id through
 * SchoolUserRESTClient.saveRoutePoint. SaveRoutePointResponseHandler shows the server's message
 * and returns to the route points list, or reports the error.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.transport.modal.Route;
import com.norneto.schools.transport.modal.RoutePoint;

import org.apache.http.Header;

public class RoutePointAddMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public RoutePointAddMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new RoutePointAddFragment();
    }

    public static class RoutePointAddFragment extends MenuFragment {
        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The layout is shared with the edit page, and only the title set below tells them
            // apart.
            final View view = inflater.inflate(R.layout.fragment_add_route_point, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Add Route Point");

            // A route must be selected before this view is built, since its name is read at once.
            Route selectedRoute = AppContext.getSelectedRoute();
            ViewUtil.setEditTextView(view, R.id.routeName, selectedRoute.getRouteName());

            mandatoryFields(view, new int[]{R.id.routetNameLabel, R.id.routePointNameLabel, R.id.pickupTimeLabel, R.id.dropTimeLabel});
            final EditText routePointName = (EditText) view.findViewById(R.id.routePointName);
            final EditText pickupTime = (EditText) view.findViewById(R.id.pickupTime);
            final EditText dropTime = (EditText) view.findViewById(R.id.dropTime);

            // Each picker is bound to its time field. What is sent is the picker's
            // getTimeInMinutes value; the field's text is only checked for being empty.
            final TimePicker pickupTimePicker = new TimePicker(getFragmentManager(), pickupTime);
            final TimePicker dropTimePicker = new TimePicker(getFragmentManager(), dropTime);

            final Button button = (Button) view.findViewById(R.id.saveRoutePoint);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();

                    String rPointName = routePointName.getText().toString();
                    String pTime = pickupTime.getText().toString();
                    String dTime = dropTime.getText().toString();

                    // The first empty field stops the save and gets an error. Fields that passed
                    // have their errors cleared: with only the drop time blank, the name and
                    // pickup time are cleared and only the drop time is marked.
                    if (StringUtil.hasNoText(rPointName)) {
                        setError(routePointName, "Route point name is required!");
                        return;
                    }
                    clearError(routePointName);
                    if (StringUtil.hasNoText(pTime)) {
                        setError(pickupTime, "Pickup time is required!");
                        return;
                    }
                    clearError(pickupTime);
                    if (StringUtil.hasNoText(dTime)) {
                        setError(dropTime, "Drop time is required!");
                        return;
                    }
                    clearError(dropTime);

                    // The route is read again from AppContext when the button is pressed, not kept
                    // from when the view was built; only its id is used.
                    Route selectedRoute = AppContext.getSelectedRoute();
                    Long routeId = selectedRoute.getId();

                    // No id is set on the new point; it is tied to its route only through the
                    // routeId argument.
                    RoutePoint toBeInsertedRoutePoint = new RoutePoint();
                    toBeInsertedRoutePoint.setPointName(rPointName);
                    toBeInsertedRoutePoint.setPickupTime(pickupTimePicker.getTimeInMinutes());
                    toBeInsertedRoutePoint.setDropTime(dropTimePicker.getTimeInMinutes());

                    SchoolUserRESTClient.getInstance().saveRoutePoint(toBeInsertedRoutePoint, routeId, new SaveRoutePointResponseHandler(RoutePointAddFragment.this, view));
                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Clearing the menu leaves this page with no menu actions.
            menu.clear();
        }
    }

    private static class SaveRoutePointResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        private String defaultError = "Unable to save Route Point. Check Network and try again !!";

        private SaveRoutePointResponseHandler(MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse routePoints) {
            // The success popup shows the message from the reply. A null or unsuccessful reply
            // goes to showError with defaultError as the fallback text.
            if (routePoints != null && routePoints.isSuccess()) {
                AppContext.longTermPopup(routePoints.getMessage());
                // The list page fetches its points in onCreateView, so a freshly built list
                // includes the saved point.
                AppContext.showPage(RoutePointsMenuHandler.class, true);
            } else {
                showError(routePoints, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, String responseString, SimpleResponse routePoints) {
            // A failed request still returns to the list, with false passed instead of true.
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(RoutePointsMenuHandler.class, false);
        }
    }
}
