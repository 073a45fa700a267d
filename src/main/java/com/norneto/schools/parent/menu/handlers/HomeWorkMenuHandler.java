/*
 * Shows the selected child's Daily Diary as cards, with paged loading and sharing on long press.
 * The fragment draws the cached student work and, in production mode, fetches page 1 when that
 * cache has expired. HomeWorkResponseHandler caches the page and redraws it. Every drawing
 * attaches a LoadMoreHomeWorkListener, which fetches later pages on scroll and appends them to the
 * list without caching them. HomeWorkLongClickListener turns a card into a plain-text share
 * Intent.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.recycler.simple.EndlessScrollListener;
import com.norneto.schools.framework.spec.SpeackCardClickListener;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.StudentWorkResponse;
import com.norneto.schools.parent.view.ViewUtil;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

import org.apache.http.Header;

@Deprecated
public class HomeWorkMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public HomeWorkMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new HomeWorkFragment();
    }

    public static class HomeWorkFragment extends MenuFragment {

        public HomeWorkFragment() {
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Uses the same layout as the home dashboard.
            View view = inflater.inflate(R.layout.fragment_home, container, false);
            Long childId = AppContext.getSelectedChild().getId();
            // The child's registered class is passed to every full redraw.
            String registeredClass = AppContext.getSelectedChild().getRegisteredClass();
            CacheItem<StudentWorkResponse> cacheItemStudentWork = AppContext.getStudentWorkCache(childId);
            // Debug mode draws the cards even when the cache holds no valid data.
            if (AppContext.isDebugMode() || cacheItemStudentWork.hasValidData())
                DebugViewUtil.showHomeWorkCardsExtended(this, view, cacheItemStudentWork.getActualData().getStudentWork(),
                                                registeredClass, new SpeackCardClickListener(getMenuActivity()), new HomeWorkLongClickListener(),
                                                new LoadMoreHomeWorkListener(this, view, childId));
            if (AppContext.isProductionMode() && cacheItemStudentWork.isExpired(reload)) {
                // Only page 1 is requested here, and only when the cache has expired under the
                // inherited reload flag.
                ParentRESTClient.getInstance().getStudentWork(1, childId, new HomeWorkResponseHandler(this, view, childId, registeredClass));
            }
            return ViewUtil.bindFABMenu(view);
        }
    }

    /**
     * Handles the first-page reply. It keeps the child id and class so the redraw matches the
     * request.
     */
    private static class HomeWorkResponseHandler extends ProgressAwareResponseHandler<StudentWorkResponse> {

        private Long childId;
        private String registeredClass;

        private HomeWorkResponseHandler(MenuFragment fragment, View view, Long childId, String registeredClass) {
            super(StudentWorkResponse.class, fragment, view);
            this.childId = childId;
            this.registeredClass = registeredClass;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, StudentWorkResponse object) {
            if (object != null && object.isSuccess()) {
                // Only this first-page reply is written to the cache, so reopening the screen
                // shows page 1 alone until more is scrolled in.
                AppContext.setStudentWorkCache(childId, object);
                // A full redraw attaches a fresh load-more listener bound to the same fragment,
                // view and child.
                DebugViewUtil.showHomeWorkCardsExtended(fragment, view, object.getStudentWork(), registeredClass,
                                                new SpeackCardClickListener(fragment.getMenuActivity()), new HomeWorkLongClickListener(),
                                                new LoadMoreHomeWorkListener(fragment, view, childId));
            } else {
                showError(object,"Unable to get Daily Diary. Check Network and try again !!");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, StudentWorkResponse object) {
            AppContext.longTermPopup("Unable to get Daily Diary. Check Network and try again !!");
        }
    }

    /**
     * Loads the next page when the list is scrolled near its end and appends it to the existing
     * cards.
     */
    private static class LoadMoreHomeWorkListener extends EndlessScrollListener {

        private Long childId;

        public LoadMoreHomeWorkListener(MenuFragment fragment, View view, Long childId) {
            super(fragment, view, 2);
            this.childId = childId;
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            // The page number comes from EndlessScrollListener and is passed straight to the
            // request. The anonymous handler reuses this listener's fragment and view.
            ParentRESTClient.getInstance().getStudentWork(page, childId, new ProgressAwareResponseHandler<StudentWorkResponse>(StudentWorkResponse.class, fragment, view) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString, StudentWorkResponse object) {
                    if (object != null && object.isSuccess()) {
                        // An empty page adds nothing and raises no error.
                        if (object.getStudentWork().size() > 0) {
                            List<Card> cards = DebugViewUtil.getStudentWorkCards(fragment, view, object.getStudentWork(), -1,
                                            new SpeackCardClickListener(fragment.getMenuActivity()), new HomeWorkLongClickListener());
                            // LoadMoreHomeWorkListener.this reaches the outer listener's adapter
                            // from inside the anonymous handler. Cards are appended, not replaced,
                            // and never cached.
                            LoadMoreHomeWorkListener.this.cardArrayAdapter.addAndNotify(cards);
                        }
                    } else {
                        showError(object,"Unable to get Daily Diary. Check Network and try again !!");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, StudentWorkResponse object) {
                    Logger.error("norneto.p.UCE", "In NotificationsResponseHandler statusCode=" + statusCode + "; throwable=" + throwable);
                    AppContext.longTermPopup("Unable to get Daily Diary. Check Network and try again !!");
                }
            });
        }
    }

    /**
     * Shares a diary card's title and details through the system chooser on long press.
     */
    public static class HomeWorkLongClickListener implements SmallInfoCard.OnInfoCardLongClickListener {
        @Override
        public boolean onLongClick(Card card, View view, Object additionalData) {
            // A share happens only for a SmallInfoCard that has non-null extra data; any other
            // long press is ignored.
            if (additionalData != null && card instanceof SmallInfoCard) {
                SmallInfoCard smallInfoCard = (SmallInfoCard) card;
                // For example, title "Math" and data "Page 12" give the text "Math\n\nPage 12" and
                // the subject "Daily Diary for Math".
                String shareContent = smallInfoCard.getPrimaryTitle() + "\n\n" + additionalData;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Daily Diary for " + smallInfoCard.getPrimaryTitle());
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                view.getContext().startActivity(Intent.createChooser(shareIntent, "Share Daily Diary"));
            }
            // Returns true whether or not a share was started, so every long press is reported as
            // handled.
            return true;
        }
    }
}
