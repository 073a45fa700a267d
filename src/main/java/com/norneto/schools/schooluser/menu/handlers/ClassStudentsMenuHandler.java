/*
 * Loads the student list and attendance for the selected class and date, lets a teacher mark each
 * student present, on leave or absent, and submits the result. When the fragment is created it
 * requests the class attendance from the REST client. The response handler stores the result in
 * AppContext and passes it to DebugViewUtil.showClassAttendance. The list adapter reads and writes
 * that stored response as buttons are pressed. The submit listener builds its request from the
 * response's absent and leave students plus the selected date and class, so it depends on a
 * response having been stored first.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.customlist.LazyAdapter;
import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.AttendanceStatus;
import com.norneto.schools.schooluser.modal.ClassAttendanceResponse;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.StudentAttendanceRequest;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;

/**
 * Menu handler whose page is ClassStudentsFragment; the constructor only forwards the context and
 * fragment manager to AbstractMenuHandler.
 */
public class ClassStudentsMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public ClassStudentsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ClassStudentsFragment();
    }

    /**
     * Handles the server's answer to an attendance submission and keeps the submit button so it
     * can be enabled again, undoing the disable done in SubmitAttendanceListener.onClick.
     */
    private static class SubmitAttendanceResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        private Button submitAttendance;

        private SubmitAttendanceResponseHandler(Button submitAttendance, MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment, view);
            this.submitAttendance = submitAttendance;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response, SimpleResponse attendanceResponse) {
            DynamicMenu dynamicMenu = AppContext.getDynamicMenu();
            AppContext.longTermPopup("Attendance Submitted Successfully!");

            // Returns to the teacher classes page by running a fresh TeacherClassesMenuHandler
            // built from the dynamic menu's context and fragment manager, with null passed to
            // handle.
            new TeacherClassesMenuHandler(dynamicMenu.getContext(), dynamicMenu.getFragmentManager()).handle(null);
            submitAttendance.setEnabled(true);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable t, String response, SimpleResponse attendanceResponse) {
            DynamicMenu dynamicMenu = AppContext.getDynamicMenu();
            AppContext.longTermPopup("Unable to Submit Attendance. Try again later !!");

            // Failure ends the same way as success, leaving this page after the popup, so a retry
            // means reopening the class.
            new TeacherClassesMenuHandler(dynamicMenu.getContext(), dynamicMenu.getFragmentManager()).handle(null);
            submitAttendance.setEnabled(true);
        }

    }

    /**
     * Submit button listener; the button, fragment and view it holds are passed to the response
     * handler so progress and re-enabling act on this page.
     */
    public static class SubmitAttendanceListener implements View.OnClickListener {

        private Button submitAttendance;
        private MenuFragment fragment;
        private View view;

        public SubmitAttendanceListener(Button submitAttendance, MenuFragment fragment, View view) {
            this.submitAttendance = submitAttendance;
            this.fragment = fragment;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Disabling the button before the request goes out stops repeated taps from sending
            // duplicate submissions; only SubmitAttendanceResponseHandler enables it again.
            submitAttendance.setEnabled(false);

            GenericUser genericUser = AppContext.getSchoolUserProfile().getSchoolUser();
            ClassAttendanceResponse classAttendanceResponse = AppContext.getClassAttendanceResponse();

            StudentAttendanceRequest studentAttendanceRequest = new StudentAttendanceRequest();
            studentAttendanceRequest.setUserType(genericUser.getUserType());
            studentAttendanceRequest.setUserId(genericUser.getUserId());
            studentAttendanceRequest.setCalendarDate(AppContext.getSelectedCalendarDate());
            studentAttendanceRequest.setRegisteredClassId(AppContext.getSelectedRegisteredClass().getId());
            // Only the absent and leave lists are sent; students in neither are not listed, and
            // the lists hold whatever processAttendance recorded from the row buttons.
            studentAttendanceRequest.setAbsentStudents(classAttendanceResponse.getAbsentStudents());
            studentAttendanceRequest.setLeaveStudents(classAttendanceResponse.getLeaveStudents());

            SchoolUserRESTClient schoolUserRESTClient = SchoolUserRESTClient.getInstance();
            schoolUserRESTClient.submitStudentAttendance(
                    studentAttendanceRequest,
                    new SubmitAttendanceResponseHandler(submitAttendance, fragment, view));
        }
    }

    /**
     * List adapter that adds present, leave and absent buttons to each row and keeps them in step
     * with the attendance response stored in AppContext.
     */
    public static class CustomListLazyAdapter2 extends LazyAdapter {

        public CustomListLazyAdapter2(Activity a, ArrayList<Map<String, String>> d, int layout) {
            super(a, d, layout);
        }

        protected void updateButton(Button b, int drawableResourceId, int color) {
            b.setBackgroundResource(drawableResourceId);
            b.setTextColor(color);
        }

        /**
         * Records the status in the shared attendance response first, then highlights the chosen
         * button with its coloured drawable and white text and greys the other two with black
         * text; a status matching none of the three is recorded but leaves the buttons unchanged.
         */
        protected void updateAttendanceButtons(final Button presentBtn, final Button leaveBtn, final Button absentBtn, int position, final AttendanceStatus attendanceStatus) {
            AppContext.getClassAttendanceResponse().processAttendance(position, attendanceStatus);

            if (attendanceStatus.isPresent()) {
                updateButton(presentBtn, R.drawable.round_btn_yes, Color.WHITE);
                updateButton(leaveBtn, R.drawable.round_btn_grey, Color.BLACK);
                updateButton(absentBtn, R.drawable.round_btn_grey, Color.BLACK);
            } else if (attendanceStatus.isLeave()) {
                updateButton(presentBtn, R.drawable.round_btn_grey, Color.BLACK);
                updateButton(leaveBtn, R.drawable.round_btn_maybe, Color.WHITE);
                updateButton(absentBtn, R.drawable.round_btn_grey, Color.BLACK);
            } else if (attendanceStatus.isAbsent()) {
                updateButton(presentBtn, R.drawable.round_btn_grey, Color.BLACK);
                updateButton(leaveBtn, R.drawable.round_btn_grey, Color.BLACK);
                updateButton(absentBtn, R.drawable.round_btn_no, Color.WHITE);
            }
        }

        @Override
        public View preProcessView(final int position, View convertView, ViewGroup parent) {
            LinearLayout attendancePanel = (LinearLayout) convertView.findViewById(R.id.attendancePanel);
            // Rows whose layout has no attendance panel are returned as they are, with no
            // listeners attached.
            if (attendancePanel == null) return convertView;

            final Button presentBtn = (Button) attendancePanel.findViewById(R.id.presentBtn);
            final Button leaveBtn = (Button) attendancePanel.findViewById(R.id.leaveBtn);
            final Button absentBtn = (Button) attendancePanel.findViewById(R.id.absentBtn);

            // Each listener captures this row's final position, so a tap records the status
            // against the matching entry in the stored response.
            presentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateAttendanceButtons(presentBtn, leaveBtn, absentBtn, position, AttendanceStatus.PRESENT);
                }
            });

            leaveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateAttendanceButtons(presentBtn, leaveBtn, absentBtn, position, AttendanceStatus.LEAVE);
                }
            });

            absentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateAttendanceButtons(presentBtn, leaveBtn, absentBtn, position, AttendanceStatus.ABSENT);
                }
            });

            // Restores the row's saved status; a row with none falls to the last branch and is
            // written as PRESENT through processAttendance, so present is both the default and the
            // recorded state.
            ClassAttendanceResponse classAttendanceResponse = AppContext.getClassAttendanceResponse();
            if (classAttendanceResponse.isPresent(position)) {
                updateAttendanceButtons(presentBtn, leaveBtn, absentBtn, position, AttendanceStatus.PRESENT);
            } else if (classAttendanceResponse.isAbsent(position)) {
                updateAttendanceButtons(presentBtn, leaveBtn, absentBtn, position, AttendanceStatus.ABSENT);
            } else if (classAttendanceResponse.isLeave(position)) {
                updateAttendanceButtons(presentBtn, leaveBtn, absentBtn, position, AttendanceStatus.LEAVE);
            } else {
                updateAttendanceButtons(presentBtn, leaveBtn, absentBtn, position, AttendanceStatus.PRESENT);
            }

            return convertView;
        }
    }

    /**
     * Handler for the attendance load started by ClassStudentsFragment.
     */
    private static class ClassStudentsResponseHandler extends ProgressAwareResponseHandler<ClassAttendanceResponse> {

        private ClassStudentsResponseHandler(MenuFragment fragment, View view) {
            super(ClassAttendanceResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response, ClassAttendanceResponse classAttendanceResponse) {
            System.out.println("classAttendanceResponse=" + classAttendanceResponse);
            // Storing the response before showing it makes it available to the adapter and the
            // submit listener, which read it back from AppContext.
            AppContext.setClassAttendanceResponse(classAttendanceResponse);
            DebugViewUtil.showClassAttendance(fragment, view, AppContext.getSelectedRegisteredClass(), classAttendanceResponse);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable t, String response, ClassAttendanceResponse classAttendanceResponse) {
            // Failure tells the user and returns to the class list, so the attendance response
            // stored earlier in AppContext is not shown or submitted from this page.
            System.out.println("classAttendanceResponse=" + classAttendanceResponse);
            AppContext.longTermPopup("Unable to Load Attendance. Try again later !!");
            AppContext.showPage(TeacherClassesMenuHandler.class);
        }
    }

    /**
     * Page fragment that starts the attendance load for the selected class and date.
     */
    public static class ClassStudentsFragment extends MenuFragment {

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.custom_list_attendance, container, false);

            RegisteredClass selectedRegisteredClass = AppContext.getSelectedRegisteredClass();
            // Without a selected class or its id there is nothing to load, so the page falls back
            // to the teacher classes page, though the inflated view is still returned.
            if (selectedRegisteredClass != null && selectedRegisteredClass.getId() != null) {
                GenericUser genericUser = AppContext.getSchoolUserProfile().getSchoolUser();

                SchoolUserRESTClient schoolUserRESTClient = SchoolUserRESTClient.getInstance();
                // The result arrives through ClassStudentsResponseHandler, which is given this
                // fragment and view to fill.
                schoolUserRESTClient.getClassAttendance(
                        genericUser.getUserType(),
                        genericUser.getUserId(),
                        selectedRegisteredClass.getId(),
                        AppContext.getSelectedCalendarDate(),
                        new ClassStudentsResponseHandler(this, view));
            } else {
                AppContext.showPage(TeacherClassesMenuHandler.class);
            }

            return view;
        }
    }
}
