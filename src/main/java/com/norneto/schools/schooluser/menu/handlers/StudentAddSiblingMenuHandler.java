/*
 * Shows an "Add Sibling" form for the currently selected student and sends the new student to the
 * server. The fragment reads the school's field preferences and the school user's profile from
 * AppContext to mark required labels and to fill the gender and class choosers. The Save button
 * checks the inputs, resolves the chosen class name to a RegisteredClass and calls the REST
 * client. The reply goes to SaveStudentResponseHandler, which on success clears that class's
 * caches and reloads the menu page.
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
import com.norneto.schools.parent.modal.FieldPreferences;
import com.norneto.schools.parent.modal.Gender;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;

import org.apache.http.Header;

/**
 * Menu entry whose only job is to hand out the add-sibling fragment.
 */
public class StudentAddSiblingMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public StudentAddSiblingMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Students");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // A fresh fragment is built on each call, so no form state is kept between visits.
        return new StudentAddSiblingFragment();
    }

    /**
     * Handles the save reply, keeping the target class so that only its cached data is dropped
     * after a successful save.
     */
    private static class SaveStudentResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        private String defaultError = "Unable to save Student. Check Network and try again !!";
        private RegisteredClass registeredClass;

        private SaveStudentResponseHandler(MenuFragment menuFragment, View view, RegisteredClass registeredClass) {
            super(SimpleResponse.class, menuFragment, view);
            this.registeredClass = registeredClass;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse response) {
            // A null body is treated like a reply whose success flag is false, and showError gets
            // defaultError as its fallback text.
            if (response != null && response.isSuccess()) {
                AppContext.longTermPopup(response.getMessage());
                AppContext.clearClassRelatedCaches(registeredClass);
                // Reloads page 16 with the extra flag set to true; the failure path calls the
                // one-argument form instead.
                AppContext.getDynamicMenu().reloadPage(16, true);
            } else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable t, String errorResponse, SimpleResponse errorResponseObject) {
            // Network or HTTP failures always show the fixed defaultError text, whatever
            // errorResponse holds.
            AppContext.longTermPopup(defaultError);
            AppContext.getDynamicMenu().reloadPage(16);
        }
    }

    public static class StudentAddSiblingFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_add_sibling, container, false);

            ViewUtil.setTextView(view, R.id.pageTitle, "Add Sibling");

            FieldPreferences fieldPreferences = AppContext.getSchool().getFieldPreferences();

            // Only these labels are marked as required; the click handler checks first name, class
            // and date of birth, but not gender.
            mandatoryFields(view, new int[]{R.id.studentFirstNameLabel, R.id.genderLabel, R.id.dateOfBirthLabel, R.id.registeredClassLabel});
            // Surname labels become required only when the school has not made surnames optional;
            // this changes only the labels, because no surname input is read in this form.
            if (!fieldPreferences.isOptionalSurName()) {
                mandatoryFields(view, new int[]{R.id.studentLastNameLabel, R.id.fatherLastNameLabel, R.id.motherLastNameLabel});
            }

            final EditText studentFirstName = (EditText) view.findViewById(R.id.studentFirstName);
            final EditText registeredClass = (EditText) view.findViewById(R.id.registeredClass);
            final EditText gender = (EditText) view.findViewById(R.id.gender);
            // The gender chooser starts on MALE, so the field is never empty unless the dialog
            // helper leaves it blank.
            setupSingleChoiceDialog(gender, "Select Gender", Gender.MALE.toString(), Gender.asArray());

            final SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();

            String[] classesArray = schoolUserProfile.getRegisteredClassesArray();
            if (classesArray.length > 0) {
                RegisteredClass selectedRegisteredClass = AppContext.getSelectedRegisteredClass();
                // The default class is the one currently selected in AppContext, or else the first
                // entry; for example, with classes {"1 A", "2 B"} and no selection it shows "1 A".
                // With an empty list no chooser is attached, so the later required-class check
                // stops the save.
                setupSingleChoiceDialog(registeredClass, "Select Class", selectedRegisteredClass != null ? selectedRegisteredClass.getClassFullName() : classesArray[0], classesArray);
            }

            final EditText dateOfBirth = (EditText) view.findViewById(R.id.dateOfBirth);
            // Dates can only be entered through the picker dialog, which writes into this field in
            // the format parseInputDate reads.
            dateOfBirth.setOnClickListener(new DatePicker(getFragmentManager(), dateOfBirth));

            Button saveStudent = (Button) view.findViewById(R.id.saveStudent);
            saveStudent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String studentFirstNameValue = studentFirstName.getText().toString();

                    String selectedClassValue = registeredClass.getText().toString();
                    // Fields are checked one at a time and the first failure returns, so only one
                    // error shows at once. Only first name, class and date of birth are checked before saving.
                    if (StringUtil.hasNoText(studentFirstNameValue)) {
                        setError(studentFirstName, "Student first name is required!");
                        return;
                    } else {
                        clearError(studentFirstName);
                    }

                    if (StringUtil.hasNoText(selectedClassValue)) {
                        setError(registeredClass, "Registered Class is required!");
                        return;
                    } else {
                        clearError(registeredClass);
                    }

                    if (StringUtil.hasNoText(dateOfBirth.getText().toString())) {
                        setError(dateOfBirth, "Date of birth is required!");
                        return;
                    } else {
                        clearError(dateOfBirth);
                    }

                    // The class is found by the full name shown in the chooser, so the text must
                    // match a name in the profile exactly.
                    RegisteredClass selectedClass = schoolUserProfile.getRegisteredClassByName(selectedClassValue);

                    // The currently selected student's id is the first argument, so the new record
                    // is tied to whoever was selected when Save was pressed.
                    Long parentId = AppContext.getSelectedStudent().getId();
                    // The text is parsed back into a date and sent as a Long from getTime().
                    Long dateOfBirthValue = AppContext.parseInputDate(dateOfBirth.getText().toString()).getTime();
                    String genderValue = gender.getText().toString();
                    Long addToClassId = selectedClass.getId();
                    SchoolUserRESTClient.getInstance().saveStudentSibling(parentId, studentFirstNameValue, dateOfBirthValue, genderValue
                            , addToClassId, new SaveStudentResponseHandler(StudentAddSiblingFragment.this, view, selectedClass));
                }
            });

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Clearing the options menu leaves this form with no action-bar items.
            menu.clear();
        }
    }
}
