/*
 * Shows a paged list of thoughts for the day that grows as the user scrolls. onCreateView draws
 * the cached first page, or debug data, and in production fetches page 1 again when the cache item
 * reports itself expired for the reload flag. ThoughtsForTheDayResponseHandler caches that first
 * page and redraws. Each drawing gets a new LoadMoreThoughtsListener, whose onLoadMore requests
 * the page number it is given. It passes the resulting cards to its adapter's dedupAndNotify. Only
 * page 1 is ever written to the cache; later pages live only in the adapter.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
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
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.ThoughtForTheDay;
import com.norneto.schools.parent.modal.ThoughtForTheDayResponse;
import com.norneto.schools.parent.view.ViewUtil;

import java.util.List;

import org.apache.http.Header;

public class ThoughtsForTheDayMenuHandler extends AbstractMenuHandler implements MenuHandler {

	/**
	 * Static so that the static nested handlers and the anonymous handler inside
	 * LoadMoreThoughtsListener can all share the same message.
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

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View view = inflater.inflate(R.layout.fragment_home, container, false);
			CacheItem<ThoughtForTheDayResponse> cachedData = AppContext.getThoughtForTheDayCache();

			if (AppContext.isDebugMode() || cachedData.hasValidData()) {
				// A fresh scroll listener is created for each drawing, bound to this fragment and
				// its view.
				DebugViewUtil.showThoughtsForTheDay(this, view, cachedData.getActualData().getThoughtsForTheDay(), new LoadMoreThoughtsListener(this, view), this, this);
			}

			if (AppContext.isProductionMode() && cachedData.isExpired(reload)) {
				// Always requests page 1; later pages come only from the scroll listener.
				ParentRESTClient.getInstance().getThoughtsForTheDay(1, new ThoughtsForTheDayResponseHandler(this, view));
			}

			return ViewUtil.bindFABMenu(view);
		}
	}

	private static class ThoughtsForTheDayResponseHandler extends ProgressAwareResponseHandler<ThoughtForTheDayResponse> {

		private ThoughtsForTheDayResponseHandler(MenuFragment menuFragment, View view) {
			super(ThoughtForTheDayResponse.class, menuFragment, view);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString, ThoughtForTheDayResponse responseData) {
			if (responseData != null && responseData.isSuccess()) {
				// The cache is overwritten with this first-page reply, replacing whatever page 1
				// held before.
				AppContext.setThoughtForTheDayCache(responseData);
				// Redrawing attaches a new scroll listener, so paging restarts against the newly
				// drawn list.
				DebugViewUtil.showThoughtsForTheDay(fragment, view, responseData.getThoughtsForTheDay(), new LoadMoreThoughtsListener(fragment, view), fragment, fragment);
			} else {
				showError(responseData, defaultError);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, ThoughtForTheDayResponse responseData) {
			AppContext.longTermPopup(defaultError);
		}
	}

	private static class LoadMoreThoughtsListener extends EndlessScrollListener {

		public LoadMoreThoughtsListener(MenuFragment menuFragment, View view) {
			super(menuFragment, view);
		}

		@Override
		public void onLoadMore(final int page, int totalItemsCount) {
			// The page number comes from EndlessScrollListener, and each reply is handled by its
			// own anonymous handler bound to the same fragment and view.
			ParentRESTClient.getInstance().getThoughtsForTheDay(page, new ProgressAwareResponseHandler<ThoughtForTheDayResponse>(ThoughtForTheDayResponse.class, fragment, view) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString, ThoughtForTheDayResponse responseData) {
					if (responseData != null && responseData.isSuccess()) {
						List<ThoughtForTheDay> thoughtsForTheDay = responseData.getThoughtsForTheDay();
						// An empty page adds nothing and leaves the adapter untouched, so
						// scrolling past the last page just stops growing the list.
						if (thoughtsForTheDay.size() > 0) {
							// The qualified this is needed to reach the listener's inherited
							// cardArrayAdapter from inside the anonymous handler.
							LoadMoreThoughtsListener.this.cardArrayAdapter.dedupAndNotify(DebugViewUtil.getThoughtForTheDayCards(fragment, view, thoughtsForTheDay, fragment, fragment));
						}
					} else {
						// A failed later page keeps the cards already loaded and only reports the
						// error.
						showError(responseData, defaultError);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, ThoughtForTheDayResponse responseData) {
					AppContext.longTermPopup(defaultError);
				}
			});
		}
	}
}
