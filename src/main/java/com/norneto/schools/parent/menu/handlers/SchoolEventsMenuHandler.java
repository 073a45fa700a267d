/*
 * Shows the selected child's school events in the shared fragment_home list layout. The fragment
 * draws the cached events for the child (always in debug mode), then in production mode refetches
 * when the cache has expired or a reload is pending. A successful response is cached under the
 * child id captured at view creation and redrawn. Unsuccessful responses and network failures
 * produce popups.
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

/**
 * Handler for displaying School events of the selected child
 */
public class SchoolEventsMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public SchoolEventsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new SchoolEventsFragment();
    }

    public static class SchoolEventsFragment extends MenuFragment {
        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home, container, false);
            // The child id is read once and copied into the handler, which caches under it even if
            // the selection changes before the response arrives.
            Long childId = AppContext.getSelectedChild().getId();
            CacheItem<SchoolEventsResponse> schoolEventsCache = AppContext.getSchoolEventsCache(childId);
            // In debug mode this runs even when the cache holds no valid data.
            if (AppContext.isDebugMode() || schoolEventsCache.hasValidData()) {
                DebugViewUtil.showParentSchoolEvents(this, view, schoolEventsCache.getActualData().getSchoolEvents());
            }
            // Expired but valid events are shown at once and replaced when the fetch succeeds.
            if (AppContext.isProductionMode() && schoolEventsCache.isExpired(reload)) {
                ParentRESTClient.getInstance().getSchoolEvents(childId, new SchoolEventsResponseHandler(this, view, childId));
            }
            return ViewUtil.bindFABMenu(view);
        }
    }

    private static class SchoolEventsResponseHandler extends ProgressAwareResponseHandler<SchoolEventsResponse> {
        private Long childId;
        private String defaultError  = "Unable to get School events. Check Network and try again !!";
        private SchoolEventsResponseHandler(MenuFragment fragment, View rootView, Long childId) {
            super(SchoolEventsResponse.class, fragment, rootView);
            this.childId = childId;
        }

        @Override
        public void onSuccess(int httpStatusCode, Header[] headers, String rawResponseString, SchoolEventsResponse response) {
            // Only a non-null, successful response updates the cache; anything else leaves the
            // previous events in place.
            if (response != null && response.isSuccess()) {
                AppContext.setSchoolEventsCache(childId, response);
                DebugViewUtil.showParentSchoolEvents(fragment, view, response.getSchoolEvents());
            } else {
                // showError reports the response, with defaultError as the fallback text.
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int httpStatusCode, Header[] headers, Throwable throwable, String rawResponseString, SchoolEventsResponse response) {
            // The popup is shown even when cached events are already on screen.
            AppContext.longTermPopup(defaultError);
        }
    }
}
