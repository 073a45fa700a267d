/*
 * Shows the selected child's school staff list, first from a per-child cache and then refreshed
 * from the server. The fragment runs two independent checks. Cached data is drawn in debug mode or
 * when the cache holds valid data. A fetch is started in production mode when the cache reports
 * itself expired, given the fragment's reload flag. On a successful reply the response handler
 * writes it into the same per-child cache before drawing it, so a later visit can show it without
 * a network call.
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
import com.norneto.schools.parent.modal.SchoolUsersResponse;
import com.norneto.schools.parent.view.ViewUtil;

import org.apache.http.Header;

public class StaffMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StaffMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new StaffFragment();
    }

    /********************************************************************
     * STAFF FRAGMENT
     **********************************************************************/
    public static class StaffFragment extends MenuFragment {

        public StaffFragment() {
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home, container, false);
            // The child id keys both the cache read here and the cache write in the response
            // handler, so both sides refer to the same child.
            Long childId = AppContext.getSelectedChild().getId();
            CacheItem<SchoolUsersResponse> staffCache = AppContext.getStaffCache(childId);
            // These two checks are not if/else. A cache that is valid but expired is drawn at once
            // and then drawn again when the fetch returns.
            if (AppContext.isDebugMode() || staffCache.hasValidData()) {
                DebugViewUtil.showParentSchoolUsers(this, view, staffCache.getActualData().getSchoolUsers());
            }
            // In production mode an expired cache, checked with the fragment's reload flag, starts
            // a fetch whose handler draws into this same view.
            if (AppContext.isProductionMode() && staffCache.isExpired(this.reload)) {
                ParentRESTClient.getInstance().getStaff(childId,
                        new StaffResponseHandler(this, view, childId));
            }
            return ViewUtil.bindFABMenu(view);
        }
    }

    /********************************************************************
     * STAFF Response Handler
     **********************************************************************/
    private static class StaffResponseHandler extends ProgressAwareResponseHandler<SchoolUsersResponse> {
        private String defaultError = "Unable to get Staff details. Check Network and try again !!";
        /**
         * The id is fixed when the request is built, so the reply is stored under that child even
         * if the selection changes before it arrives.
         */
        private Long childId;

        private StaffResponseHandler(MenuFragment menuFragment, View view, Long childId) {
            super(SchoolUsersResponse.class, menuFragment, view);
            this.childId = childId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SchoolUsersResponse response) {
            // A null reply or one not flagged successful leaves the cache untouched and goes to
            // the inherited error display, with the default message as fallback.
            if (response != null && response.isSuccess()) {
                AppContext.setStaffCache(childId, response);
                DebugViewUtil.showParentSchoolUsers(fragment, view, response.getSchoolUsers());
            } else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, String responseString, SchoolUsersResponse response) {
            // Transport failures only show the default message; nothing is redrawn here, so any
            // cached list already drawn stays on screen.
            AppContext.longTermPopup(defaultError);
        }
    }
}
