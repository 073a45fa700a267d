/*
 * Lists the chapters of one subject in one class, as the third step of syllabus browsing.
 * ChaptersFragment reads both the class and the subject selected in AppContext and requests their
 * syllabus with the two ids. ChaptersResponseHandler draws the returned syllabus entries as cards
 * with ChapterClickListener. A tap stores the chosen Syllabus entry in AppContext and opens
 * SyllabusChapterMenuHandler. The syllabus pages therefore depend on being reached in order, with
 * each page's selection stored by the one before it.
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
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Syllabus;
import com.norneto.schools.parent.modal.SyllabusResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;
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
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
			// Both selections come from earlier pages: the class from SyllabusMenuHandler and the
			// subject from SyllabusClassMenuHandler. Neither is checked for null before getId is
			// called.
			RegisteredClass fClass = AppContext.getSelectedRegisteredClass();
			Subject subject = AppContext.getSelectedSubject();
			SchoolUserRESTClient.getInstance().getClassSubjectSyllabus(fClass.getId(), subject.getId(),
					  new ChaptersResponseHandler(this, view));
			return view;
		}
	}

	private static class ChaptersResponseHandler extends ProgressAwareResponseHandler<SyllabusResponse> {

		private ChaptersResponseHandler(MenuFragment menuFragment, View fragmentView) {
			super(SyllabusResponse.class, menuFragment, fragmentView);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawResponse, SyllabusResponse response) {
			// Each entry of the response's syllabus list becomes a chapter card whose tap is
			// handled by a new, stateless ChapterClickListener.
			DebugViewUtil.showSyllabusCards(fragment, view, response.getSyllabus(), new
					  ChapterClickListener());
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse,
									 SyllabusResponse errorResponse) {
			// On failure only a popup is shown, and the view keeps its empty layout.
			AppContext.longTermPopup("Unable to load Syllabus. Please try again!");
		}
	}

	/**
	 * Handles taps on chapter cards. Only objects that are a Syllabus are acted on, and like the
	 * other listeners it keeps no state.
	 */
	public static class ChapterClickListener implements SmallInfoCard.OnInfoCardClickListener {
		@Override
		public void onClick(Card card, View view, Object object) {
			if (object instanceof Syllabus) {
				Syllabus chapter = (Syllabus) object;

				// Checked before storing, so a tap while offline leaves the selected chapter
				// unchanged.
				if (AppContext.hasNoInternetConnection()) {
					AppContext.longTermPopup("Need Internet connection to view Syllabus!");
					return;
				}
				if (chapter != null) {
					// Stored first because ChapterDescriptionFragment reads it to get the chapter
					// id for its request.
					AppContext.setSelectedSyllabus(chapter);
					AppContext.showPage(SyllabusChapterMenuHandler.class);
				}
			}
		}
	}

}
