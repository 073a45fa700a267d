/*
 * Shows the selected teacher's photo, name and mobile number and records that teacher's daily
 * check-in or check-out. Check-in and check-out each send a request through SchoolUserRESTClient
 * with the current time in one time slot and null in the other. UpdateTimeResponseHandler reports
 * the outcome with a popup only and does not change the page. The scan button starts a QR code
 * scan, and its activity result is passed back through qrCodeScanActivityResult.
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
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.UserType;

import java.util.Date;

import org.apache.http.Header;

/**
 * Supplies a new StudentDetailsFragment, which shows the selected teacher, on every call.
 */
public class TeacherQRDetailsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public TeacherQRDetailsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    public MenuFragment getHandlerFragment() {
        return new StudentDetailsFragment();
    }

    public static class StudentDetailsFragment extends MenuFragment {

        public StudentDetailsFragment() {
            // Empty constructor required for fragment subclasses
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_teacher_qr_details, container, false);

            // Read once and captured by the button listeners, so check-in and check-out keep
            // targeting this teacher even if the selection changes while the view is alive.
            // Requires a non-null selection.
            final Teacher selectedTeacher = AppContext.getSelectedTeacher();

            ImageUtil.loadScaledImage((ImageView) view.findViewById(R.id.teacher_profile_picture), SchoolUserRESTClient.getInstance().getTeacherImageUrl(selectedTeacher));

            ViewUtil.setTextView(view, R.id.teacher_name, selectedTeacher.getName());
            // When StringUtil.hasText rejects the mobile number, "Not Available" is shown instead
            // of a blank field.
            ViewUtil.setTextView(view, R.id.teacher_mobile, StringUtil.hasText(selectedTeacher.getMobile()) ? selectedTeacher.getMobile() : "Not Available");

            Button scanQRCode = (Button) view.findViewById(R.id.scanQRCode);
            scanQRCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the scan through the inherited startQRCodeScan; its result arrives
                    // through onActivityResult below.
                    startQRCodeScan();
                }
            });

            Button checkin = (Button) view.findViewById(R.id.checkin);
            checkin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Check-in passes the current time as the first time argument and null as the
                    // second; check-out reverses this. Here view is the inflated page, not the
                    // clicked button, because the click parameter is named v.
                    SchoolUserRESTClient.getInstance().updateSchoolUserTimeTrackerDaily(UserType.TEACHER, selectedTeacher.getId(), new Date(), null, new TeacherQRDetailsMenuHandler.UpdateTimeResponseHandler(StudentDetailsFragment.this, view));
                }
            });

            Button checkout = (Button) view.findViewById(R.id.checkout);
            checkout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchoolUserRESTClient.getInstance().updateSchoolUserTimeTrackerDaily(UserType.TEACHER, selectedTeacher.getId(), null, new Date(), new TeacherQRDetailsMenuHandler.UpdateTimeResponseHandler(StudentDetailsFragment.this, view));
                }
            });

            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Every activity result is forwarded unfiltered, with its request and result codes, to
            // qrCodeScanActivityResult.
            qrCodeScanActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reports time-recording results only by popup. An unsuccessful reply and a transport failure
     * show the same message, and neither navigates away.
     */
    private static class UpdateTimeResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        private String defaultError = "Unable to Record Time. Check Network and try again !!";

        private UpdateTimeResponseHandler(MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse simpleResponse) {
            if (simpleResponse == null || !simpleResponse.isSuccess()) {
                AppContext.longTermPopup(defaultError);
            } else {
                AppContext.longTermPopup("Successfully Recorded Time !!");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, SimpleResponse simpleResponse) {
            AppContext.longTermPopup(defaultError);
        }
    }
}
