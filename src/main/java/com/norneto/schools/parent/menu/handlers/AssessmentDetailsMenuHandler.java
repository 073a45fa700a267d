/*
 * Shows one assessment's details for the selected child and offers its report as a PDF download.
 * The fragment either draws cached details or requests them, never both. Debug mode, or production
 * mode with an unexpired cache and no forced reload, uses the cache.
 * AssessmentDetailsResponseHandler caches and draws a good reply. An unsuccessful or failed reply
 * falls back to any cached details, even expired ones, and shows an error popup only when nothing
 * is cached. The download menu action builds the report URL and a per-assessment file name and
 * runs a DownloadTask.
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
import com.norneto.schools.parent.modal.AssessmentDetailsResponse;
import com.norneto.schools.parent.view.ViewUtil;

import org.apache.http.Header;

public class AssessmentDetailsMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public AssessmentDetailsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    public MenuFragment getHandlerFragment() {
        return new AssessmentDetailsFragment();
    }

    public static class AssessmentDetailsFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View baseLayout = inflater.inflate(R.layout.fragment_assessment_details, container, false);
            Long childId = AppContext.getSelectedChild().getId();
            Long assessmentId = AppContext.getSelectedAssessment().getId();
            // The cache is keyed by both child and assessment, so each assessment of each child
            // has its own entry.
            CacheItem<AssessmentDetailsResponse> cacheItem = AppContext.getAssessmentDetailsCache(childId, assessmentId);

            // Everything else, including production with an expired cache or a reload request,
            // goes to the server.
            if (AppContext.isDebugMode() || (AppContext.isProductionMode() && cacheItem.isNotExpired(reload))) {
                DebugViewUtil.showAssessmentDetails(this, baseLayout, cacheItem.getActualData());
            } else {
                ParentRESTClient.getInstance().getAssessmentDetails(childId, assessmentId,
                        new AssessmentDetailsResponseHandler(this, baseLayout, childId, assessmentId));
            }
            return ViewUtil.bindFABMenu(baseLayout);
        }

        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // 208 is the item id of the download action
            addMenuItem(menu, 208, "Download Report", R.drawable.download_96);
        }

        /**
         * Connectivity is checked before the item id, so any menu selection made offline shows a
         * popup; the method returns false on every path.
         */
        public boolean processMenuItemSelected(MenuItem item) {
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }
            if (item.getItemId() == 208) {
                Long childId = AppContext.getSelectedChild().getId();
                Long assessmentId = AppContext.getSelectedAssessment().getId();
                String url = ParentRESTClient.getInstance().getStudentAssessment(childId, assessmentId);
                // The name depends only on the two ids, for example child 12 and assessment 5 give
                // assessment-report-12-5.pdf. The same report therefore maps to the same file on
                // every tap.
                String fileName = "assessment-report-" + childId + "-" + assessmentId + ".pdf";

                DownloadTask downloadTask = new DownloadTask(getMenuActivity(), url, fileName);
                // Only the popup text depends on whether the file already exists; execute runs in
                // both cases.
                if (downloadTask.downloadedFileExists()) {
                    AppContext.longTermPopup("Opening Assessment Report");
                } else {
                    AppContext.longTermPopup("Downloading Assessment Report");
                }
                downloadTask.execute();
            }
            return false;
        }
    }

    private static class AssessmentDetailsResponseHandler extends ProgressAwareResponseHandler<AssessmentDetailsResponse> {
        private String defaultError = "Unable to get Assessment details. Check Network and try again !!";
        /**
         * The ids from request time are kept so that both caching and the cache fallback use the
         * same entry the fragment checked.
         */
        private Long childId;
        private Long assessmentId;

        private AssessmentDetailsResponseHandler(MenuFragment fragment, View baseLayout, Long childId, Long assessmentId) {
            super(AssessmentDetailsResponse.class, fragment, baseLayout);
            this.childId = childId;
            this.assessmentId = assessmentId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, AssessmentDetailsResponse parsedResponse) {
            if (parsedResponse != null && parsedResponse.isSuccess()) {
                AppContext.setAssessmentDetailsCache(childId, assessmentId, parsedResponse);
                DebugViewUtil.showAssessmentDetails(fragment, view, parsedResponse);
            } else {
                // An unsuccessful reply is passed to onFailure with a null throwable, so bad data
                // and network errors share one fallback.
                onFailure(statusCode, headers, null, rawResponse, parsedResponse);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, AssessmentDetailsResponse parsedResponse) {
            CacheItem<AssessmentDetailsResponse> cacheItem = AppContext.getAssessmentDetailsCache(childId, assessmentId);
            // Any cached data is shown here regardless of expiry; the popup appears only when no
            // entry holds data.
            if (cacheItem.getActualData() != null) {
                DebugViewUtil.showAssessmentDetails(fragment, view, cacheItem.getActualData());
            } else {
                AppContext.longTermPopup(defaultError);
            }
        }
    }
}
