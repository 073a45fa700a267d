/*
 * Shows the description of the syllabus item selected in AppContext inside a WebView. The fragment
 * requests the description by that item's id. The response handler then writes either the returned
 * HTML or an error text into the WebView of the same inflated layout.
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
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.Syllabus;

import org.apache.http.Header;

public class SyllabusChapterMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public SyllabusChapterMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ChapterDescriptionFragment();
    }

    public static class ChapterDescriptionFragment extends MenuFragment {

        public ChapterDescriptionFragment() {
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_web_view, container, false);

            // The selected syllabus must be set in AppContext before this page opens; its id is
            // the only request parameter.
            Syllabus selectedSyllabus = AppContext.getSelectedSyllabus();

            ParentRESTClient.getInstance().getSyllabusDescription(selectedSyllabus.getId(), new ChapterDescriptionResponseHandler(this, view));

            return view;
        }
    }

    private static class ChapterDescriptionResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        private String defaultError = "Unable to get Chapter details. Check Network and try again !!";

        /**
         * Looked up once in the constructor from the view passed in, which must contain
         * R.id.webView1.
         */
        private WebView webView;

        private ChapterDescriptionResponseHandler(MenuFragment menuFragment, View uiView) {
            super(SimpleResponse.class, menuFragment, uiView);
            webView = (WebView) uiView.findViewById(R.id.webView1);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, SimpleResponse serviceResponse) {

            if (serviceResponse != null && serviceResponse.isSuccess()) {

                // The message field carries the page body and is rendered as HTML with UTF-8
                // encoding.
                webView.loadDataWithBaseURL(null, serviceResponse.getMessage(), "text/html", "UTF-8", null);

            } else { // Ideally this wont happen ..

                // The server's own error text is preferred. For example, a null response, or one
                // without an error, shows defaultError.
                String error = serviceResponse != null && serviceResponse.hasError() ? serviceResponse.getError() : defaultError;
                webView.loadData(error, "text/html", "UTF-8");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, SimpleResponse serviceResponse) {
            // Failures replace the WebView content with the default message instead of using a
            // popup.
            webView.loadData(defaultError, "text/html", "UTF-8");
        }
    }

}
