/*
 * Shows the syllabus chapters for the selected child's registered class and the selected subject,
 * and opens a chapter when its card is clicked. The handler hands out a ChaptersFragment, whose
 * onCreateView asks the REST client for the syllabus using ids read from AppContext.
 * ChaptersResponseHandler turns a successful reply into cards wired to ChapterClickListener. A
 * click stores the chapter in AppContext and then switches to the SyllabusChapterMenuHandler page.
 * No cache is read or written here, so every view creation fetches again.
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
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.Syllabus;
import com.norneto.schools.parent.modal.SyllabusResponse;
import com.norneto.schools.schooluser.modal.Subject;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class SyllabusSubjectMenuHandler extends AbstractMenuHandler implements MenuHandler {

	public SyllabusSubjectMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager);
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new ChaptersFragment();
	}

	public static class ChaptersFragment extends MenuFragment {

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);

			AppContext.getSelectedChild().getId();
			Long classId = AppContext.getSelectedChild().getRegisteredClassId();
			// A child and a subject must already be selected in AppContext before this page opens,
			// since both are dereferenced here.
			Subject subject = AppContext.getSelectedSubject();

			// The request is asynchronous: the empty layout is returned at once and filled in
			// later by the handler.
			ParentRESTClient.getInstance().getClassSubjectSyllabus(classId, subject.getId(), new ChaptersResponseHandler(this, view));
			return view;
		}
	}

	private static class ChaptersResponseHandler extends ProgressAwareResponseHandler<SyllabusResponse> {

		private String defaultError = "Unable to get Syllabus chapters. Check Network and try again !!";

		private ChaptersResponseHandler(MenuFragment menuFragment, View view) {
			super(SyllabusResponse.class, menuFragment, view);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString, SyllabusResponse responseData) {
			// A null reply and a reply that reports failure both go to showError with the default
			// message.
			if (responseData != null && responseData.isSuccess()) {
				DebugViewUtil.showSyllabusCards(fragment, view, responseData.getSyllabus(), new ChapterClickListener());
			} else {
				showError(responseData, defaultError);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SyllabusResponse responseData) {
			// On a network failure only a popup appears, because there is no cached syllabus to
			// fall back on.
			AppContext.longTermPopup(defaultError);
		}
	}

	public static class ChapterClickListener implements SmallInfoCard.OnInfoCardClickListener {
		@Override
		public void onClick(Card card, View view, Object data) {
			if (data instanceof Syllabus) {
				Syllabus chapter = (Syllabus) data;

				// The connection check comes before the selection is stored, so an offline click
				// leaves the current selection unchanged.
				if (AppContext.hasNoInternetConnection()) {
					AppContext.longTermPopup("Need Internet connection to view Syllabus!");
					return;
				}

				if (chapter != null) {
					// The chapter is stored before showPage because the next page reads the
					// selected syllabus from AppContext.
					AppContext.setSelectedSyllabus(chapter);
					AppContext.showPage(SyllabusChapterMenuHandler.class);
				}
			}
		}
	}
}
