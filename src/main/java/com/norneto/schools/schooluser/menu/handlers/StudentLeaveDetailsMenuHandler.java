/*
 * Shows one student leave request, picked earlier on the leave list, and lets a school user
 * approve or reject it. The fragment reads the leave from AppContext, where
 * StudentLeaveClickListener put it, and fills the detail layout. Both buttons send a status update
 * through UpdateLeavesResponseHandler, which shows a message and reloads page 97 through the
 * dynamic menu. The buttons are hidden for cancelled leaves or when the user's leave permission is
 * read only.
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
import android.widget.ImageView;
import android.widget.TableRow;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.LeaveStatus;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.StudentLeave;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import org.apache.http.Header;

public class StudentLeaveDetailsMenuHandler extends AbstractMenuHandler
		implements MenuHandler {
	
	public StudentLeaveDetailsMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager);
	}
	
	@Override
	public MenuFragment getHandlerFragment() {
		return new StudentLeaveDetailsFragment();
	}

	/**
	 * One instance is created per button click; the stored status is used only to word the success
	 * message.
	 */
	private static class UpdateLeavesResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
		private String defaultError = "Unable to update Leave. Check Network and try again !!";
		private LeaveStatus leaveStatus;

		private UpdateLeavesResponseHandler(MenuFragment fragment, View view, LeaveStatus leaveStatus) {
			super(SimpleResponse.class, fragment, view);
			this.leaveStatus = leaveStatus;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse simpleResponse) {
      if (simpleResponse != null && simpleResponse.isSuccess()) {
        // For example, approving builds "Student Leave has been " followed by the APPROVED status
        // text and " !!".
        AppContext.longTermPopup("Student Leave has been " + leaveStatus.getStatus() + " !!");
        // Success reloads the same page id as both failure paths, but passes the extra true
        // argument.
        AppContext.getDynamicMenu().reloadPage(97, true);
      } else {
        AppContext.longTermPopup(defaultError);
        AppContext.getDynamicMenu().reloadPage(97);
      }
    }

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable error, String responseString, SimpleResponse simpleResponse) {
			// A transport failure shows the same message and reload as an unsuccessful response,
			// so the user sees one outcome for both.
			AppContext.longTermPopup(defaultError);
			AppContext.getDynamicMenu().reloadPage(97);
		}
	}

    public static class StudentLeaveDetailsFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            final View view = layoutInflater.inflate(R.layout.fragment_leave_details, viewGroup, false);
            // The selected leave must be set before this page opens; it is dereferenced at once
            // without a null check.
            final StudentLeave selectedLeave = AppContext.getSelectedLeave();
            // The image URL is built from the student id together with the leave's last-modified
            // time.
            ImageUtil.loadScaledImage((ImageView) view.findViewById(R.id.child_profile_picture),
                    ParentRESTClient.getInstance().getChildImageUrl(selectedLeave.getStudentId(), selectedLeave.getLastModifiedTime()));
            ViewUtil.setTextView(view, R.id.student_name, selectedLeave.getStudentName());
            ViewUtil.setTextView(view, R.id.student_class, selectedLeave.getRegisteredClass());
            ViewUtil.setTextView(view, R.id.leave_start_date, AppContext.formatDate(selectedLeave.getStartDate()));
            // A leave with no end date shows its start date as the end, e.g. a null end and a
            // start of the 5th show the 5th in both fields.
            ViewUtil.setTextView(view, R.id.leave_end_date, AppContext.formatDate(
                    (selectedLeave.getEndDate() != null) ? selectedLeave.getEndDate() : selectedLeave.getStartDate()));
            ViewUtil.setTextView(view, R.id.leave_status, selectedLeave.getLeaveStatus().getStatus());
            ViewUtil.setTextView(view, R.id.applied_on, AppContext.formatDate(selectedLeave.getDateSubmitted()));
            // Without a reason the whole comments row is hidden instead of showing an empty value.
            if (StringUtil.hasText(selectedLeave.getReason())) {
                ViewUtil.setTextView(view, R.id.leave_comments, selectedLeave.getReason());
            } else {
                TableRow leave_comments_row = (TableRow) view.findViewById(R.id.leave_comments_row);
                leave_comments_row.setVisibility(View.GONE);
            }

            Button approveButton = (Button) view.findViewById(R.id.approve_leave);
            approveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // The listener captures the leave and the root view; the handler gets the
                    // fragment and view for its progress display and the status for its message.
                    SchoolUserRESTClient.getInstance().updateSchoolLeave(selectedLeave.getId(), LeaveStatus.APPROVED, new
                            UpdateLeavesResponseHandler(StudentLeaveDetailsFragment.this, view, LeaveStatus.APPROVED));
                }
            });
            Button rejectButton = (Button) view.findViewById(R.id.reject_leave);
            rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    SchoolUserRESTClient.getInstance().updateSchoolLeave(selectedLeave.getId(), LeaveStatus.REJECTED, new
                            UpdateLeavesResponseHandler(StudentLeaveDetailsFragment.this, view, LeaveStatus.REJECTED));
                }
            });

            // A cancelled leave cannot be approved or rejected, so both actions are removed.
            if (selectedLeave.getLeaveStatus().isCancelled()) {
                approveButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
            }
            // Checked on its own after the cancel check, so either one can hide the buttons; with
            // null permissions this check is skipped and the buttons stay.
            if (userPermissions!=null && userPermissions.getShowLeaves().canOnlyRead()) {
                approveButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // The detail page has no options menu at all, so every item is cleared.
            menu.clear();
        }
    }
}
