/*
 * Shows the option templates of the daily activity selected in AppContext as cards, and lets a
 * school user add, edit or delete them. Tapping a card stores its template in AppContext and opens
 * the edit page. The card selector switches the menu between an add item and delete actions, and
 * menu ids 251 and 449 link addMenuItems to processMenuItemSelected. Deleting goes through a
 * confirmation dialog to the static deleteDailyActivityOption, which calls the REST client,
 * refreshes the daily activity cache and reopens this page.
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
import com.norneto.schools.framework.card.CardSelector;
import com.norneto.schools.framework.card.SingleCardSelector;
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.DailyActivity;
import com.norneto.schools.parent.modal.DailyActivityResponse;
import com.norneto.schools.parent.modal.MessageTemplate;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class DailyActivityOptionsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public DailyActivityOptionsMenuHandler(Context context, FragmentManager mFragmentManager) {
        super(context, mFragmentManager, "Daily Activity Options");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new DailyActivityOptionsFragment();
    }

    public static class DailyActivityOptionsFragment extends MenuFragment {

        /**
         * Created in onCreateView, so addMenuItems, processMenuItemSelected and onClick depend on
         * the view having been built before they run.
         */
        protected CardSelector<MessageTemplate> cardSelector;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);

            cardSelector = new SingleCardSelector<>(this);

            // The cards come from the templates of the daily activity selected in AppContext, so
            // that selection must exist before this page opens.
            DebugViewUtil.showDailyActivityOptions(this, view, AppContext.getSelectedDailyActivity().getTemplates(), this, this);

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Only school users get menu items. With a card selected, the selector adds its own
            // entries plus delete (id 449); with no selection, only add (id 251) appears.
            if (isSchoolUser()) {

                if (cardSelector.hasSelection()) {
                    cardSelector.processMenu(menu);
                    addDeleteActionMenuItem(menu, 449, "Delete Activity Option");
                } else {
                    addMenuItem(menu, 251, "Add Activity Option", R.drawable.add_subject_96);
                }
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem menuItem) {
            // The connection check runs before any item is handled, so without internet neither
            // the add page nor the delete dialog opens.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }

            // These ids match the ones used in addMenuItems. The delete id checks the selection
            // again before use, since a card tap clears the selection.
            if (menuItem.getItemId() == 251) {
                AppContext.showPage(DailyActivityOptionAddMenuHandler.class);
            } else if (menuItem.getItemId() == 449) {
                if (cardSelector.hasSelection()) {
                    showDeleteDailyActivityOption(cardSelector.getSelection());
                }
            }
            // Every path through this method returns false.
            return false;
        }

        /**
         * The template's name is placed between b tags in the message. Deletion runs only from the
         * dialog's positive action.
         */
        public void showDeleteDailyActivityOption(final MessageTemplate selectedMessageTemplate) {
            showSimpleDialog("Delete Activity Option",
                    "Do you really want to delete Activity Option <b>" + selectedMessageTemplate.getName() + "</b> ?",
                    new DialogAction() {
                        @Override
                        public void onPositiveActionClicked() {
                            deleteDailyActivityOption(selectedMessageTemplate);
                        }
                    });
        }

        @Override
        public void onClick(Card card, View view, Object data) {
            // A tap while a card is selected only clears the selection. Otherwise, a school user's
            // tap on a template stores it in AppContext, where DailyActivityOptionEditFragment
            // reads it, and opens the edit page. Taps on other data, or by other users, do
            // nothing.
            if (cardSelector.hasSelection()) {
                cardSelector.clearSelection();
            } else if (isSchoolUser() && data instanceof MessageTemplate) {
                MessageTemplate template = (MessageTemplate) data;
                AppContext.setSelectedDailyActivityOption(template);
                AppContext.showPage(DailyActivityOptionEditMenuHandler.class);
            }
        }
    }

    /**
     * Deletes by the parent activity's id and the template's id. The activity is read from
     * AppContext at the moment of the call.
     */
    public static void deleteDailyActivityOption(final MessageTemplate selectedMessageTemplate) {
        DailyActivity selectedDailyActivity = AppContext.getSelectedDailyActivity();
        SchoolUserRESTClient.getInstance().deleteDailyActivityOption(selectedDailyActivity.getId(),
                selectedMessageTemplate.getId(),
                new ProgressDialogResponseHandler<DailyActivityResponse>(DailyActivityResponse.class, "Deleting Activity Option", "Unable to delete Activity Option !!") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody, DailyActivityResponse response) {
                        // A null or unsuccessful reply shows defaultError and leaves both the
                        // cache and the page as they are. Success refreshes the cache before this
                        // list is reopened.
                        if (response != null && response.isSuccess()) {
                            AppContext.longTermPopup("Activity Option has been deleted successfully !!");
                            DailyActivityResponse.updateDailyActivityCache(response);
                            AppContext.showPage(DailyActivityOptionsMenuHandler.class, true);
                        } else {
                            AppContext.longTermPopup(defaultError);
                        }
                    }
                });
    }
}
