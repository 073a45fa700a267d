/*
 * Shows the fee details of the student selected in AppContext and offers two document downloads.
 * StudentFeeFragment inflates the fee layout and requests the fee for the selected student's id.
 * StudentFeeResponseHandler passes a successful reply to DebugViewUtil.showStudentFee and sends
 * unsuccessful replies and failures to showError with one default message. The download items read
 * the selected student's id again at the moment an item is chosen.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.download.Downloader;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.StudentFeeResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import org.apache.http.Header;

/**
 * Menu handler titled Student Fee that returns a new StudentFeeFragment for each request.
 */
public class StudentFeeMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StudentFeeMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Student Fee");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new StudentFeeFragment();
    }

    private static class StudentFeeResponseHandler extends ProgressAwareResponseHandler<StudentFeeResponse> {

        /**
         * Fallback message used both for null or unsuccessful replies and for request failures.
         */
        private String defaultError = "Unable to get Student Fee details. Check Network and try again !!";

        private StudentFeeResponseHandler(MenuFragment fragment, final View view, Long id) {
            super(StudentFeeResponse.class, fragment, view);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, StudentFeeResponse response) {
            // Unlike the details page, a null reply or one without success goes down the error
            // path instead of being ignored.
            if (response != null && response.isSuccess()) {
                DebugViewUtil.showStudentFee(fragment, view, response);
            } else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, StudentFeeResponse response) {
            showError(response, defaultError);

        }
    }


    public static class StudentFeeFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_student_fee_without_fab, container, false);

            // A student must be selected before this page opens, since getId() is called on it
            // directly.
            Long id = AppContext.getSelectedStudent().getId();
            SchoolUserRESTClient.getInstance().getStudentFee(id, new StudentFeeResponseHandler(this, view, id));

            return view;
        }

        public void addMenuItems(Menu menu, MenuInflater menuInflater) {


            // Ids 808 and 809 must match the checks in processMenuItemSelected; this menu is not
            // cleared before they are added.
            addMenuItemActionNever(menu, 808, "Consolidated Fee Receipt", R.drawable.download_96);
            addMenuItemActionNever(menu, 809, "Income Tax Certificate", R.drawable.download_96);
        }


        public boolean processMenuItemSelected(MenuItem pItem) {

            // When offline, no download starts and the selection is reported as not handled.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }

            // Each download uses the student selected at the time of the tap. The method returns
            // false whether or not a download started, including for unknown ids.
            Long id = AppContext.getSelectedStudent().getId();


            if (pItem.getItemId() == 808) {
                Downloader.downloadConsolidatedFeeReceipt(id);

            } else if (pItem.getItemId() == 809) {
                Downloader.downloadIncomeTaxCertificate(id);
            }

            return false;
        }

        @Override
        public boolean needsDefaultPostMenu() {
            return false;
        }
    }
}
