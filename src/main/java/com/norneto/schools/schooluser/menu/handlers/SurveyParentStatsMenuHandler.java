/*
 * Shows parents' answers for one survey question. The fragment reads the selected survey and
 * question from AppContext, both of which must be set before the page opens, and requests their
 * stats from the server. The response handler reads the same two selections again and passes them
 * with the response to DebugViewUtil.showParentSurveys. A failed request does nothing, so the
 * layout stays without results, and the menu is cleared.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.ParentSurveyDetailsResponse;
import com.norneto.schools.parent.modal.Survey;
import com.norneto.schools.parent.modal.SurveyQuestion;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import org.apache.http.Header;

public class SurveyParentStatsMenuHandler extends AbstractMenuHandler implements MenuHandler {
   public SurveyParentStatsMenuHandler(Context context, FragmentManager fragmentManager) {
      super(context, fragmentManager);
   }

   @Override
   public MenuFragment getHandlerFragment() {
      return new SurveyParentStatsFragment();
   }

   private static class SurveyParentStatsResponseHandler extends ProgressAwareResponseHandler<ParentSurveyDetailsResponse> {
      private SurveyParentStatsResponseHandler(MenuFragment fragment, View view) {
         super(ParentSurveyDetailsResponse.class, fragment, view);
      }

      @Override
      public void onSuccess(int i, Header[] headers, String content, ParentSurveyDetailsResponse response) {
         // The selections are read again when the response arrives, not captured at request time,
         // so if they change while the request is running the display uses the newer values.
         Survey selectedSurvey = AppContext.getSelectedSurvey();
         SurveyQuestion selectedSurveyQuestion = AppContext.getSelectedSurveyQuestion();
         DebugViewUtil.showParentSurveys(fragment, view, selectedSurvey, response, selectedSurveyQuestion);
      }

      @Override
      public void onFailure(int i, Header[] headers, Throwable e, String content, ParentSurveyDetailsResponse response) {
         // do nothing as of now
      }
   }

   public static class SurveyParentStatsFragment extends MenuFragment {
      @Nullable
      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_survey_parent_stats, container, false);
         Survey selectedSurvey = AppContext.getSelectedSurvey();
         SurveyQuestion selectedSurveyQuestion = AppContext.getSelectedSurveyQuestion();
         // No cache is checked, so every view creation sends a request; a null survey or question
         // fails here.
         SchoolUserRESTClient.getInstance().getParentSurveyStats(selectedSurvey.getId(), selectedSurveyQuestion.getId(), new SurveyParentStatsResponseHandler(this, view));
         return view;
      }

      @Override
      public void addMenuItems(Menu menu, MenuInflater inflater) {
         // Clears the action bar menu so this page shows no items.
         menu.clear();
      }
   }
}
