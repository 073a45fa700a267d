/*
 * Shows an attendance entry screen for the class selected in AppContext, filling in the class name
 * and student count and keeping a selected calendar date that defaults to today.
 * getAttendanceStatus asks the server whether attendance exists for that teacher, class and date,
 * using a ClassAttendanceResponseHandler bound to the fragment. On a successful reply the handler
 * stores the response in AppContext and calls updateAttendanceStatus, which writes a status line
 * into the attendanceTaken field. Picking a new date stores it in AppContext and repeats the
 * request, and the select-students button opens the student page.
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
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.ClassAttendanceResponse;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.RegisteredClass;

import java.util.Date;

import org.apache.http.Header;

public class ClassAttendanceMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ClassAttendanceMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context,fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new TeacherClassesFragment();
    }

    /**
     * Acts only on non-null responses that report success; it casts its fragment back to
     * TeacherClassesFragment so the status text can be updated.
     */
    private static class ClassAttendanceResponseHandler extends ProgressAwareResponseHandler<ClassAttendanceResponse> {
        private ClassAttendanceResponseHandler(MenuFragment fragment, View view) {
            super(ClassAttendanceResponse.class, fragment,view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, ClassAttendanceResponse response) {
            // The response is saved in AppContext first, and then the status line is refreshed.
            if (response != null && response.isSuccess()) {
                AppContext.setClassAttendanceResponse(response);
                ((TeacherClassesFragment)fragment).updateAttendanceStatus(response);
            }
        }
    }

    public static class TeacherClassesFragment extends MenuFragment {
        /**
         * Assigned in onCreateView before the first status request is sent, because the response
         * callback writes into it.
         */
        private EditText attendanceTaken;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_attendance_pre, container, false);

            final RegisteredClass registeredClass = AppContext.getSelectedRegisteredClass();
            // Without a selected class that has an id, nothing can be requested, so the else
            // branch sends the user back to the class list.
            if (registeredClass != null && registeredClass.getId() != null) {
                ViewUtil.setEditTextView(view, R.id.registeredClassName, registeredClass.getClassFullName());
                ViewUtil.setEditTextView(view, R.id.studentCount, registeredClass.getStudentCountDesc());

                Date calendarDate = AppContext.getSelectedCalendarDate();
                // With no date chosen yet, today is used and stored back, because
                // getAttendanceStatus reads the date from AppContext rather than from this local
                // variable.
                if (calendarDate == null) {
                    calendarDate = new Date();
                    AppContext.setSelectedCalendarDate(calendarDate);
                }

                EditText dateEditText = (EditText) view.findViewById(R.id.textViewForDate);
                dateEditText.setOnClickListener(new DatePicker(getFragmentManager(), dateEditText, calendarDate,
                        new MenuFragment.DateChangeListener() {
                            @Override
                            public void onChange(Date date) {
                                // The date must be stored before getAttendanceStatus runs, since
                                // the request takes its date from AppContext and not from this
                                // argument.
                                AppContext.setSelectedCalendarDate(date);
                                getAttendanceStatus(view,registeredClass);
                            }
                        }
                ));

                Button selectStudents = (Button) view.findViewById(R.id.selectStudents);

                selectStudents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard();
                        AppContext.showPage(ClassStudentsMenuHandler.class);
                    }
                });

                // This lookup has to come before getAttendanceStatus, so that a reply cannot reach
                // a field that is still null.
                attendanceTaken = (EditText) view.findViewById(R.id.attendanceTaken);
                getAttendanceStatus(view,registeredClass);
            } else {
                AppContext.showPage(TeacherClassesMenuHandler.class);
            }
            return view;
        }

        /**
         * Builds the request from the profile's school user (user type and user id), the class id
         * and the date held in AppContext. It passes a new handler tied to this fragment and view.
         */
        public void getAttendanceStatus(View view, RegisteredClass registeredClass) {
            GenericUser teacher = AppContext.getSchoolUserProfile().getSchoolUser();

            SchoolUserRESTClient.getInstance().getClassAttendance(teacher.getUserType(), teacher.getUserId(), registeredClass.getId(),
                    AppContext.getSelectedCalendarDate(), new ClassAttendanceResponseHandler(this, view)
            );
        }

        public void updateAttendanceStatus(ClassAttendanceResponse classAttendanceResponse){
            // A positive attendance date id means a record already exists. For example, 7 shows
            // "already Submitted", while null or 0 shows "not Submitted".
            if (classAttendanceResponse.getAttendanceDateId() != null && classAttendanceResponse.getAttendanceDateId() > 0) {
                attendanceTaken.setText("Attendance already Submitted");
            } else {
                attendanceTaken.setText("Attendance not Submitted");
            }
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // This page offers no menu items, so any inherited entries are removed.
            menu.clear();
        }
    }
}
