/*
 * Lists the school's staff and lets a school user add a staff member, delete one, or send one the
 * School App details. The fragment draws any cached staff list at once through
 * DebugViewUtil.showSchoolUsers. In production mode it also fetches the list again when the cache
 * is expired, and the response handler both updates the cache and redraws. The menu changes with
 * the card selection: with a staff member selected it offers send-app and delete, and without one
 * it offers add. Delete and send-app each open a confirmation dialog first. Only the positive
 * button calls the static REST helpers, whose handlers pop up the server's message.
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
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SchoolUser;
import com.norneto.schools.parent.modal.SchoolUsersResponse;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.UserType;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class StaffMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StaffMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new StaffFragment();
    }

    /**
     * The staff member is stored in AppContext before showPage runs, so a page that reads
     * AppContext.getSelectedStaff when it builds its view sees this staff member.
     */
    public static void showStaffDetails(SchoolUser schoolUser) {
        AppContext.setSelectedStaff(schoolUser);
        AppContext.showPage(StaffDetailsMenuHandler.class);
    }

    /**
     * Sends the delete by id under a progress dialog. On a successful response it pops up the
     * server's message and shows the staff page again.
     */
    public static void deleteStaff(final SchoolUser schoolUser) {
        SchoolUserRESTClient.getInstance().deleteStaff(schoolUser.getId(),
                new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class,
                        "Deleting Staff", "Unable to delete Staff !!") {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response, SimpleResponse simpleResponse) {
                        // A null body and a body whose isSuccess is false both end in the same
                        // popup, defaultError, a field of the base handler.
                        if (simpleResponse != null && simpleResponse.isSuccess()) {
                            AppContext.longTermPopup(simpleResponse.getMessage());
                            AppContext.showPage(StaffMenuHandler.class, true);
                        } else {
                            AppContext.longTermPopup(defaultError);
                        }
                    }
                });
    }

    /**
     * Sends nothing to the screen except a popup; unlike deleteStaff it does not navigate, so the
     * current page stays open.
     */
    public static void schoolAppIntro(UserType userType, Long userId) {
        SchoolUserRESTClient.getInstance().schoolAppIntro(userType, userId,
                new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class,
                        "Send School App", "Unable to send School App details !!") {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response, SimpleResponse simpleResponse) {
                        if (simpleResponse != null && simpleResponse.isSuccess()) {
                            AppContext.longTermPopup(simpleResponse.getMessage());
                        } else {
                            AppContext.longTermPopup(defaultError);
                        }
                    }
                });
    }

    /**
     * Loads the full staff list for the fragment's view and then both caches and draws it.
     */
    private static class StaffResponseHandler extends ProgressAwareResponseHandler<SchoolUsersResponse> {
        private StaffResponseHandler(MenuFragment menuFragment, View fragmentView) {
            super(SchoolUsersResponse.class, menuFragment, fragmentView);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response, SchoolUsersResponse schoolUsersResponse) {
            // A null body returns before the cache is touched, so the previously cached list and
            // any cards already drawn stay in place.
            if (schoolUsersResponse == null) {
                return;
            }
            AppContext.setStaffCache(schoolUsersResponse);
            DebugViewUtil.showSchoolUsers(fragment, view, schoolUsersResponse.getSchoolUsers(), fragment, fragment);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, String response, SchoolUsersResponse schoolUsersResponse) {
            AppContext.longTermPopup("Unable to get Staff. Check Network and try again !!");
        }
    }

    /**
     * Only refreshes the staff cache and draws nothing. It does not override onFailure here, so
     * failures get whatever the base handler does.
     */
    public static class SimpleStaffResponseHandler extends ProgressAwareResponseHandler<SchoolUsersResponse> {

        public SimpleStaffResponseHandler(MenuFragment fragment, View fragmentView) {
            super(SchoolUsersResponse.class, fragment, fragmentView);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response, SchoolUsersResponse schoolUsersResponse) {
            AppContext.setStaffCache(schoolUsersResponse);
        }
    }

    public static class StaffFragment extends MenuFragment {

        /**
         * Holds the current card selection; addMenuItems, processMenuItemSelected and onClick all
         * branch on whether it has one.
         */
        protected CardSelector<SchoolUser> cardSelector;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
            // A new selector is made on each view creation, so a recreated view starts with
            // nothing selected.
            this.cardSelector = new SingleCardSelector<>(this);
            CacheItem<SchoolUsersResponse> staffCache = AppContext.getStaffCache();

            // The cache is drawn immediately when its data is valid, or always in debug mode. In
            // production an expired cache additionally triggers the fetch below, and its handler
            // redraws when fresh data arrives.
            if (AppContext.isDebugMode() || staffCache.hasValidData()) {
                DebugViewUtil.showSchoolUsers(this, rootView, staffCache.getActualData().getSchoolUsers(), this, this);
            }

            if (AppContext.isProductionMode() && staffCache.isExpired(reload)) {
                SchoolUserRESTClient client = SchoolUserRESTClient.getInstance();
                StaffResponseHandler responseHandler = new StaffResponseHandler(this, rootView);
                client.getSchoolStaff(responseHandler);
            }

            return rootView;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Users who are not school users get no staff actions at all.
            if (isSchoolUser()) {
                if (this.cardSelector.hasSelection()) {
                    this.cardSelector.processMenu(menu);
                    // The ids 801, 439 and 239 are matched in processMenuItemSelected; changing
                    // one here means changing it there too.
                    addMenuItem(menu, 801, "Send School App", R.drawable.airplane);
                    addDeleteActionMenuItem(menu, 439, "Delete Staff");
                } else {
                    addAddActionMenuItem(menu, 239, "Add Staff");
                }
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem menuItem) {
            // Every staff action needs the network, so the check runs before any item id is looked
            // at.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }

            if (menuItem.getItemId() == 239) {
                AppContext.showPage(StaffAddMenuHandler.class);
            } else if (menuItem.getItemId() == 439) {
                // The selection is checked again because it may have been cleared since the menu
                // was built.
                if (cardSelector.hasSelection()) {
                    final SchoolUser schoolUser = cardSelector.getSelection();
                    showDeleteStaff(getMenuActivity(), schoolUser);
                }
            } else if (menuItem.getItemId() == 801) {
                if (cardSelector.hasSelection()) {
                    final SchoolUser schoolUser = cardSelector.getSelection();
                    showSchoolAppIntro(getMenuActivity(), UserType.SCHOOL_STAFF, schoolUser.getId(), schoolUser.getName());
                }
            }
            // Returns false whether or not an item was handled.
            return false;
        }

        /**
         * The staff name goes into the message inside bold markup, and only the positive button
         * starts the deletion.
         */
        public static void showDeleteStaff(Context context, final SchoolUser selectedSchoolUser) {
            showSimpleDialog(context, "Delete Staff",
                    "Do you really want to delete Staff <b>" + selectedSchoolUser.getName() + "</b> ?",
                    new DialogAction() {
                        @Override
                        public void onPositiveActionClicked() {
                            deleteStaff(selectedSchoolUser);
                        }
                    });
        }

        public static void showSchoolAppIntro(Context context, final UserType userType, final Long userId, final String userName) {
            showSimpleDialog(context, "Send School App",
                    "Would you like to send <b>School App</b> download link and login details to " + userType.getType() +
                            " <b>" + userName + "</b> ?",
                    new DialogAction() {
                        @Override
                        public void onPositiveActionClicked() {
                            schoolAppIntro(userType, userId);
                        }
                    });
        }

        /**
         * A tap while a card is selected only clears the selection. Details open only on a tap
         * with nothing selected and when the card's data is a SchoolUser.
         */
        @Override
        public void onClick(Card card, View view, Object data) {
            hideKeyboard();
            if (this.cardSelector.hasSelection()) {
                this.cardSelector.clearSelection();
            } else if (data instanceof SchoolUser) {
                showStaffDetails((SchoolUser) data);
            }
        }
    }
}
