/*
 * Shows the driver's dashboard of school events and holidays. It draws the dashboard first from
 * two AppContext caches and, in production mode, then refreshes it from the server. HomFragment
 * decides both steps from the two cache items. DashboardResponseHandler stores the server response
 * in AppContext and redraws the same view from the refreshed values.
 */
package com.norneto.schools.transport.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SchoolEventsResponse;
import com.norneto.schools.schooluser.modal.DashboardResponse;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;
import com.norneto.schools.transport.client.TransportRESTClient;

import org.apache.http.Header;

public class HomeMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public HomeMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new HomFragment();
    }

    public static class HomFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
            View view = inflater.inflate( R.layout.fragment_home_without_fab, container, false);

            SchoolUserProfile userProfile = AppContext.getSchoolUserProfile();
            GenericUser schoolUser = userProfile.getSchoolUser();

            CacheItem<SchoolEventsResponse> schoolEventsCacheItem = AppContext.getSchoolEventsCache();
            CacheItem<SchoolEventsResponse> schoolHolidaysCacheItem = AppContext.getSchoolHolidaysCache();

            // Drawing from cache needs both caches to hold valid data, while a refresh needs only
            // one of them expired under the fragment's reload flag. For example, if both hold
            // valid data but the holidays cache has expired, the dashboard is drawn from cache and
            // is still requested again.
            boolean hasCachedData = schoolEventsCacheItem.hasValidData() && schoolHolidaysCacheItem.hasValidData();
            boolean shouldRefresh = schoolEventsCacheItem.isExpired(reload) || schoolHolidaysCacheItem.isExpired(reload);

            // In debug mode the dashboard is drawn even when the caches are not valid, reading
            // getActualData from both. The last showDashboard argument is null here and again
            // after a refresh.
            if( AppContext.isDebugMode() || hasCachedData ) {
                DebugViewUtil.showDashboard(
                        this, view, schoolUser,
                        schoolEventsCacheItem.getActualData().getSchoolEvents(),
                        schoolHolidaysCacheItem.getActualData().getSchoolEvents(),
                        null
                );
            }

            // The request carries the user type, user id, the profile's last sync time and the
            // reload flag. Its handler is bound to this fragment and view, so the redraw lands in
            // the same layout.
            if( AppContext.isProductionMode() && shouldRefresh ) {
                TransportRESTClient.getInstance().getDashboard(
                        schoolUser.getUserType(),
                        schoolUser.getUserId(),
                        userProfile.getLastSyncTime(),
                        reload,
                        new DashboardResponseHandler( this, view )
                );
            }

            return view;
        }
    }

    /**
     * Hands DashboardResponse.class, the fragment and the view to ProgressAwareResponseHandler;
     * onSuccess then draws into the inherited fragment and view fields.
     */
    private static class DashboardResponseHandler extends ProgressAwareResponseHandler<DashboardResponse> {

        private DashboardResponseHandler(MenuFragment fragment, View view ) {
            super( DashboardResponse.class, fragment, view );
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, DashboardResponse response ) {
            // The response is cached first. The redraw then reads events and holidays back through
            // AppContext instead of from the response object.
            AppContext.cacheSchoolUserDashboardResponse(response);

            SchoolUserProfile userProfile = AppContext.getSchoolUserProfile();
            GenericUser schoolUser = userProfile.getSchoolUser();

            DebugViewUtil.showDashboard(
                    fragment, view,
                    schoolUser,
                    AppContext.getSchoolEvents(),
                    AppContext.getSchoolHolidays(),
                    null
            );
        }

        /**
         * On failure a message is shown and the view keeps whatever was drawn from cache.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, String rawResponse, DashboardResponse response ) {
            AppContext.longTermPopup("Unable to get Dashboard content. Check Network and try again !!");
        }
    }

}
