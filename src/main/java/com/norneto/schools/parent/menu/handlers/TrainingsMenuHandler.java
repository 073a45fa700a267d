/*
 * Lists the school's training videos and plays one when its card is clicked. The base handler gets
 * the label "Training Videos", unlike the two-argument constructor used by the other handlers
 * here. onCreateView draws cached data, or debug data, and in production refreshes when the cache
 * item is expired for the reload flag. TrainingsResponseHandler stores the reply in the
 * training-videos cache and redraws. The fragment passes itself to the card builder, and its
 * onClick hands the clicked card's data to VideosMenuHandler.playVideo.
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
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.SchoolVideosResponse;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class TrainingsMenuHandler extends AbstractMenuHandler implements MenuHandler {
	public TrainingsMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager, "Training Videos");
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new TrainingsFragment();
	}

	public static class TrainingsFragment extends MenuFragment {
		/**
		 * A public no-argument constructor lets the framework recreate the fragment.
		 */
		public TrainingsFragment() {
			super();
		}

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
			CacheItem<SchoolVideosResponse> cachedData = AppContext.getTrainingVideosCache();

			// In debug mode the cache contents are drawn without checking hasValidData.
			if (AppContext.isDebugMode() || cachedData.hasValidData()) {
				DebugViewUtil.showTrainingVideosCards(this, view, cachedData.getActualData().getSchoolVideos(), this, this);
			}

			// Independent of the check above, so valid but expired data is drawn first and then
			// replaced when the reply arrives.
			if (AppContext.isProductionMode() && cachedData.isExpired(reload)) {
				ParentRESTClient.getInstance().getTrainingVideos(new TrainingsResponseHandler(this, view));
			}

			return view;
		}

		/**
		 * Reached through the fragment being passed as an argument to showTrainingVideosCards.
		 */
		@Override
		public void onClick(Card card, View view, Object data) {
			// Plays the video of the clicked card
			VideosMenuHandler.playVideo(view, data);
		}
	}

	private static class TrainingsResponseHandler extends ProgressAwareResponseHandler<SchoolVideosResponse> {

		private TrainingsResponseHandler(MenuFragment menuFragment, View view) {
			super(SchoolVideosResponse.class, menuFragment, view);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString, SchoolVideosResponse responseData) {
			// Only a successful reply updates the cache and cards; otherwise the display stays as
			// it was and no message is shown.
			if (responseData != null && responseData.isSuccess()) {
				AppContext.setTrainingVideosCache(responseData);
				DebugViewUtil.showTrainingVideosCards(fragment, view, responseData.getSchoolVideos(), fragment, fragment);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SchoolVideosResponse responseData) {
			// A network failure only shows a popup; cards already drawn from the cache remain.
			AppContext.longTermPopup("Unable to get Training Videos. Check Network and try again !!");
		}
	}
}
