/*
 * Shows a form for creating a teacher, checks it when Save is tapped, and sends the new teacher to
 * the school-user REST client. The fragment reads its inputs only when the save button is clicked,
 * builds a Teacher without an id and passes it to saveSchoolTeacher. The response comes back in
 * SaveTeacherResponseHandler, which either expires the cached school stats and teacher list and
 * reloads a dynamic-menu page, or shows an error popup. State is shared through AppContext, not
 * through fields on the fragment.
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
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import org.apache.http.Header;

/**
 * Menu entry for adding a teacher; its only job is to hand the framework the fragment that holds
 * the form.
 */
public class TeacherAddMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public TeacherAddMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // A fresh fragment is built on every call, so each visit starts with an empty form.
        return new TeacherAddFragment();
    }

    public static class TeacherAddFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_add_teacher, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Add Teacher");
            // First name, last name, gender and mobile are flagged as mandatory; email is the one
            // input that may stay empty.
            mandatoryFields(view, new int[]{R.id.teacherFirstNameLabel, R.id.teacherLastNameLabel,
                    R.id.genderLabel, R.id.teacherMobileLabel});

            final EditText teacherFirstName = (EditText) view.findViewById(R.id.teacherFirstName);
            final EditText teacherLastName = (EditText) view.findViewById(R.id.teacherLastName);
            final AutoCompleteTextView teacherEmail = (AutoCompleteTextView) view.findViewById(R.id.teacherEmail);
            final EditText teacherMobile = (EditText) view.findViewById(R.id.teacherMobile);
            // The email box suggests entries from COMMON_EMAIL_DOMAINS through CustomFilterAdapter
            // while the user types.
            teacherEmail.setAdapter(new CustomFilterAdapter(getMenuActivity(),
                    android.R.layout.simple_list_item_1, COMMON_EMAIL_DOMAINS));

            final EditText gender = (EditText) view.findViewById(R.id.gender);
            // The gender picker starts at MALE, so the form always holds a gender value even if
            // the user never opens the dialog.
            setupSingleChoiceDialog(gender, "Select Gender", Gender.MALE.toString(), Gender.asArray());

            Button saveTeacher = (Button) view.findViewById(R.id.saveTeacher);
            saveTeacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String firstName = teacherFirstName.getText().toString();
                    String lastName = teacherLastName.getText().toString();
                    String mobile = teacherMobile.getText().toString();
                    String email = teacherEmail.getText().toString();

                    // Checks run in a fixed order and stop at the first failure, so at most one
                    // field shows an error per tap; a field that passes has any earlier error
                    // cleared.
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
                    // After the empty check, the mobile is also checked for format; for example, a
                    // non-empty value that CommonUtil.isValidMobile rejects stops the save here.
                    if (StringUtil.hasText(mobile) && ! CommonUtil.isValidMobile(mobile)) {
                        setError(teacherMobile, "Mobile is invalid!"); return;
                    } else {
                        clearError(teacherMobile);
                    }
                    // Email is checked only when something was typed, so an empty email is
                    // accepted and sent as an empty string.
                    if (StringUtil.hasText(email) && ! CommonUtil.validateEmail(email)) {
                        setError(teacherEmail, "Email is invalid!"); return;
                    } else {
                        clearError(teacherEmail);
                    }

                    Teacher teacher = new Teacher();
                    teacher.setFirstName(firstName);
                    teacher.setLastName(lastName);
                    // Gender is parsed from the picker's displayed text, so that text must match a
                    // value Gender.parse accepts.
                    teacher.setGender(Gender.parse(gender.getText().toString()));
                    teacher.setMobile(mobile);
                    teacher.setEmail(email);

                    // The fragment and its root view go to the handler so the progress-aware base
                    // class can tie the request to this screen.
                    SchoolUserRESTClient.getInstance().saveSchoolTeacher(
                            teacher, new SaveTeacherResponseHandler(TeacherAddFragment.this, view));

                }
            });

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Clearing the menu leaves the action bar with no items while the form is open.
            menu.clear();
        }
    }

    /**
     * Handles the save reply; defaultError is the message used when the server gives no error
     * text.
     */
    private static class SaveTeacherResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        private String defaultError = "Unable to save Teacher. Check Network and try again !!";

        private SaveTeacherResponseHandler(MenuFragment menuFragment, View view) {
            super(SimpleResponse.class, menuFragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content, SimpleResponse response) {
            // On success the school-stats and teacher caches are expired, because a new teacher
            // changes both, and the server's message is shown before page 5 is reloaded with the
            // flag set to true.
            if (response != null && response.isSuccess()) {
                AppContext.expireSchoolStatsCache();
                AppContext.expireTeachersCache();
                AppContext.longTermPopup(response.getMessage());
                AppContext.getDynamicMenu().reloadPage(5, true);
            } else {
                // If the server sent an error text it is shown as is; a null response or one
                // without an error falls back to defaultError.
                AppContext.longTermPopup(response != null && response.hasError() ? response.getError() : defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content
                , SimpleResponse response) {
            // On a transport failure the generic message is shown and page 5 is reloaded without
            // the extra flag used on success.
            AppContext.longTermPopup(defaultError);
            AppContext.getDynamicMenu().reloadPage(5);
        }
    }
}
