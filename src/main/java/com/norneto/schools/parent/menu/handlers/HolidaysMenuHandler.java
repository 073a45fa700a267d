/*
 * Lists school holidays for the selected child, drawing that child's cached events first. In
 * production it requests fresh events when the cache item reports expiry. The response handler
 * carries the child id captured when the request was made. The response is therefore cached under
 * that child even if the selection changes before it arrives, and the cards are then redrawn on
 * the view the handler was given.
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
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.SchoolEventsResponse;
import com.norneto.schools.parent.view.ViewUtil;

import org.apache.http.Header;

public class HolidaysMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public HolidaysMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new HolidaysMenuFragment();
    }

    public static class HolidaysMenuFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home, container, false);
            Long childId = AppContext.getSelectedChild().getId();
            // Populate Cards first from Cache
            CacheItem<SchoolEventsResponse> schoolEventsResponseCacheItem = AppContext.getSchoolHolidaysCache(childId);
            // In debug mode the cache is drawn whatever its state; in production only valid data
            // is drawn.
            if (AppContext.isDebugMode() || schoolEventsResponseCacheItem.hasValidData()) {
                DebugViewUtil.showParentHolidays(this, view, schoolEventsResponseCacheItem.getActualData().getSchoolEvents());
            }
            // Invoke REST Call to get the Children Holidays List
            if (AppContext.isProductionMode() && schoolEventsResponseCacheItem.isExpired(reload)) {
                // The child id read above is used both for the request and for the later cache
                // write.
                ParentRESTClient.getInstance().getSchoolHolidays(childId, new HolidaysResponseHandler(this, view, childId));
            }
            return ViewUtil.bindFABMenu(view);
        }
    }

    private static class HolidaysResponseHandler
            extends ProgressAwareResponseHandler<SchoolEventsResponse> {
        private Long childId;
        private String defaultError = "Unable to get School holidays. Check Network and try again !!";

        private HolidaysResponseHandler(MenuFragment fragment, View view, Long childId) {
            super(SchoolEventsResponse.class, fragment, view);
            this.childId = childId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SchoolEventsResponse schoolEventsResponse) {
            // On success the events are cached per child and redrawn. A null or unsuccessful
            // response goes to showError and leaves the cache unchanged.
            if (schoolEventsResponse != null && schoolEventsResponse.isSuccess()) {
                AppContext.setSchoolHolidaysCache(childId, schoolEventsResponse);
                DebugViewUtil.showParentHolidays(fragment, view, schoolEventsResponse.getSchoolEvents());
            } else {
                showError(schoolEventsResponse, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SchoolEventsResponse schoolEventsResponse) {
            // On failure only a popup is shown; cached holidays already drawn remain visible.
            AppContext.longTermPopup(defaultError);
        }
    }
}
