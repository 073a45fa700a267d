/*
 * Shows a selected child's daily diary (student work) and daily activity logs as cards, offering
 * only the sections the current school enables. As a menu fragment it passes this class and the
 * tab names to getTabbedView. Otherwise it picks one section by tab name or fragment index, then
 * renders cached data if the cache item accepts it, or requests page 1 from the REST client. The
 * first-page response handlers cache successful results and call back into the fragment to render.
 * The endless-scroll listeners fetch later pages and append cards to the existing adapter.
 * Long-pressing a card shares its text, and tapping an activity card speaks it.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.card.CardSelector;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.recycler.simple.EndlessScrollListener;
import com.norneto.schools.framework.spec.SpeackCardClickListener;
import com.norneto.schools.framework.spec.Speakable;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.DailyActivityLog;
import com.norneto.schools.parent.modal.DailyActivityLogResponse;
import com.norneto.schools.parent.modal.School;
import com.norneto.schools.parent.modal.StudentWorkResponse;
import com.norneto.schools.parent.view.ViewUtil;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class DailyActivitiesMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public DailyActivitiesMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new DailyActivitiesFragment();
    }

    public static class DailyActivitiesFragment extends MenuFragment {
        /**
         * These labels are both the tab names and the keys that onCreateView compares with equals
         * to choose a section.
         */
        private static String TAB_DAILY_ACTIVITIES = "Daily Activities";
        private static String TAB_DAILY_DIARY = "Daily Diary";
        protected CardSelector<Object> cardSelector;

        /**
         * Computed once per fragment instance on the first onCreateView call; it stays null when
         * the school enables neither section.
         */
        protected List<String> tabNames = null;
        protected String tabName = null;
        protected View view = null;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (tabNames == null) {
                School school = AppContext.getSchool();
                // When both sections are enabled the diary comes first, so fragment index 0 maps
                // to "Daily Diary" and index 1 to "Daily Activities".
                if (school.isShowDailyDiary() && school.isShowDailyActivities()) {
                    tabNames = Arrays.asList(TAB_DAILY_DIARY, TAB_DAILY_ACTIVITIES);
                } else if (school.isShowDailyActivities()) {
                    tabNames = Arrays.asList(TAB_DAILY_ACTIVITIES);
                } else if (school.isShowDailyDiary()) {
                    tabNames = Arrays.asList(TAB_DAILY_DIARY);
                }
            }
            if (isMenuFragment()) {
                // menuAction is inherited, and the tabbed view is built from this class and the
                // tab list computed above.
                view = getTabbedView(inflater, container, savedInstanceState, DailyActivitiesFragment.class, tabNames, menuAction);
            } else {
                Long childId = AppContext.getSelectedChild().getId();
                String registeredClass = AppContext.getSelectedChild().getRegisteredClass();
                view = inflater.inflate(R.layout.fragment_home_tabbed, container, false);
                if (tabName == null) {
                    // Resolved once from the fragment index; an index past the end yields null.
                    // For example, with only activities enabled, index 0 gives "Daily Activities"
                    // and index 1 gives null.
                    tabName = getFragmentIndex() < tabNames.size() ? tabNames.get(getFragmentIndex()) : null;
                }
                // Without a tab name the daily diary is shown
                if (tabName == null || tabName.equals(TAB_DAILY_DIARY)) {
                    // The cache item decides, given the inherited reload flag, whether its data
                    // can be rendered now; otherwise page 1 is requested, and the handler caches
                    // and renders it on success.
                    CacheItem<StudentWorkResponse> studentWorkResponse = AppContext.getStudentWorkCache(childId);
                    if (studentWorkResponse.isNotExpired(reload)) {
                        renderStudentWork(studentWorkResponse.getActualData(), childId, registeredClass);
                    } else {
                        ParentRESTClient.getInstance().getStudentWork(1, childId, new HomeWorkResponseHandler(this, view, childId, registeredClass));
                    }
                } else if (tabName.equals(TAB_DAILY_ACTIVITIES)) {
                    CacheItem<DailyActivityLogResponse> dailyActivityLogResponse = AppContext.getChildDailyActivityLogCache(childId);
                    if (dailyActivityLogResponse.isNotExpired(reload)) {
                        renderDailyActivities(dailyActivityLogResponse.getActualData(), childId, registeredClass);
                    } else {
                        // Same pattern as the diary branch, using the activity-log cache, client
                        // call and handler.
                        ParentRESTClient.getInstance().getDailyActivities(1, childId, new DailyActivityLogResponseHandler(this, view, childId, registeredClass));
                    }
                }
            }
            // Both branches return the view wrapped by the FAB menu binding, which is stored in
            // the view field that the render methods draw into.
            return ViewUtil.bindFABMenu(view);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // Only the menu-level fragment adds option items; the single-section fragments leave
            // the menu unchanged.
            if (isMenuFragment()) {
                super.onCreateOptionsMenu(menu, inflater);
            }
        }

        /**
         * This is called either straight from onCreateView with cached data or later from
         * HomeWorkResponseHandler, and both callers use the view field set in onCreateView.
         */
        public void renderStudentWork(StudentWorkResponse studentWorkResponse, Long childId, String registeredClass) {
            ViewUtil.showLayout(view, R.id.homeViewLayout);
            DebugViewUtil.showHomeWorkCardsExtended(this, view, studentWorkResponse.getStudentWork(), registeredClass, new SpeackCardClickListener(getMenuActivity()), new HomeWorkLongClickListener(), new LoadMoreHomeWorkListener(this, view, childId));
        }

        public void renderDailyActivities(DailyActivityLogResponse dailyActivityLogResponse, Long childId, String registeredClass) {
            ViewUtil.showLayout(view, R.id.homeViewLayout);
            // Passing this as the card click listener routes taps on activity cards to onClick
            // below.
            DebugViewUtil.showDailyActivityLogsExtended(false, this, view, dailyActivityLogResponse.getDailyActivityLogs(), registeredClass, this, new HomeWorkLongClickListener(), new LoadMoreActivityLogListener(this, view, childId));
        }

        @Override
        public void onClick(Card card, View view, Object data) {
            // While cards are selected, a tap only clears the selection and speaks nothing.
            if (cardSelector != null && cardSelector.hasSelection()) {
                cardSelector.clearSelection();
            } else {
                if (data instanceof DailyActivityLog) {
                    DailyActivityLog dailyActivityLog = (DailyActivityLog) data;
                    if (getMenuActivity() instanceof Speakable) {
                        // The name and description are joined with a newline and spoken only when
                        // the hosting activity implements Speakable.
                        String text = dailyActivityLog.getActivityName() + "\n" + dailyActivityLog.getDescription();
                        if (StringUtil.hasText(text) && getMenuActivity() != null) {
                            ((Speakable) getMenuActivity()).speakText(text);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the first page of activity logs. It keeps childId and registeredClass so the render
     * call gets the same values onCreateView had.
     */
    private static class DailyActivityLogResponseHandler extends ProgressAwareResponseHandler<DailyActivityLogResponse> {
        private Long childId;
        private String registeredClass;

        private DailyActivityLogResponseHandler(DailyActivitiesFragment fragment, View view, Long childId, String registeredClass) {
            super(DailyActivityLogResponse.class, fragment, view);
            this.childId = childId;
            this.registeredClass = registeredClass;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, DailyActivityLogResponse response) {
            if (response != null && response.isSuccess()) {
                // The cache is written before rendering, and only for a non-null successful
                // response; any other response goes to showError with the fixed message.
                AppContext.setChildDailyActivityLogCache(childId, response);
                ((DailyActivitiesFragment) fragment).renderDailyActivities(response, childId, registeredClass);
            } else {
                showError(response, "Unable to get Daily Activities. Check Network and try again !!");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, DailyActivityLogResponse errorResponse) {
            // A transport failure only shows a popup; nothing is cached or rendered.
            AppContext.longTermPopup("Unable to get Daily Activities. Check Network and try again !!");
        }
    }

    /**
     * Fetches further activity-log pages for one child; the page number comes from
     * EndlessScrollListener.
     */
    private static class LoadMoreActivityLogListener extends EndlessScrollListener {
        private Long childId;

        public LoadMoreActivityLogListener(MenuFragment fragment, View view, Long childId) {
            super(fragment, view, 2);
            this.childId = childId;
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            ParentRESTClient.getInstance().getDailyActivities(page, childId, new ProgressAwareResponseHandler<DailyActivityLogResponse>(DailyActivityLogResponse.class, fragment, view) {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString, DailyActivityLogResponse response) {
                    if (response != null && response.isSuccess()) {
                        List<DailyActivityLog> dailyActivityLogs = response.getDailyActivityLogs();
                        // An empty page appends nothing, so reaching the end of the data leaves
                        // the list as it is.
                        if (dailyActivityLogs.size() > 0) {
                            List<Card> dailyActivityCards = DebugViewUtil.getDailyActivityCards(false, fragment, view, dailyActivityLogs, -1, fragment, fragment);
                            // cardArrayAdapter is inherited from EndlessScrollListener, and the
                            // new cards are added after the ones already shown.
                            cardArrayAdapter.addAndNotify(dailyActivityCards);
                        }
                    } else {
                        showError(response, "Unable to get Daily Activities. Check Network and try again !!");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, DailyActivityLogResponse errorResponse) {
                    Logger.error("norneto.p.UCE", "In LoadMoreActivityLogListener statusCode=" + statusCode + "; throwable=" + throwable);
                    AppContext.longTermPopup("Unable to get Daily Activities. Check Network and try again !!");
                }
            });
        }
    }

    /**
     * Diary counterpart of DailyActivityLogResponseHandler: it caches a successful page 1 and
     * renders it through renderStudentWork.
     */
    private static class HomeWorkResponseHandler extends ProgressAwareResponseHandler<StudentWorkResponse> {
        private Long childId;
        private String registeredClass;

        private HomeWorkResponseHandler(DailyActivitiesFragment fragment, View view, Long childId, String registeredClass) {
            super(StudentWorkResponse.class, fragment, view);
            this.childId = childId;
            this.registeredClass = registeredClass;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, StudentWorkResponse response) {
            if (response != null && response.isSuccess()) {
                // As with activity logs, the cache is set only on success and before rendering, so
                // a later onCreateView can use it.
                AppContext.setStudentWorkCache(childId, response);
                ((DailyActivitiesFragment) fragment).renderStudentWork(response, childId, registeredClass);
            } else {
                showError(response, "Unable to get Daily Diary. Check Network and try again !!");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, StudentWorkResponse errorResponse) {
            AppContext.longTermPopup("Unable to get Daily Diary. Check Network and try again !!");
        }
    }

    /**
     * Fetches further diary pages for one child and appends the cards they produce.
     */
    private static class LoadMoreHomeWorkListener extends EndlessScrollListener {
        private Long childId;

        public LoadMoreHomeWorkListener(MenuFragment fragment, View view, Long childId) {
            super(fragment, view, 2);
            this.childId = childId;
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {

            ParentRESTClient.getInstance().getStudentWork(page, childId, new ProgressAwareResponseHandler<StudentWorkResponse>(StudentWorkResponse.class, fragment, view) {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString, StudentWorkResponse response) {
                    if (response != null && response.isSuccess()) {
                        // A successful page with no student work adds no cards.
                        if (response.getStudentWork().size() > 0) {
                            // Each batch gets new speak and long-click listeners, matching the
                            // ones attached to the first page.
                            List<Card> cards = DebugViewUtil.getStudentWorkCards(fragment, view, response.getStudentWork(), -1, new SpeackCardClickListener(fragment.getMenuActivity()), new HomeWorkLongClickListener());
                            cardArrayAdapter.addAndNotify(cards);
                        }
                    } else {
                        showError(response, "Unable to get Daily Diary. Check Network and try again !!");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, StudentWorkResponse errorResponse) {
                    Logger.error("norneto.p.UCE", "In NotificationsResponseHandler statusCode=" + statusCode + "; throwable=" + throwable);
                    AppContext.longTermPopup("Unable to get Daily Diary. Check Network and try again !!");
                }
            });
        }
    }

    /**
     * Shares a card's text through the system send chooser on long press.
     */
    public static class HomeWorkLongClickListener implements SmallInfoCard.OnInfoCardLongClickListener {
        public HomeWorkLongClickListener() {
        }

        @Override
        public boolean onLongClick(Card card, View v, Object longPressAction) {
            // Sharing needs both a non-null action value and a SmallInfoCard; otherwise nothing is
            // sent.
            if (longPressAction != null && card instanceof SmallInfoCard) {
                SmallInfoCard smallInfoCard = (SmallInfoCard) card;
                // For example, title "Maths" and action "Page 12" give the body "Maths\n\nPage 12"
                // and the subject "Daily Diary for Maths".
                String emailBody = smallInfoCard.getPrimaryTitle() + "\n\n" + longPressAction;
                // The action string is the standard Intent.ACTION_SEND value.
                Intent sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.setType("text/plain");
                sendIntent.putExtra("android.intent.extra.SUBJECT", "Daily Diary for " + smallInfoCard.getPrimaryTitle());
                sendIntent.putExtra("android.intent.extra.TEXT", emailBody);
                // The chooser is started from the clicked view's context, so no fragment or
                // activity reference is needed.
                v.getContext().startActivity(Intent.createChooser(sendIntent, "Share Daily Diary"));
            }
            // True is returned even when nothing was shared, so every long press counts as
            // handled.
            return true;
        }
    }
}
