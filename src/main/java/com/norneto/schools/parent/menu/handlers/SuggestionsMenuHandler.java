/*
 * Lists the parent's suggestions and offers an action-bar item for writing a new one. On view
 * creation the fragment first draws suggestion cards from the per-parent cache. In production mode
 * with an expired cache, it then fetches fresh suggestions; the response handler stores them in
 * the same cache and redraws the cards. Choosing the added menu item opens
 * MakeSuggestionMenuHandler through the shared DynamicMenu.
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
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.SuggestionsResponse;
import com.norneto.schools.parent.view.ViewUtil;

import org.apache.http.Header;

public class SuggestionsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public SuggestionsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new SuggestionsFragment();
    }

    public static class SuggestionsFragment extends MenuFragment {

        public SuggestionsFragment() {}

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home, container, false);

            // One parent id keys the cache lookup, the request and the cache write in the response
            // handler, so all three use the same parent's data.
            Long parentId = AppContext.getParentProfile().getParent().getId();
            CacheItem<SuggestionsResponse> suggestionsCache = AppContext.getSuggestionsCache(parentId);
            // Cached cards are drawn first, so a page with valid cached data shows content without
            // waiting for the network.
            if (AppContext.isDebugMode() || suggestionsCache.hasValidData()) {
                DebugViewUtil.showSuggestionsCards(this, view, suggestionsCache.getActualData().getSuggestions());
            }

            // reload is inherited from MenuFragment and passed to the cache's expiry check. A
            // request is sent only when that check reports expiry and the app is in production
            // mode.
            if (AppContext.isProductionMode() && suggestionsCache.isExpired(reload)) {
                ParentRESTClient.getInstance().getParentSuggestions(parentId, new SuggestionsResponseHandler(this, view, parentId));
            }

            return ViewUtil.bindFABMenu(view);
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Item id 205 is the value processMenuItemSelected matches, so the two must change
            // together.
            MenuItem addSuggestion = menu.add(Menu.NONE, 205, Menu.NONE, "My Suggestion");
            addSuggestion.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            addSuggestion.setIcon(R.drawable.airplane);
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            if (item.getItemId() == 205) {
                DynamicMenu dynamicMenu = AppContext.getDynamicMenu();
                // The new handler is built from the DynamicMenu's context and fragment manager
                // rather than from this fragment.
                MenuHandler suggestionsMenuHandler = new MakeSuggestionMenuHandler(dynamicMenu.getContext(), dynamicMenu.getFragmentManager());
                suggestionsMenuHandler.handle(null);

                return true;
            }

            // Returning false reports that this fragment did not handle the item.
            return false;
        }
    }

    private static class SuggestionsResponseHandler extends ProgressAwareResponseHandler<SuggestionsResponse> {

        private String defaultError = "Unable to get Parent suggestions. Check Network and try again !!";
        private Long parentId;

        private SuggestionsResponseHandler(MenuFragment menuFragment, View uiView, Long parentId) {
            super(SuggestionsResponse.class, menuFragment, uiView);
            this.parentId = parentId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, SuggestionsResponse serviceResponse) {

            if (serviceResponse != null && serviceResponse.isSuccess()) {

                // Only successful responses are cached, so a failed call leaves the previous cache
                // entry for the next view creation.
                AppContext.setSuggestionsCache(parentId, serviceResponse);

                DebugViewUtil.showSuggestionsCards(fragment, view, serviceResponse.getSuggestions());

            } else { // Ideally this wont happen ..

                // Null or unsuccessful responses are passed, with the default message, to the
                // inherited showError.
                showError(serviceResponse, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, SuggestionsResponse serviceResponse) {
            // Transport failures only show a long popup; this handler does not clear cards already
            // drawn from cache.
            AppContext.longTermPopup(defaultError);
        }
    }
}
