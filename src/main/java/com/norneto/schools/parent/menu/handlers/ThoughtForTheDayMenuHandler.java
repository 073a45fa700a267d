/*
 * Shows the image of the thought selected in AppContext in a zoomable, subsampling image view,
 * with download and share actions in the options menu. The image URL is rebuilt from the selected
 * thought's id in both onCreateView and processMenuItemSelected. Both therefore act on the same
 * image as long as the selection has not changed in between.
 */
package com.norneto.schools.parent.menu.handlers;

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
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.ThoughtForTheDay;
import com.norneto.schools.parent.utils.ImageUtil;

public class ThoughtForTheDayMenuHandler extends AbstractMenuHandler implements MenuHandler {

	public ThoughtForTheDayMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager);
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new ThoughtForTheDayFragment();
	}

	public static class ThoughtForTheDayFragment extends MenuFragment {

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.swipe_fragment_no_count, container, false);

			ThoughtForTheDay selectedThoughtForTheDay = AppContext.getSelectedThoughtForTheDay();
			String imageUrl = ParentRESTClient.getInstance().getThoughtForTheDayImage(selectedThoughtForTheDay.getId());
			// The image view is looked up in the inflated layout by R.id.imageView, and the image
			// is loaded from the derived URL.
			ImageUtil.loadSubsamplingScaledImage(ImageUtil.getSubsamplingScaledImage(view, R.id.imageView), imageUrl);
			return view;
		}

		@Override
		public void addMenuItems(Menu menu, MenuInflater menuInflater) {
			// Clearing first removes items added by other pages, so only the two image actions
			// remain.
			menu.clear();
			addDownloadImageMenuItem(menu);
			addShareImageMenuItem(menu);
		}

		@Override
		public boolean processMenuItemSelected(MenuItem menuItem) {
			ThoughtForTheDay selectedThoughtForTheDay = AppContext.getSelectedThoughtForTheDay();
			// The URL is derived again at click time from the current selection rather than kept
			// from onCreateView.
			String imageUrl = ParentRESTClient.getInstance().getThoughtForTheDayImage(selectedThoughtForTheDay.getId());

			// 208: download image item, 207: share image item
			if (menuItem.getItemId() == 208) {
				downloadImage(imageUrl);
			} else if (menuItem.getItemId() == 207) {
				shareImage(imageUrl);
			}
			// Returns true for every item, including ids other than 208 and 207, so the selection
			// always counts as handled.
			return true;
		}
	}
}
