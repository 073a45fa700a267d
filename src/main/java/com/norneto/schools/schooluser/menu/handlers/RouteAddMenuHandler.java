/*
 * Offers a form for creating a transport route and sends it to the server. The fragment fills the
 * driver picker from the drivers cache in AppContext. On save, it checks each field in turn,
 * builds a Route from the text fields and sends it, with the chosen driver's id, through
 * SchoolUserRESTClient.saveRoute. SaveRouteResponseHandler handles the reply. On success it
 * replaces the routes cache with the returned data and opens the transport page's Routes view. On
 * a failed request it shows a popup and opens that view as well.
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
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.transport.modal.Route;
import com.norneto.schools.transport.modal.RoutesResponse;
import com.norneto.schools.transport.modal.SchoolBusDriver;
import com.norneto.schools.transport.modal.SchoolBusDriverResponse;

import org.apache.http.Header;

public class RouteAddMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public RouteAddMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new RouteAddFragment();
    }

    public static class RouteAddFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            final View view = layoutInflater.inflate(R.layout.fragment_add_route, viewGroup, false);

            ViewUtil.setTextView(view, R.id.pageTitle, "Add Route");

            mandatoryFields(view, new int[]{R.id.routeNameLabel, R.id.routeCodeLabel, R.id.startingPointLabel, R.id.endingPointLabel, R.id.vehicleNumberLabel,  R.id.schoolBusDriverLabel});

            final EditText routeName = (EditText) view.findViewById(R.id.routeName);
            final EditText routeCode = (EditText) view.findViewById(R.id.routeCode);
            final EditText startingPoint = (EditText) view.findViewById(R.id.startingPoint);
            final EditText endingPoint = (EditText) view.findViewById(R.id.endingPoint);
            final EditText vehicleNumber = (EditText) view.findViewById(R.id.vehicleNumber);
            // The drivers cache must already hold a SchoolBusDriverResponse when this view is
            // built. Any other type fails the cast, and a null value fails on getDriverNames.
            final SchoolBusDriverResponse schoolBusDriverResponse = (SchoolBusDriverResponse) AppContext.getDriversCache().getActualData();
            String[] driverNames = schoolBusDriverResponse.getDriverNames();
            final EditText driver = (EditText) view.findViewById(R.id.schoolBusDriver);
            // The picker starts on the first driver name, or on an empty string when the cache
            // lists no drivers.
            setupSingleChoiceDialog(driver, "Select Driver", driverNames.length > 0 ? driverNames[0] : "", driverNames);


            Button saveRoute = (Button) view.findViewById(R.id.saveRoute);
            saveRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Fields are checked in form order, and the first empty one stops the save.
                    // Each field that passes has its old error cleared, so only the first failing
                    // field stays marked. For example, with the name filled and the code empty,
                    // the name error is cleared, the code is marked, and the method returns before
                    // the later fields are checked.
                    hideKeyboard();

                    String routeNameVal = routeName.getText().toString();
                    String routeCodeVal = routeCode.getText().toString();
                    String startingPointVal = startingPoint.getText().toString();
                    String endingPointVal = endingPoint.getText().toString();
                    String vehicleNumberVal = vehicleNumber.getText().toString();

                    if(StringUtil.hasNoText(routeNameVal)){
                        setError(routeName, "Route name is required!");
                        return;
                    }else{
                        clearError(routeName);
                    }
                    if(StringUtil.hasNoText(routeCodeVal)){
                        setError(routeCode, "Route code is required!");
                        return;
                    }else{
                        clearError(routeCode);
                    }
                    if(StringUtil.hasNoText(startingPointVal)){
                        setError(startingPoint, "Starting point is required!");
                        return;
                    }else{
                        clearError(startingPoint);
                    }
                    if(StringUtil.hasNoText(endingPointVal)){
                        setError(endingPoint, "Ending point is required!");
                        return;
                    }else{
                        clearError(endingPoint);
                    }
                    if(StringUtil.hasNoText(vehicleNumberVal)){
                        setError(vehicleNumber, "Vehicle number is required!");
                        return;
                    }else{
                        clearError(vehicleNumber);
                    }
                    String driverVal = driver.getText().toString();
                    // The driver is looked up by the name shown in the field, within the same
                    // SchoolBusDriverResponse that supplied the picker; no match counts as no
                    // driver selected.
                    SchoolBusDriver driverObj = schoolBusDriverResponse.getDriver(driverVal);
                    if(driverObj == null){
                        setError(driver, "Driver is required!");
                        return;
                    }else{
                        clearError(driver);
                    }

                    // The driver is sent to saveRoute as a separate id argument, not as part of
                    // the Route object.
                    Long driverId = driverObj.getId();

                    Route route = new Route();
                    route.setRouteName(routeNameVal);
                    route.setRouteCode(routeCodeVal);
                    route.setStartingPoint(startingPointVal);
                    route.setEndingPoint(endingPointVal);
                    route.setVehicleNumber(vehicleNumberVal);

                    SchoolUserRESTClient client = SchoolUserRESTClient.getInstance();
                    // The outcome is handled only in SaveRouteResponseHandler, which is given this
                    // fragment, the view and the expected RoutesResponse type.
                    client.saveRoute(route, driverId, new SaveRouteResponseHandler(RouteAddFragment.this, view));

                }
            });

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            menu.clear();
        }
    }

    private static class SaveRouteResponseHandler extends ProgressAwareResponseHandler<RoutesResponse> {

        /**
         * One message serves both cases: a refusal passed to showError and a request that fails
         * outright.
         */
        private String defaultError = "Unable to save Route. Check Network and try again !!";

        private SaveRouteResponseHandler(MenuFragment fragment, View view) {
            super(RoutesResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s, RoutesResponse response) {
            // A null body and a reply with success false both go to showError, and no page change
            // happens, so the form stays open.
            if(response == null || ! response.isSuccess()){
                showError(response, defaultError);
                return;
            }
            AppContext.longTermPopup("Route has been added successfully !!");
            // The RoutesResponse reply is stored as the routes cache before the Routes page is
            // shown, so that page reads the data returned by this save.
            AppContext.setRoutesCache(response);
            AppContext.showPage(TransportMenuHandler.class, "Routes", true);
            return;
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, String s, RoutesResponse routesResponse) {
            // A failed request still leaves the form and returns to the Routes page, passing false
            // as the last argument where success passes true.
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(TransportMenuHandler.class, "Routes", false);
        }
    }

}
