/*
 * Lets a user give the currently selected teacher a class, a subject and a teacher type, then
 * sends that assignment to the server. When the view is built, the fragment reads the selected
 * teacher and the school-user profile from AppContext and requests the departments list, which
 * fills the departments cache and then the subject picker. When the assign button is tapped, the
 * displayed class and subject names are turned back into ids through the profile and that cache.
 * AddTeacherClassResponseHandler then puts the returned teacher into AppContext and the teacher
 * cache and opens the teacher details page.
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
import com.norneto.schools.common.modal.TeacherType;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.parent.modal.TeachersResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.DepartmentsResponse;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;
import com.norneto.schools.schooluser.modal.Subject;

import org.apache.http.Header;

/**
 * Menu entry for assigning classes; it only supplies the fragment below.
 */
public class TeacherAssignMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public TeacherAssignMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new TeacherAssignFragment();
    }

    public static class TeacherAssignFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_assign_teacher, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Assign Classes");
            // Teacher name, class, subject and teacher type are flagged as mandatory.
            mandatoryFields(view, new int[]{
                    R.id.teacherNameLabel, R.id.registeredClassLabel, R.id.subjectLabel, R.id.teacherTypeLabel});

            // A teacher must already be selected in AppContext before this page opens; the name
            // box is filled from it for display only.
            final Teacher selectedTeacher = AppContext.getSelectedTeacher();

            final EditText teacherName = (EditText) view.findViewById(R.id.teacherName);
            teacherName.setText(selectedTeacher.getName());

            final EditText subjectEle = (EditText) view.findViewById(R.id.subject);
            // The subject picker is filled later, after the departments request returns, not
            // during this call.
            setSubjects(view, subjectEle);

            final EditText registeredClass = (EditText) view.findViewById(R.id.registeredClass);
            final SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
            String[] registeredClassesArray = schoolUserProfile.getRegisteredClassesArray();
            // The class picker is set up only when the profile has registered classes, and it
            // starts at the first one; with no classes the box gets no dialog at all.
            if (registeredClassesArray.length > 0) {
                setupSingleChoiceDialog(registeredClass, "Select Class",
                        registeredClassesArray[0], registeredClassesArray);
            }

            final EditText teacherType = (EditText) view.findViewById(R.id.teacherType);
            // The teacher type starts at TeacherType.TEACHER, so a value is always present.
            setupSingleChoiceDialog(teacherType, "Select Teacher Type",
                    TeacherType.TEACHER.toString(), TeacherType.asArray());


            Button assignClass = (Button) view.findViewById(R.id.assignClass);
            assignClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String selectedClass = registeredClass.getText().toString();
                    String selectedSubject = subjectEle.getText().toString();
                    String selectedTeacherType = teacherType.getText().toString();

                    // The displayed class and subject names are mapped back to objects by name;
                    // when no match is found, a null id is sent in that slot, not a value from an
                    // earlier selection.
                    RegisteredClass regClass = schoolUserProfile.getRegisteredClassByName(selectedClass);
                    // The departments are read from the cache at click time, so this depends on
                    // setSubjects or an earlier screen having filled it.
                    DepartmentsResponse departmentsResponse = (DepartmentsResponse) AppContext
                            .getDepartmentsCache().getActualData();
                    Subject subject = departmentsResponse.getSubjectByName(selectedSubject);

                    // The request carries the selected teacher's id, the resolved class and
                    // subject ids and the parsed teacher type; the reply goes to
                    // AddTeacherClassResponseHandler bound to this fragment and view.
                    SchoolUserRESTClient.getInstance().addTeacherClass(selectedTeacher.getId(),
                            regClass != null ? regClass.getId() : null,
                            subject != null ? subject.getId() : null,
                            TeacherType.parseTeacherType(selectedTeacherType),
                            new AddTeacherClassResponseHandler(TeacherAssignFragment.this, view));
                }
            });

            return view;
        }

        /**
         * Fetches departments from the server; a successful reply replaces the departments cache,
         * and every outcome then calls showSubjects, so the picker falls back to whatever the
         * cache already held.
         */
        protected void setSubjects(final View view, final EditText subjectEle) {
            SchoolUserRESTClient.getInstance().getDepartments(new ProgressAwareResponseHandler<DepartmentsResponse>
                    (DepartmentsResponse.class, this, view) {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String content, DepartmentsResponse response) {
                    if (response != null && response.isSuccess()) {
                        AppContext.setDepartmentsCache(response);
                        showSubjects(subjectEle);
                    } else {
                        showSubjects(subjectEle);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content
                        , DepartmentsResponse response) {
                    showSubjects(subjectEle);
                }
            });
        }

        /**
         * Builds the subject picker from the cached departments; it starts at the first subject
         * and is skipped when the list is empty.
         */
        protected void showSubjects(EditText subjectEle) {
            DepartmentsResponse departmentsResponse = (DepartmentsResponse) AppContext.getDepartmentsCache().getActualData();
            String[] subjectsArray = departmentsResponse.getSubjectsArray();
            if (subjectsArray.length > 0) {
                setupSingleChoiceDialog(subjectEle, "Select Subject",
                        subjectsArray[0], subjectsArray);
            }
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // This page shows no action-bar items.
            menu.clear();
        }
    }

    /**
     * Handles the assignment reply; the server sends back a teachers response, not a simple
     * status.
     */
    private static class AddTeacherClassResponseHandler extends ProgressAwareResponseHandler<TeachersResponse> {
        private String defaultError = "Unable to assign Class to Teacher. Check Network and try again !!";

        private AddTeacherClassResponseHandler(MenuFragment menuFragment, View view) {
            super(TeachersResponse.class, menuFragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content, TeachersResponse response) {
            // On success, the first returned teacher becomes the selected teacher and replaces its
            // entry in the cached teacher list, so the details page that opens next shows the new
            // class.
            if (response != null && response.isSuccess()) {
                AppContext.longTermPopup("Teacher Class has been assigned successfully !!");
                // A successful reply with an empty teacher list still shows the success popup and
                // opens the details page, but leaves the caches as they were.
                if (response.getTeachers().size() > 0) {
                    Teacher teacher = response.getTeachers().get(0);
                    AppContext.setSelectedTeacher(teacher);
                    TeachersResponse actualData = (TeachersResponse) AppContext.getTeachersCache().getActualData();
                    actualData.updateTeacher(teacher);
                    AppContext.setTeachersCache(actualData);
                }
                AppContext.showPage(TeachersDetailsMenuHandler.class);
            } else {
                // An unsuccessful reply keeps the user on this form with the generic message; any
                // server error text is not shown.
                AppContext.longTermPopup(defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content, TeachersResponse response) {
            // On a transport failure the user is sent back to the teacher details page after the
            // popup.
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(TeachersDetailsMenuHandler.class);
        }
    }
}
