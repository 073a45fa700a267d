/*
 * Shows the description of one syllabus chapter as HTML in a WebView. ChapterDescriptionFragment
 * reads the chapter selected in AppContext, inflates the web view layout and requests the
 * description by the chapter id. ChapterDescriptionResponseHandler takes the WebView from that
 * same view and loads either the returned HTML or an error text into it. The chapter must be
 * selected first, as SyllabusSubjectMenuHandler.ChapterClickListener does before opening this
 * page.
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
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.Syllabus;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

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
		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_web_view, container, false);
			// The selected chapter is read without a null check, so it must be set before this
			// fragment is created.
			Syllabus chapter = AppContext.getSelectedSyllabus();
			SchoolUserRESTClient.getInstance().getSyllabusDescription(chapter.getId(),
					  new ChapterDescriptionResponseHandler(this, view));
			return view;
		}
	}

	private static class ChapterDescriptionResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

		/**
		 * Shown when the request fails, and also when a reply is unsuccessful and carries no error
		 * text of its own.
		 */
		private String defaultError = "Unable to get Chapter details. Check Network and try again !!";
		private WebView webView;

		private ChapterDescriptionResponseHandler(MenuFragment menuFragment, View fragmentView) {
			super(SimpleResponse.class, menuFragment, fragmentView);
			// The WebView is looked up once here, from the view this handler was given, so
			// fragment_web_view must contain R.id.webView1.
			webView = (WebView) fragmentView.findViewById(R.id.webView1);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawResponse, SimpleResponse response) {
			// On success the response message is the HTML body. It is loaded with a null base URL
			// and declared as UTF-8 text/html.
			if (response != null && response.isSuccess())
				webView.loadDataWithBaseURL(null, response.getMessage(), "text/html", "UTF-8", null);
			else {
				// Picks the text for an unsuccessful reply. A non-null response with hasError true
				// shows its own error, while a null response, or one with no error, shows
				// defaultError.
				String message = ((response != null && response.hasError() ? response.getError() : defaultError));
				webView.loadDataWithBaseURL(null, message, "text/html", "UTF-8", null);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse,
							  SimpleResponse errorResponse) {
			// A failed request always shows the fixed defaultError text, since errorResponse is
			// not read.
			webView.loadData(defaultError, "text/html", "UTF-8");
		}
	}
}
