/*
 * Screen for the selected student where a school user can scan a QR code, record a check-in or
 * check-out time, and see basic student and parent details. onCreateView wires three buttons and
 * immediately requests the details; StudentDetailsResponseHandler fills pictures and text into the
 * inflated view when the reply arrives. Check-in passes the current Date as the first time
 * argument of updateStudentTimeTrackerDaily and null as the second, and check-out swaps them.
 * UpdateTimeResponseHandler reports the result as a popup. The scan result returns through
 * onActivityResult, which passes it to qrCodeScanActivityResult.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.StudentDetailsResponse;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import java.util.Date;

import org.apache.http.Header;

/**
 * Menu handler that hands the framework a new StudentDetailsFragment each time it asks for its
 * fragment.
 */
public class StudentQRDetailsMenuHandler extends AbstractMenuHandler implements MenuHandler {
	public StudentQRDetailsMenuHandler(Context menuContext, FragmentManager fragmentManager) {
		super(menuContext, fragmentManager);
	}

	////////////////////////////////////////////////////////////
	// This extends MenuHandler
	////////////////////////////////////////////////////////////
	@Override
	public MenuFragment getHandlerFragment() {
		return new StudentDetailsFragment();
	}
	////////////////////////////////////////////////////////////
	// StudentDetailsFragment 
	////////////////////////////////////////////////////////////
	public static class StudentDetailsFragment extends MenuFragment {
		////////////////////////////////////////////////////////////
		// MenuFragment Methods
		////////////////////////////////////////////////////////////
		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			final View toReturn = inflater.inflate(R.layout.fragment_child_qr_details, container, false);

			// Read once here; the buttons and the details request all use this captured student.
			final Child selectedStudent = AppContext.getSelectedStudent();

			Button scanQRCode = (Button) toReturn.findViewById(R.id.scanQRCode);
			scanQRCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The scan result comes back through onActivityResult below.
					startQRCodeScan();
				}
			});

			Button checkinButton = (Button) toReturn.findViewById(R.id.checkin);
			checkinButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Check-in sends the current time as the first time argument and leaves the
					// second null.
					SchoolUserRESTClient.getInstance().updateStudentTimeTrackerDaily(selectedStudent.getId(), new Date(), null, new UpdateTimeResponseHandler(StudentDetailsFragment.this, toReturn));
				}
			});

			Button checkoutButton = (Button) toReturn.findViewById(R.id.checkout);
			checkoutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Check-out leaves the first time argument null and sends the current time as
					// the second.
					SchoolUserRESTClient.getInstance().updateStudentTimeTrackerDaily(selectedStudent.getId(), null, new Date(), new UpdateTimeResponseHandler(StudentDetailsFragment.this, toReturn));
				}
			});
			// The details request starts on every view creation, and the buttons work before its
			// reply arrives.
			SchoolUserRESTClient.getInstance().getBasicStudentDetails(selectedStudent.getId(), new StudentDetailsResponseHandler(this, toReturn, selectedStudent));

			return toReturn;
		}

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
			// Every activity result, whatever its request code, is passed to the QR scan handler.
			this.qrCodeScanActivityResult(requestCode, resultCode, intent);
        }
    }

	/**
	 * Reports a recorded time only when the reply is non-null and successful; any other reply and
	 * any failed request show the same default error, and the page stays open.
	 */
	private static class UpdateTimeResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
		private String defaultError = "Unable to Record Time. Check Network and try again !!";

		private UpdateTimeResponseHandler(MenuFragment fragment, View view) {
			super(SimpleResponse.class, fragment, view);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SimpleResponse response) {
			if (response != null && response.isSuccess()) {
				AppContext.longTermPopup("Successfully Recorded Time !!");
			}  else {
				AppContext.longTermPopup(defaultError);
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SimpleResponse response) {
			AppContext.longTermPopup(defaultError);
		}
	}

	/**
	 * Keeps the selected Child because the child's picture URL is built from it, while the
	 * parents' picture URLs come from ids and last-modified times in the reply.
	 */
	private static class StudentDetailsResponseHandler extends ProgressAwareResponseHandler<StudentDetailsResponse> {
		private Child selectedStudent;

		private StudentDetailsResponseHandler(MenuFragment fragment, View view, Child selectedStudent) {
			super(StudentDetailsResponse.class, fragment, view);
			this.selectedStudent = selectedStudent;
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, StudentDetailsResponse response) {
			// Fields are filled only on a successful response. Otherwise the view stays empty with
			// no message; on failure a message is shown.
			if (response != null && response.isSuccess()) {
				// The reply is stored in AppContext before the views are filled.
				AppContext.setStudentDetailsResponse(response);
				// This is the view given to the constructor, the layout inflated in onCreateView.
				View toReturn = this.view;

				ImageView childProfileEle = (ImageView) toReturn.findViewById(R.id.child_profile_picture);
				// All three pictures are loaded with the same scale argument into their own
				// ImageView.
				ImageUtil.loadScaledImage(childProfileEle, 120, ParentRESTClient.getInstance().getChildImageUrl(selectedStudent));
				
				ImageView fatherProfileEle = (ImageView) toReturn.findViewById(R.id.father_profile_picture);
				String fatherImageUrl = ParentRESTClient.getInstance().getParentImageUrl(
						response.getFatherId(), response.getFatherLastModifiedTime());
				ImageUtil.loadScaledImage(fatherProfileEle, 120, fatherImageUrl);
				
				ImageView motherProfileEle = (ImageView) toReturn.findViewById(R.id.mother_profile_picture);
				String motherImageUrl = ParentRESTClient.getInstance().getParentImageUrl(
						response.getMotherId(), response.getMotherLastModifiedTime());
				ImageUtil.loadScaledImage(motherProfileEle, 120, motherImageUrl);
				
				ViewUtil.setTextView(toReturn, R.id.child_name, response.getName());
				ViewUtil.setTextView(toReturn, R.id.child_class, response.getRegisteredClassFullName());
				
				ViewUtil.setTextView(toReturn, R.id.father_name, response.getFatherName());
				// Both mobile numbers are set with an extra true argument, unlike the name and
				// class fields.
				ViewUtil.setTextView(toReturn, R.id.father_mobile, response.getFatherMobile(), true);
				
				ViewUtil.setTextView(toReturn, R.id.mother_name, response.getMotherName());
				ViewUtil.setTextView(toReturn, R.id.mother_mobile, response.getMotherMobile(), true);
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, StudentDetailsResponse response) {
			// Shows a popup only; the page stays open with its fields unfilled.
			AppContext.longTermPopup("Unable to get Student details. Check Network and try again !!");
		}
	}
}
