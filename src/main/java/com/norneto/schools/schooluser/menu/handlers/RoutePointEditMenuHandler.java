/*
 * Builds the Edit Route Point page, using the add page's form filled from the route and route
 * point held in AppContext. The two TimePicker helpers start from the point's stored time strings.
 * On save the fields are checked in order. A RoutePoint with the old id, the new name and the
 * picker minutes is then sent with the route id through SchoolUserRESTClient.updateRoutePoint.
 * UpdateRoutePointResponseHandler shows the reply's message and returns to the route points list,
 * or reports the error.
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

public class RoutePointEditMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public RoutePointEditMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new RoutePointEditFragment();
    }

    public static class RoutePointEditFragment extends MenuFragment {
        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
            // This reuses the add-route-point layout; only the page title marks it as an edit
            // form.
            final View view = inflater.inflate(R.layout.fragment_add_route_point, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Edit Route Point");

            Route selectedRoute = AppContext.getSelectedRoute();
            ViewUtil.setEditTextView(view, R.id.routeName, selectedRoute.getRouteName());

            mandatoryFields(view, new int[]{R.id.routetNameLabel, R.id.routePointNameLabel, R.id.pickupTimeLabel, R.id.dropTimeLabel});
            final EditText routePointName = (EditText) view.findViewById(R.id.routePointName);
            final EditText pickupTime = (EditText) view.findViewById(R.id.pickupTime);
            final EditText dropTime = (EditText) view.findViewById(R.id.dropTime);

            // RoutePointsFragment.onClick stores this point when a card is tapped. It is read once
            // here and captured by the listener, so its id is the one updated even if the
            // selection changes later.
            final RoutePoint selectedRoutePoint = AppContext.getSelectedRoutePoint();
            ViewUtil.setEditTextView(view, R.id.routePointName, selectedRoutePoint.getPointName());

            // The stored time strings set each picker's starting value. On save, the minutes come
            // from getTimeInMinutes, not from the field text.
            final TimePicker pickupTimePicker = new TimePicker(getFragmentManager(), pickupTime, selectedRoutePoint.getPickupTimeString());
            final TimePicker dropTimePicker = new TimePicker(getFragmentManager(), dropTime, selectedRoutePoint.getDropTimeString());

            final Button button = (Button) view.findViewById(R.id.saveRoutePoint);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();

                    String rPointName = routePointName.getText().toString();
                    String pTime = pickupTime.getText().toString();
                    String dTime = dropTime.getText().toString();

                    // As on the add page, the first empty field stops the save. With an empty name
                    // nothing is sent, and the two time fields keep whatever error state they
                    // already had.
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

                    // The route id is read from the current selection when the button is pressed,
                    // while the point id was captured when the view was built.
                    Route selectedRoute = AppContext.getSelectedRoute();
                    Long routeId = selectedRoute.getId();

                    // The new RoutePoint holds only the id, name and two times. Other values of
                    // the selected point are not copied into it.
                    RoutePoint toBeUpdatedRoutePoint = new RoutePoint();
                    toBeUpdatedRoutePoint.setId(selectedRoutePoint.getId());
                    toBeUpdatedRoutePoint.setPointName(rPointName);
                    toBeUpdatedRoutePoint.setPickupTime(pickupTimePicker.getTimeInMinutes());
                    toBeUpdatedRoutePoint.setDropTime(dropTimePicker.getTimeInMinutes());

                    SchoolUserRESTClient.getInstance().updateRoutePoint(toBeUpdatedRoutePoint, routeId, new UpdateRoutePointResponseHandler(RoutePointEditFragment.this, view));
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

    private static class UpdateRoutePointResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        private String defaultError = "Unable to update Route Point. Check Network and try again !!";

        private UpdateRoutePointResponseHandler(MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse routePoints) {
            // The success popup shows the reply's own message. A null or unsuccessful reply goes
            // to showError with defaultError as the fallback text.
            if (routePoints != null && routePoints.isSuccess()) {
                AppContext.longTermPopup(routePoints.getMessage());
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
