/*
 * Offers a form that assigns students of a class to a stop on the route currently selected in
 * AppContext. Building the view starts two loads. The first fetches the route's points; the reply
 * goes through RoutePointsResponseHandler into setupRoutes, which fills the destination picker.
 * The second loads the students of the first registered class through GetStudentsResponseHandler.
 * On submit the fragment needs a picked route point and at least one selected student. It then
 * sends the route id, point id and student ids through addStudentsToRoute, and
 * RouteAddStudentsResponseHandler returns the user to that route's transport page.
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
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;
import com.norneto.schools.schooluser.response.GetStudentsResponseHandler;
import com.norneto.schools.transport.modal.Route;
import com.norneto.schools.transport.modal.RoutePoint;
import com.norneto.schools.transport.modal.RoutePointsResponse;

import org.apache.http.Header;

public class RouteAddStudentsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public RouteAddStudentsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new RouteAddStudentsFragment();
    }

    public static class RouteAddStudentsFragment extends MenuFragment {

        /**
         * Filled by setupRoutes when the route points reply succeeds.
         */
        private RoutePointsResponse routePointsResponse;
        /**
         * Stays null until a destination is confirmed in the picker; the add button checks it
         * before sending anything.
         */
        private RoutePoint selectedRoutePoint;

        protected void setupRoutes(final EditText routePoint, final RoutePointsResponse routePointsResponse){
            this.routePointsResponse = routePointsResponse;
            // The picker's default text is the prompt itself, so no destination counts as chosen
            // until the positive action runs and looks the field's text up.
            setupSingleChoiceDialog(routePoint, "Select Destination", "Select Destination", routePointsResponse.getRoutePointNames(), new DialogAction(){
                @Override
                public void onPositiveActionClicked() {
                    String selectedRoutePointName = routePoint.getText().toString();
                    // The name is looked up in the same response that supplied the picker's names,
                    // so a confirmed choice maps to a point from that reply.
                    selectedRoutePoint = routePointsResponse.getRoutePointByName(selectedRoutePointName);
                };
            });
        }


        @Nullable
        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            final View view = layoutInflater.inflate(R.layout.fragment_route_add_students, viewGroup, false);

            ViewUtil.setTextView(view, R.id.pageTitle, "Add Students to Route");

            // AppContext must hold a selected route when this page opens. Its name fills the route
            // field, and its id is used for both the route points request and the submit.
            ViewUtil.setEditTextView(view, R.id.routeName, AppContext.getSelectedRoute().getRouteName());
            mandatoryFields(view, new int[]{R.id.routetNameLabel, R.id.routePointLabel, R.id.registeredClassNameLabel, R.id.studentLabel});

            final EditText routePoint = (EditText) view.findViewById(R.id.routePoint);
            Route selectedRoute = AppContext.getSelectedRoute();
            SchoolUserRESTClient.getInstance().getRoutePoints(selectedRoute.getId(), new RoutePointsResponseHandler(this, view, routePoint));

            final SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
            final String[] registeredClassesArray = schoolUserProfile.getRegisteredClassesArray();
            final EditText registeredClassEle = (EditText) view.findViewById(R.id.registeredClassName);
            final EditText studentEle = (EditText) view.findViewById(R.id.student);
            // This one handler both opens the student chooser when the field is tapped and loads
            // students for a class id. Its consolidated id list is the selection that is read at
            // submit.
            final GetStudentsResponseHandler getStudentsResponseHandler = new GetStudentsResponseHandler(getFragmentManager(), this, view, studentEle, false, true);
            studentEle.setOnClickListener(getStudentsResponseHandler);
            // With no registered classes, the class field stays empty and no students are loaded,
            // so submit stops at the student check.
            if (registeredClassesArray.length > 0) {
                registeredClassEle.setText(registeredClassesArray[0]);
                Long classId = schoolUserProfile.getRegisteredClassId(registeredClassesArray[0]);
                getStudentsResponseHandler.getStudents(classId);
            }
            // Confirming a class reloads the students for the class id found from the name now in
            // the field.
            setupSingleChoiceDialog(registeredClassEle, "Select Class", registeredClassEle.getText().toString(), registeredClassesArray, new DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    String className = registeredClassEle.getText().toString();
                    Long classId = schoolUserProfile.getRegisteredClassId(className);
                    getStudentsResponseHandler.getStudents(classId);
                }
            });

            Button addStudentToRouteButton = (Button) view.findViewById(R.id.addStudentToRoute);
            addStudentToRouteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    hideKeyboard();

                    // The destination is checked first, so when both are missing only the
                    // destination is marked. If the route points reply never succeeds, this check
                    // fails every time.
                    if (selectedRoutePoint == null) {
                        setError(routePoint, "Destination is required!");
                        return;
                    } else {
                        clearError(routePoint);
                    }

                    int noStudents = getStudentsResponseHandler.getConsolidatedStudentIds().size();
                    if (noStudents == 0) {
                        setError(studentEle, "At least one Student required!");
                        return;
                    } else {
                        clearError(studentEle);
                    }

                    // The route is read again from AppContext at click time. Its name goes to the
                    // reply handler so that the user returns to this route's page.
                    Route currentRoute = AppContext.getSelectedRoute();
                    Long routeId = currentRoute.getId();
                    Long routePointId = selectedRoutePoint.getId();
                    SchoolUserRESTClient.getInstance().addStudentsToRoute(routeId, routePointId, getStudentsResponseHandler.getConsolidatedStudentIds(), new RouteAddStudentsResponseHandler(RouteAddStudentsFragment.this, view, currentRoute.getRouteName()));
                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            menu.clear();
        }
    }

    private static class RouteAddStudentsResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        /**
         * The route name passed to showPage after the request, on success and on failure alike.
         */
        private String routeName;

        private RouteAddStudentsResponseHandler(MenuFragment fragment, View view, String routeName) {
            super(SimpleResponse.class, fragment, view);
            this.routeName = routeName;
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s, SimpleResponse response) {
            // On a null or unsuccessful reply, the error is shown and no page change happens, so
            // the form stays open for another try.
            if(response == null || ! response.isSuccess()){
                showError(response, "Unable to Add Student to the Route. Please try again later !!");
                return;
            }
            AppContext.longTermPopup(response.getMessage());
            AppContext.showPage(TransportMenuHandler.class, routeName, true);
            return;
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, String s, SimpleResponse response) {
            AppContext.longTermPopup("Unable to Add Student to the Route. Please try again later !!");
            AppContext.showPage(TransportMenuHandler.class, routeName, false);
        }
    }

    private static class RoutePointsResponseHandler extends ProgressAwareResponseHandler<RoutePointsResponse> {

        private EditText routePoint;

        private RoutePointsResponseHandler(RouteAddStudentsFragment fragment, View view, EditText routePoint) {
            super(RoutePointsResponse.class, fragment, view);
            this.routePoint = routePoint;
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s, RoutePointsResponse response) {
            // An unsuccessful reply is dropped, which leaves the destination picker unset and
            // selectedRoutePoint null.
            if(response == null || ! response.isSuccess()){
                return;
            }
            // The cast holds because the constructor accepts only a RouteAddStudentsFragment.
            RouteAddStudentsFragment fragment = ((RouteAddStudentsFragment) this.fragment);
            fragment.setupRoutes(routePoint, response);
        }
    }
}
