/*
 * Lists the school's surveys as cards and opens the statistics page for the survey tapped.
 * SurveysFragment draws from the surveys cache in AppContext when allowed. In production mode it
 * also fetches from the server when the cache has expired. SurveysResponseHandler writes each new
 * response back into the cache before drawing, so later visits can reuse it. SurveyClickListener
 * checks connectivity, stores the chosen survey in AppContext and builds a SurveyStatsMenuHandler
 * directly, and that handler's fragment then reads the stored survey.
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
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Survey;
import com.norneto.schools.parent.modal.SurveysResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class SurveysMenuHandler extends AbstractMenuHandler implements MenuHandler {

  public SurveysMenuHandler(Context context, FragmentManager fragmentManager) {
    super(context, fragmentManager);
  }

  @Override
  public MenuFragment getHandlerFragment() {
    return new SurveysFragment();
  }

  public static class SurveysFragment extends MenuFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);

      CacheItem<SurveysResponse> surveysCache = AppContext.getSurveysCache();
      // In debug mode the cached surveys are drawn whether or not the cache reports valid data.
      // Otherwise they are drawn only when hasValidData is true.
      if (AppContext.isDebugMode() || surveysCache.hasValidData())
        DebugViewUtil.showAdminSurveyCards(this, view, surveysCache.getActualData().getSurveys());

      // Both branches can run in one call. In production mode with valid but expired data, the
      // cached cards are drawn first, the server is still asked, and the handler draws the fresh
      // list again. isExpired is given the inherited reload flag.
      if (AppContext.isProductionMode() && surveysCache.isExpired(reload))
        SchoolUserRESTClient.getInstance().getSchoolSurveys(new SurveysResponseHandler(this, view));

      return view;
    }
  }

  /**
   * Handles taps on survey cards. Only objects that are a Survey are acted on, and any other
   * tapped object is ignored.
   */
  public static class SurveyClickListener implements SmallInfoCard.OnInfoCardClickListener {
    public SurveyClickListener() {
    }

    @Override
    public void onClick(Card card, View view, Object object) {
      if (object instanceof Survey) {
        Survey survey = (Survey) object;
        // Connectivity is checked before anything is stored, so when offline the selected survey
        // in AppContext is left unchanged.
        if (AppContext.hasNoInternetConnection()) {
          AppContext.shortTermPopup("Need Internet connection to view this Survey");
          return;
        }
        if (survey != null) {
          AppContext.setSelectedSurvey(survey);
          String message = "Opening Survey : " + survey.getName();
          AppContext.shortTermPopup(message);

          // The stats page is opened by building its handler from the dynamic menu's context and
          // fragment manager and calling handle with null, not through AppContext.showPage.
          DynamicMenu dynamicMenu = AppContext.getDynamicMenu();
          SurveyStatsMenuHandler surveyStatsMenuHandler = new SurveyStatsMenuHandler(dynamicMenu.getContext(), dynamicMenu.getFragmentManager());
          surveyStatsMenuHandler.handle(null);
        }
      }
    }
  }

  private static class SurveysResponseHandler extends ProgressAwareResponseHandler<SurveysResponse> {
    private SurveysResponseHandler(MenuFragment menuFragment, View fragmentView) {
      super(SurveysResponse.class, menuFragment, fragmentView);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawResponse, SurveysResponse response) {
      // The cache is updated before the cards are drawn, so a later visit can show these surveys
      // from the cache without waiting for a request.
      AppContext.setSurveysCache(response);
      DebugViewUtil.showAdminSurveyCards(fragment, view, response.getSurveys());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, SurveysResponse errorResponse) {
      AppContext.longTermPopup("Unable to get Surveys. Check Network and try again !!");
    }
  }
}
