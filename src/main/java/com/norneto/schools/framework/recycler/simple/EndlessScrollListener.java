/*
 * Asks the subclass for another page through onLoadMore once the last visible item comes within
 * visibleThreshold items of the list's end. setLayoutManager must be called before the first
 * scroll event, since onScrolled reads the manager straight away. The page number, the item count
 * at the last request and a loading flag persist between events, so each page is requested once
 * and the next request waits until the count grows.
 */
package com.norneto.schools.framework.recycler.simple;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.norneto.schools.parent.menu.fragment.MenuFragment;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

	protected CustomCardArrayAdapter cardArrayAdapter;

	protected MenuFragment fragment;
	protected View view;
	private int visibleThreshold = 5;

	private int currentPage = 0;
	private int previousTotalItemCount = 0;
	/**
	 * Starts true so nothing is requested until the first items arrive.
	 */
	private boolean loading = true;
	private int startingPageIndex = 0;
	protected RecyclerView.LayoutManager mLayoutManager;

	public EndlessScrollListener(MenuFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	public EndlessScrollListener(MenuFragment fragment, View view, int visibleThreshold) {
		this.fragment = fragment;
		this.view = view;
		this.visibleThreshold = visibleThreshold;
	}

	public void setCardArrayAdapter(CustomCardArrayAdapter cardArrayAdapter) {
		this.cardArrayAdapter = cardArrayAdapter;
	}

	public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		this.mLayoutManager = layoutManager;
	}

	/**
	 * Staggered grids report one last visible position per span; the largest is taken, and an
	 * empty array gives 0.
	 */
	public int getLastVisibleItem(int[] lastVisibleItemPositions) {
		int maxSize = 0;
		for (int i = 0; i < lastVisibleItemPositions.length; i++) {
			if (i == 0) {
				maxSize = lastVisibleItemPositions[i];
			} else if (lastVisibleItemPositions[i] > maxSize) {
				maxSize = lastVisibleItemPositions[i];
			}
		}
		return maxSize;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		int totalItemCount = mLayoutManager.getItemCount();
		int lastVisibleItemPosition = 0;

		if (mLayoutManager instanceof StaggeredGridLayoutManager) {
			int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
			lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
		} else if (mLayoutManager instanceof GridLayoutManager) {
			lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
		} else if (mLayoutManager instanceof LinearLayoutManager) {
			lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
		}

		// A shrinking count means the data was replaced, so paging starts over; an empty list also
		// waits for items before asking again.
		if (totalItemCount < previousTotalItemCount) {
			this.currentPage = this.startingPageIndex;
			this.previousTotalItemCount = totalItemCount;
			if (totalItemCount == 0) {
				this.loading = true;
			}
		}
		if (loading && (totalItemCount > previousTotalItemCount)) {
			loading = false;
			previousTotalItemCount = totalItemCount;
			currentPage++;
		}

		// With threshold 5, 20 items and last visible position 16, 16 + 5 > 20, so once the first
		// load has raised the page to 1 this asks for page 2 with 20 items.
		if (!loading && ((lastVisibleItemPosition) + visibleThreshold) > totalItemCount) {
			onLoadMore(currentPage + 1, totalItemCount);
			loading = true;
		}
	}

	/**
	 * Call when the adapter's data is cleared so counting restarts from an empty list.
	 */
	public void resetState() {
		this.currentPage = this.startingPageIndex;
		this.previousTotalItemCount = 0;
		this.loading = true;
	}

	public abstract void onLoadMore(int page, int totalItemsCount);
}
