/*
 * Plays the video selected in AppContext inside a VideoEnabledWebView, and closes at once if no
 * video is selected. The page URL comes from ParentRESTClient and is loaded with the client's
 * default headers. The VideoEnabledWebChromeClient swaps between the normal and video layouts, and
 * its fullscreen callback changes window flags to match. InsideWebViewClient replaces the page
 * with a no-network message when the device is offline or the page fails to load. Back is offered
 * first to the chrome client, then to WebView history while online, and only then to the activity.
 */
package com.norneto.schools.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norneto.schools.R;
import com.norneto.schools.framework.webview.VideoEnabledWebChromeClient;
import com.norneto.schools.framework.webview.VideoEnabledWebView;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.modal.SchoolVideo;

/**
 * This activity is used to display video content using WebView
 */
public class ShowVideoActivity extends Activity {
    private VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient webChromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_video_web_view);

        String url = null;
        // The video is chosen on an earlier screen and handed over through AppContext, not through
        // the Intent.
        SchoolVideo schoolVideo = AppContext.getSelectedVideo();
        if (schoolVideo == null) {
            finish();
            return;
        }
        url = ParentRESTClient.getInstance().getVideoContent(schoolVideo.getId(), schoolVideo.getVideoUrl());

        // Javascript inabled on purpose of video
        webView = (VideoEnabledWebView) findViewById(R.id.webView);
        // JavaScript and DOM storage are turned on so the video page's player can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Initializes webChromeClient with the layouts and the loading view
        final View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        final ViewGroup videoLayout = (ViewGroup)findViewById(R.id.videoLayout);
        final View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // The client receives both layouts and the loading view so it can move the video between
        // them when fullscreen changes. The empty onProgressChanged keeps page progress from being
        // shown.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView)
        {
            // Loading progress is not shown
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Enter or leave full screen and keep the screen on while in full screen
                if (fullscreen)
                {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    // OR-ing the flags into the current attributes keeps the window's other flags,
                    // so entering fullscreen also keeps the screen awake.
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // View.SYSTEM_UI_FLAG_LOW_PROFILE and setSystemUiVisibility exist only from
                    // API 14, so older devices just get the window flags.
                    if (android.os.Build.VERSION.SDK_INT >= 14)
                    {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                }
                else
                {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    // AND-ing with the inverse clears just these two flags and leaves the others
                    // as they were.
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14)
                    {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new InsideWebViewClient());

        // download the video content from URL
        webView.loadUrl(url, ParentRESTClient.getInstance().getDefaultHeaders());
    }

    @Override
    public void onPause(){
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }

        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        // The key listener sends only the back key's ACTION_UP to onBackPressed and returns true
        // so the WebView does not also act on it. ACTION_DOWN and all other keys return false and
        // go through normal handling.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onBackPressed();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Notify the VideoEnabledWebChromeClient, and handle it ourselves if it doesn't handle it
        if (!webChromeClient.onBackPressed()) {
            if (webView.canGoBack() && AppContext.hasInternetConnection()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Shows any HTML string it receives in a dialog that can only be closed with OK.
     */
    class MyJavaScriptInterface {
        private Context ctx;

        public MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public void showHTML(String html) {
            new AlertDialog.Builder(ctx).setTitle("HTML").setMessage(html)
                    .setPositiveButton(android.R.string.ok, null).setCancelable(false).create().show();
        }
    }

    private class InsideWebViewClient extends WebViewClient {


        /**
         * Each error screen starts with this message and adds the error details after it.
         */
        private static final String NO_NETWORK_MSG = "<b>Please check network connectivity and try again. Click 'Back' button to go back to Videos</b>";
        private static final String BLANK_PAGE = "about:blank";


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // without internet connection show the no network message instead
            if((!AppContext.hasInternetConnection()) ) {
                view.loadData(NO_NETWORK_MSG, "text/html", "utf-8");
                return true;
            }
            return false; // let the WebView load the url
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // display error in right format - start
            if (request.isForMainFrame()) {
                view.loadData(NO_NETWORK_MSG + "<br/>" + error, "text/html", "utf-8");
            }
            // display error in right format - end

            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // display error in right format - start
            if (request.isForMainFrame()) {
                // An HTTP error on the main page gets the same message, followed by the response
                // object's text.
                view.loadData(NO_NETWORK_MSG + "<br/>" + errorResponse, "text/html", "utf-8");
            }
            // display error in right format - end

            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This older callback has no main-frame check, so every error it reports is logged and
            // replaces the page with the error code and description.
            Log.e("norneto.p.UI", "Error occurred while loading the web page at url=" + failingUrl + "." + description);

            // display error in right format - start
            view.loadData(NO_NETWORK_MSG + "<br/>errorCode=" + errorCode + "; description=" + description, "text/html", "utf-8");
            // display error in right format - end

            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
