/*
 * Shows the selected child's fee details and offers two PDF downloads from the options menu. The
 * fragment either draws the per-child fee cache (in debug mode, or in production with an unexpired
 * cache) or fetches from the server; only one branch runs, so there is no show-then-refresh. The
 * response handler caches a successful reply under the child id and draws it. On a transport
 * failure it falls back to whatever the cache still holds. Item ids 808 and 809 tie the entries
 * added in addMenuItems to the branches in processMenuItemSelected.
 */
package com.norneto.schools.parent.menu.handlers;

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
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.download.DownloadTask;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.StudentFeeResponse;
import com.norneto.schools.parent.view.ViewUtil;

import org.apache.http.Header;

public class StudentFeeMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StudentFeeMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new StudentFeeFragment();
    }

    /********************************************************************
     * STUDENT FEE FRAGMENT
     **********************************************************************/
    public static class StudentFeeFragment extends MenuFragment {

        public StudentFeeFragment() {
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_student_fee, container, false);
            Long childId = AppContext.getSelectedChild().getId();
            CacheItem<StudentFeeResponse> studentFeeCache = AppContext.getStudentFeeCache(childId);
            // Either-or: when neither debug mode nor a fresh production cache applies, the layout
            // is filled only by the response handler once the request returns.
            if (AppContext.isDebugMode() || (AppContext.isProductionMode() && studentFeeCache.isNotExpired(this.reload))) {
                DebugViewUtil.showStudentFee(this, view, studentFeeCache.getActualData());
            } else {
                ParentRESTClient.getInstance().getStudentFee(childId,
                        new StudentFeeResponseHandler(this, view, childId));
            }
            return ViewUtil.bindFABMenu(view);
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // The ids 808 and 809 must match the checks in processMenuItemSelected, or a tap on
            // these entries does nothing.
            addMenuItemActionNever(menu, 808, "Consolidated Fee Receipt", R.drawable.download_96);
            addMenuItemActionNever(menu, 809, "Income Tax Certificate", R.drawable.download_96);
        }

        @Override
        public boolean needsDefaultPostMenu() {
            // Returning false opts this page out of the default post menu.
            return false;
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // The connectivity check runs before either branch, so no download starts offline. The
            // method returns false on every path, including a click it has handled.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }
            Long childId = AppContext.getSelectedChild().getId();
            if (item.getItemId() == 808) {
                String fileURL = ParentRESTClient.getInstance().getConsolidatedFeeReceipt(childId);
                // The child id goes into the file name, e.g. child 42 gives
                // consolidated-fee-receipt-42.pdf, so each child gets its own file name.
                String fileName = "consolidated-fee-receipt-" + childId + ".pdf";
                DownloadTask downloadTask = new DownloadTask(this.getMenuActivity(), fileURL, fileName);
                // Only the popup text depends on whether the file is already there; execute runs
                // in both cases.
                if (downloadTask.downloadedFileExists()) {
                    AppContext.longTermPopup("Opening Consolidated Fee Receipt");
                } else {
                    AppContext.longTermPopup("Downloading Consolidated Fee Receipt");
                }
                downloadTask.execute();
            } else if (item.getItemId() == 809) {
                String fileURL = ParentRESTClient.getInstance().getTaxCertificateReceipt(childId);
                // Same steps as the receipt branch, with a different URL and name, e.g.
                // tax-certificate-42.pdf for child 42.
                String fileName = "tax-certificate-" + childId + ".pdf";
                DownloadTask downloadTask = new DownloadTask(this.getMenuActivity(), fileURL, fileName);
                if (downloadTask.downloadedFileExists()) {
                    AppContext.longTermPopup("Opening Tax Certificate");
                } else {
                    AppContext.longTermPopup("Downloading Tax Certificate");
                }
                downloadTask.execute();
            }
            return false;
        }
    }

    /********************************************************************
     * STUDENT FEE RESPONSE HANDLER
     **********************************************************************/
    private static class StudentFeeResponseHandler extends ProgressAwareResponseHandler<StudentFeeResponse> {
        private String defaultError = "Unable to get Student fee details. Check Network and try again !!";
        /**
         * The child id is fixed at request time. It is used both to store a successful reply and
         * to read the cache back on failure.
         */
        private Long childId;

        private StudentFeeResponseHandler(MenuFragment menuFragment, View view, Long childId) {
            super(StudentFeeResponse.class, menuFragment, view);
            this.childId = childId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, StudentFeeResponse response) {
            // A null or unsuccessful reply is not cached and goes to the inherited error display
            // with the default message.
            if (response != null && response.isSuccess()) {
                AppContext.setStudentFeeCache(childId, response);
                DebugViewUtil.showStudentFee(fragment, view, response);
            } else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, String responseString, StudentFeeResponse response) {
            // On a transport failure the last cached fee data is drawn whether or not it has
            // expired. The error popup appears only when the cache holds no data.
            CacheItem<StudentFeeResponse> studentFeeCache = AppContext.getStudentFeeCache(childId);
            if (studentFeeCache.getActualData() != null) {
                DebugViewUtil.showStudentFee(fragment, view, studentFeeCache.getActualData());
            } else {
                AppContext.longTermPopup(defaultError);
            }
        }
    }
}
