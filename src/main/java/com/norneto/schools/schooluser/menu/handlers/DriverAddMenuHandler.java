/*
 * Presents a form for creating a school bus driver and sends it to the school-user REST client.
 * The menu handler's only job is to hand out a new DriverAddFragment. That fragment relabels and
 * trims a shared staff layout. When the save button is pressed, it checks first name, last name
 * and mobile in that order, then builds a SchoolBusDriver from the fields.
 * SaveDriverResponseHandler receives the result and, after showing a popup, returns the user to
 * the Drivers page of the transport menu.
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
import com.norneto.schools.parent.modal.Gender;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.transport.modal.SchoolBusDriver;

import org.apache.http.Header;

/**
 * Connects the add-driver fragment to the menu framework; it holds no state beyond what the base
 * handler receives.
 */
public class DriverAddMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public DriverAddMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // A fresh fragment is built on each call, so form contents never carry over between
        // visits.
        return new DriverAddMenuHandler.DriverAddFragment();
    }

    /**
     * Reuses the staff form layout and hides its email and role views, so only name, gender and
     * mobile are collected.
     */
    public static class DriverAddFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment system attaches the returned view to the
            // container itself.
            final View view = inflater.inflate(R.layout.fragment_add_staff, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Add Driver");
            ViewUtil.setTextView(view, R.id.staffFirstNameLabel, "Driver First Name:");
            ViewUtil.setTextView(view, R.id.staffLastNameLabel, "Driver Last Name:");
            ViewUtil.setTextView(view, R.id.staffMobileLabel, "Driver Mobile (Without country code):");

            ViewUtil.hideView(view, R.id.staffEmailLabel, R.id.staffEmail);
            ViewUtil.hideView(view, R.id.staffRoleLabel, R.id.staffRole);
            // The label ids are passed here, not the input ids; gender is listed as mandatory but
            // gets no check on save.
            mandatoryFields(view, new int[]{R.id.staffFirstNameLabel, R.id.staffLastNameLabel, R.id.genderLabel, R.id.staffMobileLabel});

            // Kept final so the click listener can read these fields when pressed, long after this
            // method has returned.
            final EditText staffFirstName = (EditText) view.findViewById(R.id.staffFirstName);
            final EditText staffLastName = (EditText) view.findViewById(R.id.staffLastName);
            final EditText staffMobile = (EditText) view.findViewById(R.id.staffMobile);

            final EditText gender = (EditText) view.findViewById(R.id.gender);
            // Gender is typed as an EditText filled through a single-choice dialog over
            // Gender.asArray(); on save its text is turned back into a Gender by Gender.parse.
            setupSingleChoiceDialog(gender, "Select Gender", Gender.MALE.toString(), Gender.asArray());

            Button saveClassButton = (Button) view.findViewById(R.id.saveStaff);
            saveClassButton.setText("Save Driver");

            saveClassButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks stop at the first failing field, so only one error shows at a time;
                    // with both first name and mobile empty, only the first-name field is flagged
                    // and no request is sent.
                    hideKeyboard();
                    String driverFirstName = staffFirstName.getText().toString();
                    String driverLastName = staffLastName.getText().toString();
                    String mobile = staffMobile.getText().toString();

                    if (StringUtil.hasNoText(driverFirstName)) {
                        setError(staffFirstName, "First name is required!");
                        return;
                    } else clearError(staffFirstName);

                    if (StringUtil.hasNoText(driverLastName)) {
                        setError(staffLastName, "Last name is required!");
                        return;
                    } else clearError(staffLastName);

                    if (StringUtil.hasNoText(mobile)) {
                        setError(staffMobile, "Mobile is required!");
                        return;
                    } else clearError(staffMobile);

                    // Reached only when the mobile has text, so the format check runs after the
                    // required check has passed.
                    if (StringUtil.hasText(mobile)) {
                        if (!CommonUtil.isValidMobile(mobile)) {
                            setError(staffMobile, "Mobile is invalid!");
                            return;
                        } else clearError(staffMobile);
                    }


                    // No id is set here, whereas the edit form copies the selected driver's id
                    // before calling updateDriver.
                    SchoolBusDriver driver = new SchoolBusDriver();
                    driver.setFirstName(driverFirstName);
                    driver.setLastName(driverLastName);
                    driver.setGender(Gender.parse(gender.getText().toString()));
                    driver.setMobile(mobile);
                    // The fragment and root view go to the response handler's base class along
                    // with the request.
                    SchoolUserRESTClient.getInstance().saveDriver(driver, new SaveDriverResponseHandler(DriverAddFragment.this, view));
                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Clearing the menu leaves this form with no options-menu items.
            menu.clear();
        }
    }

    /**
     * A new instance is created for every save press, so no response state is shared between
     * requests.
     */
    private static class SaveDriverResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        /**
         * Used both for transport failures and as the fallback passed to showError when the reply
         * is absent or unsuccessful.
         */
        private String defaultError = "Unable to save Driver. Check Network and try again !!";

        private SaveDriverResponseHandler(MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response, SimpleResponse simpleResponse) {
            // The null check comes first, so a missing parsed reply goes to showError instead of
            // throwing.
            if (simpleResponse != null && simpleResponse.isSuccess()) {
                AppContext.longTermPopup(simpleResponse.getMessage());
                // Success navigates with true as the final argument, while onFailure passes false.
                AppContext.showPage(TransportMenuHandler.class, "Drivers", true);
            } else
                showError(simpleResponse, defaultError);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, SimpleResponse simpleResponse) {
            // Only the fixed message is shown; the status code, throwable and response body are
            // ignored.
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(TransportMenuHandler.class, "Drivers", false);
        }
    }
}
