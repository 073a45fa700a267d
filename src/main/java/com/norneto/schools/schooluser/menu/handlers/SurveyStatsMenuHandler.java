/*
 * Shows statistics for the survey selected in AppContext and lets the user open the details for
 * one question. getHandlerFragment supplies SurveyStatsFragment. Its onCreateView inflates an
 * empty card layout, starts a stats request for the survey id and returns the view right away.
 * SurveyStatsResponseHandler later fills that same view with cards through DebugViewUtil. Tapping
 * a stats card stores its question in AppContext before the per-question page opens, so a survey
 * must be selected before this page is built.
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
import com.norneto.schools.parent.menu.cards.SurveyStatsCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SurveyDetailsResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class SurveyStatsMenuHandler extends AbstractMenuHandler implements MenuHandler {

	public SurveyStatsMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager);
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new SurveyStatsFragment();
	}

	public static class SurveyStatsFragment extends MenuFragment {
		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
			// The survey must already be selected, as SurveysMenuHandler.SurveyClickListener does.
			// getId is called on the result without a null check.
			Long surveyId = AppContext.getSelectedSurvey().getId();
			// The view is returned right after the request starts. The handler keeps this
			// fragment, the view and the survey id so it can add the cards when the stats arrive.
			SchoolUserRESTClient.getInstance().getSchoolSurveyStats(surveyId, new SurveyStatsResponseHandler(this, view, surveyId));
			return view;
		}

		@Override
		public void onClick(Card card, View cardView, Object object) {
			if (card instanceof SurveyStatsCard) {
				SurveyStatsCard surveyStatsCard = (SurveyStatsCard) card;
				// The question is stored before showPage so the next page can read it from
				// AppContext. Cards of other types are ignored.
				AppContext.setSelectedSurveyQuestion(surveyStatsCard.getSurveyQuestion());
				AppContext.showPage(SurveyParentStatsMenuHandler.class);
			}
		}
	}

	private static class SurveyStatsResponseHandler extends ProgressAwareResponseHandler<SurveyDetailsResponse> {

		/**
		 * Kept only so it can be passed to showSurveyStatsCards along with the response.
		 */
		private Long surveyId;

		private SurveyStatsResponseHandler(MenuFragment menuFragment, View fragmentView, Long surveyId) {
			super(SurveyDetailsResponse.class, menuFragment, fragmentView);
			this.surveyId = surveyId;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawResponse, SurveyDetailsResponse response) {
			DebugViewUtil.showSurveyStatsCards(fragment, view, surveyId, response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, SurveyDetailsResponse errorResponse) {
			// On failure only a popup is shown, and the view stays as it was inflated, with no
			// cards.
			AppContext.longTermPopup("Unable to get Survey Stats. Check Network and try again !!");
		}
	}

}
