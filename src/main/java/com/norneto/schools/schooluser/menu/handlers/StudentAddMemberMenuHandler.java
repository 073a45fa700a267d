/*
 * A form that adds students to the group held as AppContext's selected registered class. The user
 * picks one of the profile's academic classes from a single-choice dialog, and
 * GetStudentsResponseHandler loads that class's students into the student picker. On submit the
 * form checks that a known class is chosen and at least one student is picked. It then posts the
 * student ids to addStudentsToClass for the selected group. The chosen class only decides which
 * students can be picked. The response handler pops up a message and moves to the
 * students-by-class page.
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
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.response.GetStudentsResponseHandler;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class StudentAddMemberMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StudentAddMemberMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Students");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new StudentAddMemberFragment();
    }

    public static class StudentAddMemberFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View rootView = inflater.inflate(R.layout.fragment_add_student_member, container, false);
            ViewUtil.setTextView(rootView, R.id.pageTitle, "Add Member to Group");

            // Marks the group, class and student labels as mandatory.
            mandatoryFields(rootView, new int[]{R.id.groupNameLabel, R.id.registeredClassLabel, R.id.studentLabel});

            AppContext.getSchoolUserProfile().getSchoolUser();
            List<RegisteredClass> registeredClasses = AppContext.getSchoolUserProfile().getAcademicClasses();

            final EditText groupName = (EditText) rootView.findViewById(R.id.groupName);
            // The selected registered class must already be set; it is both the group shown here
            // and the target of addStudentsToClass on submit.
            groupName.setText(AppContext.getSelectedRegisteredClass().getClassFullName());


            final EditText student = (EditText) rootView.findViewById(R.id.student);

            // One handler both reacts to taps on the student field and keeps the loaded students
            // and the picked ids; getStudents(classId) reloads it for another class.
            final GetStudentsResponseHandler getStudentsResponseHandler = new GetStudentsResponseHandler(getFragmentManager(), this, rootView, student);
            student.setOnClickListener(getStudentsResponseHandler);

            final EditText registeredClass = (EditText) rootView.findViewById(R.id.registeredClass);

            // The map keeps insertion order and is keyed by full class name. If two classes share
            // a full name, say two named "5 A", the map keeps only the later one while the array
            // lists "5 A" twice. Either choice then resolves to the later class.
            final Map<String, RegisteredClass> classMap = new LinkedHashMap<>();
            String[] classNameArr = new String[registeredClasses.size()];
            int i = 0;

            // The first class is preselected and its students are fetched at once. With no
            // classes, the field stays blank, the array is empty and nothing is fetched.
            if (registeredClasses.size() > 0) {
                registeredClass.setText(registeredClasses.get(0).getClassFullName());
                getStudentsResponseHandler.getStudents(registeredClasses.get(0).getId());
                for (RegisteredClass registeredClass1 : registeredClasses) {
                    classMap.put(registeredClass1.getClassFullName(), registeredClass1);
                    classNameArr[i++] = registeredClass1.getClassFullName();
                }
            }

            // The dialog opens with the field's current text as its choice. After a positive
            // choice the text is looked up in the map, and a name missing from it passes a null
            // class id to getStudents.
            this.setupSingleChoiceDialog(registeredClass, "Select Class", registeredClass.getText().toString(), classNameArr, new DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    String className = registeredClass.getText().toString();
                    Long classId = null;
                    if (classMap.containsKey(className)) {
                        classId = classMap.get(className).getId();
                    }
                    getStudentsResponseHandler.getStudents(classId);
                }
            });

            Button addToGroup = (Button) rootView.findViewById(R.id.addToGroup);
            addToGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    String className = registeredClass.getText().toString();
                    Long classId = null;
                    if (classMap.containsKey(className)) {
                        classId = classMap.get(className).getId();
                    }

                    // Class is checked before students, and each check returns on failure, so at
                    // most one error shows at a time. Both errors are cleared only once both
                    // checks pass.
                    if (classId == null) {
                        setError(registeredClass, "Class is required!");
                        return;
                    }

                    List<Long> studentIds = getStudentsResponseHandler.getStudentIds();
                    if (studentIds.size() == 0) {
                        setError(student, "Select atleast one Student!");
                        return;
                    }

                    clearError(registeredClass);
                    clearError(student);

                    // The target is the group from AppContext, not the class chosen in the form.
                    RegisteredClass selectedRegisteredClass = AppContext.getSelectedRegisteredClass();

                    SchoolUserRESTClient.getInstance().addStudentsToClass(selectedRegisteredClass.getId(), studentIds,
                            new AddStudentSendResponseHandler(StudentAddMemberFragment.this, rootView));
                }
            });
            return rootView;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Clears the menu so this form shows no menu actions.
            menu.clear();
        }
    }

    private static class AddStudentSendResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        private String defaultError = "Unable to Add Student to Group. Check Network and try again !!";

        private AddStudentSendResponseHandler(MenuFragment menuFragment, View fragmentView) {
            super(SimpleResponse.class, menuFragment, fragmentView);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response, SimpleResponse simpleResponse) {
            // Success here is judged by isStatus, not isSuccess. A null body or a false status
            // goes to showError with the default text.
            if (simpleResponse != null && simpleResponse.isStatus()) {
                AppContext.longTermPopup(simpleResponse.getMessage());
                AppContext.showPage(StudentsByClassMenuHandler.class, true);
            } else {
                showError(simpleResponse, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, SimpleResponse simpleResponse) {
            // A failed request also leaves the form, opening the students-by-class page through
            // the one-argument showPage instead of the two-argument form used on success.
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(StudentsByClassMenuHandler.class);
        }
    }
}
