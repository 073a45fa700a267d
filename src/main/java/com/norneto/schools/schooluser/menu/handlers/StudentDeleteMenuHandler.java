/*
 * Lets a school user remove the selected student in one of two ways: archive, which records a
 * leaving date, reason and comments, or permanent delete. The action chooser sets both the Run
 * button label and whether the leaving fields are shown. Run sends the form to archiveStudent or
 * deleteStudent, and each one calls the REST client with a progress-dialog handler. On success
 * each clears the student's class caches and moves to the archived-students or students page. The
 * student is read from AppContext once, when the view is created, and both actions use that same
 * object.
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
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.StudentLeavingReason;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import org.apache.http.Header;

public class StudentDeleteMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public StudentDeleteMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Students");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new StudentDeleteFragment();
    }

    public static class StudentDeleteFragment extends MenuFragment {
        /**
         * These strings serve as the chooser options, the Run button labels and the values
         * compared in the click handler, so changing one changes all three.
         */
        private static final String ARCHIVE_STUDENT = "Archive Student";
        private static final String DELETE_STUDENT = "Delete Student";

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_delete_student, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Delete Student");

            // Leaving date and reason are marked as required here even though they matter only for
            // archiving and are hidden for a delete.
            mandatoryFields(view, new int[]{R.id.studentNameLabel, R.id.curClassLabel, R.id.actionTypeLabel, R.id.leavingDateLabel, R.id.leavingReasonLabel});


            // Captured once, so if the selection in AppContext changes later, this screen still
            // acts on the student it was opened for.
            final Child selectedStudent = AppContext.getSelectedStudent();
            // Built as HTML for setHtmlView: the name is bold, and a colored sentence warns that
            // deletion cannot be undone.
            String warningMessage = "Do you really want to delete Student <b>" + selectedStudent.getName() + "</b> permanently ? ";
            warningMessage += "<font color=\"#C70039\">Kindly note that the Student information cannot be recovered once deleted.</font><br/><br/>";
            warningMessage += "You may <b>Archive Student</b> instead if he/she is leaving the School. The Archived student information is available under <b>Archived Students</b> section. ";
            warningMessage += "You can reactive Archived Students at later time if required.";
            ViewUtil.setHtmlView(view, R.id.warning, warningMessage);

            ViewUtil.setTextView(view, R.id.studentName, selectedStudent.getName());
            ViewUtil.setTextView(view, R.id.curClass, selectedStudent.getRegisteredClassFullName());

            final Button run = (Button) view.findViewById(R.id.run);

            final EditText actionType = (EditText) view.findViewById(R.id.actionType);
            // Archive is the default choice, which matches the initial button label set below.
            setupSingleChoiceDialog(actionType, "Select Action", ARCHIVE_STUDENT
                    , new String[]{ARCHIVE_STUDENT, DELETE_STUDENT}, new DialogAction() {
                        @Override
                        public void onPositiveActionClicked() {
                            // Runs only when the dialog's positive button is pressed, and reads
                            // the value that was just written into the field.
                            if (ARCHIVE_STUDENT.equals(actionType.getText().toString())) {
                                run.setText(ARCHIVE_STUDENT);
                                ViewUtil.showView(view, R.id.leavingDate, R.id.leavingDateLabel, R.id.leavingReason, R.id.leavingReasonLabel, R.id.comments, R.id.commentsLabel);
                            } else {
                                run.setText(DELETE_STUDENT);
                                // Hiding the leaving fields for Delete matches deleteStudent,
                                // which sends only the student id.
                                ViewUtil.hideView(view, R.id.leavingDate, R.id.leavingDateLabel, R.id.leavingReason, R.id.leavingReasonLabel, R.id.comments, R.id.commentsLabel);
                            }
                        }
                    });

            final EditText leavingDate = (EditText) view.findViewById(R.id.leavingDate);
            leavingDate.setOnClickListener(new DatePicker(getFragmentManager(), leavingDate));

            final EditText leavingReason = (EditText) view.findViewById(R.id.leavingReason);
            setupSingleChoiceDialog(leavingReason, "Select Leaving Reason", StudentLeavingReason.OTHERS.toString(), StudentLeavingReason.asArray());

            final EditText commentsEle = (EditText) view.findViewById(R.id.comments);
            // Sets the label before any choice is made so it agrees with the chooser's default of
            // Archive.
            run.setText(ARCHIVE_STUDENT);
            run.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String actionTypeValue = actionType.getText().toString();

                    String comments = commentsEle.getText().toString();
                    // The leaving date is parsed before the branch, so parsing happens for a
                    // delete as well, even though only archiving uses the value.
                    Long leavingDateValue = AppContext.parseInputDate(leavingDate.getText().toString()).getTime();
                    String leavingReasonValue = leavingReason.getText().toString();
                    // Any value other than the exact Archive text leads to the permanent delete.
                    if (ARCHIVE_STUDENT.equals(actionTypeValue)) {
                        archiveStudent(selectedStudent, leavingDateValue, leavingReasonValue, comments);
                    } else {
                        deleteStudent(selectedStudent);
                    }
                }
            });

            return view;
        }

        @Override
        public boolean needsDefaultPostMenu() {
            return false;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            menu.clear();
        }
    }

    /**
     * Sends the archive request for the student's id with the leaving details, while the base
     * handler shows a progress dialog titled "Archive Student".
     */
    public static void archiveStudent(final Child selectedStudent, Long leavingDate, String leavingReason, String comments) {
        SchoolUserRESTClient.getInstance().archiveStudent(selectedStudent.getId(), leavingDate, leavingReason, comments, new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Archive Student", "Unable to Archive Student !!") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse response) {
                // A null body counts as failure, the same as a reply whose success flag is false,
                // and the base handler's defaultError is shown.
                if ((response == null) || !response.isSuccess()) {
                    AppContext.longTermPopup(defaultError);
                } else {
                    AppContext.longTermPopup(response.getMessage());
                    // Caches are cleared by the student's class id so that class's lists refresh
                    // after the student moves to the archive.
                    AppContext.clearClassRelatedCaches(selectedStudent.getRegisteredClassId());
                    // Moves to the archived-students page, where the archived record now appears.
                    AppContext.showPage(ArchivedStudentsMenuHandler.class, true);
                }
            }
        });
    }

    /**
     * Sends a permanent delete for the student's id only; no leaving date, reason or comments are
     * sent.
     */
    public static void deleteStudent(final Child selectedStudent) {
        SchoolUserRESTClient.getInstance().deleteStudent(selectedStudent.getId(), new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Student", "Unable to delete Student !!") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse response) {
                if ((response == null) || !response.isSuccess()) {
                    AppContext.longTermPopup(defaultError);
                } else {
                    AppContext.longTermPopup(response.getMessage());
                    AppContext.clearClassRelatedCaches(selectedStudent.getRegisteredClassId());
                    // Goes back to the students list, because the deleted student's own pages no
                    // longer apply.
                    AppContext.showPage(StudentsMenuHandler.class, true);
                }

            }
        });
    }
}
