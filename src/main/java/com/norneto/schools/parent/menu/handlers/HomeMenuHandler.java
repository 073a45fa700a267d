/*
 * Builds the home dashboard for the selected child from five cached responses, and asks the server
 * for fresh data when needed. HomeMenuHandler hands out a HomeFragment. Its onCreateView first
 * draws whatever the caches hold, then in production mode requests the dashboard through
 * ParentRESTClient. DashboardResponseHandler stores the reply in AppContext's caches and redraws
 * from them. Both classes read and write the cached ParentProfile: its disabled, deleted and
 * maintenance flags decide which alert is shown and whether the next display fetches again.
 */
package com.norneto.schools.parent.menu.handlers;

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
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.DashboardResponse;
import com.norneto.schools.parent.modal.NotificationsResponse;
import com.norneto.schools.parent.modal.ParentProfile;
import com.norneto.schools.parent.modal.SchoolEventsResponse;
import com.norneto.schools.parent.modal.StudentWorkResponse;
import com.norneto.schools.parent.modal.ThoughtForTheDayResponse;
import com.norneto.schools.parent.view.ViewUtil;

import org.apache.http.Header;

public class HomeMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public HomeMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // A new fragment is built on every call, so each display reads the caches again rather
        // than reusing an earlier view.
        return new HomeFragment();
    }

    public static class HomeFragment extends MenuFragment {

        public HomeFragment() {
        }

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home, container, false);
            // The child id keys four of the five caches; the thought-for-the-day cache is fetched
            // without an id, so every child shares it.
            Long childId = AppContext.getSelectedChild().getId();
            CacheItem<StudentWorkResponse> cacheItemStudentWork = AppContext.getStudentWorkCache(childId);
            CacheItem<NotificationsResponse> cacheItemNotifications = AppContext.getNotificationsCache(childId);
            CacheItem<ThoughtForTheDayResponse> cacheItemThoughtsForTheDay = AppContext.getThoughtForTheDayCache();
            CacheItem<SchoolEventsResponse> cacheItemSchoolEvents = AppContext.getSchoolEventsCache(childId);
            CacheItem<SchoolEventsResponse> cacheItemSchoolHolidays = AppContext.getSchoolHolidaysCache(childId);
            // All five caches must hold valid data. If even one is missing, the cached dashboard
            // is not drawn outside debug mode.
            boolean isValidData = cacheItemStudentWork.hasValidData() && cacheItemNotifications.hasValidData() && cacheItemThoughtsForTheDay.hasValidData()
                    && cacheItemSchoolEvents.hasValidData() && cacheItemSchoolHolidays.hasValidData();

            // One stale section is enough: any single cache that is expired under the inherited
            // reload flag makes isExpired true, which refetches the whole dashboard.
            boolean isExpired = cacheItemStudentWork.isExpired(reload) || cacheItemNotifications.isExpired(reload) || cacheItemThoughtsForTheDay.isExpired(reload)
                                                || cacheItemSchoolEvents.isExpired(reload) || cacheItemSchoolHolidays.isExpired(reload);
            // Debug mode draws the dashboard even when the caches are not all valid.
            if (AppContext.isDebugMode() || isValidData)
                DebugViewUtil.showDashboard(this, view, cacheItemStudentWork.getActualData().getStudentWork(),
                        cacheItemNotifications.getActualData().getNotificationMessages(),
                        cacheItemThoughtsForTheDay.getActualData().getThoughtsForTheDay(),
                        cacheItemSchoolEvents.getActualData().getSchoolEvents(), cacheItemSchoolHolidays.getActualData().getSchoolEvents());
            ParentProfile parentProfile = AppContext.getParentProfile();
            // A request is sent only in production mode, and only when some cache is stale or the
            // profile is already flagged disabled or deleted. A flagged account therefore asks the
            // server again on every display. For example, with all five caches fresh and no flag
            // set, no request is made and only cached data is shown.
            if (AppContext.isProductionMode() && (isExpired || parentProfile.isDisabled() || parentProfile.isDeleted())) {
                Long parentId = parentProfile.getParent().getId();
                // The same view goes to the handler so the reply can redraw it in place. The last
                // sync time and the reload flag are sent along with both ids.
                ParentRESTClient.getInstance().getDashboard(childId, parentId, parentProfile.getLastSyncTime(), reload,
                        new DashboardResponseHandler(this, view, childId));
            }
            return ViewUtil.bindFABMenu(view);
        }
    }

    /**
     * Turns the dashboard reply into cache updates, a redraw, and account-status alerts on the
     * fragment that made the request.
     */
    private static class DashboardResponseHandler extends ProgressAwareResponseHandler<DashboardResponse> {

        private static String defaultError = "Unable to get Dashboard content. Check Network and try again !!";
        /**
         * Holds the child selected when the request was sent, so the reply is cached under that
         * child even if the selection changes meanwhile.
         */
        private Long childId;

        private DashboardResponseHandler(HomeFragment fragment, View view, Long childId) {
            super(DashboardResponse.class, fragment, view);
            this.childId = childId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, DashboardResponse object) {
            if (object != null && object.isSuccess()) {
                // The whole response is cached under the child first. The redraw then reads back
                // through AppContext's getters, so the screen matches what was stored.
                AppContext.cacheParentDashboardResponse(childId, object);
                DebugViewUtil.showDashboard(fragment, view, AppContext.getStudentWorkList(childId), AppContext.getNotificationMessages(childId), AppContext.getThoughtsForTheDay(),
                        AppContext.getSchoolEvents(childId), AppContext.getSchoolHolidays(childId));
                // The check reads the parent inside the profile. If that parent is disabled, the
                // profile's own disabled flag is set and saved, which makes every later
                // onCreateView request the dashboard again.
                if (AppContext.getParentProfile().getParent().isDisabled()) {
                    ParentProfile parentProfile = AppContext.getParentProfile();
                    parentProfile.setDisabled(true);
                    AppContext.setParentProfileCache(parentProfile);
                    fragment.showAccountDisabledAlert(null);
                }
            } else if (object != null && object.getStatusCode() > 0) {
                ParentProfile parentProfile = AppContext.getParentProfile();
                if (object.getStatusCode() == ErrorCode.SCHOOL_UNIQUE_MAINTENANCE.getStatusCode()) {
                    parentProfile.setMaintenance(true);
                    AppContext.setParentProfileCache(parentProfile);
                    fragment.showMaintenanceAlert(object.getError());
                } else if (object.getStatusCode() == ErrorCode.USER_ACCOUNT_DISABLED.getStatusCode()) {
                    parentProfile.setDisabled(true);
                    AppContext.setParentProfileCache(parentProfile);
                    fragment.showAccountDisabledAlert(object.getError());
                } else if (object.getStatusCode() == ErrorCode.USER_DOES_NOT_EXIST.getStatusCode()) {
                    parentProfile.setDeleted(true);
                    AppContext.setParentProfileCache(parentProfile);
                    fragment.showAccountDeletedAlert(object.getError());
                } else {
                    // Positive codes that match none of the three known ones get the generic
                    // error.
                    showError(object, defaultError);
                }
            } else
                showError(object, defaultError);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, DashboardResponse object) {
            // Reached when the request itself fails, rather than when the server returns an error
            // body.
            Logger.error("norneto.p.UCE", "Unable to get Dashboard response for childId=" + childId);
            ParentProfile parentProfile = AppContext.getParentProfile();
            // A profile flagged earlier gets its alert again. Disabled is checked before deleted,
            // so a profile with both flags shows only the disabled alert.
            if (parentProfile != null && (parentProfile.isDisabled() || parentProfile.isDeleted())) {
                if (parentProfile.isDisabled())
                    fragment.showAccountDisabledAlert(null);
                else if (parentProfile.isDeleted())
                    fragment.showAccountDeletedAlert(null);
            }
            // The generic popup appears on every failure, including after an account alert has
            // been shown.
            AppContext.longTermPopup(defaultError);
        }
    }
}
