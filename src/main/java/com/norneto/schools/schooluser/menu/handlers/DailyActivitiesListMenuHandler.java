/*
 * Shows the daily activity logs of school classes in a tabbed screen, where the same fragment
 * class acts both as the tabbed container (when isMenuFragment() is true) and as the content for
 * one class tab. The container refreshes the shared daily-activity and class-daily-activity caches
 * when they are expired. Each tab instance draws its class's cached log response, fetches page 1
 * when that cache is expired, and loads later pages through an endless-scroll listener. A selected
 * card switches the options menu to copy, share and delete actions, and deleting goes through a
 * confirmation dialog before the REST call.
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
import com.norneto.schools.framework.spec.Speakable;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.DailyActivityLog;
import com.norneto.schools.parent.modal.DailyActivityLogResponse;
import com.norneto.schools.parent.modal.DailyActivityResponse;
import com.norneto.schools.parent.modal.DailyClassActivityResponse;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * Menu handler that hands out a fresh DailyActivitiesFragment on every getHandlerFragment call.
 */
public class DailyActivitiesListMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public DailyActivitiesListMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new DailyActivitiesFragment();
    }


    public static class DailyActivitiesFragment extends MenuFragment {
        /**
         * Replaced on every onCreateView. onClick uses this field, while the menu methods read the
         * selector of the currently selected tab fragment instead.
         */
        protected SingleCardSelector<DailyActivityLog> cardSelector;
        /**
         * Always true here, and passed to every tab and registered-class lookup so they all work
         * on the same set of classes.
         */
        boolean onlyAssignedClasses = true;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            cardSelector = new SingleCardSelector<>(this);
            // Done before branching so that both the tabbed container and the
            // getTabRegisteredClass call below work from the tab setup for the same flag.
            initTabRegisteredClass(onlyAssignedClasses);

            View view;
            if (isMenuFragment()) {
                view = getClassTabbedView(onlyAssignedClasses, inflater, container, savedInstanceState, DailyActivitiesFragment.class);
                // isExpired(reload) lets a forced reload refetch even a fresh cache. These two
                // requests are independent. Their handlers only store results in AppContext and do
                // not redraw this view.
                if (AppContext.getDailyActivityCache().isExpired(reload))
                    SchoolUserRESTClient.getInstance().getDailyActivities(
                            new DailyActivityResponseHandler(this, view));

                if (AppContext.getDailyClassActivityCache().isExpired(reload))
                    SchoolUserRESTClient.getInstance().getClassDailyActivities(
                            new DailyClassActivityResponseHandler(this, view));

            } else {
                view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);

                RegisteredClass registeredClass = getTabRegisteredClass(onlyAssignedClasses);
                Logger.info("Processing class=" + registeredClass.getClassFullName());


                CacheItem<DailyActivityLogResponse> cacheItem = AppContext.getDailyActivityLogCache(registeredClass.getId());
                // In debug mode the cached logs are drawn even when the cache has no valid data.
                // The scroll listener gets the class id so that later pages are fetched for this
                // same class.
                if (AppContext.isDebugMode() || cacheItem.hasValidData()) {
                    DebugViewUtil.showDailyActivityLogsExtended(true, this, view,
                            cacheItem.getActualData().getDailyActivityLogs(), registeredClass.getClassName(),
                            this, this, new LoadMoreActivityLogListener(this, view, registeredClass.getId()));
                }

                // Only in production mode and only when expired or forced is page 1 requested. Its
                // handler replaces the cache and redraws the list, so a fresh cache in production
                // causes no request.
                if (AppContext.isProductionMode() && cacheItem.isExpired(reload))
                    SchoolUserRESTClient.getInstance().getDailyActivityLogs(registeredClass.getId(), 1,
                            new DailyActivityLogResponseHandler(this, view, registeredClass));
            }

            return setBackClickHandler(view);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // Only the tabbed container contributes items to the options menu; tab content
            // instances add nothing.
            if (isMenuFragment())
                super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // The menu is built by the container instance, but the selection lives in the selected
            // tab's fragment, so that tab's selector is used rather than this.cardSelector.
            CardSelector cardSelector = getSelectedTabFragmentSelector();

            if (cardSelector != null && cardSelector.hasSelection()) {
                cardSelector.processMenu(menu);
                // Delete is offered when no permissions object is loaded or when it grants delete.
                // Copy and share are always offered while a card is selected.
                if(userPermissions==null || (userPermissions!=null && userPermissions.getShowDailyActivities().canDelete()))
                    addMenuItem(menu, 447, "Delete Activity", R.drawable.delete_96);
                addCopyActionMenuItem(menu, 214, "Copy Activity");
                addMenuItem(menu, 207, "Share Activity", R.drawable.copy_96);
            } else {
                // Post follows the same permission rule using canAdd. Schedule is always added, as
                // a never-shown-as-action item.
                if(userPermissions==null || (userPermissions!=null && userPermissions.getShowDailyActivities().canAdd()))
                    addMenuItem(menu, 215, "Post Activity", R.drawable.airplane);
                addMenuItemActionNever(menu, 105, "Activity Schedule", R.drawable.airplane);
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // Copy (214) and share (207) act only on the local selection, so they are handled
            // before the internet check and clear the selection afterwards.
            CardSelector cardSelector = getSelectedTabFragmentSelector();

            if (cardSelector != null && cardSelector.hasSelection()) {
                DailyActivityLog dailyActivityLog = (DailyActivityLog) cardSelector.getSelection();

                if (item.getItemId() == 214) {
                    copyToClipboard(dailyActivityLog.getDescription());
                    cardSelector.clearSelection();
                    return false;
                } else if (item.getItemId() == 207) {
                    startShareActivity(dailyActivityLog.getDescription());
                    cardSelector.clearSelection();
                    return false;
                }
            }

            // Every remaining action, including delete, is blocked while offline with a short
            // popup.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            } else if (item.getItemId() == 105) {
                AppContext.showPage(DailyActivityScheduleMenuHandler.class);
                return true;
            } else if (item.getItemId() == 215) {
                // A placeholder class clears the global class selection, so the send page opens
                // with no class preselected; otherwise the tab's class is preselected.
                RegisteredClass registeredClass = getSelectedTabRegisteredClass(onlyAssignedClasses);
                if (registeredClass.isPlaceHolderClass())
                    AppContext.clearSelectedRegisteredClass();
                else
                    AppContext.setSelectedRegisteredClass(registeredClass);

                AppContext.showPage(DailyActivitySendMenuHandler.class);
                return true;
            } else if (item.getItemId() == 447
                    && cardSelector != null && cardSelector.hasSelection())
                showDeleteActivityLog((DailyActivityLog) cardSelector.getSelection());

            return false;
        }

        @Override
        public boolean includeGroupsForTabs() {
            return true;
        }

        @Override
        public void onClick(Card card, View view, Object o) {
            // A tap while a card is selected only clears the selection and speaks nothing.
            if (cardSelector != null && cardSelector.hasSelection()) {
                cardSelector.clearSelection();
                return;
            }

            if (!(o instanceof DailyActivityLog))
                return;

            // Speaking happens only when the hosting activity implements Speakable. The spoken
            // text is the activity name and description separated by a newline.
            if (getMenuActivity() instanceof Speakable) {
                DailyActivityLog dailyActivity = (DailyActivityLog) o;
                String textToSpeak = dailyActivity.getActivityName() + "\n" + dailyActivity.getDescription();

                if (StringUtil.hasText(textToSpeak) && getMenuActivity() != null)
                    ((Speakable) getMenuActivity()).speakText(textToSpeak);
            }
        }

        /**
         * Builds an HTML prompt with the activity name and formatted timestamp in bold. Only the
         * positive button calls deleteActivityLog.
         */
        public void showDeleteActivityLog(final DailyActivityLog selectedDailyActivityLog) {
            showSimpleDialog("Delete Activity", "Do you really want to delete Activity " +
                            "<b>" + selectedDailyActivityLog.getActivityName() + "</b> " +
                            "on <b>" + AppContext.formatDate(selectedDailyActivityLog.getTimestamp()) + "</b> ?",
                    new DialogAction() {
                        @Override
                        public void onPositiveActionClicked() {
                            deleteActivityLog(selectedDailyActivityLog);
                        }
                    });
        }
    }

    /**
     * On a successful response, stores it as the daily activity cache. An unsuccessful response is
     * ignored silently, and a transport failure shows a popup.
     */
    private static class DailyActivityResponseHandler extends ProgressAwareResponseHandler<DailyActivityResponse> {
        /**
         * Static, so one message string is shared by all instances of this handler.
         */
        private static String defaultError = "Unable to get Daily Activities. Check Network and try again !!";

        private DailyActivityResponseHandler(MenuFragment fragment, View view) {
            super(DailyActivityResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawString, DailyActivityResponse response) {
            if (response != null && response.isSuccess())
                AppContext.setDailyActivityCache(response);
        }

        /**
         * Failures show a message; whatever is already cached stays in place.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, DailyActivityResponse response) {
            AppContext.longTermPopup(defaultError);
        }
    }

    /**
     * On a successful response, stores it as the class daily activity cache. No onFailure is
     * overridden here, so failures are left to ProgressAwareResponseHandler.
     */
    private static class DailyClassActivityResponseHandler extends ProgressAwareResponseHandler<DailyClassActivityResponse> {

        private DailyClassActivityResponseHandler(MenuFragment fragment, View view) {
            super(DailyClassActivityResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawString, DailyClassActivityResponse response) {
            if (response != null && response.isSuccess())
                AppContext.setDailyClassActivityCache(response);
        }
    }

    /**
     * Sends the single log id wrapped in a list. On success it shows a popup and asks the dynamic
     * menu to reload page id 104 with the flag true.
     */
    public static void deleteActivityLog(DailyActivityLog dailyActivityLog) {
        SchoolUserRESTClient.getInstance().deleteActivityLog(Arrays.asList(dailyActivityLog.getId()),
                new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class,
                        "Deleting Activity", "Unable to delete Activity !!") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawString, SimpleResponse response) {
                        if (response != null && response.isSuccess()) {
                            AppContext.longTermPopup("Successfully deleted the Activity !!");
                            AppContext.getDynamicMenu().reloadPage(104, true);
                        } else
                            AppContext.longTermPopup(defaultError);
                    }
                });
    }

    /**
     * Handles the page-1 response for one class. It caches the response under that class id and
     * redraws the list with a new scroll listener, so later pages continue from this redraw.
     */
    private static class DailyActivityLogResponseHandler extends ProgressAwareResponseHandler<DailyActivityLogResponse> {
        private RegisteredClass selectedRegisteredClass;

        private DailyActivityLogResponseHandler(MenuFragment fragment, View view,
                                                RegisteredClass selectedRegisteredClass) {
            super(DailyActivityLogResponse.class, fragment, view);
            this.selectedRegisteredClass = selectedRegisteredClass;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawString, DailyActivityLogResponse response) {
            if (response != null && response.isSuccess()) {
                AppContext.setDailyActivityLogCache(selectedRegisteredClass.getId(), response);
                DebugViewUtil.showDailyActivityLogsExtended(true, fragment, view,
                        response.getDailyActivityLogs(), selectedRegisteredClass.getClassName(),
                        fragment, fragment, new LoadMoreActivityLogListener(fragment, view, selectedRegisteredClass.getId()));
            } else
                showError(response, "Unable to get Daily Activities. Check Network and try again !!");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, DailyActivityLogResponse response) {
            Logger.error("norneto.p.UCE", "In DailyActivityLogResponseHandler statusCode=" + statusCode + "; throwable=" + throwable);
            AppContext.longTermPopup("Unable to get Daily Activities. Check Network and try again !!");
        }
    }

    /**
     * Fetches further pages as the list scrolls. Pages are appended to the adapter but never
     * cached, so the cached response only ever holds page 1.
     */
    private static class LoadMoreActivityLogListener extends EndlessScrollListener {
        private Long registeredClassId;

        public LoadMoreActivityLogListener(MenuFragment fragment, View view, Long registeredClassId) {
            super(fragment, view, 2);
            this.registeredClassId = registeredClassId;
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            // page comes from EndlessScrollListener. The initial request in onCreateView already
            // fetched page 1.
            SchoolUserRESTClient.getInstance().getDailyActivityLogs(registeredClassId, page,
                    new ProgressAwareResponseHandler<DailyActivityLogResponse>(DailyActivityLogResponse.class, fragment, view) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawString, DailyActivityLogResponse response) {
                            if (response != null && response.isSuccess()) {
                                List<DailyActivityLog> dailyActivityLogList = response.getDailyActivityLogs();
                                // An empty page appends nothing. Otherwise cards are built from
                                // the new logs and added to the existing adapter with a change
                                // notification.
                                if (dailyActivityLogList.size() > 0) {
                                    List<Card> cards = DebugViewUtil.getDailyActivityCards(true, fragment, view,
                                            dailyActivityLogList, -1, fragment, fragment);
                                    LoadMoreActivityLogListener.this.cardArrayAdapter.addAndNotify(cards);
                                }
                            } else
                                showError(response, "Unable to get Daily Activities. Check Network and try again !!");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, DailyActivityLogResponse response) {
                            Logger.error("norneto.p.UCE", "In NotificationsResponseHandler statusCode=" + statusCode + "; throwable=" + throwable);
                            AppContext.longTermPopup("Unable to get Daily Activities. Check Network and try again !!");
                        }
                    });
        }
    }
}
