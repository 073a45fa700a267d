/*
 * Lists school holidays as selectable cards and lets users with the right role or permissions
 * publish, edit or delete them. The fragment first draws the cached holidays. In production mode
 * it then fetches fresh ones when the cache is expired; the handler stores them in the shared
 * holidays cache and redraws the cards, passing the fragment for its card callbacks. The options
 * menu depends on the user type, the holiday permissions and whether a card is selected. Deleting
 * goes through a confirmation dialog and then a REST call, after which the holidays page is opened
 * again.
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
import com.norneto.schools.framework.card.CardSelector;
import com.norneto.schools.framework.card.SingleCardSelector;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SchoolEvent;
import com.norneto.schools.parent.modal.SchoolEventsResponse;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class HolidaysMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public HolidaysMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new HolidaysMenuFragment();
    }

    /**
     * Static, so the dialog callback can call it without a handler instance. On success it shows
     * the server message and reopens the holidays page, passing true.
     */
    public static void deleteHoliday(final SchoolEvent selectedSchoolEvent) {
        SchoolUserRESTClient.getInstance().deleteSchoolEvent(selectedSchoolEvent.getId(),
                new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Holiday",
                        "Unable to delete Holiday !!") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String stringResponse, SimpleResponse response) {
                        // A null reply and an unsuccessful reply both end in the handler's generic
                        // defaultError popup.
                        if (response != null && response.isSuccess()) {
                            AppContext.longTermPopup(response.getMessage());
                            AppContext.showPage(HolidaysMenuHandler.class, true);
                        } else {
                            AppContext.longTermPopup(defaultError);
                        }
                    }
                });

    }

    private static class HolidaysResponseHandler extends ProgressAwareResponseHandler<SchoolEventsResponse> {
        private HolidaysResponseHandler(MenuFragment fragment, View view) {
            super(SchoolEventsResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String stringResponse, SchoolEventsResponse response) {
            // The whole reply is cached before drawing, so the next opening of the page can draw
            // from it.
            AppContext.setSchoolHolidaysCache(response);
            DebugViewUtil.showHolidays(fragment, view, response.getSchoolEvents(), fragment, fragment);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorString, SchoolEventsResponse sampleErrorResponse) {
            // A failure is only logged; the page keeps whatever it drew from the cache.
            Logger.error("norneto.p.UCE", "In HolidaysResponseHandler statusCode=" + statusCode + "; throwable=" + throwable);
        }
    }

    public static class HolidaysMenuFragment extends MenuFragment {
        /**
         * Selection state decides which menu items appear and whether a card tap opens the editor
         * or only clears the selection.
         */
        protected CardSelector<SchoolEvent> cardSelector;

        @Override
        @Nullable
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewContainer, Bundle savedInstanceState) {
            View view = layoutInflater.inflate(R.layout.fragment_home_without_fab, viewContainer, false);
            // A new selector is made each time the view is created, so an earlier selection does
            // not survive a rebuilt view.
            cardSelector = new SingleCardSelector<>(this);

            CacheItem<SchoolEventsResponse> holidaysCache = AppContext.getSchoolHolidaysCache();
            if (AppContext.isDebugMode() || holidaysCache.hasValidData()) {
                // Debug mode draws even when the cache has no valid data.
                DebugViewUtil.showHolidays(this, view, holidaysCache.getActualData().getSchoolEvents(), this, this);
            }
            // The fetch runs after the cached draw; HolidaysResponseHandler redraws with the fresh
            // list.
            if (AppContext.isProductionMode() && holidaysCache.isExpired(reload)) {
                SchoolUserRESTClient.getInstance().getSchoolHolidays(new HolidaysResponseHandler(this, view));
            }
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // School users always get a menu. Non-admin staff get none. Any other user follows
            // their holiday permissions, and no item is added while userPermissions is null.
            if (isSchoolUser()) {
                if (cardSelector.hasSelection()) {
                    cardSelector.processMenu(menu);
                    // Id 433 means delete and 233 means publish; processMenuItemSelected matches
                    // on these same ids.
                    addDeleteActionMenuItem(menu, 433, "Delete Holiday");
                } else {
                    addMenuItem(menu, 233, "Publish New Holiday", R.drawable.add_subject_96);
                }
            } else {
                if (!isNonAdminStaffUser()) {
                    if (userPermissions != null) {
                        // A selection without delete permission falls through to the add check, so
                        // such a user can still see "Publish New Holiday" while a card is
                        // selected.
                        if (cardSelector.hasSelection() && userPermissions.getShowHolidays().canDelete()) {
                            cardSelector.processMenu(menu);
                            addDeleteActionMenuItem(menu, 433, "Delete Holiday");
                        } else if (userPermissions.getShowHolidays().canAdd()) {
                            addMenuItem(menu, 233, "Publish New Holiday", R.drawable.add_subject_96);
                        }
                    }
                }
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // Both actions need the network; without it the method warns and returns before
            // acting.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }
            // The method returns false on every path, whichever action runs.
            if (item.getItemId() == 233) {
                AppContext.showPage(SchoolEventAddMenuHandler.class);
            } else if (item.getItemId() == 433 && cardSelector.hasSelection()) {
                showDeleteHoliday(cardSelector.getSelection());
            }
            return false;
        }

        public void showDeleteHoliday(final SchoolEvent selectedSchoolEvent) {
            // The holiday name is put inside bold markup in the dialog text; deletion runs only
            // from the positive button.
            showSimpleDialog("Delete Holiday", "Do you really want to delete Holiday <b>" + selectedSchoolEvent.getName() + "</b> ?",
                    new DialogAction() {
                        @Override
                        public void onPositiveActionClicked() {
                            deleteHoliday(selectedSchoolEvent);
                        }
                    });
        }

        @Override
        public void onClick(Card card, View view, Object obj) {
            hideKeyboard();
            // A tap while a card is selected only clears the selection. Opening the editor needs
            // no selection, edit permission and a SchoolEvent payload; unlike the menu, this path
            // checks userPermissions for every user type, so a null value means taps never open
            // the editor.
            if (cardSelector.hasSelection()) {
                cardSelector.clearSelection();
            } else if (userPermissions != null && userPermissions.getShowHolidays().canEdit() && obj instanceof SchoolEvent) {
                SchoolEvent schoolEvent = (SchoolEvent) obj;
                // The chosen event is stored in the app context for the edit page to read.
                AppContext.setSelectedEvent(schoolEvent);
                AppContext.showPage(SchoolEventEditMenuHandler.class);
            }
        }
    }
}
