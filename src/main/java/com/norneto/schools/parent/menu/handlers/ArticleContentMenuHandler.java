/*
 * Loads the HTML body of the article stored in AppContext.getSelectedArticle and shows it in a
 * WebView. The fragment returns its layout at once and starts the request, and
 * ArticleContentResponseHandler later writes the article or an error text into the same WebView.
 * No cache is used, so each visit fetches the content again.
 */
package com.norneto.schools.parent.menu.handlers;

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
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.Article;
import com.norneto.schools.parent.modal.SimpleResponse;

import org.apache.http.Header;

public class ArticleContentMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public ArticleContentMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    public MenuFragment getHandlerFragment() {
        return new ArticleContentFragment();
    }

    public static class ArticleContentFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View baseLayout = inflater.inflate(R.layout.fragment_web_view, container, false);
            // Needs an article selected beforehand; ArticleClickListener sets it before opening
            // this page.
            Article article = AppContext.getSelectedArticle();

            ParentRESTClient.getInstance().getArticleContent(article.getId(), new ArticleContentResponseHandler(this, baseLayout));
            return baseLayout;
        }
    }

    private static class ArticleContentResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        /**
         * Found in the constructor from the same layout the fragment returned, so results are
         * drawn into the visible page.
         */
        private WebView webView;
        private String defaultError = "Unable to get Article content. Check Network and try again !!";

        private ArticleContentResponseHandler(MenuFragment fragment, View baseLayout) {
            super(SimpleResponse.class, fragment, baseLayout);
            webView = (WebView) baseLayout.findViewById(R.id.webView1);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, SimpleResponse parsedResponse) {
            if (parsedResponse != null && parsedResponse.isSuccess()) {
                // On success the message field carries the HTML, which is loaded with a null base
                // URL.
                webView.loadDataWithBaseURL(null, parsedResponse.getMessage(), "text/html", "UTF-8", null);
            } else {
                // A server-supplied error is shown when present; a null or error-free response
                // shows the default text.
                String error = parsedResponse != null && parsedResponse.hasError() ? parsedResponse.getError() : defaultError;
                webView.loadData(error, "text/html", "UTF-8");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, SimpleResponse parsedResponse) {
            // Transport failures always show the default text, even when a parsed body exists.
            webView.loadData(defaultError, "text/html", "UTF-8");
        }
    }
}
