/*
 * Lists the parent's surveys and opens the details page for a tapped survey. The fragment first
 * draws survey cards from the per-parent cache. In production mode with an expired cache, it then
 * fetches the list; a successful response replaces the cache and redraws the cards.
 * SurveyClickListener records the tapped Survey in AppContext and opens SurveyDetailsMenuHandler,
 * which reads that selection when building its view.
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
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.Survey;
import com.norneto.schools.parent.modal.SurveysResponse;
import com.norneto.schools.parent.view.ViewUtil;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

/**
 * This is responsible for listing the parent's school surveys, & opening details of a tapped on survey
 *
 */
public class SurveysMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public SurveysMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new SurveysFragment();
    }

    public static class SurveysFragment extends MenuFragment {

        public SurveysFragment() {}

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home, container, false);

            // One parent id keys the cache read, the request and the cache write in the response
            // handler.
            Long parentId = AppContext.getParentProfile().getParent().getId();
            CacheItem<SurveysResponse> surveysCache = AppContext.getSurveysCache(parentId);
            // Cached cards are drawn before any request, so valid cached data is visible without
            // waiting for the network.
            if (AppContext.isDebugMode() || surveysCache.hasValidData()) {
                DebugViewUtil.showParentSurveyCards(this, view, surveysCache.getActualData().getSurveys());
            }

            // The request depends on both the app mode and the cache expiry check, which receives
            // the reload flag inherited from MenuFragment.
            if (AppContext.isProductionMode() && surveysCache.isExpired(reload)) {
                ParentRESTClient.getInstance().getParentSurveys(parentId, new SurveysResponseHandler(this, view, parentId));
            }

            return ViewUtil.bindFABMenu(view);
        }
    }

    private static class SurveysResponseHandler extends ProgressAwareResponseHandler<SurveysResponse> {

        private String defaultError = "Unable to get School surveys. Check Network and try again !!";
        private Long parentId;

        private SurveysResponseHandler(MenuFragment menuFragment, View uiView, Long parentId) {
            super(SurveysResponse.class, menuFragment, uiView);
            this.parentId = parentId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, SurveysResponse serviceResponse) {

            if (serviceResponse != null && serviceResponse.isSuccess()) {

                // Only successful responses update the cache; failures leave the earlier entry for
                // the next visit.
                AppContext.setSurveysCache(parentId, serviceResponse);

                DebugViewUtil.showParentSurveyCards(fragment, view, serviceResponse.getSurveys());

            } else { // Ideally this wont happen ..

                // Null or unsuccessful responses are passed, with the default message, to the
                // inherited showError.
                showError(serviceResponse, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, SurveysResponse serviceResponse) {
            // Network failures show a long popup and leave any cached cards on screen.
            AppContext.longTermPopup(defaultError);
        }
    }

    /**
     * The listener keeps no state, so one instance can serve every survey card.
     */
    public static class SurveyClickListener implements SmallInfoCard.OnInfoCardClickListener {

        @Override
        public void onClick(Card card, View view, Object cardData) {
            // Taps on cards whose data is not a Survey are ignored.
            if (cardData instanceof Survey) {
                Survey survey = (Survey) cardData;

                // The details page always fetches from the network on view creation, so the tap is
                // refused with a short popup when there is no connection.
                if (AppContext.hasNoInternetConnection()) {
                    AppContext.shortTermPopup("Need Internet connection to view this Survey");
                } else {
                    if (survey != null) {
                        // The selection must be stored before handle runs, because
                        // SurveyDetailsFragment reads it when creating its view.
                        AppContext.setSelectedSurvey(survey);
                        AppContext.shortTermPopup("Opening Survey : " + survey.getName());
                        DynamicMenu dynamicMenu = AppContext.getDynamicMenu();
                        MenuHandler surveyDetailsMenuHandler = new SurveyDetailsMenuHandler(dynamicMenu.getContext(), dynamicMenu.getFragmentManager());
                        surveyDetailsMenuHandler.handle(null);
                    }
                }
            }
        }
    }
}
