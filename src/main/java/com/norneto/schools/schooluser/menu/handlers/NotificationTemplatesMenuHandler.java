/*
 * Shows a list of notification templates as selectable cards and lets the user copy or delete the
 * selected one, or open related notification pages. The menu item id that opened the page decides
 * whether SMS or push templates are listed. The handler supplies NotificationTemplatesFragment.
 * Its onCreateView draws the list straight away from the shared template cache when that cache
 * holds valid data, and it also asks the server for templates when the cache is expired; the
 * response handler writes the cache and draws the list again. Deleting goes from a confirmation
 * dialog to the static deleteNotificationTemplate, which reopens this page with the same item id.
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
import com.norneto.schools.framework.card.SingleCardSelector;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.NotificationTemplate;
import com.norneto.schools.schooluser.modal.NotificationTemplateResponse;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

/**
 * Menu handler that builds a new templates fragment each time it is asked. The static delete
 * helper lives at class level so that the fragment's dialog callback can call it without holding a
 * handler instance.
 */
public class NotificationTemplatesMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public NotificationTemplatesMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new NotificationTemplatesFragment();
    }

    /**
     * Sends one delete request for the given template id. On success it shows the server's message
     * and reopens this page, passing itemId so the page opens again for the same menu entry.
     */
    public static void deleteNotificationTemplate(Long notificationTemplateId, final int itemId) {
        SchoolUserRESTClient.getInstance().deleteNotificationTemplate(notificationTemplateId, new ProgressDialogResponseHandler<SimpleResponse>(
                SimpleResponse.class, "Deleting Notification Template", "Unable to delete Notification Template !!") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
                // A null response is handled the same way as one that reports failure, and both
                // show the handler's default error text.
                if (response != null && response.isSuccess()) {
                    AppContext.longTermPopup(response.getMessage());
                    AppContext.showPage(NotificationTemplatesMenuHandler.class, itemId, true);
                } else {
                    AppContext.longTermPopup(defaultError);
                }
            }
        });
    }

    public static class NotificationTemplatesFragment extends MenuFragment {

        /**
         * Holds the selected template, which getSelection returns as a single object. The menu,
         * copy, delete and card-click code all read it.
         */
        protected SingleCardSelector<NotificationTemplate> cardSelector;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View fragmentView = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
            // A new selector is made each time the view is built. It must exist before
            // addMenuItems, processMenuItemSelected or onClick run, because all of them use it
            // without a null check.
            cardSelector = new SingleCardSelector<>(this);

            // School users get every right. Anyone else gets only what their notification
            // permissions allow, and all four flags are false when userPermissions is null.
            canAdd = isSchoolUser() || (userPermissions != null && userPermissions.getShowNotifications().canAdd());
            canRead = isSchoolUser() || (userPermissions != null && userPermissions.getShowNotifications().canRead());
            canEdit = isSchoolUser() || (userPermissions != null && userPermissions.getShowNotifications().canEdit());
            canDelete = isSchoolUser() || (userPermissions != null && userPermissions.getShowNotifications().canDelete());

            CacheItem<NotificationTemplateResponse> notificationTemplateCache = AppContext.getNotificationTemplateCache();

            // Valid cached data is drawn at once. The expiry check below is separate, so a cache
            // that is valid but expired is shown and then also refreshed. If itemId equals
            // menu_sms_templates the SMS list is used; any other id falls back to the push list.
            if (notificationTemplateCache.hasValidData()) {
                // Render from cache
                DebugViewUtil.showNotificationTemplates(this, fragmentView, (itemId == R.id.menu_sms_templates) ? notificationTemplateCache.getActualData().getSmsNotificationTemplates() : notificationTemplateCache.getActualData().getPushNotificationTemplates(), this, this);
            }

            // The fragment's reload flag is passed into the cache's expiry test. The response
            // handler redraws the same fragmentView once the data arrives.
            if (notificationTemplateCache.isExpired(reload)) {
                // Get Notification Templates from backend
                SchoolUserRESTClient.getInstance().getNotificationTemplates(new NotificationTemplateResponseHandler(this, fragmentView));
            }

            return fragmentView;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            if (isSchoolUser()) {
                if (cardSelector.hasSelection()) {
                    cardSelector.processMenu(menu);
                    addDeleteActionMenuItem(menu, R.id.menu_delete_notification_template, "Delete Notification Template");
                    addCopyActionMenuItem(menu, R.id.menu_copy_notification_template, "Copy Notification Template");
                } else {
                    addMenuItem(menu, R.id.menu_add_notification_template, "Add Notification Template", R.drawable.add_subject_96);
                    addMenuItem(menu, R.id.menu_notifications_send, "Send Notification", R.drawable.airplane);
                    addMenuItemActionNever(menu, R.id.nav_sendNotification, "Notifications", R.drawable.airplane);
                    addMenuItemActionNever(menu, R.id.menu_notification_scheduled, "Scheduled Notifications", R.drawable.airplane);
                    addMenuItemActionNever(menu, R.id.menu_sms_scheduled, "Scheduled SMS", R.drawable.airplane);
                }
            } else {
                if (cardSelector.hasSelection()) {
                    cardSelector.processMenu(menu);
                    if (canDelete) {
                        addDeleteActionMenuItem(menu, R.id.menu_delete_notification_template, "Delete Notification Template");
                    }
                    addCopyActionMenuItem(menu, R.id.menu_copy_notification_template, "Copy Notification Template");
                } else {
                    if (canAdd) {
                        addMenuItem(menu, R.id.menu_add_notification_template, "Add Notification Template", R.drawable.add_subject_96);
                        addMenuItem(menu, R.id.menu_notifications_send, "Send Notification", R.drawable.airplane);
                    }
                    addMenuItemActionNever(menu, R.id.nav_sendNotification, "Notifications", R.drawable.airplane);
                    addMenuItemActionNever(menu, R.id.menu_notification_scheduled, "Scheduled Notifications", R.drawable.airplane);
                    addMenuItemActionNever(menu, R.id.menu_sms_scheduled, "Scheduled SMS", R.drawable.airplane);
                }
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // Copy is handled before the connectivity check because it only writes the selected
            // template's message text to the clipboard and needs no network.
            if (item.getItemId() == R.id.menu_copy_notification_template && cardSelector.hasSelection()) {
                copyToClipboard(cardSelector.getSelection().getMessage());
                return false;
            }

            // Every action below opens a server-backed page or sends a delete, so without a
            // connection none of them run.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }

            if (item.getItemId() == R.id.menu_delete_notification_template && cardSelector.hasSelection()) {
                // Only ids greater than zero can be deleted. A null id, or an id such as 0, is
                // treated as a default template and produces a popup instead of a dialog.
                if (cardSelector.getSelection().getId() != null && cardSelector.getSelection().getId() > 0) {
                    showDeleteNotificationTemplate(cardSelector.getSelection().getId(), itemId);
                } else {
                    AppContext.shortTermPopup("You cannot delete a default Template !!");
                }
            } else if (item.getItemId() == R.id.menu_add_notification_template) {
                AppContext.showPage(NotificationTemplateAddMenuHandler.class);
            } else if (item.getItemId() == R.id.nav_sendNotification) {
                AppContext.showPage(NotificationsMenuHandler.class);
            } else if (item.getItemId() == R.id.menu_notifications_send) {
                AppContext.showPage(NotificationsSendMenuHandler.class);
            } else if (item.getItemId() == R.id.menu_notification_scheduled || item.getItemId() == R.id.menu_sms_scheduled) {
                // Both scheduled entries open the same page and are told apart only by the number
                // passed: 811 for the scheduled SMS entry and 810 for scheduled notifications.
                AppContext.showPage(NotificationsScheduledMenuHandler.class, item.getItemId() == R.id.menu_sms_scheduled ? 811 : 810, false);
            }

            return false;
        }

        /**
         * The id and item id are final so the anonymous dialog action can capture them. The delete
         * request is sent only when the user presses the positive action.
         */
        public void showDeleteNotificationTemplate(final Long notificationTemplateId, final int itemId) {
            showSimpleDialog("Delete Notification Template", "Do you really want to delete selected Notification Template ?", new MenuFragment.DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    deleteNotificationTemplate(notificationTemplateId, itemId);
                }
            });
        }

        @Override
        public void onClick(Card card, View view, Object cardData) {
            if (cardSelector.hasSelection()) {
                cardSelector.clearSelection();
            }
        }

        @Override
        public boolean needsDefaultPostMenu() {
            return false;
        }
    }

    /**
     * Handles the server's template list. On success it stores the response in the shared cache
     * and then draws the SMS or push list, using the same itemId rule as the cached path. A
     * response that reports failure goes to showError, while a failed request is logged and shown
     * as a popup.
     */
    private static class NotificationTemplateResponseHandler extends ProgressAwareResponseHandler<NotificationTemplateResponse> {

        private NotificationTemplateResponseHandler(MenuFragment fragment, View fragmentView) {
            super(NotificationTemplateResponse.class, fragment, fragmentView);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody, NotificationTemplateResponse notificationTemplateResponse) {
            if (notificationTemplateResponse != null && notificationTemplateResponse.isSuccess()) {
                // The cache is written before drawing, so a later view built while the data is
                // still valid can draw from the cache.
                AppContext.setNotificationTemplateCache(notificationTemplateResponse);
                DebugViewUtil.showNotificationTemplates(fragment, view, (fragment.getItemId() == R.id.menu_sms_templates) ? notificationTemplateResponse.getSmsNotificationTemplates() : notificationTemplateResponse.getPushNotificationTemplates(), fragment, fragment);
            } else {
                showError(notificationTemplateResponse, "Unable to get Notifications. Check Network and try again !!");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, NotificationTemplateResponse error) {
            Logger.error("norneto.p.UCE", "In NotificationTemplateResponseHandler statusCode=" + statusCode + "; throwable=" + throwable);
            AppContext.longTermPopup("Unable to get Notification Templates. Check Network and try again !!");
        }
    }
}
