/*
 * Builds the Edit Route page. The form is filled from the route held in AppContext, and the driver
 * is chosen by name from the cached driver list. Pressing the button checks each required field in
 * order and turns the driver name back into a driver id. It then sends a new Route with the old id
 * and the edited values through SchoolUserRESTClient.updateRoute. UpdateRouteResponseHandler
 * either stores the returned routes in the cache and opens the Routes page, or reports the error.
 * The menu's one item opens the route points of the same selected route.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.transport.modal.Route;
import com.norneto.schools.transport.modal.RoutesResponse;
import com.norneto.schools.transport.modal.SchoolBusDriver;
import com.norneto.schools.transport.modal.SchoolBusDriverResponse;

import org.apache.http.Header;

public class RouteEditMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public RouteEditMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    /**
     * Each call returns a new fragment, so the form is rebuilt from AppContext every time the page
     * is shown.
     */
    @Override
    public MenuFragment getHandlerFragment() {
        return new RouteEditFragment();
    }

    public static class RouteEditFragment extends MenuFragment {
        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The add-route layout is reused; the title set here and the button text set below
            // turn it into an edit form.
            final View view = inflater.inflate(R.layout.fragment_add_route, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Edit Route");
            mandatoryFields(view, new int[]{R.id.routeNameLabel, R.id.routeCodeLabel, R.id.startingPointLabel, R.id.endingPointLabel, R.id.vehicleNumberLabel, R.id.schoolBusDriverLabel});
            final EditText routeName = (EditText) view.findViewById(R.id.routeName);
            final EditText routeCode = (EditText) view.findViewById(R.id.routeCode);
            final EditText startingPoint = (EditText) view.findViewById(R.id.startingPoint);
            final EditText endingPoint = (EditText) view.findViewById(R.id.endingPoint);
            final EditText vehicleNumber = (EditText) view.findViewById(R.id.vehicleNumber);
            // This is read once when the view is built and used at once, so a route must already
            // be selected in AppContext. Its id is the one sent in the update.
            final Route selectedRoute = AppContext.getSelectedRoute();

            ViewUtil.setEditTextView(view, R.id.routeName, selectedRoute.getRouteName());
            ViewUtil.setEditTextView(view, R.id.routeCode, selectedRoute.getRouteCode());
            ViewUtil.setEditTextView(view, R.id.startingPoint, selectedRoute.getStartingPoint());
            ViewUtil.setEditTextView(view, R.id.endingPoint, selectedRoute.getEndingPoint());
            ViewUtil.setEditTextView(view, R.id.vehicleNumber, selectedRoute.getVehicleNumber());

            // The drivers cache is cast to SchoolBusDriverResponse. The same object later turns
            // the chosen name back into a driver, so the names offered and the lookup come from
            // one source.
            final SchoolBusDriverResponse driverResponse = (SchoolBusDriverResponse) AppContext.getDriversCache().getActualData();
            String[] driverNames = driverResponse.getDriverNames();
            final EditText schoolBusDriver = (EditText) view.findViewById(R.id.schoolBusDriver);
            // The driver field opens a single-choice dialog of the cached driver names, starting
            // at the route's current driver.
            setupSingleChoiceDialog(schoolBusDriver, "Select Driver", selectedRoute.getDriverName(), driverNames);

            final Button button = (Button) view.findViewById(R.id.saveRoute);
            button.setText("Update Route");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();

                    // Fields are checked top to bottom, and the first empty one stops the save.
                    // For example, with name and code filled but starting point empty, the first
                    // two errors are cleared, the starting point gets its error and nothing is
                    // sent. Errors on later fields stay as they were until a later press reaches
                    // them.
                    String rName = routeName.getText().toString();
                    // Despite its name, rPoint holds the route code, which is later passed to
                    // setRouteCode.
                    String rPoint = routeCode.getText().toString();
                    String sPoint = startingPoint.getText().toString();
                    String ePoint = endingPoint.getText().toString();
                    String vNumber = vehicleNumber.getText().toString();

                    if (StringUtil.hasNoText(rName)) {
                        setError(routeName, "Route name is required!");
                        return;
                    }
                    clearError(routeName);
                    if (StringUtil.hasNoText(rPoint)) {
                        setError(routeCode, "Route code is required!");
                        return;
                    }
                    clearError(routeCode);
                    if (StringUtil.hasNoText(sPoint)) {
                        setError(startingPoint, "Starting point is required!");
                        return;
                    }
                    clearError(startingPoint);
                    if (StringUtil.hasNoText(ePoint)) {
                        setError(endingPoint, "Ending point is required!");
                        return;
                    }
                    clearError(endingPoint);
                    if (StringUtil.hasNoText(vNumber)) {
                        setError(vehicleNumber, "Vehicle number is required!");
                        return;
                    }
                    clearError(vehicleNumber);

                    // The driver is matched by its displayed name. Text that names no cached
                    // driver gives null and is treated as no driver chosen.
                    String driverName = schoolBusDriver.getText().toString();
                    SchoolBusDriver driver = driverResponse.getDriver(driverName);
                    if (driver == null) {
                        setError(schoolBusDriver, "Driver is required!");
                        return;
                    }
                    clearError(schoolBusDriver);
                    Long driverId = driver.getId();

                    // Only the id and the five text fields are set on the new Route; the driver
                    // travels separately as driverId in the update call.
                    Route toBeUpdatedRoute = new Route();
                    toBeUpdatedRoute.setId(selectedRoute.getId());
                    toBeUpdatedRoute.setRouteName(rName);
                    toBeUpdatedRoute.setRouteCode(rPoint);
                    toBeUpdatedRoute.setStartingPoint(sPoint);
                    toBeUpdatedRoute.setEndingPoint(ePoint);
                    toBeUpdatedRoute.setVehicleNumber(vNumber);

                    SchoolUserRESTClient.getInstance().updateRoute(toBeUpdatedRoute, driverId, new UpdateRouteResponseHandler(RouteEditFragment.this, view));
                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Clearing first removes items left by another page, so only the Route Points entry
            // (id 816) is shown.
            menu.clear();
            addMenuItem(menu, 816, "Route Points", R.drawable.route_96);
        }

        @Override
        public boolean processMenuItemSelected(MenuItem menuItem) {
            // The connection check runs before the id is read, so offline even item 816 is refused
            // and false is returned.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }
            if (menuItem.getItemId() == 816) {
                // No route is passed, because the points page reads the same selected route from
                // AppContext.
                AppContext.showPage(RoutePointsMenuHandler.class);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Handles the reply to the update; on success its RoutesResponse body replaces the cached
     * routes.
     */
    private static class UpdateRouteResponseHandler extends ProgressAwareResponseHandler<RoutesResponse> {
        private String defaultError = "Unable to update Route. Check Network and try again !!";

        private UpdateRouteResponseHandler(MenuFragment fragment, View view) {
            super(RoutesResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, RoutesResponse routes) {
            // A null body, or one not marked as a success, goes to showError with defaultError as
            // the fallback text.
            if (routes != null && routes.isSuccess()) {
                AppContext.longTermPopup("Route has been updated successfully !!");
                // The cache is updated before the Routes page opens, so that page can use the new
                // data. The page is opened with true here and with false after a failure.
                AppContext.setRoutesCache(routes);
                AppContext.showPage(TransportMenuHandler.class, "Routes", true);
            } else {
                showError(routes, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, String responseString, RoutesResponse routes) {
            // A failed request still returns the user to the Routes page, but leaves the routes
            // cache unchanged.
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(TransportMenuHandler.class, "Routes", false);
        }
    }
}
