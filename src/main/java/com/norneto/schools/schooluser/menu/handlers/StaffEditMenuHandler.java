/*
 * Edits the staff member selected in AppContext using the add page's form layout, with the title
 * and button text changed and the fields prefilled from the selected SchoolUser. Save runs the
 * same stop-at-first-failure checks as the add form, then builds a new SchoolUser carrying the
 * original id and sends it with SchoolUserRESTClient.updateSchoolUser. On a successful reply,
 * UpdateStaffResponseHandler patches the first returned user into the cached staff list, makes it
 * the selected staff and shows StaffDetailsMenuHandler. A failed server reply only pops up an
 * error and stays on the form. A network failure pops up the default message and returns to the
 * details page.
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
import com.norneto.schools.parent.modal.SchoolUsersResponse;
import com.norneto.schools.parent.modal.StaffRole;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import org.apache.http.Header;

public class StaffEditMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StaffEditMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new StaffEditFragment();
    }

    public static class StaffEditFragment extends MenuFragment {

        @Nullable @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_add_staff, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Edit Staff");

            // Read once when the view is built; the save listener uses this same object for its
            // id, so a later change of selection does not affect an open form.
            final SchoolUser schoolUser = AppContext.getSelectedStaff();

            //Mark required fields as mandatory
            mandatoryFields(view, new int[]{R.id.staffRoleLabel, R.id.staffFirstNameLabel, R.id.staffLastNameLabel, R.id.genderLabel, R.id.staffMobileLabel});

            final EditText staffFirstName = (EditText) view.findViewById(R.id.staffFirstName);
            final EditText staffLastName = (EditText) view.findViewById(R.id.staffLastName);
            final AutoCompleteTextView staffEmail = (AutoCompleteTextView) view.findViewById(R.id.staffEmail);
            final EditText staffMobile = (EditText) view.findViewById(R.id.staffMobile);

            //Add auto-complete for email ids
            staffEmail.setAdapter(new CustomFilterAdapter(getMenuActivity(), android.R.layout.simple_list_item_1, COMMON_EMAIL_DOMAINS));

            final EditText staffRole = (EditText) view.findViewById(R.id.staffRole);
            // Unlike the add form's SCHOOL_DIRECTOR, the current role and gender are passed as the
            // third argument.
            setupSingleChoiceDialog(staffRole, "Select Staff Role", schoolUser.getStaffRole().toString(), StaffRole.asArray());

            final EditText gender = (EditText) view.findViewById(R.id.gender);
            setupSingleChoiceDialog(gender, "Select Gender", schoolUser.getGender().toString(), Gender.asArray());

            // Prefilling happens after the pickers are set up; name, email and mobile fields are
            // filled directly from the stored values.
            staffFirstName.setText(schoolUser.getFirstName());
            staffLastName.setText(schoolUser.getLastName());
            staffEmail.setText(schoolUser.getEmail());
            staffMobile.setText(schoolUser.getMobile());

            Button saveStaffBtn = (Button) view.findViewById(R.id.saveStaff);
            // The shared layout's button is relabelled; its click handler below replaces the add
            // behaviour entirely.
            saveStaffBtn.setText("Update Staff");
            saveStaffBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String schFirstName = staffFirstName.getText().toString();
                    String schLastName = staffLastName.getText().toString();
                    String schMobile = staffMobile.getText().toString();
                    String schEmail = staffEmail.getText().toString();

                    //Validations
                    if (StringUtil.hasNoText(schFirstName)) {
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

                    // Only reached with a non-empty mobile, so isValidMobile alone decides the
                    // result.
                    if (StringUtil.hasText(schMobile) && !CommonUtil.isValidMobile(schMobile)) {
                        setError(staffMobile, "Mobile is invalid!");
                        return;
                    }
                    else  clearError(staffMobile);

                    if (StringUtil.hasText(schEmail) && !CommonUtil.validateEmail(schEmail)) {
                        setError(staffEmail, "Email is invalid!");
                        return;
                    }
                    else  clearError(staffEmail);

                    // Only the id and the fields set below are filled in; no other property of the
                    // selected staff is copied into the request here.
                    SchoolUser modifiedUser = new SchoolUser(schoolUser.getId());
                    modifiedUser.setStaffRole(StaffRole.parse(staffRole.getText().toString()));
                    modifiedUser.setFirstName(schFirstName);
                    modifiedUser.setLastName(schLastName);
                    modifiedUser.setGender(Gender.parse(gender.getText().toString()));
                    modifiedUser.setMobile(schMobile);
                    modifiedUser.setEmail(schEmail);

                    // The reply goes to UpdateStaffResponseHandler with this fragment and its root
                    // view.
                    SchoolUserRESTClient.getInstance().updateSchoolUser(modifiedUser, new UpdateStaffResponseHandler(StaffEditFragment.this, view));
                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // The edit form contributes no option items.
            menu.clear();
        }
    }

    /**
     * Expects a SchoolUsersResponse, since a successful update returns the updated user for
     * refreshing the cache.
     */
    private static class UpdateStaffResponseHandler extends ProgressAwareResponseHandler<SchoolUsersResponse> {
        /**
         * Shown on network failure, and on a failed server reply that carries no error text.
         */
        private String defaultError = "Unable to update Staff. Check Network and try again !!";

        private UpdateStaffResponseHandler(MenuFragment fragment, View view) {
            super(SchoolUsersResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SchoolUsersResponse simpleResponse) {
            if (simpleResponse != null && simpleResponse.isSuccess()) {
                AppContext.longTermPopup("Staff has been updated successfully !!");

                // With an empty list, the cache and selected staff keep their old values, but the
                // details page is still shown.
                if (simpleResponse.getSchoolUsers().size() > 0) {
                    SchoolUser modifiedUser = simpleResponse.getSchoolUsers().get(0);
                    // Assumes the staff cache is present and holds a SchoolUsersResponse; the cast
                    // and call would fail otherwise.
                    SchoolUsersResponse cachedStaff = (SchoolUsersResponse) AppContext.getStaffCache().getActualData();
                    // Merges the returned user into the cached list, replacing the old copy of
                    // that staff member.
                    cachedStaff.updateSchoolUser(modifiedUser);

                    //Update cached data and selectedStaff with the updated profile
                    AppContext.setStaffCache(cachedStaff);
                    AppContext.setSelectedStaff(modifiedUser);
                }
                // Passes true on success, while onFailure calls the single-argument form.
                AppContext.showPage(StaffDetailsMenuHandler.class, true);
            }
            else
                AppContext.longTermPopup(simpleResponse != null && simpleResponse.hasError() ? simpleResponse.getError() : defaultError);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SchoolUsersResponse simpleResponse) {
            // Any parsed body is ignored; the user sees the default message and is taken back to
            // the details page with the old data.
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(StaffDetailsMenuHandler.class); //Go back to details page
        }
    }

}
