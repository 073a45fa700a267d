/*
 * Shows the selected child's school videos as cards and plays the one that is tapped. When the
 * fragment's view is built, it draws cards from the per-child cache if that cache holds valid data
 * or the app is in debug mode. In production mode with an expired cache, it also asks
 * ParentRESTClient for a fresh list. VideosResponseHandler then stores the reply under the same
 * child id and redraws the cards into the same view. Taps reach playVideo, which needs a
 * connection and picks a player by video type.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.norneto.schools.framework.video.EasyVideoPlayerActivity;
import com.norneto.schools.parent.ShowVideoActivity;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.SchoolVideo;
import com.norneto.schools.parent.modal.SchoolVideosResponse;
import com.norneto.schools.parent.view.ViewUtil;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

/**
 * The videos the school published for the selected child, cached per child. Tapping a video plays
 * it in ShowVideoActivity.
 */
public class VideosMenuHandler extends AbstractMenuHandler implements MenuHandler {

    /**
     * Uses the two-argument AbstractMenuHandler constructor, without the title that
     * WebPortalMenuHandler passes.
     */
    public VideosMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    /**
     * Builds a new fragment on every call, so no view state is kept between calls.
     */
    @Override
    public MenuFragment getHandlerFragment() {
        return new VideosFragment();
    }

    public static class VideosFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home, container, false);
            // A child must already be selected, since its id is read with no null check; every
            // later step is keyed by this id.
            Long childId = AppContext.getSelectedChild().getId();
            CacheItem<SchoolVideosResponse> cacheItem = AppContext.getStudentVideosCache(childId);
            // This check is independent of the one below, so both can run: cached cards appear at
            // once and are redrawn when the fresh reply arrives. Debug mode draws cards even when
            // the cache is not valid.
            if (AppContext.isDebugMode() || cacheItem.hasValidData()) {
                DebugViewUtil.showStudentVideosCards(this, view, AppContext.getStudentVideos(childId));
            }
            if (AppContext.isProductionMode() && cacheItem.isExpired(reload)) {
                // The handler keeps this fragment and view so that its reply is drawn into the
                // view that is being returned here.
                ParentRESTClient.getInstance().getChildVideos(childId, new VideosResponseHandler(this, view, childId));
            }
            // The view is returned through bindFABMenu rather than directly, so the page gets the
            // floating menu.
            return ViewUtil.bindFABMenu(view);
        }
    }

    /**
     * Card click callback that hands the clicked card's data object to playVideo unchanged.
     */
    public static class VideoClickListener implements SmallInfoCard.OnInfoCardClickListener {
        @Override
        public void onClick(Card card, View view, Object data) {
            playVideo(view, data);
        }
    }

    /**
     * Selects the video and opens the player: a file the school uploaded plays from its URL in
     * EasyVideoPlayerActivity, a YouTube link in ShowVideoActivity's web view. Anything but a
     * SchoolVideo is ignored.
     */
    public static void playVideo(View view, Object object) {
        if (object instanceof SchoolVideo) {
            // The connection check comes before the type branches, so neither player opens
            // offline; a popup is shown instead.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.longTermPopup("Need Internet connection to play Video!");
                return;
            }
            SchoolVideo video = (SchoolVideo) object;
            // For type Other, only the URL travels, as the intent's data, and the function returns
            // before setSelectedVideo, so the stored selection is left as it was.
            if (video.getVideoType() == SchoolVideo.SchoolVideoType.Other) {
                view.getContext().startActivity(new Intent(view.getContext(), EasyVideoPlayerActivity.class).setData(Uri.parse(video.getVideoUrl())));
                return;
            }
            // ShowVideoActivity reads the selected video.
            AppContext.setSelectedVideo(video);
            // Runs only after setSelectedVideo, so the activity finds this video when it starts.
            view.getContext().startActivity(new Intent(view.getContext(), ShowVideoActivity.class));
        }
    }

    /**
     * Gives the superclass the reply type to parse and the fragment and view to draw into.
     */
    private static class VideosResponseHandler extends ProgressAwareResponseHandler<SchoolVideosResponse> {
        /**
         * The same text serves as the popup on transport failure and as the fallback for an
         * unsuccessful reply.
         */
        private String defaultError = "Unable to get Videos. Check Network and try again !!";
        /**
         * Captured when the request is made, so the reply is cached under the child it was fetched
         * for even if the selection changes while it is in flight.
         */
        private Long childId;

        private VideosResponseHandler(MenuFragment fragment, View view, Long childId) {
            super(SchoolVideosResponse.class, fragment, view);
            this.childId = childId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SchoolVideosResponse response) {
            // A null reply or one with success false both go to showError with the default text;
            // the cache is not touched then.
            if (response != null && response.isSuccess()) {
                // The cache is written before the cards are drawn, so a later onCreateView finds
                // these videos.
                AppContext.setStudentVideosCache(childId, response);
                DebugViewUtil.showStudentVideosCards(fragment, view, response.getSchoolVideos());
            } else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SchoolVideosResponse response) {
            // Ignores the status code and any parsed body, and always shows the default message.
            AppContext.longTermPopup(defaultError);
        }
    }
}
