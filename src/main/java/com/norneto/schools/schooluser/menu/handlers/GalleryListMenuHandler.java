/*
 * Lists the school's image galleries as cards and offers add, delete and open actions on them.
 * GalleryListFragment draws cards from the cached gallery list and, in production mode, refreshes
 * that cache through SchoolUserRESTClient when it has expired. GalleryListResponseHandler stores
 * the new list and redraws the cards. A card selector tracks the chosen card, and the options menu
 * switches between an add item and a delete item based on that selection and on the user's role or
 * permissions. Tapping a card stores it as the selected gallery and opens GalleryMenuHandler,
 * while deleteGallery asks the server to remove a gallery and reopens this page.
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
import com.norneto.schools.parent.modal.GalleryListResponse;
import com.norneto.schools.parent.modal.ImageGallery;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class GalleryListMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public GalleryListMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new GalleryListFragment();
    }

    public static class GalleryListFragment extends MenuFragment {

        /**
         * Created in onCreateView, so it is null until the view exists. The menu, tap and delete
         * code all read it.
         */
        protected CardSelector<ImageGallery> cardSelector;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
            this.cardSelector = new SingleCardSelector<ImageGallery>(this);
            CacheItem<GalleryListResponse> galleryCacheItem = AppContext.getGalleryListCache();
            // Cached cards are drawn first, so a valid cache shows at once. In debug mode the
            // cached data is drawn whether or not it is marked valid.
            if (AppContext.isDebugMode() || galleryCacheItem.hasValidData()) {
                DebugViewUtil.showGalleryAdminCards(this, view, galleryCacheItem.getActualData().getGalleries(), this, this);
            }
            // This check is separate from the one above. A cache that is valid yet expired for the
            // inherited reload flag therefore shows its cards first, and they are redrawn when the
            // server answers.
            if(AppContext.isProductionMode() && galleryCacheItem.isExpired(reload)) {
                SchoolUserRESTClient.getInstance().getImageGalleries(new GalleryListResponseHandler(this, view));
            }
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // School users always get the actions. Other users need non-null userPermissions and
            // get only what their gallery permission allows. For example, a selection without
            // delete rights falls through to the add check, so such a user can see Add Gallery
            // while a card is selected.
            if (isSchoolUser()) {
                if (cardSelector.hasSelection()) {
                    cardSelector.processMenu(menu);
                    // 435 and 235 are the item ids that processMenuItemSelected matches below.
                    addDeleteActionMenuItem(menu, 435, "Delete Gallery");
                } else {
                    addMenuItem(menu, 235, "Add Gallery", R.drawable.add_subject_96);
                }
            } else if (userPermissions != null) {
                if (cardSelector.hasSelection() && userPermissions.getShowGalleries().canDelete()) {
                    cardSelector.processMenu(menu);
                    addDeleteActionMenuItem(menu, 435, "Delete Gallery");
                } else if (userPermissions.getShowGalleries().canAdd()) {
                    addMenuItem(menu, 235, "Add Gallery", R.drawable.add_subject_96);
                }
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // The internet check comes first and blocks both actions when offline. Every path
            // returns false.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }
            if (item.getItemId() == 235) {
                AppContext.showPage(GalleryAddMenuHandler.class);

            } else if (item.getItemId() == 435 && cardSelector.hasSelection()) {
                // Delete runs only if a card is still selected when the item is chosen, and the
                // user must confirm in the dialog before any request is sent.
                showDeleteGallery(cardSelector.getSelection());
            }
            return false;
        }

        public void showDeleteGallery(final ImageGallery selectedImageGallery) {
            String body = "Do you really want to delete Gallery <b>"
                    + selectedImageGallery.getName() + "</b> ?";
            showSimpleDialog("Delete Gallery", body, new DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    deleteGallery(selectedImageGallery);
                }
            });
        }

        @Override
        public void onClick(Card card, View view, Object item) {
            hideKeyboard();
            // A tap while a card is selected only clears the selection, so the user must deselect
            // before a tap can open a gallery.
            if (cardSelector.hasSelection()) {
                cardSelector.clearSelection();
            } else if (item instanceof ImageGallery) {
                ImageGallery gallery = (ImageGallery) item;
                // The gallery is stored in AppContext before the page switch because other
                // screens, such as the edit form, read it through getSelectedGallery.
                AppContext.setSelectedGallery(gallery);
                AppContext.shortTermPopup("Opening Gallery : " + gallery.getName());
                AppContext.showPage(GalleryMenuHandler.class);
            }
        }
    }

    /**
     * Static, so it needs no fragment instance. An empty or unsuccessful body shows defaultError
     * from the base handler, and success reopens this list page with the true flag.
     */
    public static void deleteGallery(final ImageGallery gallery) {
        SchoolUserRESTClient.getInstance().deleteSchoolGallery(gallery.getId(),
                new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Gallery", "Unable to delete Gallery !!") {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s, SimpleResponse response) {
                        if (response != null && response.isSuccess()) {
                            AppContext.longTermPopup(response.getMessage());
                            AppContext.showPage(GalleryListMenuHandler.class, true);
                        } else {
                            AppContext.longTermPopup(defaultError);
                        }
                    }
                });
    }

    private static class GalleryListResponseHandler extends ProgressAwareResponseHandler<GalleryListResponse> {

        private GalleryListResponseHandler(MenuFragment fragment, View view) {
            super(GalleryListResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s, GalleryListResponse galleryResponse) {
            // The cache is written before drawing so that later visits read this list from the
            // cache. A null response would fail at getGalleries.
            AppContext.setGalleryListCache(galleryResponse);
            DebugViewUtil.showGalleryAdminCards(fragment, view, galleryResponse.getGalleries(), fragment, fragment);
        }

        /**
         * Failures are ignored, so any cards already drawn from the cache stay on screen.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, GalleryListResponse errorResponse) {
            // Do Nothing
        }
    }
}
