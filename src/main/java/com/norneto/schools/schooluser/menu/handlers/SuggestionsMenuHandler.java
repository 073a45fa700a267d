/*
 * Shows parent suggestions as cards, loading more pages as the list is scrolled. The fragment
 * draws from the suggestions cache when it is valid, or in debug mode. In production mode it also
 * requests page 1 when the cache is expired; SuggestionsResponseHandler stores that response in
 * the cache and redraws. Both drawing paths attach a LoadMoreSuggestionsListener, whose onLoadMore
 * fetches the requested page and passes the new cards to the adapter's dedupAndNotify. Only the
 * page-1 response is written to the cache.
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
import com.norneto.schools.framework.recycler.simple.EndlessScrollListener;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Suggestion;
import com.norneto.schools.parent.modal.SuggestionsResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import java.util.List;

import org.apache.http.Header;

public class SuggestionsMenuHandler extends AbstractMenuHandler implements MenuHandler {
   /**
    * Shared by every handler in this file, both for transport failures and for null or
    * unsuccessful responses.
    */
   protected static String defaultError = "Unable to get Suggestions. Check Network and try again !!";

   public SuggestionsMenuHandler(Context context, FragmentManager fragmentManager) {
      super(context, fragmentManager);
   }

   @Override
   public MenuFragment getHandlerFragment() {
      return new SuggestionsFragment();
   }

   private static class LoadMoreSuggestionsListener extends EndlessScrollListener {
      public LoadMoreSuggestionsListener(MenuFragment fragment, View view) {
         super(fragment, view);
      }

      @Override
      public void onLoadMore(int page, int totalItemsCount) {
         SchoolUserRESTClient.getInstance().getParentSuggestions(page, new ProgressAwareResponseHandler<SuggestionsResponse>(SuggestionsResponse.class, fragment, view) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, SuggestionsResponse response) {
               if (response == null || !response.isSuccess()) {
                  showError(response, SuggestionsMenuHandler.defaultError);
               } else {
                  List<Suggestion> suggestions = response.getSuggestions();
                  // An empty page adds nothing, so the list stays as it is once the server returns
                  // no more suggestions.
                  if (suggestions.size() > 0) {
                     // Cards are built only for the new page and handed to the adapter inherited
                     // from EndlessScrollListener.
                     LoadMoreSuggestionsListener.this.cardArrayAdapter.dedupAndNotify(DebugViewUtil.getSuggestionsCards(fragment, view, suggestions));
                  }
               }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content, SuggestionsResponse response) {
               AppContext.longTermPopup(SuggestionsMenuHandler.defaultError);
            }
         });
      }
   }

   private static class SuggestionsResponseHandler extends ProgressAwareResponseHandler<SuggestionsResponse> {
      private SuggestionsResponseHandler(MenuFragment fragment, View view) {
         super(SuggestionsResponse.class, fragment, view);
      }

      @Override
      public void onSuccess(int i, Header[] headers, String content, SuggestionsResponse response) {
         if (response == null || !response.isSuccess()) {
            // Null or unsuccessful responses go to showError along with the file's default
            // message.
            showError(response, SuggestionsMenuHandler.defaultError);
         } else {
            // Only this page-1 response is cached; pages loaded later by scrolling are not.
            AppContext.setSuggestionsCache(response);
            // A new scroll listener is attached with each redraw.
            DebugViewUtil.showAdminSuggestionsCards(fragment, view, response.getSuggestions(),
                  new LoadMoreSuggestionsListener(fragment, view));
         }
      }

      @Override
      public void onFailure(int i, Header[] headers, Throwable e, String content, SuggestionsResponse response) {
         AppContext.longTermPopup(SuggestionsMenuHandler.defaultError);
      }
   }

   public static class SuggestionsFragment extends MenuFragment {
      @Nullable
      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);

         CacheItem<SuggestionsResponse> suggestionsCache = AppContext.getSuggestionsCache();
         // Cached cards are drawn first; the production fetch below may follow in the same call
         // and redraws when it succeeds.
         if (AppContext.isDebugMode() || suggestionsCache.hasValidData()) {
            DebugViewUtil.showAdminSuggestionsCards(this, view, suggestionsCache.getActualData().getSuggestions(),
                  new LoadMoreSuggestionsListener(this, view));
         }
         if (AppContext.isProductionMode() && suggestionsCache.isExpired(reload)) {
            // Always asks for page 1 here; later pages come from the scroll listener.
            SchoolUserRESTClient.getInstance().getParentSuggestions(1, new SuggestionsResponseHandler(this, view));
         }
         return view;
      }
   }
}
