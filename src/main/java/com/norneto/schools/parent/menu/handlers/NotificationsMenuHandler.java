/*
 * Shows the selected child's notifications as a card list that fetches more pages as the user
 * scrolls. The fragment first draws whatever is cached for the child (always in debug mode), then
 * in production mode requests page 1 when the cache has expired or a reload is pending. The
 * first-page handler stores that page in the per-child cache and redraws it. Every drawn list gets
 * a LoadMoreNotificationsListener carrying the same child and parent ids. That listener fetches
 * later pages and merges their cards into the existing adapter without touching the cache.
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
import com.norneto.schools.framework.recycler.simple.EndlessScrollListener;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.NotificationMessage;
import com.norneto.schools.parent.modal.NotificationsResponse;
import com.norneto.schools.parent.view.ViewUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * Handler for displaying Notifications of the logged in Parent child
 * Infinite Scrolling
 */
public class NotificationsMenuHandler extends AbstractMenuHandler implements MenuHandler{
    public NotificationsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // A fresh fragment is built on every call; the handler keeps no view state of its own.
        return new NotificationsFragment();
    }

    public static class NotificationsFragment extends MenuFragment {
        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home, container, false);
            // Both ids are read once here and copied into the handlers, so a response that arrives
            // after the selection changes still uses the ids of the child that was shown.
            Long parentId = AppContext.getParentProfile().getParent().getId();
            Long  childId = AppContext.getSelectedChild().getId();
            CacheItem<NotificationsResponse> notificationsCache = AppContext.getNotificationsCache(childId);
            // In debug mode this branch runs even when the cache holds no valid data; otherwise
            // only valid cached notifications are drawn.
            if (AppContext.isDebugMode() || notificationsCache.hasValidData()) {
                DebugViewUtil.showParentNotifications(this, view, notificationsCache.getActualData().getNotificationMessages(),
                        new LoadMoreNotificationsListener(this, view, childId, parentId), this);
            }
            // Both blocks can run on one call: valid but expired data is drawn at once and
            // replaced when page 1 returns. reload is inherited from MenuFragment and forces the
            // refetch.
            if (AppContext.isProductionMode() && notificationsCache.isExpired(reload)) {
                // Page numbering starts at 1 for the initial load; later pages come from the
                // scroll listener.
                ParentRESTClient.getInstance().getNotifications(1, childId, parentId, new NotificationsResponseHandler(this, view, childId, parentId));
            }
            return ViewUtil.bindFABMenu(view);
        }
    }

    /**
     * Handles only the first page, and it is the only path that writes the notifications cache.
     */
    private static class NotificationsResponseHandler extends ProgressAwareResponseHandler<NotificationsResponse> {
        private Long childId;
        private Long parentId;
        private NotificationsResponseHandler(MenuFragment fragment, View rootView, Long childId, Long parentId) {
            super(NotificationsResponse.class, fragment, rootView);
            this.childId = childId;
            this.parentId = parentId;
        }

        @Override
        public void onSuccess(int httpStatusCode, Header[] headers, String rawResponseString, NotificationsResponse response) {
            // A null or unsuccessful response leaves the cache as it was, and showError reports it
            // with the fixed text as fallback.
            if (response != null && response.isSuccess()) {
                // The cache is stored under the captured childId, not under the child selected
                // when the response arrives.
                AppContext.setNotificationsCache(childId, response);
                DebugViewUtil.showParentNotifications(fragment, view, response.getNotificationMessages(),
                        new LoadMoreNotificationsListener(fragment, view, childId, parentId), fragment);
            } else {
                showError(response, "Unable to get Notifications. Check Network and try again !!");
            }
        }

        @Override
        public void onFailure(int httpStatusCode, Header[] headers, Throwable throwable, String rawResponseString, NotificationsResponse response) {
            // The popup is shown even if cached notifications are already on screen.
            AppContext.longTermPopup("Unable to get Notifications. Check Network and try again !!");
        }
    }

    /**
     * Gets attached to every drawn list and loads the pages after the first as the user scrolls.
     */
    private static class LoadMoreNotificationsListener extends EndlessScrollListener {
        private Long childId;
        private Long parentId;
        public LoadMoreNotificationsListener(MenuFragment fragment, View rootView, Long childId, Long parentId) {
            super(fragment, rootView);
            this.childId = childId;
            this.parentId = parentId;
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            // Requests the page number supplied by the scroll listener, using the ids captured
            // when the list was drawn.
            ParentRESTClient.getInstance().getNotifications(page, childId, parentId,
                    new ProgressAwareResponseHandler<NotificationsResponse>(NotificationsResponse.class, fragment, view) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString, NotificationsResponse response) {
                    if (response != null && response.isSuccess()) {
                        List<NotificationMessage> notificationMessages = response.getNotificationMessages();
                        // An empty page adds nothing, so the list simply stops growing.
                        if (notificationMessages.size() > 0) {
                            // New cards are handed to the adapter inherited from
                            // EndlessScrollListener. The cache is not updated here, so reopening
                            // the page draws only the first page again.
                            LoadMoreNotificationsListener.this.cardArrayAdapter.dedupAndNotify(DebugViewUtil.getParentNotificationCards(fragment, view, notificationMessages));
                        }
                    } else {
                        showError(response, "Unable to get Notifications. Check Network and try again !!");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, NotificationsResponse response) {
                    // Unlike the first-page handler, this failure path logs the status code and
                    // throwable before showing the popup.
                    Logger.error("norneto.p.UCE", "In NotificationsResponseHandler statusCode=" + statusCode + "; throwable=" + throwable);
                    AppContext.longTermPopup("Unable to get Notifications. Check Network and try again !!");
                }
            });
        }
    }
}
