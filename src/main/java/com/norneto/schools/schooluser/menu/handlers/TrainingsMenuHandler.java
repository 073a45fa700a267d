/*
 * Lists training videos as cards and plays the video behind a tapped card. In debug mode the
 * cached videos are drawn whether or not the cache holds valid data. A network fetch happens only
 * in production mode, and only when the cache is expired. A successful fetch is stored in the
 * training videos cache and redrawn.
 */
package com.norneto.schools.schooluser.menu.handlers;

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
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SchoolVideosResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.GenericUser;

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

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View fragmentView = inflater.inflate(R.layout.fragment_home_without_fab, container, false);

            // The fetch below is made for the profile's school user.
            GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();
            final CacheItem<SchoolVideosResponse> trainingVideos = AppContext.getTrainingVideosCache();
            if (AppContext.isDebugMode() || trainingVideos.hasValidData()) {
                DebugViewUtil.showTrainingVideosCards(this, fragmentView, trainingVideos.getActualData().getSchoolVideos(), this, this);
            }
            // Both tests must pass, so in debug mode, or with a fresh cache, no request is sent.
            if (AppContext.isProductionMode() && trainingVideos.isExpired(reload)) {
                SchoolUserRESTClient.getInstance().getSchoolTrainingVideos(schoolUser, new TrainingsResponseHandler(this, fragmentView));
            }
            return fragmentView;
        }

        @Override
        public void onClick(Card card, View view, Object identifier) {
            // Playback is delegated to the parent app's VideosMenuHandler, passing the tapped view
            // and the card's identifier.
            com.norneto.schools.parent.menu.handlers.VideosMenuHandler.playVideo(view, identifier);
        }
    }

    private static class TrainingsResponseHandler extends ProgressAwareResponseHandler<SchoolVideosResponse> {

        private TrainingsResponseHandler(MenuFragment menuFragment, View fragmentView) {
            super(SchoolVideosResponse.class, menuFragment, fragmentView);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s, SchoolVideosResponse schoolVideosResponse) {
            // A null or unsuccessful response is ignored: no popup is shown, and both the cache
            // and the cards already shown stay as they are.
            if (schoolVideosResponse != null && schoolVideosResponse.isSuccess()) {
                AppContext.setTrainingVideosCache(schoolVideosResponse);
                DebugViewUtil.showTrainingVideosCards(fragment, view, schoolVideosResponse.getSchoolVideos(), fragment, fragment);
            }
        }

        /**
         * A transport failure shows a message and keeps whatever cards are already displayed.
         */
        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, String s, SchoolVideosResponse schoolVideosResponse) {
            AppContext.longTermPopup("Unable to get Training Videos. Check Network and try again !!");
        }
    }

}
