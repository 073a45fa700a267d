/*
 * Shows the user's sent notifications as cards that allow several selections and load more as the
 * list scrolls. From this page the user can delete or copy notifications and open the send,
 * scheduled and template pages. onCreateView draws from the notifications cache and, in production
 * mode, asks for page 1 when the cache is expired. For users who can add, it also loads
 * notification templates into their cache without showing them. NotificationsResponseHandler
 * caches page 1 and draws it with a fresh LoadMoreNotificationsListener, which fetches later pages
 * and merges them into the adapter without touching the cache. Deleting goes from a confirmation
 * dialog to the static deleteNotification, which reopens the page.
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
import com.norneto.schools.schooluser.modal.NotificationTemplateResponse;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

import org.apache.http.Header;

/**
 * Menu handler that builds a new notifications fragment each time it is asked. It also holds the
 * static delete helper and the response and scroll handlers that the fragment uses.
 */
public class NotificationsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public NotificationsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new NotificationsFragment();
    }

    public static class NotificationsFragment extends MenuFragment {

        /**
         * Allows several cards to be selected at once. getSelection returns the selected
         * notification ids as a List<Long>, and that list is passed straight to the delete dialog.
         */
        protected MultiCardSelector<NotificationMessage> cardSelector;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View fragmentView = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
            // Created each time the view is built. The menu, item-selection and click code all use
            // it without a null check, so onCreateView has to run first.
            cardSelector = new MultiCardSelector<>(this);

            // School users get every right. Others get only what their notification permissions
            // allow, and every flag is false when userPermissions is null.
            canAdd = isSchoolUser() || (userPermissions != null && userPermissions.getShowNotifications().canAdd());
            canRead = isSchoolUser() || (userPermissions != null && userPermissions.getShowNotifications().canRead());
            canEdit = isSchoolUser() || (userPermissions != null && userPermissions.getShowNotifications().canEdit());
            canDelete = isSchoolUser() || (userPermissions != null && userPermissions.getShowNotifications().canDelete());

            CacheItem<NotificationsResponse> notificationsCache = AppContext.getSchoolNotificationsCache();

            // In debug mode the cache is drawn even when it is not valid, so getActualData is read
            // without a validity check. The scroll listener made here loads pages after the first.
            if (AppContext.isDebugMode() || notificationsCache.hasValidData()) {
                // Render from cache
                DebugViewUtil.showAdminNotifications(this, fragmentView, notificationsCache.getActualData().getNotificationMessages(), new LoadMoreNotificationsListener(this, fragmentView), this, this, this);
            }

            // The network is used only in production mode, and this request always asks for page
            // 1. Later pages come from LoadMoreNotificationsListener.
            if (AppContext.isProductionMode() && notificationsCache.isExpired(reload)) {
                // Get Notifications from backend
                GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();
                SchoolUserRESTClient.getInstance().getNotifications(schoolUser.getUserType(), schoolUser.getUserId(), true, 1, new NotificationsResponseHandler(this, fragmentView));
            }

            // Templates are fetched only for users who may add. The handler used here fills the
            // template cache and draws nothing on this page.
            if (isSchoolUser() || canAdd) {
                CacheItem<NotificationTemplateResponse> notificationTemplateCache = AppContext.getNotificationTemplateCache();
                if (AppContext.isProductionMode() && notificationTemplateCache.isExpired(reload)) {
                    SchoolUserRESTClient.getInstance().getNotificationTemplates(new NotificationTemplateResponseHandler(this, fragmentView));
                }
            }

            return fragmentView;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            if (isSchoolUser()) {
                if (cardSelector.hasSelection()) {
                    cardSelector.processMenu(menu);
                    addDeleteActionMenuItem(menu, R.id.menu_delete_notification_message, "Delete Notifications");
                    if (cardSelector.getSelection().size() == 1) {
                        addCopyActionMenuItem(menu, R.id.menu_copy_notification_message, "Copy Notification");
                    }
                } else {
                    addMenuItem(menu, R.id.menu_notifications_send, "Send Notification", R.drawable.airplane);
                    addMenuItemActionNever(menu, R.id.menu_notification_scheduled, "Scheduled Notifications", R.drawable.airplane);
                    addMenuItemActionNever(menu, R.id.menu_sms_scheduled, "Scheduled SMS", R.drawable.airplane);
                    addMenuItemActionNever(menu, R.id.menu_notification_templates, "Notification Templates", R.drawable.airplane);
                    addMenuItemActionNever(menu, R.id.menu_sms_templates, "SMS Templates", R.drawable.airplane);
                }
            } else {
                if (cardSelector.hasSelection()) {
                    cardSelector.processMenu(menu);
                    if (canDelete) {
                        addDeleteActionMenuItem(menu, R.id.menu_delete_notification_message, "Delete Notifications");
                    }
                    if (cardSelector.getSelection().size() == 1) {
                        addCopyActionMenuItem(menu, R.id.menu_copy_notification_message, "Copy Notification");
                    }
                } else {
                    if (canAdd) {
                        addMenuItem(menu, R.id.menu_notifications_send, "Send Notification", R.drawable.airplane);
                        addMenuItemActionNever(menu, R.id.menu_notification_scheduled, "Scheduled Notifications", R.drawable.airplane);
                        addMenuItemActionNever(menu, R.id.menu_sms_scheduled, "Scheduled SMS", R.drawable.airplane);
                    }
                    addMenuItemActionNever(menu, R.id.menu_notification_templates, "Notification Templates", R.drawable.airplane);
                    addMenuItemActionNever(menu, R.id.menu_sms_templates, "SMS Templates", R.drawable.airplane);
                }
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // Copy is handled before the connectivity check because it works only on the selected
            // cards and needs no network.
            if (item.getItemId() == R.id.menu_copy_notification_message) {
                copyNotificationText(cardSelector);
                return false;
            }

            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }

            if (item.getItemId() == R.id.menu_notifications_send) {
                AppContext.showPage(NotificationsSendMenuHandler.class);
            } else if (item.getItemId() == R.id.menu_notification_scheduled || item.getItemId() == R.id.menu_sms_scheduled) {
                // Both scheduled entries open the same page and are told apart only by the number
                // passed: 811 for SMS and 810 otherwise.
                AppContext.showPage(NotificationsScheduledMenuHandler.class, item.getItemId() == R.id.menu_sms_scheduled ? 811 : 810, false);
            } else if (item.getItemId() == R.id.menu_notification_templates || item.getItemId() == R.id.menu_sms_templates) {
                // The chosen menu item id is passed on as is. The templates fragment lists SMS
                // templates when its item id equals menu_sms_templates and push templates
                // otherwise.
                AppContext.showPage(NotificationTemplatesMenuHandler.class, item.getItemId(), false);
            } else if (item.getItemId() == R.id.menu_delete_notification_message && cardSelector.hasSelection()) {
                showDeleteNotification(cardSelector.getSelection());
            }

            return false;
        }

        /**
         * The list is final so the dialog action can capture it. All selected ids are deleted
         * together in one request, but only if the user confirms.
         */
        public void showDeleteNotification(final List<Long> notificationIds) {
            showSimpleDialog("Delete Notifications", "Do you really want to delete selected Notifications ?", new MenuFragment.DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    deleteNotification(notificationIds);
                }
            });
        }

        @Override
        public void onClick(Card card, View view, Object cardData) {
            if (cardSelector.hasSelection()) {
                cardSelector.clearSelection();
            } else if (cardData instanceof NotificationMessage) {
                showSimpleDialog((NotificationMessage) cardData);
            }
        }

        @Override
        public boolean needsDefaultPostMenu() {
            return false;
        }
    }

    /**
     * Sends every given id in a single delete request. On success it shows the server's message
     * and reopens the notifications page, and a null or failed response shows the handler's
     * default error.
     */
    public static void deleteNotification(List<Long> notificationIds) {
        SchoolUserRESTClient.getInstance().deleteNotifications(notificationIds, new ProgressDialogResponseHandler<SimpleResponse>(
                SimpleResponse.class, "Deleting Notifications", "Unable to delete Notifications !!") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
                if (response != null && response.isSuccess()) {
                    AppContext.longTermPopup(response.getMessage());
                    AppContext.showPage(NotificationsMenuHandler.class, true);
                } else {
                    AppContext.longTermPopup(defaultError);
                }
            }
        });
    }

    /**
     * Scroll listener that fetches the page number supplied by EndlessScrollListener for the
     * current school user. It builds cards for the new notifications and merges them into the
     * existing adapter. Pages loaded here are never written to the notifications cache, so a view
     * drawn from the cache later starts again with the first page's data.
     */
    private static class LoadMoreNotificationsListener extends EndlessScrollListener {

        public LoadMoreNotificationsListener(MenuFragment fragment, View mainView) {
            super(fragment, mainView);
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();
            SchoolUserRESTClient.getInstance().getNotifications(schoolUser.getUserType(), schoolUser.getUserId(), true, page, new ProgressAwareResponseHandler<NotificationsResponse>(NotificationsResponse.class, fragment, view) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody, NotificationsResponse notificationsResponse) {
                    if (notificationsResponse != null && notificationsResponse.isSuccess()) {
                        List<NotificationMessage> notificationMessages = notificationsResponse.getNotificationMessages();
                        // An empty page adds nothing. Non-empty pages go through dedupAndNotify,
                        // the name of the adapter method that receives the new cards.
                        if (notificationMessages.size() > 0) {
                            LoadMoreNotificationsListener.this.cardArrayAdapter.dedupAndNotify(DebugViewUtil.getAdminNotificationCards(fragment, view, notificationMessages, fragment, fragment));
                        }
                    } else {
                        showError(notificationsResponse, "Unable to get Notifications. Check Network and try again !!");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, NotificationsResponse error) {
                    Logger.error("norneto.p.UCE", "In NotificationsResponseHandler statusCode=" + statusCode + "; throwable=" + throwable);
                    AppContext.longTermPopup("Unable to get Notifications. Check Network and try again !!");
                }
            });
        }
    }

    /**
     * Handles page 1. On success it replaces the cached notifications and draws the list again
     * with a new scroll listener, so paging starts again from the new first page.
     */
    private static class NotificationsResponseHandler extends ProgressAwareResponseHandler<NotificationsResponse> {

        private NotificationsResponseHandler(MenuFragment fragment, View fragmentView) {
            super(NotificationsResponse.class, fragment, fragmentView);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody, NotificationsResponse notificationsResponse) {
            if (notificationsResponse != null && notificationsResponse.isSuccess()) {
                AppContext.setSchoolNotificationsCache(notificationsResponse);
                DebugViewUtil.showAdminNotifications(fragment, view, notificationsResponse.getNotificationMessages(), new LoadMoreNotificationsListener(fragment, view), fragment, fragment, fragment);
            } else {
                showError(notificationsResponse, "Unable to get Notifications. Check Network and try again !!");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, NotificationsResponse error) {
            Logger.error("norneto.p.UCE", "In NotificationsResponseHandler statusCode=" + statusCode + "; throwable=" + throwable);
            AppContext.longTermPopup("Unable to get Notifications. Check Network and try again !!");
        }
    }

    /**
     * Public, unlike the other handlers, and used by onCreateView only to fill the template cache.
     * A response that reports failure is ignored, and a failed request is only logged, with no
     * popup.
     */
    public static class NotificationTemplateResponseHandler extends ProgressAwareResponseHandler<NotificationTemplateResponse> {

        public NotificationTemplateResponseHandler(MenuFragment fragment, View fragmentView) {
            super(NotificationTemplateResponse.class, fragment, fragmentView);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody, NotificationTemplateResponse notificationTemplateResponse) {
            if (notificationTemplateResponse != null && notificationTemplateResponse.isSuccess()) {
                AppContext.setNotificationTemplateCache(notificationTemplateResponse);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, NotificationTemplateResponse error) {
            Logger.error("norneto.p.UCE", "In NotificationTemplateResponseHandler statusCode=" + statusCode + "; throwable=" + throwable);
        }
    }
}
