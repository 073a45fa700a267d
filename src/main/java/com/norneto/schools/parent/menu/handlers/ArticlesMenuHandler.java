/*
 * Lists the selected child's articles as cards and opens one when it is tapped. The fragment draws
 * cached articles when the cache is valid or the app is in debug mode. In production mode it also
 * fetches from the server when the cache has expired or a reload is requested.
 * ArticlesResponseHandler stores a good response in the per-child cache and redraws the list.
 * ArticleClickListener stores the tapped article in AppContext and opens
 * ArticleContentMenuHandler, which reads it.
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
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.Article;
import com.norneto.schools.parent.modal.ArticlesResponse;
import com.norneto.schools.parent.view.ViewUtil;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class ArticlesMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public ArticlesMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    public MenuFragment getHandlerFragment() {
        return new ArticlesMenuFragment();
    }

    public static class ArticlesMenuFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View baseLayout = inflater.inflate(R.layout.fragment_home, container, false);
            Long childId = AppContext.getSelectedChild().getId();
            CacheItem<ArticlesResponse> cacheItem = AppContext.getArticlesCache(childId);
            // Debug mode draws cached data whether or not it is valid.
            if (AppContext.isDebugMode() || cacheItem.hasValidData()) {
                DebugViewUtil.showArticles(this, baseLayout, cacheItem.getActualData().getArticles(), new ArticleClickListener());
            }

            // This check is separate from the one above, so a valid but expired cache is drawn
            // first and then redrawn when the network reply arrives.
            if (AppContext.isProductionMode() && cacheItem.isExpired(reload)) {
                ParentRESTClient.getInstance().getChildArticles(childId, new ArticlesResponseHandler(this, baseLayout, childId));
            }

            return ViewUtil.bindFABMenu(baseLayout);
        }
    }

    /**
     * Shared by the cached and network renderings so taps behave the same either way.
     */
    public static class ArticleClickListener implements SmallInfoCard.OnInfoCardClickListener {
        public void onClick(Card card, View view, Object object) {
            if (object instanceof Article) {
                Article article = (Article) object;
                // Without a connection the tap is refused, because the article page always fetches
                // from the server.
                if (AppContext.hasNoInternetConnection()) {
                    AppContext.longTermPopup("Need Internet connection to view Article!");
                    return;
                }

                if (article != null) {
                    // The selection must be stored before showPage, since the article page reads
                    // it when its view is created.
                    AppContext.setSelectedArticle(article);
                    AppContext.showPage(ArticleContentMenuHandler.class);
                }
            }
        }

    }

    private static class ArticlesResponseHandler extends ProgressAwareResponseHandler<ArticlesResponse> {
        private String defaultError = "Unable to get Articles. Check Network and try again !!";
        /**
         * Keeps the child id from request time, so the reply is cached under that child even if
         * the selection changes meanwhile.
         */
        private Long childId;

        private ArticlesResponseHandler(MenuFragment fragment, View baseLayout, Long childId) {
            super(ArticlesResponse.class, fragment, baseLayout);
            this.childId = childId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, ArticlesResponse parsedResponse) {
            if (parsedResponse != null && parsedResponse.isSuccess()) {
                // The cache is written before drawing so the next visit can reuse this response.
                AppContext.setArticlesCache(childId, parsedResponse);
                DebugViewUtil.showArticles(fragment, view, parsedResponse.getArticles(), new ArticleClickListener());
            } else {
                showError(parsedResponse, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, ArticlesResponse parsedResponse) {
            // Failure shows only a popup and leaves any cached list already on screen.
            AppContext.longTermPopup(defaultError);
        }
    }
}
