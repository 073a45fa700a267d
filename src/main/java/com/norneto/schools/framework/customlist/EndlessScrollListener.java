package com.norneto.schools.framework.customlist;

import android.view.View;
import android.widget.AbsListView;

import com.norneto.schools.parent.menu.fragment.MenuFragment;

@Deprecated
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
	// The minimum amount of items to have below your current scroll position
	// before loading more.
	private int visibleThreshold = 4;
	// The current offset index of data you have loaded
	private int currentPage = 0;
	// The total number of items in the dataset after the last load
	private int previousTotalItemCount = 0;
	// True if we are still waiting for the last set of data to load.
	private boolean loading = true;
	// Sets the starting page index
	private int startingPageIndex = 0;
	protected MenuFragment fragment;
	protected View view;
	protected CustomCardArrayAdapter cardArrayAdapter;

	public EndlessScrollListener() {
	}

	public EndlessScrollListener(MenuFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	public EndlessScrollListener(MenuFragment fragment, View view,
			int visibleThreshold) {
		this.fragment = fragment;
		this.view = view;
		this.visibleThreshold = visibleThreshold;
	}

	public void setCardArrayAdapter(CustomCardArrayAdapter cardArrayAdapter) {
		this.cardArrayAdapter = cardArrayAdapter;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// If the total item count is less than the previous one, assume the
		// list is invalidated and should be reset back to initial state
		if (totalItemCount < previousTotalItemCount) {
			this.currentPage = this.startingPageIndex;
			this.previousTotalItemCount = totalItemCount;
			// An emptied list re-arms loading, so the first non-empty count afterwards counts as a
			// finished page rather than starting a request.
			if (totalItemCount == 0) {
				this.loading = true;
			}
		}
		// If it’s still loading, we check to see if the dataset count has
		// changed, if so we conclude it has finished loading and update the
		// current page
		// number and total item count.
		if (loading && (totalItemCount > previousTotalItemCount)) {
			// Because loading starts true, the first non-empty count ends the initial load and
			// moves the page from 0 to 1.
			loading = false;
			previousTotalItemCount = totalItemCount;
			currentPage++;
		}

		// If it isn’t currently loading, we check to see if we have breached
		// the visibleThreshold and need to reload more data.
		// If we do need to reload some more data, we execute onLoadMore to fetch
		// the data.
		if (!loading
				&& (firstVisibleItem + visibleItemCount + visibleThreshold) >= totalItemCount) {
			// The return value becomes the loading flag. Return true when a request was started,
			// or false to let the next scroll event try again. With threshold 4, first visible 10,
			// 5 visible and 19 total, 10 + 5 + 4 = 19 meets the total and asks for page
			// currentPage + 1.
			loading = onLoadMore(currentPage + 1, totalItemCount);
		}
	}

	public abstract boolean onLoadMore(int page, int totalItemsCount);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Don't take any action on changed
	}
}
