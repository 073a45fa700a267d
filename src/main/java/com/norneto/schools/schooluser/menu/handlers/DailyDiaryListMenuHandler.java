/*
 * Shows one class's diary entries as cards, either the daily list or the scheduled list, chosen by
 * the global AppContext.isShowScheduledDiary flag, which also sets the page title. When
 * HomeWorkFragment is the menu fragment it builds a tab view of registered classes, and each tab
 * is another HomeWorkFragment that loads one class. Scheduled mode always fetches page 1, while
 * daily mode renders the per-class cache first and refetches in production when the cache is
 * expired. HomeWorkResponseHandler draws the first page, and in daily mode it fills the cache and
 * attaches LoadMoreHomeWorkListener to append later pages. Menu items open the posting page or
 * flip the flag and reload, and card clicks store the chosen diary list before opening the delete
 * page.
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
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.recycler.simple.EndlessScrollListener;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.StudentWork;
import com.norneto.schools.parent.modal.StudentWorkResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class DailyDiaryListMenuHandler extends AbstractMenuHandler implements MenuHandler {

    /**
     * The title is picked once, from the flag as it stands when the handler is built, so changing
     * the mode needs a new handler, which showPage in processMenuItemSelected provides.
     */
    public DailyDiaryListMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, AppContext.isShowScheduledDiary() ? "Scheduled Diary" : "Daily Diary");
    }

    public MenuFragment getHandlerFragment() {
        return new HomeWorkFragment();
    }

    /**
     * Appends later pages of the daily diary as the list scrolls, into the card adapter held by
     * the base listener; it is attached only in daily mode.
     */
    private static class LoadMoreHomeWorkListener extends EndlessScrollListener {
        private boolean showScheduledDiary;
        private Long registeredClassId;

        public LoadMoreHomeWorkListener(MenuFragment activity, View view, boolean showScheduledDiary, Long registeredClassId) {
            super(activity, view, 2);
            this.showScheduledDiary = showScheduledDiary;
            this.registeredClassId = registeredClassId;
        }

        @Override
        public void onLoadMore(final int page, final int totalItemsCount) {
            // The page number comes from the base listener and the request keeps the mode and
            // class captured at construction, so every page is fetched for the same class and
            // mode.
            SchoolUserRESTClient.getInstance().getClassStudentWork(showScheduledDiary, registeredClassId, page,
                    new ProgressAwareResponseHandler<StudentWorkResponse>(StudentWorkResponse.class, fragment, view) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString, StudentWorkResponse studentWorkResponse) {
                            if (studentWorkResponse != null && studentWorkResponse.isSuccess()) {
                                // An empty page adds nothing and shows no message, so reaching the
                                // end of the list stays silent.
                                if (studentWorkResponse.getStudentWork().size() > 0) {
                                    List<Card> cardList = DebugViewUtil.getStudentWorkCards(fragment, view, studentWorkResponse.getStudentWork(), -1, fragment, fragment);
                                    cardArrayAdapter.addAndNotify(cardList);
                                }
                            } else {
                                showError(studentWorkResponse, "Unable to get Daily Diary. Check Network and try again !!");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, StudentWorkResponse studentWorkResponse) {
                            Logger.error("norneto.p.UCE", "In NotificationsResponseHandler statusCode=" + statusCode + "; throwable=" + throwable);
                            AppContext.longTermPopup("Unable to get Daily Diary. Check Network and try again !!");
                        }
                    }
            );
        }
    }

    /**
     * Receives the first page for a class and draws it in the layout of the mode captured when the
     * request was made, not the mode current when the reply arrives.
     */
    private static class HomeWorkResponseHandler extends ProgressAwareResponseHandler<StudentWorkResponse> {
        private boolean showScheduledDiary;
        private RegisteredClass selectedRegisteredClass;

        private HomeWorkResponseHandler(MenuFragment fragment, View view, boolean showScheduledDiary, RegisteredClass selectedRegisteredClass) {
            super(StudentWorkResponse.class, fragment, view);
            this.showScheduledDiary = showScheduledDiary;
            this.selectedRegisteredClass = selectedRegisteredClass;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, StudentWorkResponse studentWorkResponse) {
            if (studentWorkResponse != null && studentWorkResponse.isSuccess()) {
                // Scheduled entries are kept on the fragment for onClick, are not cached, and get
                // a null load-more listener, so this list never pages.
                if (showScheduledDiary) {
                    if (fragment instanceof HomeWorkFragment)
                        ((HomeWorkFragment) fragment).setScheduledDiary(studentWorkResponse.getStudentWork());
                    DebugViewUtil.showScheduledWorkCardsExtended(fragment, view, studentWorkResponse.getStudentWork(), selectedRegisteredClass.getClassName(), fragment, fragment, null);
                } else {
                    // Caching by class id lets the next onCreateView for this class draw at once
                    // before refetching.
                    AppContext.setRegisteredClassWorkCache(selectedRegisteredClass.getId(), studentWorkResponse);
                    DebugViewUtil.showHomeWorkCardsExtended(fragment, view, studentWorkResponse.getStudentWork(), selectedRegisteredClass.getClassName(), fragment, fragment, new LoadMoreHomeWorkListener(fragment, view, showScheduledDiary, selectedRegisteredClass.getId()));
                }
            } else {
                showError(studentWorkResponse, "Unable to get Daily Diary. Check Network and try again !!");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, StudentWorkResponse studentWorkResponse) {
            Logger.error("norneto.p.UCE", "In HomeWorkResponseHandler statusCode=" + statusCode + "; throwable=" + throwable);
            AppContext.longTermPopup("Unable to get Daily Diary. Check Network and try again !!");
        }
    }

    /**
     * The list fragment, used both as the tab host and as each tab's content, and the click and
     * menu target for its cards.
     */
    public static class HomeWorkFragment extends MenuFragment {
        protected SingleCardSelector<String> cardSelector;

        /**
         * Passed to every tab lookup so that setup, rendering and clicks all resolve classes from
         * the same set.
         */
        boolean onlyAssignedClasses = true;
        /**
         * Filled only by HomeWorkResponseHandler in scheduled mode; it stays null until that reply
         * arrives.
         */
        protected List<StudentWork> scheduledDiary = null;

        public void setScheduledDiary(List<StudentWork> scheduledDiary) {
            this.scheduledDiary = scheduledDiary;
        }

        @Override
        public boolean includeGroupsForTabs() {
            return true;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The tab classes must be set up before either the tabbed view or
            // getTabRegisteredClass below can resolve a class.
            initTabRegisteredClass(onlyAssignedClasses);

            View homeView;
            // The hosting fragment only builds tabs from this class, and each tab instance then
            // takes the else branch to load its own class.
            if (isMenuFragment()) {
                homeView = getClassTabbedView(onlyAssignedClasses, inflater, container, savedInstanceState, HomeWorkFragment.class);
            } else {
                homeView = inflater.inflate(R.layout.fragment_home_without_fab, container, false);  // Inflate home without fab

                boolean showScheduledDiary = AppContext.isShowScheduledDiary();
                RegisteredClass registeredClass = getTabRegisteredClass(onlyAssignedClasses);
                if (showScheduledDiary) {
                    SchoolUserRESTClient.getInstance().getClassStudentWork(showScheduledDiary, registeredClass.getId(), 1,
                            new HomeWorkResponseHandler(this, homeView, showScheduledDiary, registeredClass)
                    );
                } else {
                    CacheItem<StudentWorkResponse> studentWorkResponseCacheItem = AppContext.getRegisteredClassWorkCache(registeredClass.getId());
                    // In debug mode the cached data is drawn even when it is not valid; otherwise
                    // stale or empty cache shows nothing until the fetch below answers.
                    if (AppContext.isDebugMode() || studentWorkResponseCacheItem.hasValidData()) {
                        DebugViewUtil.showHomeWorkCardsExtended(this, homeView, studentWorkResponseCacheItem.getActualData().getStudentWork(), registeredClass.getClassName(), this, this,
                                new LoadMoreHomeWorkListener(this, homeView, showScheduledDiary, registeredClass.getId()));
                    }
                    // Both blocks can run: cached cards are drawn first, and the fetch then
                    // redraws them, with the inherited reload flag passed to isExpired.
                    if (AppContext.isProductionMode() && studentWorkResponseCacheItem.isExpired(reload)) {
                        SchoolUserRESTClient.getInstance().getClassStudentWork(showScheduledDiary, registeredClass.getId(), 1,
                                new HomeWorkResponseHandler(this, homeView, showScheduledDiary, registeredClass)
                        );
                    }
                }
            }
            return setBackClickHandler(homeView);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
            // Only the tab host adds options, so tab fragments do not add a second copy of the
            // menu.
            if (isMenuFragment())
                super.onCreateOptionsMenu(menu, menuInflater);
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // With no permissions loaded, posting is offered; otherwise the daily diary add
            // permission decides.
            if (userPermissions == null || (userPermissions != null && userPermissions.getShowDailyDiary().canAdd())) {
                addMenuItem(menu, 204, "Post Diary", R.drawable.airplane);
            }

            // The toggle item names the other mode: in scheduled mode it offers 103, Daily Diary,
            // otherwise 216, Scheduled Diary. Both ids toggle the flag in processMenuItemSelected.
            if (AppContext.isShowScheduledDiary()) {
                addMenuItem(menu, 103, "Daily Diary", R.drawable.airplane);
            } else {
                addMenuItem(menu, 216, "Scheduled Diary", R.drawable.airplane);
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // The tab's class is stored globally before any action because the posting page reads
            // AppContext.getSelectedRegisteredClass; a placeholder class clears it instead.
            RegisteredClass selectedTabRegisteredClass = getSelectedTabRegisteredClass(onlyAssignedClasses);
            if (selectedTabRegisteredClass.isPlaceHolderClass())
                AppContext.clearSelectedRegisteredClass();
            else
                AppContext.setSelectedRegisteredClass(selectedTabRegisteredClass);

            if (item.getItemId() == 204) {
                if (AppContext.hasNoInternetConnection()) {
                    AppContext.longTermPopup("Need Internet connection to publish Daily Diary");
                    return false;
                }
                // With a placeholder class there is no class to post to, so the students posting
                // page opens instead of the class form.
                if (selectedTabRegisteredClass.isPlaceHolderClass())
                    AppContext.showPage(DailyDiaryStudentsMenuHandler.class);
                else
                    AppContext.showPage(DailyDiaryMenuHandler.class);
                return true;
            } else if (item.getItemId() == 103 || item.getItemId() == 216) {
                // Flipping the flag and reopening the page rebuilds the handler, giving the new
                // title and a list loaded in the other mode.
                AppContext.setShowScheduledDiary(!AppContext.isShowScheduledDiary());
                AppContext.showPage(DailyDiaryListMenuHandler.class);
                return false;
            } else {
                return false;
            }
        }

        @Override
        public void onClick(Card card, View view, Object object) {
            if (card == null) return;
            if (card instanceof SmallInfoCard) {
                RegisteredClass registeredClass = getTabRegisteredClass(onlyAssignedClasses);
                if (registeredClass.isPlaceHolderClass())
                    AppContext.clearSelectedRegisteredClass();
                else
                    AppContext.setSelectedRegisteredClass(registeredClass);

                // A StudentWork card comes from the scheduled list and selects the whole stored
                // scheduled list, not just the clicked entry.
                if (object instanceof StudentWork) {
                    AppContext.setSelectedDiary(scheduledDiary);
                    AppContext.showPage(DailyDiaryDeleteMenuHandler.class);
                } else {
                    // Daily cards are grouped by date: the card's primary title is the key into
                    // the DAILY_DIARY map in the context map, and a date with no entry opens
                    // nothing.
                    String dateString = ((SmallInfoCard) card).getPrimaryTitle();
                    Map<String, List<StudentWork>> diaryMap = (Map<String, List<StudentWork>>) getContextMap().get("DAILY_DIARY");
                    List<StudentWork> studentWorkList = diaryMap.get(dateString);
                    if (studentWorkList != null) {
                        AppContext.setSelectedDiary(studentWorkList);
                        AppContext.showPage(DailyDiaryDeleteMenuHandler.class);
                    }
                }
            }
        }
    }
}
