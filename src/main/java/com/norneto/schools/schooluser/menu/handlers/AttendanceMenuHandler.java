/*
 * Shows the selected student's monthly attendance on a menu page. The handler supplies a new
 * AttendanceFragment. Its onCreateView inflates the layout and starts an asynchronous attendance
 * request for the student currently selected in AppContext. The view is returned at once, and
 * AttendanceResponseHandler later either renders the monthly data into it or shows an error. A
 * student must be selected in AppContext before the fragment's view is created.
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

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.AttendanceResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import org.apache.http.Header;

public class AttendanceMenuHandler extends AbstractMenuHandler implements
        MenuHandler {

    public AttendanceMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Attendance");
    }

    public MenuFragment getHandlerFragment() {
        return new AttendanceFragment();
    }

    public static class AttendanceFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_attendance_without_fab, container, false);
            // The id is read each time the view is created, so the page loads whichever student is
            // selected at that moment.
            Long id = AppContext.getSelectedStudent().getId();
            // The request is asynchronous, and the handler gets both this fragment and the freshly
            // inflated view so it can fill in the result later.
            SchoolUserRESTClient.getInstance().getAttendance(id, new AttendanceResponseHandler(this, view));
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Clearing the menu leaves this page with no action items.
            menu.clear();
        }
    }

    private static class AttendanceResponseHandler extends ProgressAwareResponseHandler<AttendanceResponse> {
        /**
         * One fallback message serves both a failed request and a reply that reports no success.
         */
        private String defaultError = "Unable to get Student attendance. Check Network and try again !!";

        private AttendanceResponseHandler(MenuFragment fragment, View parentView) {
            super(AttendanceResponse.class, fragment, parentView);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response, AttendanceResponse attendanceResponse) {
            // Data is rendered only when a response was parsed and reports success; a null or
            // unsuccessful response goes to showError with the default text.
            if (attendanceResponse != null && attendanceResponse.isSuccess()) {
                DebugViewUtil.showAttendance(fragment, view, attendanceResponse.getMonthlyAttendance());
            } else {
                showError(attendanceResponse, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, AttendanceResponse attendanceResponse) {
            showError(attendanceResponse, defaultError);
        }
    }
}
