/*
 * Shows one leave request of a child and lets a pending one be cancelled. It uses the leave stored
 * in the app context by the leaves list. onCreateView fills the layout from that leave and always
 * wires the cancel button, but hides the button unless the leave status is pending. The cancel
 * request's handler reports the outcome in a popup and asks the dynamic menu to reload page 97,
 * passing true only after a successful cancel. A leave must be selected before this page is shown;
 * no request is made until the button is pressed.
 */
package com.norneto.schools.parent.menu.handlers;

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
import android.widget.ImageView;
import android.widget.TableRow;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.LeaveStatus;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.StudentLeave;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;

import org.apache.http.Header;

/**
 * Used to display the details of a selected student leave
 */
public class StudentLeaveDetailsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StudentLeaveDetailsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new StudentLeaveDetailsFragment();
    }

    /********************************************************************
     * LEAVE DETAILS FRAGMENT
     **********************************************************************/
    public static class StudentLeaveDetailsFragment extends MenuFragment {

        public StudentLeaveDetailsFragment() {
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_leave_details_parent, container, false);
            // This is final so the click listener below can capture it. It is read once, so a
            // later selection does not change what this view's button cancels.
            final StudentLeave selectedLeave = AppContext.getSelectedLeave();
            // The image URL is built from the student id together with the leave's last modified
            // time.
            ImageUtil.loadScaledImage(((ImageView) view.findViewById(R.id.child_profile_picture)), ParentRESTClient.getInstance().getChildImageUrl(selectedLeave.getStudentId(), selectedLeave.getLastModifiedTime()));
            ViewUtil.setTextView(view, R.id.student_name, selectedLeave.getStudentName());
            ViewUtil.setTextView(view, R.id.student_class, selectedLeave.getRegisteredClass());
            ViewUtil.setTextView(view, R.id.leave_start_date, AppContext.formatDate(selectedLeave.getStartDate()));
            // A leave without an end date is shown as ending on its start date, i.e. as a one-day
            // leave.
            ViewUtil.setTextView(view, R.id.leave_end_date, AppContext.formatDate(selectedLeave.getEndDate() != null ? selectedLeave.getEndDate() : selectedLeave.getStartDate()));
            ViewUtil.setTextView(view, R.id.leave_status, selectedLeave.getLeaveStatus().getStatus());
            ViewUtil.setTextView(view, R.id.applied_on, AppContext.formatDate(selectedLeave.getDateSubmitted()));
            // With no reason text, the whole comments row is hidden rather than left empty.
            if (StringUtil.hasText(selectedLeave.getReason())) {
                ViewUtil.setTextView(view, R.id.leave_comments, selectedLeave.getReason());
            } else {
                ((TableRow) view.findViewById(R.id.leave_comments_row)).setVisibility(View.GONE);
            }
            Button cancelLeaveButton = (Button) view.findViewById(R.id.cancel_leave);
            // The listener is set before the status check; for a leave that is not pending the
            // button is hidden and cannot be pressed.
            cancelLeaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler gets this fragment and its view, which is final so the anonymous
                    // class can use it.
                    ParentRESTClient.getInstance().cancelChildLeave(selectedLeave.getId(),
                            new UpdateLeavesResponseHandler(StudentLeaveDetailsFragment.this, view));
                }
            });
            if (selectedLeave.getLeaveStatus().isPending()) {
                cancelLeaveButton.setEnabled(true);
            } else {
                cancelLeaveButton.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            menu.clear();
        }
    }

    /********************************************************************
     * UPDATE LEAVE Response Handler
     **********************************************************************/
    private static class UpdateLeavesResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        private String defaultError = "Unable to update Leave. Check Network and try again !!";
        private LeaveStatus leaveStatus;

        private UpdateLeavesResponseHandler(MenuFragment menuFragment, View view) {
            super(SimpleResponse.class, menuFragment, view);
            this.leaveStatus = leaveStatus;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse response) {
            // reloadPage is called on every outcome; only the success path passes true.
            if (response != null && response.isSuccess()) {
                AppContext.longTermPopup(response.getMessage());
                AppContext.getDynamicMenu().reloadPage(97, true);
            } else {
                AppContext.longTermPopup(defaultError);
                // An unsuccessful reply shows the default message rather than the server's
                // message, and reloads without the flag.
                AppContext.getDynamicMenu().reloadPage(97);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, String responseString, SimpleResponse response) {
            // A transport failure is treated like an unsuccessful reply: the same message and the
            // same reload call.
            AppContext.longTermPopup(defaultError);
            AppContext.getDynamicMenu().reloadPage(97);
        }
    }
}
