/*
 * Builds the dashboard home page for the signed-in school user. The fragment draws from the cached
 * events, holidays and stats. In production mode it requests the dashboard when any of those
 * caches is expired, or when the profile is flagged as under maintenance, disabled or deleted. It
 * also refreshes the students cache on its own. The dashboard handler caches a successful reply
 * and redraws. Known error codes set the matching flag on the cached profile and show an alert,
 * and that flag makes every later opening of the page request again. On a network failure a stored
 * disabled or deleted flag still brings up its alert.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.common.modal.ErrorCode;
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SchoolEventsResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.DashboardResponse;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.SchoolStats;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;
import com.norneto.schools.schooluser.modal.SimpleStudentListResponse;

import org.apache.http.Header;

public class HomeMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public HomeMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new HomFragment();
    }

    /**
     * It only fills the students cache and draws nothing.
     */
    private static class StudentsResponseHandler extends ProgressAwareResponseHandler<SimpleStudentListResponse> {
        private StudentsResponseHandler(MenuFragment fragment, View view) {
            super(SimpleStudentListResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String stringResponse, SimpleStudentListResponse response) {
            AppContext.setStudentsCache(response);
        }
    }

    private static class DashboardResponseHandler extends ProgressAwareResponseHandler<DashboardResponse> {
        private static String defaultError = "Unable to get Dashboard content. Check Network and try again !!";

        private DashboardResponseHandler(MenuFragment fragment, View view) {
            super(DashboardResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String stringResponse, DashboardResponse response) {
            // The profile is read up front because both the success branch and the error branches
            // use it.
            SchoolUserProfile profile = AppContext.getSchoolUserProfile();
            if (response != null && response.isSuccess()) {
                AppContext.cacheSchoolUserDashboardResponse(response);
                GenericUser schoolUser = profile.getSchoolUser();

                // The redraw takes its stats from the stats cache, not from the reply object.
                DebugViewUtil.showDashboard(fragment, view, schoolUser, null, null, AppContext.getSchoolStatsCache().getActualData());
            } else if (response != null && response.getStatusCode() > 0) {
                if (response.getStatusCode() == ErrorCode.SCHOOL_UNIQUE_MAINTENANCE.getStatusCode()) {
                    profile.setMaintenance(true);
                    AppContext.setSchoolUserProfileCache(profile);
                    fragment.showMaintenanceAlert(response.getError());
                } else if (response.getStatusCode() == ErrorCode.USER_ACCOUNT_DISABLED.getStatusCode()) {
                    profile.setDisabled(true);
                    AppContext.setSchoolUserProfileCache(profile);
                    fragment.showAccountDisabledAlert(response.getError());
                } else if (response.getStatusCode() == ErrorCode.USER_DOES_NOT_EXIST.getStatusCode()) {
                    profile.setDeleted(true);
                    AppContext.setSchoolUserProfileCache(profile);
                    fragment.showAccountDeletedAlert(response.getError());
                } else {
                    showError(response, defaultError);
                }
            } else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorString, DashboardResponse sampleErrorResponse) {
            SchoolUserProfile profile = AppContext.getSchoolUserProfile();
            // Flags stored by an earlier error reply reproduce the alert without the network; the
            // generic popup is shown on every failure either way.
            if (profile != null && (profile.isDisabled() || profile.isDeleted())) {
                if (profile.isDisabled()) {
                    fragment.showAccountDisabledAlert(null);
                } else if (profile.isDeleted()) {
                    fragment.showAccountDeletedAlert(null);
                }
            }
            AppContext.longTermPopup(defaultError);
        }
    }

    public static class HomFragment extends MenuFragment {
        @Override
        @Nullable
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewContainer, Bundle savedInstanceState) {
            SchoolUserProfile profile = AppContext.getSchoolUserProfile();
            GenericUser schoolUser = profile.getSchoolUser();
            View view;
            if (schoolUser.isNonAdminStaffUser()) {
                view = layoutInflater.inflate(R.layout.fragment_home_without_fab, viewContainer, false);
            } else {
                view = layoutInflater.inflate(R.layout.fragment_home_without_fab, viewContainer, false);
            }

            CacheItem<SchoolEventsResponse> eventsCache = AppContext.getSchoolEventsCache();
            CacheItem<SchoolEventsResponse> holidaysCache = AppContext.getSchoolHolidaysCache();
            CacheItem<SchoolStats> stats = AppContext.getSchoolStatsCache();

            // A cached draw needs both events and holidays to be valid; stats validity is not
            // needed, but an expired stats cache alone forces a sync.
            boolean cachedLoaded = eventsCache.hasValidData() && holidaysCache.hasValidData();
            boolean requiresSync = eventsCache.isExpired(reload) || holidaysCache.isExpired(reload) || stats.isExpired(reload);
            if (AppContext.isDebugMode() || cachedLoaded) {
                DebugViewUtil.showDashboard(this, view, schoolUser, null, null, stats.getActualData());
            }

            if (AppContext.isProductionMode()) {
                // A flagged profile requests on every opening, even when all caches are fresh, so
                // the account state is checked again with the server each time.
                if (requiresSync || profile.isMaintenance() || profile.isDisabled() || profile.isDeleted()) {
                    // The call sends the user type and id together with the profile's last sync
                    // time and the reload flag.
                    SchoolUserRESTClient.getInstance().getDashboard(schoolUser.getUserType(), schoolUser.getUserId(),
                            profile.getLastSyncTime(), reload, new DashboardResponseHandler(this, view));
                }
            }
            // This runs whether or not the dashboard request was made.
            loadOtherCaches(view);
            // The page gets the view that bindSchoolUserFABMenu returns after it binds the FAB
            // menu.
            return ViewUtil.bindSchoolUserFABMenu(view);
        }

        /**
         * The students refresh does not depend on the dashboard sync; it has its own expiry check
         * against the same reload flag.
         */
        protected void loadOtherCaches(View view) {
            CacheItem<SimpleStudentListResponse> studentsCache = AppContext.getStudentsCache();
            if (AppContext.isProductionMode() && studentsCache.isExpired(reload)) {
                SchoolUserRESTClient.getInstance().getStudents(new StudentsResponseHandler(this, view));
            }
        }
    }

}
