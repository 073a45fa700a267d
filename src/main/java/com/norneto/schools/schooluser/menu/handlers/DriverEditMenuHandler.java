/*
 * Presents the staff form pre-filled with the driver held in AppContext and sends the edited
 * values back through the school-user REST client. The menu handler hands out a new
 * DriverEditFragment. That fragment reads the selected driver once, when its view is built. On
 * each save press it checks first name, last name and mobile in order, then builds a fresh
 * SchoolBusDriver that carries the original id. UpdateDriverResponseHandler receives the result
 * and, after a popup, returns the user to the Drivers page of the transport menu. A driver with a
 * gender must already be selected in AppContext before this page opens, because those values are
 * read without null checks.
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
 * Mirrors the add-driver handler but serves the editing fragment; it keeps no state of its own.
 */
public class DriverEditMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public DriverEditMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // Each call builds a new fragment, so the form is filled again from the currently selected
        // driver every time.
        return new DriverEditFragment();
    }

    public static class DriverEditFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Uses the same staff layout as the add form; only the title and button text differ,
            // and the fields are pre-filled.
            final View view = inflater.inflate(R.layout.fragment_add_staff, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Edit Driver");

            ViewUtil.setTextView(view, R.id.staffFirstNameLabel, "Driver First Name:");
            ViewUtil.setTextView(view, R.id.staffLastNameLabel, "Driver Last Name:");
            ViewUtil.setTextView(view, R.id.staffMobileLabel, "Driver Mobile (Without country code):");

            ViewUtil.hideView(view, R.id.staffEmailLabel, R.id.staffEmail);
            ViewUtil.hideView(view, R.id.staffRoleLabel, R.id.staffRole);
            // The label ids are marked rather than the inputs; gender is listed but is not checked
            // on save.
            mandatoryFields(view, new int[]{R.id.staffFirstNameLabel, R.id.staffLastNameLabel, R.id.genderLabel, R.id.staffMobileLabel});

            final EditText staffFirstName = (EditText) view.findViewById(R.id.staffFirstName);
            final EditText staffLastName = (EditText) view.findViewById(R.id.staffLastName);
            final EditText staffMobile = (EditText) view.findViewById(R.id.staffMobile);

            final EditText gender = (EditText) view.findViewById(R.id.gender);
            // The dialog is set up before the fields are filled below, so the gender text written
            // afterwards replaces whatever the setup left in the field.
            setupSingleChoiceDialog(gender, "Select Gender", Gender.MALE.toString(), Gender.asArray());


            // Read once here; the listener keeps this reference, so if AppContext selects another
            // driver later, a form that is already built still saves under this driver's id.
            final SchoolBusDriver selectedDriver = AppContext.getSelectedDriver();

            ViewUtil.setEditTextView(view, R.id.staffFirstName, selectedDriver.getFirstName());
            ViewUtil.setEditTextView(view, R.id.staffLastName, selectedDriver.getLastName());
            ViewUtil.setEditTextView(view, R.id.staffMobile, selectedDriver.getMobile());
            // getGender() must not be null here, or building the view throws.
            ViewUtil.setEditTextView(view, R.id.gender, selectedDriver.getGender().toString());

            Button saveClassButton = (Button) view.findViewById(R.id.saveStaff);
            saveClassButton.setText("Update Driver");

            saveClassButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks stop at the first failing field; for example, with a blank last name
                    // and a blank mobile, only the last-name field is flagged and no update is
                    // sent.
                    hideKeyboard();
                    String driverFirstName = staffFirstName.getText().toString();
                    String driverLastName = staffLastName.getText().toString();
                    String driverMobile = staffMobile.getText().toString();

                    if (StringUtil.hasNoText(driverFirstName)) {
                        setError(staffFirstName, "First name is required!");
                        return;
                    } else clearError(staffFirstName);

                    if (StringUtil.hasNoText(driverLastName)) {
                        setError(staffLastName, "Last name is required!");
                        return;
                    } else clearError(staffLastName);

                    if (StringUtil.hasNoText(driverMobile)) {
                        setError(staffMobile, "Mobile is required!");
                        return;
                    } else clearError(staffMobile);

                    // Runs only after the required check has passed, so an empty mobile never
                    // reaches the format check.
                    if (StringUtil.hasText(driverMobile)) {
                        if (!CommonUtil.isValidMobile(driverMobile)) {
                            setError(staffMobile, "Mobile is invalid!");
                            return;
                        } else clearError(staffMobile);
                    }

                    // Only the id comes from the selected driver and every other field is read
                    // from the form, so the cached driver object is not modified by the edit.
                    SchoolBusDriver driver = new SchoolBusDriver();
                    driver.setId(selectedDriver.getId());
                    driver.setFirstName(driverFirstName);
                    driver.setLastName(driverLastName);
                    driver.setGender(Gender.parse(gender.getText().toString()));
                    driver.setMobile(driverMobile);
                    // The fragment and root view go to the response handler's base class together
                    // with the update request.
                    SchoolUserRESTClient.getInstance().updateDriver(driver, new UpdateDriverResponseHandler(DriverEditFragment.this, view));

                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Clearing the menu removes any options-menu items while this form is shown.
            menu.clear();
        }
    }

    private static class UpdateDriverResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        /**
         * Shown for transport failures and passed to showError as the fallback when the reply is
         * missing or not successful.
         */
        private String defaultError = "Unable to update Driver. Check Network and try again !!";

        private UpdateDriverResponseHandler(MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response, SimpleResponse simpleResponse) {
            // The null check guards against a reply that did not parse into a SimpleResponse
            // before isSuccess is called.
            if (simpleResponse != null && simpleResponse.isSuccess()) {
                AppContext.longTermPopup(simpleResponse.getMessage());
                // Success navigates with true as the final argument; onFailure below passes false
                // to the same page.
                AppContext.showPage(TransportMenuHandler.class, "Drivers", true);
            } else
                showError(simpleResponse, defaultError);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, SimpleResponse simpleResponse) {
            // The status code, throwable and response body are not used; the user sees only the
            // fixed message.
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(TransportMenuHandler.class, "Drivers", false);
        }
    }
}
