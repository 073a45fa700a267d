/*
 * Lists school articles as cards and opens the content page for the one tapped. The fragment draws
 * the cached list first and, in production mode, requests a fresh list when the cache has expired.
 * The response handler then stores the new list in the articles cache and redraws the cards.
 * Tapping an article needs an Internet connection; it stores the article as the selected one in
 * AppContext and shows ArticleContentMenuHandler's page.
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
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Article;
import com.norneto.schools.parent.modal.ArticlesResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class ArticlesMenuHandler extends AbstractMenuHandler implements MenuHandler {

	public ArticlesMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager);
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new ArticlesMenuFragment();
	}

	public static class ArticleClickListener implements SmallInfoCard.OnInfoCardClickListener {
		@Override
		public void onClick(Card card, View view, Object object) {
			DebugViewUtil.hideKeyboard(view.getContext());
			if (object instanceof Article) {
				Article article = (Article) object;

				// The offline check comes before the article is stored, so without a connection
				// neither the selection nor the page changes.
				if (AppContext.hasNoInternetConnection()) {
					AppContext.longTermPopup("Need Internet connection to view Article!");
					return;
				}
				if (article != null) {
					AppContext.setSelectedArticle(article);
					AppContext.showPage(ArticleContentMenuHandler.class);
				}
			}
		}
	}

	private static class ArticlesResponseHandler extends ProgressAwareResponseHandler<ArticlesResponse> {
		private String defaultError = "Unable to get Articles. Check Network and try again !!";

		private ArticlesResponseHandler(MenuFragment menuFragment, View viewToUpdate) {
			super(ArticlesResponse.class, menuFragment, viewToUpdate);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String serverSideErrorTrace, ArticlesResponse response) {
			if ((response != null) && (response.isSuccess())) {
				AppContext.setArticlesCache(response);
				DebugViewUtil.showArticles(fragment, view, response.getArticles(), new ArticleClickListener());
			} else {
				// A null or unsuccessful response goes to showError with this handler's
				// defaultError.
				showError(response, defaultError);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable serverSideException, String serverSideErrorTrace, ArticlesResponse response) {
			// A failed request only shows a popup; nothing here touches cards already drawn from
			// the cache.
			AppContext.longTermPopup(defaultError);
		}
	}

	public static class ArticlesMenuFragment extends MenuFragment {
		@Override
		@Nullable
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
			CacheItem<ArticlesResponse> cache = AppContext.getArticlesCache();
			// Debug mode draws from the cache even when it holds no valid data. Both blocks can
			// run in one call: cached cards appear at once and are redrawn when the network
			// response arrives.
			if (AppContext.isDebugMode() || cache.hasValidData()) {
				DebugViewUtil.showArticles(this, rootView, cache.getActualData().getArticles(), new ArticleClickListener());
			}
			// The reload flag from MenuFragment is handed to isExpired, so it takes part in
			// deciding whether a fresh list is requested.
			if (AppContext.isProductionMode() && cache.isExpired(reload)) {
				SchoolUserRESTClient.getInstance().getSchoolArticles(new ArticlesResponseHandler(this, rootView));
			}
			return rootView;
		}
	}
}
