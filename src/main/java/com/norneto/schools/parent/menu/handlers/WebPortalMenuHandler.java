/*
 * Shows the school's web portal in an embedded web view. openUserWebPortal first checks for a
 * connection and then asks AppContext to show this handler's page. The fragment enables scripts
 * and DOM storage and loads the single sign-on URL. That URL comes from the parent or the school
 * user REST client, depending on the app type.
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
import android.webkit.WebViewClient;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.BaseRESTClient;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

/**
 * The school's web portal in a web view, signed in through the user's single sign-on URL.
 */
public class WebPortalMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public WebPortalMenuHandler(Context context, FragmentManager fragmentManager) {
        // Passes "Web Portal" as the title to the three-argument AbstractMenuHandler constructor.
        super(context, fragmentManager, "Web Portal");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new WebPortalFragment();
    }

    /**
     * Entry point for opening the portal; it returns early with a popup when there is no
     * connection, so no page change happens offline.
     */
    public static void openUserWebPortal() {
        if (AppContext.hasNoInternetConnection()) {
            AppContext.longTermPopup("Need Internet connection to open Web Portal!");
            return;
        }
        // Passes the handler class, not an instance, to AppContext.showPage.
        AppContext.showPage(WebPortalMenuHandler.class);
    }

    public static class WebPortalFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Uses the shared web view layout; the web view is looked up by the id webView1 in it.
            View view = inflater.inflate(R.layout.fragment_web_view, container, false);
            WebView webView = (WebView) view.findViewById(R.id.webView1);
            // Scripts and DOM storage are enabled before the first load, so they apply to the
            // portal page from the start.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Links of the portal stay in this web view.
            webView.setWebViewClient(new WebViewClient());

            // The parent app signs in with the parent's token, the other apps with the school user's.
            BaseRESTClient restClient = AppContext.getAppType().isParentApp() ? ParentRESTClient.getInstance() : SchoolUserRESTClient.getInstance();
            // The URL is fetched again each time the view is built, so a recreated fragment starts
            // a new sign-in load.
            webView.loadUrl(restClient.getUserSSOUrl());
            return view;
        }
    }
}
