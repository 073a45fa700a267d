/*
 * Lists the subjects of the class selected in AppContext, as the second step of syllabus browsing.
 * SubjectsFragment inflates an empty card layout and requests the class syllabus by the class id.
 * SubjectsResponseHandler passes the returned subjects to DebugViewUtil along with
 * SyllabusSubjectClassClickListener. A tap on a subject stores it in AppContext and opens
 * SyllabusSubjectMenuHandler, which reads both this subject and the class stored earlier by
 * SyllabusMenuHandler.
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
import com.norneto.schools.parent.modal.SubjectsResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.Subject;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class SyllabusClassMenuHandler extends AbstractMenuHandler implements MenuHandler {
	public SyllabusClassMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager);
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new SubjectsFragment();
	}

	public static class SubjectsFragment extends MenuFragment {
		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
			// The class must have been stored by SyllabusMenuHandler.SyllabusClassClickListener,
			// since getId is called on it without a null check.
			RegisteredClass registeredClass = AppContext.getSelectedRegisteredClass();
			SchoolUserRESTClient.getInstance().getClassSyllabus(registeredClass.getId(),
					  new SubjectsResponseHandler(this, view));

			return view;
		}
	}

	private static class SubjectsResponseHandler extends ProgressAwareResponseHandler<SubjectsResponse> {
		private SubjectsResponseHandler(MenuFragment menuFragment, View fragmentView) {
			super(SubjectsResponse.class, menuFragment, fragmentView);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawResponse, SubjectsResponse response) {
			// A new listener is made for each response. The listener holds no state, so every
			// instance behaves the same.
			DebugViewUtil.showSubjectsForSyllabus(fragment, view, response.getSubjects(), new
					  SyllabusSubjectClassClickListener());
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse,
							  SubjectsResponse errorResponse) {
			// On failure only a popup is shown, and the view keeps its empty layout.
			AppContext.longTermPopup("Could not load Syllabus!");
		}
	}

	/**
	 * Handles taps on subject cards. Only objects that are a Subject are acted on.
	 */
	public static class SyllabusSubjectClassClickListener implements SmallInfoCard.OnInfoCardClickListener {
		public SyllabusSubjectClassClickListener() {
		}

		@Override
		public void onClick(Card card, View view, Object object) {
			if (object instanceof Subject) {
				Subject subject = (Subject) object;
				// Connectivity is checked before anything is stored, so a tap while offline leaves
				// the selected subject as it was.
				if (AppContext.hasNoInternetConnection()) {
					AppContext.longTermPopup("Need Internet connection to view Syllabus!");
					return;
				}
				if (subject != null) {
					// The subject is stored before showPage because the next fragment reads it in
					// onCreateView, together with the class already stored.
					AppContext.setSelectedSubject(subject);
					AppContext.showPage(SyllabusSubjectMenuHandler.class);
				}
			}
		}
	}
}
