/*
 * Lists a school user's scheduled notifications or scheduled SMS and lets the user page through,
 * copy, delete and navigate from them. The fragment's item id picks which kind it is. When the
 * fragment view is created, it first shows any valid cached response. If the cache has expired, or
 * a reload is asked for, it then requests page 1. NotificationsResponseHandler stores that first
 * page in the matching cache and draws the cards with a LoadMoreNotificationsListener attached.
 * That listener fetches later pages into the same adapter. Deleting needs a confirmation dialog,
 * then calls deleteNotification, which reopens this page with the same item id on success.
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
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.card.MultiCardSelector;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.recycler.simple.EndlessScrollListener;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.NotificationMessage;
import com.norneto.schools.parent.modal.NotificationsResponse;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.GenericUser;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

import org.apache.http.Header;

/**
 * Menu handler for the scheduled screens; its only job here is to supply the fragment that does
 * the work.
 */
public class NotificationsScheduledMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public NotificationsScheduledMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // A new fragment is built on every call, so no selection or view state carries over
        // between openings.
        return new NotificationsFragment();
    }

    /**
     * Paging listener attached to the card list whenever cards are shown. Each call fetches one
     * more page of the kind that matches the fragment's item id and adds it to the existing
     * adapter. Pages it loads are never written to the cache, so the cache only ever holds the
     * first page.
     */
    private static class LoadMoreNotificationsListener extends EndlessScrollListener {
        public LoadMoreNotificationsListener(MenuFragment notificationsFragment, View cardsLayout){
            super(notificationsFragment, cardsLayout);
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();
            // Requests are only made for a NotificationsFragment; for any other fragment,
            // scrolling to the end does nothing.
            if (fragment instanceof NotificationsFragment) {
                // The page number comes from the scroll listener; the first load in onCreateView
                // always asks for page 1, so this path serves the pages after it.
                if (fragment.getItemId() == 810) {
                    SchoolUserRESTClient.getInstance().getScheduledNotifications(
                            schoolUser.getUserType(), schoolUser.getUserId(), page,
                            new ProgressAwareResponseHandler<NotificationsResponse>(NotificationsResponse.class, fragment, view) {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String rawResponse,
                                                      NotificationsResponse notificationsResponse) {
                                    if (notificationsResponse != null && notificationsResponse.isSuccess()) {
                                        List<NotificationMessage> notificationMessages = notificationsResponse.getNotificationMessages();
                                        // An empty page adds no cards and shows no message, so
                                        // scrolling past the last page fails silently.
                                        if (notificationMessages.size() > 0) {
                                            // The new cards go to the adapter already attached to
                                            // the list instead of redrawing the view, so the rows
                                            // already loaded and the scroll position stay as they
                                            // are.
                                            LoadMoreNotificationsListener.this.cardArrayAdapter.dedupAndNotify(DebugViewUtil.getAdminNotificationCards(fragment, view, notificationMessages, fragment, fragment));
                                        }
                                    } else {
                                        // Also reached when the response is null, so showError
                                        // must cope with a null response.
                                        showError(notificationsResponse, "Unable to get Notifications. Check Network and try again !!");
                                    }
                                }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                  String rawData, NotificationsResponse errorResponse) {
                                Logger.error("norneto.p.UCE", "In NotificationsResponseHandler" +
                                        " statusCode=" + statusCode + "; throwable=" + throwable);
                                AppContext.longTermPopup("Unable to get Notifications. Check Network and try again !!");
                            }
                        });

                } else {

                    // Same flow as the notifications branch above, but it calls the scheduled SMS
                    // endpoint; any change to one branch should be mirrored in the other.
                    SchoolUserRESTClient.getInstance().getScheduledSMS(
                            schoolUser.getUserType(), schoolUser.getUserId(), page,
                            new ProgressAwareResponseHandler<NotificationsResponse>(NotificationsResponse.class, fragment, view) {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String rawResponse,
                                                      NotificationsResponse notificationsResponse) {
                                    if (notificationsResponse != null && notificationsResponse.isSuccess()) {
                                        List<NotificationMessage> notificationMessages = notificationsResponse.getNotificationMessages();
                                        if (notificationMessages.size() > 0) {
                                            LoadMoreNotificationsListener.this.cardArrayAdapter.dedupAndNotify(DebugViewUtil.getAdminNotificationCards(fragment, view, notificationMessages, fragment, fragment));
                                        }
                                    } else {
                                        showError(notificationsResponse, "Unable to get Notifications. Check Network and try again !!");
                                    }
                                }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                  String rawData, NotificationsResponse errorResponse) {
                                Logger.error("norneto.p.UCE", "In NotificationsResponseHandler" +
                                        " statusCode=" + statusCode + "; throwable=" + throwable);
                                AppContext.longTermPopup("Unable to get Notifications. Check Network and try again !!");
                            }
                        });

                }
            }
        }
    }

    /**
     * Handles only the first-page response. It refreshes the cache for the current kind and
     * rebuilds the card list with a fresh paging listener, so it replaces any cached cards already
     * drawn by onCreateView.
     */
    private static class NotificationsResponseHandler extends ProgressAwareResponseHandler<NotificationsResponse> {
        private NotificationsResponseHandler(MenuFragment notificationsFragment, View cardsLayout){
            super(NotificationsResponse.class, notificationsFragment, cardsLayout);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String rawResponse, NotificationsResponse notificationsResponse) {
            if (notificationsResponse != null && notificationsResponse.isSuccess()) {
                if (fragment.getItemId() == 810) {
                    // Caching here lets the next onCreateView show these cards straight away
                    // without waiting for the network.
                    AppContext.setScheduledNotificationsCache(notificationsResponse);
                } else {
                    AppContext.setScheduledSMSCache(notificationsResponse);
                }

                DebugViewUtil.showAdminNotifications(fragment, view, notificationsResponse.getNotificationMessages(),
                        new LoadMoreNotificationsListener(fragment, view), fragment, fragment, fragment);
            } else {
                // A null or unsuccessful response leaves the cache untouched, so the cards that
                // were drawn earlier stay visible.
                showError(notificationsResponse, "Unable to get Notifications. Check Network and try again !!");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData,
                              NotificationsResponse errorResponse) {
            // Transport failures only log and show a popup; the cache and the cards on screen stay
            // unchanged.
            Logger.error("norneto.p.UCE", "In NotificationsResponseHandler" +
                    " statusCode=" + statusCode + "; throwable=" + throwable);
            AppContext.longTermPopup("Unable to get Notifications. Check Network and try again !!");
        }
    }


    /**
     * Fragment shown for both scheduled views; the inherited item id decides which kind of message
     * it loads and which menu entries it offers.
     */
    public static class NotificationsFragment extends MenuFragment  {
        protected MultiCardSelector<NotificationMessage> cardSelector;

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
            // The selector is created here, before any menu or click callback; addMenuItems,
            // processMenuItemSelected and onClick all depend on it being set.
            cardSelector = new MultiCardSelector<NotificationMessage>(this);

            // Item 810 shows scheduled notifications, any other item shows scheduled SMS
            CacheItem<NotificationsResponse> notificationsResponseCache;
            if (itemId == 810) {
                notificationsResponseCache = AppContext.getScheduledNotificationsCache();
            } else {
                notificationsResponseCache = AppContext.getScheduledSMSCache();
            }
            // Valid cached data is drawn first, so the list appears at once even if a refresh
            // follows below.
            if (notificationsResponseCache.hasValidData()) {
                DebugViewUtil.showAdminNotifications(this, view, notificationsResponseCache.getActualData().getNotificationMessages(),
                        new LoadMoreNotificationsListener(this, view), this, this, this);

            }
            // Both checks can pass on the same call. For example, cached but expired data is shown
            // first and then replaced when the page-1 response arrives through
            // NotificationsResponseHandler.
            if (notificationsResponseCache.isExpired(reload)) {
                GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();
                if (itemId == 810) {
                    SchoolUserRESTClient.getInstance().getScheduledNotifications(
                            schoolUser.getUserType(), schoolUser.getUserId(), 1, new NotificationsResponseHandler(this, view));

                } else {
                    SchoolUserRESTClient.getInstance().getScheduledSMS(
                            schoolUser.getUserType(), schoolUser.getUserId(), 1, new NotificationsResponseHandler(this, view));

                }
            }
            return view;
        }

        @Override
        public boolean needsDefaultPostMenu() {
            return false;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Other users get no menu entries from this fragment at all.
            if (isSchoolUser()) {
                // While cards are selected, only selection actions are offered. Copy appears only
                // when exactly one card is selected, for example one selected gives Delete and
                // Copy, two selected give only Delete.
                if (cardSelector.hasSelection()) {
                    cardSelector.processMenu(menu);
                    addDeleteActionMenuItem(menu, 403, "Delete Notifications");
                    if (cardSelector.getSelection().size() == 1) {
                        addCopyActionMenuItem(menu, 214, "Copy Notification");
                    }
                } else {
                    addMenuItem(menu, 203, "Send Notification", R.drawable.airplane);
                    addMenuItemActionNever(menu, 3, "Notifications", R.drawable.airplane);

                    // Offers a switch to whichever scheduled view is not currently shown.
                    if (itemId == 810) {
                        addMenuItemActionNever(menu, 811, "Scheduled SMS", R.drawable.airplane);
                    } else {
                        addMenuItemActionNever(menu, 810, "Scheduled Notifications", R.drawable.airplane);
                    }
                    addMenuItemActionNever(menu, 813, "Notification Templates", R.drawable.airplane);
                    addMenuItemActionNever(menu, 814, "SMS Templates", R.drawable.airplane);
                }
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // Copy is handled before the connection check, so it still works offline.
            if (item.getItemId() == 214) {
                copyNotificationText(cardSelector);
                return false;
            }
            // Every action below needs the network, including plain page navigation. All paths
            // return false.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }

            if (item.getItemId() == 3) {
                AppContext.showPage(NotificationsMenuHandler.class);
            } else if (item.getItemId() == 203) {
                AppContext.showPage(NotificationsSendMenuHandler.class);
            } else if (item.getItemId() == 810 || item.getItemId() == 811) {
                // Reopens this same handler with the chosen item id, which is how the screen
                // switches between scheduled notifications and scheduled SMS.
                AppContext.showPage(NotificationsScheduledMenuHandler.class, item.getItemId(), false);
            } else if (item.getItemId() == 813 || item.getItemId() == 814) {
                AppContext.showPage(NotificationTemplatesMenuHandler.class, item.getItemId(), false);
            } else if (item.getItemId() == 403 && cardSelector.hasSelection()) {
                // The current item id is passed along so the page reopened after deletion shows
                // the same kind of message.
                showDeleteNotification(cardSelector.getSelection(), itemId);
            }
            return false;
        }

        /**
         * Nothing is sent until the user confirms; cancelling leaves the selection as it was.
         */
        public void showDeleteNotification(final List<Long> notificationIds, final int itemId) {
            showSimpleDialog("Delete Notifications", "Do you really want to delete selected Notifications ?", new DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    deleteNotification(notificationIds, itemId);
                }
            });
        }


        @Override
        public void onClick(Card card, View view, Object o) {
            // While cards are selected, a tap clears the selection instead of opening the message;
            // a message opens in a dialog only when nothing is selected.
            if (cardSelector.hasSelection()) {
                cardSelector.clearSelection();
            } else if (o instanceof NotificationMessage) {
                showSimpleDialog((NotificationMessage) o);
            }
        }

    }


    /**
     * Static so the confirmation dialog can call it. On success it shows the server's message and
     * reopens the scheduled page for the same item id, with true as the last argument. On a null
     * or unsuccessful response it shows the handler's defaultError instead.
     */
    public static void deleteNotification(List<Long> notificationIds, final int itemId) {
        SchoolUserRESTClient.getInstance().deleteNotifications(notificationIds,
                new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Notifications",
                                    "Unable to delete Notifications !!") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawResponse,
                                          SimpleResponse simpleResponse) {
                        if (simpleResponse != null && simpleResponse.isSuccess()) {
                            AppContext.longTermPopup(simpleResponse.getMessage());
                            AppContext.showPage(NotificationsScheduledMenuHandler.class, itemId, true);
                        } else {
                            AppContext.longTermPopup(defaultError);
                        }
                    }
                });
    }
}
