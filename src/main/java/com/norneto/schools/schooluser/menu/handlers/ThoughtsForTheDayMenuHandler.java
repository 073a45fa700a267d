/*
 * Shows thoughts for the day as a paged list of cards and lets permitted users add or delete them.
 * Item id 812 selects the scheduled list and any other id the published list. The handler only
 * creates the fragment. The fragment first draws whatever valid data the matching cache holds,
 * then requests page 1 from the REST client if that cache is expired. The response handler writes
 * to the same cache, chosen by item id, and redraws the cards with an endless-scroll listener that
 * fetches later pages into the existing adapter. Deletion goes through a confirmation dialog and,
 * on success, reopens the page with reload set to true.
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
import com.norneto.schools.framework.recycler.simple.EndlessScrollListener;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.ThoughtForTheDay;
import com.norneto.schools.parent.modal.ThoughtForTheDayResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

import org.apache.http.Header;

public class ThoughtsForTheDayMenuHandler extends AbstractMenuHandler implements MenuHandler {

    /**
     * Static because the fragment's nested handlers and the static delete method all show it; it
     * also appears when a delete response reports no success.
     */
    private static String defaultError = "Unable to get Thoughts for the Day. Check Network and try again !!";

    public ThoughtsForTheDayMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ThoughtsForTheDayMenuFragment();
    }

    public static class ThoughtsForTheDayMenuFragment extends MenuFragment {

        /**
         * Recreated as a SingleCardSelector on every onCreateView. addMenuItems, onClick and
         * processMenuItemSelected all read it to choose between delete mode and the normal menu.
         */
        protected CardSelector<ThoughtForTheDay> cardSelector;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View fragmentView = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
            cardSelector = new SingleCardSelector<>(this);
            // The same 812 test is repeated when the response is stored, so this fragment always
            // reads from the cache its own request writes to.
            final CacheItem<ThoughtForTheDayResponse> thoughtsForTheDay;
            // item 812 shows the scheduled thoughts instead of the published ones
            if(itemId == 812) {
                thoughtsForTheDay = AppContext.getScheduledThoughtForTheDayCache();
            } else {
                thoughtsForTheDay = AppContext.getThoughtForTheDayCache();
            }
            // Valid cached data is drawn at once, even when it is also refetched below, so the
            // list is not blank while the request is in flight.
            if (thoughtsForTheDay.hasValidData()) {
                DebugViewUtil.showThoughtsForTheDay(this, fragmentView, thoughtsForTheDay.getActualData().getThoughtsForTheDay(), new LoadMoreThoughtsListener(this, fragmentView), this, this);
            }
            // The fragment's reload flag is passed to isExpired. When a request is needed, its
            // first argument is true only for item id 812, and it always starts at page 1, because
            // later pages come from LoadMoreThoughtsListener.
            if (thoughtsForTheDay.isExpired(reload)) {
                SchoolUserRESTClient.getInstance().getThoughtsForTheDay(itemId == 812, 1, new ThoughtsForTheDayResponseHandler(this, fragmentView));
            }
            return fragmentView;
        }

        @Override
        public void onClick(Card card, View view, Object identifier) {
            // Tapping any card only clears an existing selection. Nothing else happens on a tap.
            if(cardSelector.hasSelection()) {
                cardSelector.clearSelection();
            }
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // School users always get the publish item. Other users get items only when
            // userPermissions is non-null, so null permissions leave the menu empty. In both
            // branches a selection switches to the delete menu; otherwise a switch item offers id
            // 20 while on the 812 list, and id 812 on any other.
            if (isSchoolUser()) {
                if(cardSelector.hasSelection()) {
                    cardSelector.processMenu(menu);
                    addDeleteActionMenuItem(menu, 441, "Delete Thought");
                } else {
                    addMenuItem(menu, 241, "Publish your Thought", R.drawable.add_subject_96);
                    if(itemId == 812) {
                        addMenuItemActionNever(menu, 20, "Thought for the Day", R.drawable.airplane);
                    } else {
                        addMenuItemActionNever(menu, 812, "Scheduled Thought for the Day", R.drawable.airplane);
                    }
                }
            } else if(userPermissions != null) {
                // A selection alone is not enough here. Without delete permission the code falls
                // through to the normal menu, even while a card is selected.
                if(cardSelector.hasSelection() && userPermissions.getShowThoughtForTheDay().canDelete()) {
                    cardSelector.processMenu(menu);
                    addDeleteActionMenuItem(menu, 441, "Delete Thought");
                } else {
                    if(userPermissions.getShowThoughtForTheDay().canAdd()) {
                        addMenuItem(menu, 241, "Publish your Thought", R.drawable.add_subject_96);
                    }
                    if(itemId == 812) {
                        addMenuItemActionNever(menu, 20, "Thought for the Day", R.drawable.airplane);
                    } else {
                        addMenuItemActionNever(menu, 812, "Scheduled Thought for the Day", R.drawable.airplane);
                    }
                }
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // Every action below needs the network, so offline only the popup is shown. Every
            // branch returns false.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            } else if (item.getItemId() == 241) {
                AppContext.showPage(ThoughtForTheDayAddMenuHandler.class);
            } else if (item.getItemId() == 20 || item.getItemId() == 812) {
                // Both 20 and 812 reopen this same handler with the chosen value as its item id
                // and reload false. That is how the page switches between the published and
                // scheduled lists.
                AppContext.showPage(ThoughtsForTheDayMenuHandler.class, item.getItemId(), false);
            } else if (item.getItemId() == 441 && cardSelector.hasSelection()) {
                // The fragment's own itemId is passed on so that the page reopened after a delete
                // shows the same list it came from.
                showDeleteThoughtsForTheDay(cardSelector.getSelection(), itemId);
            }
            return false;
        }

        public void showDeleteThoughtsForTheDay(final ThoughtForTheDay selectedThoughtForTheDay, final int itemId) {
            showSimpleDialog("Delete Thought for the Day", "Do you really want to delete this Thought for the Day ?",
                    new DialogAction() {
                        @Override
                        public void onPositiveActionClicked() {
                            deleteThoughtsForTheDay(selectedThoughtForTheDay, itemId);
                        }
                    });
        }

    }

    /**
     * Static, so the dialog callback needs only the thought and the item id. On success the
     * server's message is shown and the page reopens with reload true, which the new fragment
     * passes to isExpired.
     */
    public static void deleteThoughtsForTheDay(final ThoughtForTheDay selectedThoughtForTheDay, final int itemId) {
        SchoolUserRESTClient.getInstance().deleteThoughtForTheDay(
                selectedThoughtForTheDay.getId(),
                new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Thought for the Day", "Unable to delete Thought for the Day !!") {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s, SimpleResponse simpleResponse) {
                        if (simpleResponse != null && simpleResponse.isSuccess()) {
                            AppContext.longTermPopup(simpleResponse.getMessage());
                            AppContext.showPage(ThoughtsForTheDayMenuHandler.class, itemId, true);
                        } else {
                            AppContext.longTermPopup(defaultError);
                        }
                    }
                });
    }

    private static class ThoughtsForTheDayResponseHandler extends ProgressAwareResponseHandler<ThoughtForTheDayResponse> {

        private ThoughtsForTheDayResponseHandler(MenuFragment menuFragment, View fragmentView) {
            super(ThoughtForTheDayResponse.class, menuFragment, fragmentView);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s, ThoughtForTheDayResponse thoughtsForTheDayResponse) {
            // fragment.getItemId() is read when the response arrives, matching the 812 choice made
            // in onCreateView. A null or unsuccessful response goes to showError with the class's
            // default message.
            if (thoughtsForTheDayResponse != null && thoughtsForTheDayResponse.isSuccess()) {
                if (fragment.getItemId() == 812) {
                    AppContext.setScheduledThoughtForTheDayCache(thoughtsForTheDayResponse);
                } else {
                    AppContext.setThoughtForTheDayCache(thoughtsForTheDayResponse);
                }
                // Redraws the whole list from this page-1 response and attaches a fresh scroll
                // listener for later pages.
                DebugViewUtil.showThoughtsForTheDay(fragment, view, thoughtsForTheDayResponse.getThoughtsForTheDay(), new LoadMoreThoughtsListener(fragment, view), fragment, fragment);
            } else {
                showError(thoughtsForTheDayResponse, defaultError);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, String s, ThoughtForTheDayResponse thoughtsForTheDayResponse) {
            AppContext.longTermPopup(defaultError);
        }
    }

    private static class LoadMoreThoughtsListener extends EndlessScrollListener {

        public LoadMoreThoughtsListener(MenuFragment fragment, View view) {
            super(fragment, view);
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            // The page number comes from EndlessScrollListener, and the same 812 test keeps later
            // pages on the same list. These results are never cached; only page 1 reaches the
            // cache.
            SchoolUserRESTClient.getInstance().getThoughtsForTheDay(
                    fragment.getItemId() == 812, page,
                    new ProgressAwareResponseHandler<ThoughtForTheDayResponse>(ThoughtForTheDayResponse.class, fragment, view) {
                        @Override
                        public void onSuccess(int i, Header[] headers, String s, ThoughtForTheDayResponse thoughtsForTheDayResponse) {
                            if (thoughtsForTheDayResponse != null && thoughtsForTheDayResponse.isSuccess()) {
                                List<ThoughtForTheDay> datedAssignments = thoughtsForTheDayResponse.getThoughtsForTheDay();
                                // An empty page adds nothing. A non-empty page is turned into
                                // cards and handed to the listener's existing adapter through
                                // dedupAndNotify, rather than redrawing the list.
                                if (datedAssignments.size() > 0) {
                                    List<com.norneto.schools.parent.menu.cards.SmallInfoCard> assignmentCards = DebugViewUtil.getThoughtForTheDayCards(fragment, view, datedAssignments, fragment, fragment);
                                    LoadMoreThoughtsListener.this.cardArrayAdapter.dedupAndNotify(assignmentCards);
                                }
                            } else {
                                showError(thoughtsForTheDayResponse, defaultError);
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, Throwable throwable, String s, ThoughtForTheDayResponse thoughtsForTheDayResponse) {
                            AppContext.longTermPopup(defaultError);
                        }
                    });
        }
    }
}
