/*
 * Provides the Add Staff form. The fragment inflates the shared staff form layout, marks the
 * required labels, attaches email auto-completion and single-choice pickers for role and gender.
 * On Save it checks the inputs in a fixed order: first name, last name, mobile presence, mobile
 * format, email. Checking stops at the first failing field and leaves its error shown, while each
 * passing field has its error cleared, so fixed fields lose their error on the next attempt. A
 * valid form becomes a new SchoolUser sent through SchoolUserRESTClient.saveSchoolUser, and
 * SaveStaffResponseHandler handles the reply.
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.norneto.schools.R;
import com.norneto.schools.framework.adapter.CustomFilterAdapter;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Gender;
import com.norneto.schools.parent.modal.SchoolUser;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.StaffRole;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import org.apache.http.Header;

public class StaffAddMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StaffAddMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new StaffAddFragment();
    }

    public static class StaffAddFragment extends MenuFragment {
        @Nullable @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_add_staff, container, false);
            // The title is set in code because StaffEditMenuHandler inflates the same layout and
            // writes "Edit Staff" here.
            ViewUtil.setTextView(view, R.id.pageTitle, "Add Staff");

            //Mark required fields as mandatory
            mandatoryFields(view, new int[]{R.id.staffRoleLabel, R.id.staffFirstNameLabel, R.id.staffLastNameLabel, R.id.genderLabel, R.id.staffMobileLabel});

            final EditText staffFirstName = (EditText) view.findViewById(R.id.staffFirstName);
            final EditText staffLastName = (EditText) view.findViewById(R.id.staffLastName);
            final AutoCompleteTextView staffEmail = (AutoCompleteTextView) view.findViewById(R.id.staffEmail);
            final EditText staffMobile = (EditText) view.findViewById(R.id.staffMobile);

            //Add auto-complete for email ids
            staffEmail.setAdapter(new CustomFilterAdapter(getMenuActivity(), android.R.layout.simple_list_item_1, COMMON_EMAIL_DOMAINS));

            final EditText staffRole = (EditText) view.findViewById(R.id.staffRole);
            // SCHOOL_DIRECTOR is passed as the third argument, where the edit page passes the
            // staff member's current role.
            setupSingleChoiceDialog(staffRole, "Select Staff Role", StaffRole.SCHOOL_DIRECTOR.toString(), StaffRole.asArray());

            final EditText gender = (EditText) view.findViewById(R.id.gender);
            setupSingleChoiceDialog(gender, "Select Gender", Gender.MALE.toString(), Gender.asArray());

            Button saveStaffBtn = (Button) view.findViewById(R.id.saveStaff);
            saveStaffBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Values are read when Save is clicked, not when the view is built, so they
                    // reflect the user's latest edits.
                    String schFirstName = staffFirstName.getText().toString();
                    String schLastName = staffLastName.getText().toString();
                    String schMobile = staffMobile.getText().toString();
                    String schEmail = staffEmail.getText().toString();

                    //Validations
                    if (StringUtil.hasNoText(schFirstName)) {
                        // Returning here leaves later fields unchecked and their old error markers
                        // untouched until the next click.
                        setError(staffFirstName, "First name is required!");
                        return;
                    }
                    else  clearError(staffFirstName);

                    if (StringUtil.hasNoText(schLastName)) {
                        setError(staffLastName, "Last name is required!");
                        return;
                    }
                    else  clearError(staffLastName);

                    if (StringUtil.hasNoText(schMobile)) {
                        setError(staffMobile, "Mobile is required!");
                        return;
                    }
                    else  clearError(staffMobile);

                    // Only reached with a non-empty mobile, so the result here depends on
                    // isValidMobile alone.
                    if (StringUtil.hasText(schMobile) && !CommonUtil.isValidMobile(schMobile)) {
                        setError(staffMobile, "Mobile is invalid!");
                        return;
                    }
                    else  clearError(staffMobile);

                    // An empty email skips the format check and is saved as the empty string.
                    if (StringUtil.hasText(schEmail) && !CommonUtil.validateEmail(schEmail)) {
                        setError(staffEmail, "Email is invalid!");
                        return;
                    }
                    else  clearError(staffEmail);

                    SchoolUser schoolUser = new SchoolUser();
                    // Role and gender come from the text shown in the picker fields, parsed back
                    // into their enum types.
                    schoolUser.setStaffRole(StaffRole.parse(staffRole.getText().toString()));
                    schoolUser.setFirstName(schFirstName);
                    schoolUser.setLastName(schLastName);
                    schoolUser.setGender(Gender.parse(gender.getText().toString()));
                    schoolUser.setMobile(schMobile);
                    schoolUser.setEmail(schEmail);

                    // The handler gets this fragment and the root view, which it passes to
                    // ProgressAwareResponseHandler.
                    SchoolUserRESTClient.getInstance().saveSchoolUser(schoolUser, new SaveStaffResponseHandler(StaffAddFragment.this, view));
                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // The add form contributes no option items.
            menu.clear();
        }
    }

    /**
     * Reacts to the save reply: on a successful response it informs the user and refreshes, and
     * otherwise it shows an error.
     */
    private static class SaveStaffResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        /**
         * Used for a failed server reply and for a network failure alike.
         */
        private String defaultError = "Unable to save Staff. Check Network and try again !!";

        private SaveStaffResponseHandler(MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse simpleResponse) {
            // A null body or a body with isSuccess false both go to showError with the default
            // text.
            if (simpleResponse != null && simpleResponse.isSuccess()) {
                AppContext.longTermPopup(simpleResponse.getMessage());
                //Reset staff data cache
                AppContext.expireStaffCache();
                //Reload the page
                AppContext.getDynamicMenu().reloadPage(17, true);
            }
            else  showError(simpleResponse, defaultError);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SimpleResponse simpleResponse) {
            // The status code and any parsed body are ignored; the user always sees the default
            // message.
            AppContext.longTermPopup(defaultError);
            //Page reloads in either case
            AppContext.getDynamicMenu().reloadPage(17);
        }
    }

}
