/*
 * Shows a school user's videos as selectable cards and lets the user add or delete videos through
 * menu items. The handler only supplies VideosFragment. The fragment first draws whatever the
 * per-user cache holds, and in production mode it also requests a fresh list when the cache entry
 * is expired. VideosResponseHandler stores that result in the cache and redraws the cards. Menu
 * item ids 237 and 437 link addMenuItems to processMenuItemSelected: 237 opens the video source
 * page, and 437 asks for confirmation and then calls deleteVideo, which on success shows this page
 * again.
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
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SchoolVideo;
import com.norneto.schools.parent.modal.SchoolVideosResponse;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.GenericUser;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class VideosMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public VideosMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new VideosFragment();
    }

    /**
     * Receives the video list for one user. On success it writes the response into that user's
     * cache entry before drawing the cards, so a later onCreateView can show the data without a
     * request. The fragment is passed twice as the card callbacks.
     */
    private static class VideosResponseHandler extends ProgressAwareResponseHandler<SchoolVideosResponse> {

        /**
         * The user is captured when the request starts, so the response is cached under the user
         * who asked for it.
         */
        private GenericUser schoolUser;

        private VideosResponseHandler(MenuFragment menuFragment, View view, GenericUser schoolUser) {
            super(SchoolVideosResponse.class, menuFragment, view);
            this.schoolUser = schoolUser;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SchoolVideosResponse response) {
            AppContext.setSchoolVideosCache(schoolUser, response);
            DebugViewUtil.showStudentVideosCards(fragment, view, response.getSchoolVideos(), fragment, fragment);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SchoolVideosResponse errorResponse) {
            // A failed load only shows a popup; the cache and the cards already drawn stay as they
            // were.
            AppContext.longTermPopup("Unable to load Videos !!");
        }
    }

    /**
     * Deletes one video by id behind a progress dialog. The constructor's third argument becomes
     * defaultError, which is shown when the body is missing or not successful. On success the
     * server's message is shown and this page is opened again through showPage with its flag set
     * to true.
     */
    public static void deleteVideo(SchoolVideo selectedSchoolVideo) {
        SchoolUserRESTClient schoolUserRESTClient = SchoolUserRESTClient.getInstance();
        schoolUserRESTClient.deleteSchoolVideo(selectedSchoolVideo.getId(), new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Video", "Unable to delete Video !!") {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse response) {
                if (response != null && response.isSuccess()) {
                    AppContext.longTermPopup(response.getMessage());
                    AppContext.showPage(VideosMenuHandler.class, true);
                } else {
                    AppContext.longTermPopup(defaultError);
                }
            }
        });
    }

    public static class VideosFragment extends MenuFragment {

        /**
         * Single-selection card selector. Whether it holds a selection decides both which menu
         * items appear and what a card tap does.
         */
        protected CardSelector<SchoolVideo> cardSelector;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home_without_fab, parent, false);
            // The selector is created before any cards are drawn, because the card callbacks and
            // the menu code both read it.
            cardSelector = new SingleCardSelector<>(this);

            GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();
            CacheItem<SchoolVideosResponse> schoolVideosCacheItem = AppContext.getSchoolVideosCache(schoolUser);
            // In debug mode the cards are drawn from the cache even when hasValidData is false. In
            // other modes they are drawn only from valid cached data.
            if (AppContext.isDebugMode() || schoolVideosCacheItem.hasValidData()) {
                DebugViewUtil.showStudentVideosCards(this, view, schoolVideosCacheItem.getActualData().getSchoolVideos(), this, this);
            }

            // This check is separate from the one above. Valid cached cards can be drawn first and
            // then be replaced when an expired entry, judged with the reload flag, triggers a new
            // request.
            if (AppContext.isProductionMode() && schoolVideosCacheItem.isExpired(reload)) {
                SchoolUserRESTClient schoolUserRESTClient = SchoolUserRESTClient.getInstance();
                schoolUserRESTClient.getSchoolVideos(schoolUser, new VideosResponseHandler(this, view, schoolUser));
            }

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // School users get Delete when a card is selected and Add otherwise. Other users
            // depend on the ShowVideos permission: Delete needs both a selection and canDelete,
            // and otherwise Add needs canAdd. With a selection but no delete right, Add can still
            // appear, and a null userPermissions adds no items.
            if (isSchoolUser()) {
                if (cardSelector.hasSelection()) {
                    cardSelector.processMenu(menu);
                    addDeleteActionMenuItem(menu, 437, "Delete Video");
                } else {
                    addMenuItem(menu, 237, "Add Video", R.drawable.add_subject_96);
                }
            } else {
                if (userPermissions != null) {
                    if (cardSelector.hasSelection() && userPermissions.getShowVideos().canDelete()) {
                        cardSelector.processMenu(menu);
                        addDeleteActionMenuItem(menu, 437, "Delete Video");
                    } else if (userPermissions.getShowVideos().canAdd()) {
                        addMenuItem(menu, 237, "Add Video", R.drawable.add_subject_96);
                    }
                }
            }

        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // With no connection every item is refused before its id is checked, including Add,
            // which only opens another page.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }

            // These ids must stay equal to those passed to addMenuItems; other ids fall through
            // unhandled.
            if (item.getItemId() == 237) {
                AppContext.showPage(VideoSourceMenuHandler.class);
            } else if (item.getItemId() == 437) {
                if (cardSelector.hasSelection()) {
                    final SchoolVideo selectedSchoolVideo = cardSelector.getSelection();
                    showDeleteVideo(selectedSchoolVideo);
                }
            }
            // False is returned even when an item was handled.
            return false;
        }

        /**
         * The video name is wrapped in bold markup inside the message, and deleteVideo runs only
         * from the positive button.
         */
        public void showDeleteVideo(final SchoolVideo selectedSchoolVideo) {
            showSimpleDialog("Delete Video", "Do you really want to delete Video <b>" + selectedSchoolVideo.getName() + "</b> ?", new DialogAction() {

                @Override
                public void onPositiveActionClicked() {
                    deleteVideo(selectedSchoolVideo);
                }
            });
        }

        @Override
        public void onClick(Card card, View view, Object object) {
            hideKeyboard();
            // While a card is selected, a tap only clears the selection, so a tap in selection
            // mode never starts playback. Otherwise the clicked view and the card's object go to
            // the parent package's playVideo.
            if (cardSelector.hasSelection()) {
                cardSelector.clearSelection();
            } else {
                com.norneto.schools.parent.menu.handlers.VideosMenuHandler.playVideo(view, object);
            }
        }
    }
}
