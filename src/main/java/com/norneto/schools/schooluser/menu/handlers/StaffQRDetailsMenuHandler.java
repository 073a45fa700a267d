/*
 * Shows the profile of the staff member stored in AppContext: photo, name and mobile. It reuses
 * the teacher QR layout with relabelled headings. The user can scan a QR code or record a check-in
 * or check-out. Check-in sends the current time in the first time slot and null in the second, and
 * check-out does the reverse. Each press builds its own UpdateTimeResponseHandler, which pops up a
 * success or error message.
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
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SchoolUser;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.UserType;

import java.util.Date;

import org.apache.http.Header;

public class StaffQRDetailsMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public StaffQRDetailsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // The fragment is the nested StudentDetailsFragment below, which shows staff data despite
        // its name.
        return new StudentDetailsFragment();
    }

    private static class UpdateTimeResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        /**
         * The same text is used for a transport failure and for a response that arrives without
         * success.
         */
        private String defaultError = "Unable to Record Time. Check Network and try again !!";

        private UpdateTimeResponseHandler(MenuFragment menuFragment, View fragmentView) {
            super(SimpleResponse.class, menuFragment, fragmentView);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response, SimpleResponse simpleResponse) {
            if (simpleResponse != null && simpleResponse.isSuccess()) {
                // Success shows fixed text rather than the server's message.
                AppContext.longTermPopup("Successfully Recorded Time !!");
            } else {
                AppContext.longTermPopup(defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, SimpleResponse simpleResponse) {
            AppContext.longTermPopup(defaultError);
        }
    }

    public static class StudentDetailsFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View rootView = inflater.inflate(R.layout.fragment_teacher_qr_details, container, false);
            // Read once per view creation and captured by the button listeners, so a later change
            // of selection does not affect this view's buttons. A staff member must be selected
            // before this page opens, because its getters are called directly.
            final SchoolUser selectedSchoolUser = AppContext.getSelectedStaff();

            // The layout's teacher headings are overwritten so the same layout serves staff.
            ViewUtil.setTextView(rootView, R.id.teacher_profile, "Staff Profile");
            ViewUtil.setTextView(rootView, R.id.teacher_name_label, "Staff Name");

            ImageView personIcon = (ImageView) rootView.findViewById(R.id.teacher_profile_picture);
            ImageUtil.loadScaledImage(personIcon, SchoolUserRESTClient.getInstance().getSchoolStaffImageUrl(selectedSchoolUser));

            ViewUtil.setTextView(rootView, R.id.teacher_name, selectedSchoolUser.getName());

            // A mobile that StringUtil.hasText rejects is shown as "Not Available".
            ViewUtil.setTextView(rootView, R.id.teacher_mobile, StringUtil.hasText(selectedSchoolUser.getMobile()) ? selectedSchoolUser.getMobile() : "Not Available");

            Button scan = (Button) rootView.findViewById(R.id.scanQRCode);
            scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startQRCodeScan();
                }
            });

            Button checkin = (Button) rootView.findViewById(R.id.checkin);
            checkin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SchoolUserRESTClient client = SchoolUserRESTClient.getInstance();
                    // Check-in: the current time goes in the first time slot and null in the
                    // second, for user type SCHOOL_STAFF.
                    client.updateSchoolUserTimeTrackerDaily(UserType.SCHOOL_STAFF, selectedSchoolUser.getId(),
                            new Date(), null, new UpdateTimeResponseHandler(StudentDetailsFragment.this, rootView));
                }
            });

            Button checkout = (Button) rootView.findViewById(R.id.checkout);
            checkout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SchoolUserRESTClient client = SchoolUserRESTClient.getInstance();
                    // Check-out mirrors check-in: null in the first time slot and the current time
                    // in the second.
                    client.updateSchoolUserTimeTrackerDaily(UserType.SCHOOL_STAFF, selectedSchoolUser.getId(),
                            null, new Date(), new UpdateTimeResponseHandler(StudentDetailsFragment.this, rootView));
                }
            });
            return rootView;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Activity results, including any from the scan started above, are forwarded with
            // their request and result codes to qrCodeScanActivityResult.
            qrCodeScanActivityResult(requestCode, resultCode, data);
        }
    }
}
