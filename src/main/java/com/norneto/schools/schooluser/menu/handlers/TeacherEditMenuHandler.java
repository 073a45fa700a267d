/*
 * Shows the add-teacher form filled with the currently selected teacher and, when Update is
 * tapped, sends the edited values as an update. The fragment reads the selected teacher from
 * AppContext when the view is built, runs the same field checks as the add form, then builds a
 * Teacher that carries the existing id. UpdateTeacherResponseHandler puts the returned teacher
 * into the cached teacher list and AppContext before opening the details page.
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
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.parent.modal.TeachersResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import org.apache.http.Header;

/**
 * Menu entry for editing a teacher; it returns the fragment declared below.
 */
public class TeacherEditMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public TeacherEditMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new TeacherAddFragment();
    }

    /**
     * Reuses the add-teacher layout but fills it in and relabels the button, so this page edits
     * instead of creating.
     */
    public static class TeacherAddFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_add_teacher, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Edit Teacher");
            // A teacher must already be selected in AppContext; it supplies the starting values
            // and the id for the update.
            final Teacher selectedTeacher = AppContext.getSelectedTeacher();

            mandatoryFields(view, new int[]{R.id.teacherFirstNameLabel, R.id.teacherLastNameLabel,
                    R.id.genderLabel, R.id.teacherMobileLabel});

            final EditText teacherFirstName = (EditText) view.findViewById(R.id.teacherFirstName);
            final EditText teacherLastName = (EditText) view.findViewById(R.id.teacherLastName);
            final AutoCompleteTextView teacherEmail = (AutoCompleteTextView) view.findViewById(R.id.teacherEmail);
            final EditText teacherMobile = (EditText) view.findViewById(R.id.teacherMobile);
            teacherEmail.setAdapter(new CustomFilterAdapter(getMenuActivity(),
                    android.R.layout.simple_list_item_1, COMMON_EMAIL_DOMAINS));

            final EditText gender = (EditText) view.findViewById(R.id.gender);
            // The gender picker starts at the teacher's current gender, so that value must be set
            // on the selected teacher.
            setupSingleChoiceDialog(gender, "Select Gender", selectedTeacher.getGender().toString(), Gender.asArray());

            teacherFirstName.setText(selectedTeacher.getFirstName());
            teacherLastName.setText(selectedTeacher.getLastName());
            teacherEmail.setText(selectedTeacher.getEmail());
            teacherMobile.setText(selectedTeacher.getMobile());

            Button saveTeacher = (Button) view.findViewById(R.id.saveTeacher);
            // Only the button label changes; the layout is the same one the add page uses.
            saveTeacher.setText("Update Teacher");
            saveTeacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String firstName = teacherFirstName.getText().toString();
                    String lastName = teacherLastName.getText().toString();
                    String mobile = teacherMobile.getText().toString();
                    String email = teacherEmail.getText().toString();

                    // Checks run in the same order as on the add form and stop at the first
                    // failing field, clearing the error on fields that pass.
                    if (StringUtil.hasNoText(firstName)) {
                        setError(teacherFirstName, "First name is required!"); return;
                    } else {
                        clearError(teacherFirstName);
                    }
                    if (StringUtil.hasNoText(lastName)) {
                        setError(teacherLastName, "Last name is required!"); return;
                    } else {
                        clearError(teacherLastName);
                    }
                    if (StringUtil.hasNoText(mobile)) {
                        setError(teacherMobile, "Mobile is required!"); return;
                    } else {
                        clearError(teacherMobile);
                    }
                    if (StringUtil.hasText(mobile) && ! CommonUtil.isValidMobile(mobile)) {
                        setError(teacherMobile, "Mobile is invalid!"); return;
                    } else {
                        clearError(teacherMobile);
                    }
                    // Email stays optional, so clearing it sends an empty email in the update.
                    if (StringUtil.hasText(email) && ! CommonUtil.validateEmail(email)) {
                        setError(teacherEmail, "Email is invalid!");
                        return;
                    } else {
                        clearError(teacherEmail);
                    }

                    // Built with the selected teacher's id so the server changes that record; only
                    // these five fields are copied from the form.
                    Teacher teacher = new Teacher(selectedTeacher.getId());
                    teacher.setFirstName(firstName);
                    teacher.setLastName(lastName);
                    teacher.setGender(Gender.parse(gender.getText().toString()));
                    teacher.setMobile(mobile);
                    teacher.setEmail(email);

                    // The reply goes to UpdateTeacherResponseHandler, bound to this fragment and
                    // its view.
                    SchoolUserRESTClient.getInstance().updateSchoolTeacher(
                            teacher, new UpdateTeacherResponseHandler(TeacherAddFragment.this, view));
                }
            });

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            menu.clear();
        }
    }

    /**
     * Handles the update reply, which returns the saved teacher in a teachers response.
     */
    private static class UpdateTeacherResponseHandler extends ProgressAwareResponseHandler<TeachersResponse> {
        private String defaultError = "Unable to update Teacher. Check Network and try again !!";

        private UpdateTeacherResponseHandler(MenuFragment menuFragment, View view) {
            super(TeachersResponse.class, menuFragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content, TeachersResponse response) {
            // On success, the first returned teacher replaces its entry in the cached list and
            // becomes the selected teacher before the details page opens with the extra flag set
            // to true.
            if (response != null && response.isSuccess()) {
                AppContext.longTermPopup("Teacher has been updated successfully !!");
                if (response.getTeachers().size() > 0) {
                    Teacher teacher = response.getTeachers().get(0);
                    TeachersResponse teachersCache = (TeachersResponse) AppContext.getTeachersCache().getActualData();
                    teachersCache.updateTeacher(teacher);
                    AppContext.setTeachersCache(teachersCache);
                    AppContext.setSelectedTeacher(teacher);
                }
                AppContext.showPage(TeachersDetailsMenuHandler.class, true);
            } else {
                // Shows the server's error text when present, otherwise defaultError, and leaves
                // the user on the form.
                AppContext.longTermPopup(response != null && response.hasError() ? response.getError() : defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content
                , TeachersResponse response) {
            // On a transport failure the details page is opened without the flag used on success.
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(TeachersDetailsMenuHandler.class);
        }
    }
}
