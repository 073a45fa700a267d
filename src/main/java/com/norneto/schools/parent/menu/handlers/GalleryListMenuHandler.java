/*
 * Lists the image galleries of the selected child and opens one when it is tapped. A single
 * gallery-list cache is shared by all children, so the static galleryListChildId records whose
 * galleries it holds. The fragment draws the cache only when it belongs to the selected child, or
 * in debug mode. In production it requests fresh data when the cache is expired or belongs to
 * someone else. GalleryListResponseHandler writes the cache and its owner id together and then
 * draws the cards. Tapping a gallery that has images stores it as selected and passes control to
 * GalleryMenuHandler.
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
import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.GalleryListResponse;
import com.norneto.schools.parent.modal.ImageGallery;
import com.norneto.schools.parent.view.ViewUtil;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class GalleryListMenuHandler extends AbstractMenuHandler implements MenuHandler {

    /**
     * Owner of the shared gallery-list cache. It stays null until a successful response, so before
     * the first load isCachedForSelectedChild returns false.
     */
    private static Long galleryListChildId;

    private static boolean isCachedForSelectedChild() {
        Long childId = AppContext.getSelectedChild().getId();
        // Long.equals compares values, so two separately boxed ids of 42 match, which == would not
        // guarantee for larger ids.
        return childId.equals(galleryListChildId);
    }

    public GalleryListMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new GalleryListFragment();
    }

    public static class GalleryListFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home, container, false);
            CacheItem<GalleryListResponse> galleryListResponseCacheItem = AppContext.getGalleryListCache();
            // In debug mode the cache is drawn whatever its state; in production only valid cached
            // data of the selected child is shown.
            if (AppContext.isDebugMode() || (galleryListResponseCacheItem.hasValidData() && isCachedForSelectedChild())) {
                DebugViewUtil.showParentGalleries(this, view, galleryListResponseCacheItem.getActualData().getGalleries(), new GalleryClickListener());
            }
            // The network refresh happens only in production mode, and only when isExpired(reload)
            // says so or the cache belongs to another child.
            if (AppContext.isProductionMode() && (galleryListResponseCacheItem.isExpired(reload) || !isCachedForSelectedChild())) {
                // Invoke REST Call to get the Image Galleries for the selected Child
                Long childId = AppContext.getSelectedChild().getId();
                // childId is set straight on the private field, which the outer class can reach.
                // onSuccess reads it to tag the cache owner.
                GalleryListResponseHandler handler = new GalleryListResponseHandler(this, view);
                handler.childId = childId;
                ParentRESTClient.getInstance().getImageGalleries(childId, handler);
            }
            return ViewUtil.bindFABMenu(view);
        }
    }

    public static class GalleryClickListener implements SmallInfoCard.OnInfoCardClickListener {
        @Override
        public void onClick(Card card, View view, Object data) {
            if (data instanceof ImageGallery) {
                ImageGallery selectedGallery = (ImageGallery) data;
                // An empty gallery stays on the list with a popup. Otherwise the gallery is stored
                // as selected before the next handler runs, because GalleryFragment reads it from
                // AppContext.
                if (selectedGallery.getItems().size() > 0) {
                    AppContext.setSelectedGallery(selectedGallery);
                    AppContext.shortTermPopup("Opening Gallery : " + selectedGallery.getName());
                    DynamicMenu galleryListMenu = AppContext.getDynamicMenu();
                    // The gallery screen is opened through a new handler built from the dynamic
                    // menu's context and fragment manager.
                    GalleryMenuHandler galleryMenu = new GalleryMenuHandler(galleryListMenu.getContext(), galleryListMenu.getFragmentManager());
                    galleryMenu.handle(null);
                } else {
                    AppContext.shortTermPopup("No Images found in this Gallery !!");
                }
            }
        }
    }

    private static class GalleryListResponseHandler
            extends ProgressAwareResponseHandler<GalleryListResponse> {

        private String defaultError = "Unable to get Galleries. Check Network and try again !!";

        private Long childId;

        private GalleryListResponseHandler(MenuFragment fragment, View view) {
            super(GalleryListResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, GalleryListResponse galleryListResponse) {
            // The cache and galleryListChildId are updated together so that the next onCreateView
            // sees data and owner that match.
            if (galleryListResponse != null && galleryListResponse.isSuccess()) {
                AppContext.setGalleryListCache(galleryListResponse);
                galleryListChildId = childId;
                DebugViewUtil.showParentGalleries(fragment, view, galleryListResponse.getGalleries(), new GalleryClickListener());
            } else {
                showError(galleryListResponse, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, GalleryListResponse galleryListResponse) {
            // Failure only shows a popup; the cache and its owner id are unchanged.
            AppContext.longTermPopup(defaultError);
        }
    }
}
