/*
 * Shows the HTML content of the article chosen on the articles page, which ArticlesMenuHandler
 * stores in AppContext before opening this page. The fragment inflates a web view layout and
 * requests the content by article id. The response handler then loads either the returned HTML or
 * an error message into that web view.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Article;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import org.apache.http.Header;

public class ArticleContentMenuHandler extends AbstractMenuHandler implements MenuHandler {

	public ArticleContentMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager);
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new ArticleContentFragment();
	}

	private static class ArticleContentResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
		private String defaultError = "Unable to get Article content. Check Network and try again !!";

		private WebView webView;

		private ArticleContentResponseHandler(MenuFragment menuFragment, View viewToUpdate) {
			super(SimpleResponse.class, menuFragment, viewToUpdate);
			// The web view is looked up inside the view passed in, so that view must be the
			// fragment_web_view root that contains webView1.
			this.webView = (WebView) viewToUpdate.findViewById(R.id.webView1);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String serverSideErrorTrace, SimpleResponse response) {
			if ((response != null) && (response.isSuccess())) {
				// On success the server message is the article HTML, which is loaded with no base
				// URL.
				webView.loadDataWithBaseURL(null, response.getMessage(), "text/html", "UTF-8", null);
			} else {
				// Uses the server's error text when the response carries one; a null response, or
				// one without an error, falls back to defaultError.
				String message = (response != null && response.hasError()) ? response.getError() : defaultError;
				webView.loadData(message, "text/html", "UTF-8");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable serverSideException, String serverSideErrorTrace, SimpleResponse response) {
			webView.loadData(defaultError, "text/html", "UTF-8");
		}
	}

	public static class ArticleContentFragment extends MenuFragment {
		@Override
		@Nullable
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
			Article selected = AppContext.getSelectedArticle();
			SchoolUserRESTClient.getInstance().getArticleContent(selected.getId(), new ArticleContentResponseHandler(this, rootView));
			return rootView;
		}
	}

}
