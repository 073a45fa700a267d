/*
 * Shows one survey's questions and submits the parent's answers. The fragment reads the survey
 * chosen in AppContext and always requests its details. The response handler caches a successful
 * result under the parent and survey ids and draws the question cards; any failure falls back to
 * that cache. SubmitSurveyListener sends the collected answers only once every question has one.
 * Both outcomes of the submission return the user to the surveys list.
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
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.Survey;
import com.norneto.schools.parent.modal.SurveyDetailsResponse;
import com.norneto.schools.parent.modal.SurveyResultHolder;

import org.apache.http.Header;

/**
 * This is responsible for showing details of the selected survey, & submitting the parent's responses
 *
 */
public class SurveyDetailsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public SurveyDetailsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new SurveyDetailsFragment();
    }

    public static class SurveyDetailsFragment extends MenuFragment {

        public SurveyDetailsFragment() {}

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);

            // The selected survey must already be set, as SurveysMenuHandler.SurveyClickListener
            // does before opening this page.
            Survey selectedSurvey = AppContext.getSelectedSurvey();
            Long surveyId = selectedSurvey.getId();
            Long parentId = AppContext.getParentProfile().getParent().getId();

            // Unlike the list pages, no cache is read before this call; cached details are used
            // only from onFailure.
            ParentRESTClient.getInstance().viewParentSurvey(parentId, surveyId, new SurveyDetailsResponseHandler(this, view, surveyId, parentId));

            // Cards are added to this view later, by the response handler.
            return view;
        }
    }

    private static class SurveyDetailsResponseHandler extends ProgressAwareResponseHandler<SurveyDetailsResponse> {

        private String defaultError = "Unable to get Survey details. Check Network and try again !!";
        private Long parentId;
        private Long surveyId;

        private SurveyDetailsResponseHandler(MenuFragment menuFragment, View uiView, Long surveyId, Long parentId) {
            super(SurveyDetailsResponse.class, menuFragment, uiView);
            this.surveyId = surveyId;
            this.parentId = parentId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, SurveyDetailsResponse serviceResponse) {

            if (serviceResponse != null && serviceResponse.isSuccess()) {

                // Cached per parent and survey pair, so onFailure can redraw these details when a
                // later request fails.
                AppContext.setSurveyDetailsResponseCache(parentId, surveyId, serviceResponse);

                DebugViewUtil.showSurveyDetailsCards(fragment, view, parentId, surveyId, serviceResponse);

            } else { // Ideally this wont happen ..

                // A null or unsuccessful response is routed through onFailure with a null
                // throwable, so it gets the same cache fallback as a network error.
                onFailure(statusCode, headers, null, rawResponse, serviceResponse);
            }
        }

        /**
         * Falls back to cached survey details when available, otherwise shows an error
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, SurveyDetailsResponse serviceResponse) {
            // This runs for network errors and, via onSuccess, for unsuccessful responses. The
            // cache item or its data may be null, and that case falls through to showError.
            CacheItem<SurveyDetailsResponse> surveyDetailsResponseCache = AppContext.getSurveyDetailsResponseCache(parentId, surveyId);
            if (surveyDetailsResponseCache != null && surveyDetailsResponseCache.getActualData() != null) {
                DebugViewUtil.showSurveyDetailsCards(fragment, view, parentId, surveyId, surveyDetailsResponseCache.getActualData());
            } else {
                showError(serviceResponse, defaultError);
            }
        }
    }

    /**
     * Carries everything a submission needs: the fragment, the page view, both ids and the answers
     * collected so far.
     */
    public static class SubmitSurveyListener implements View.OnClickListener {

        private MenuFragment fragment;
        private View view;
        private Long surveyId;
        private Long parentId;
        private SurveyResultHolder surveyResultHolder;

        public SubmitSurveyListener(MenuFragment fragment, View view, Long parentId, Long surveyId, SurveyResultHolder surveyResultHolder) {
            this.fragment = fragment;
            this.view = view;
            this.parentId = parentId;
            this.surveyId = surveyId;
            this.surveyResultHolder = surveyResultHolder;
        }

        @Override
        public void onClick(View v) {
            // Complete means the answer map has at least as many entries as the survey has
            // questions. For example, 3 answers for 4 questions gives 3 >= 4, which is false, so
            // nothing is sent.
            boolean complete = surveyResultHolder.getResultMap().size() >= surveyResultHolder.getSurveyDetailsResponse().getSurveyQuestions().size();

            if (!complete) {
                AppContext.shortTermPopup("Please respond to all Questions !!");
            } else {
                AppContext.shortTermPopup("Submitting your Survey, please wait ..");
                // The clicked view v, not the stored page view, is passed as the response
                // handler's UI view.
                ParentRESTClient.getInstance().submitParentSurvey(parentId, surveyId, surveyResultHolder, new SubmitSurveyResponseHandler(fragment, v));
            }
        }
    }

    private static class SubmitSurveyResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        private SubmitSurveyResponseHandler(MenuFragment menuFragment, View uiView) {
            super(SimpleResponse.class, menuFragment, uiView);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, SimpleResponse serviceResponse) {
            // Null or unsuccessful results are treated as failures, so the user sees the failure
            // popup and not the success one.
            if (serviceResponse == null || !serviceResponse.isSuccess()) {
                onFailure(statusCode, headers, null, rawResponse, serviceResponse);
                return;
            }
            AppContext.shortTermPopup("Survey submitted successfully !!");
            // After the success popup, a new SurveysMenuHandler is opened through the shared
            // DynamicMenu so the survey list shows again.
            DynamicMenu dynamicMenu = AppContext.getDynamicMenu();
            MenuHandler surveysMenuHandler = new SurveysMenuHandler(dynamicMenu.getContext(), dynamicMenu.getFragmentManager());
            surveysMenuHandler.handle(null);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, SimpleResponse serviceResponse) {
            // Failure shows its own popup, then returns to the survey list the same way success
            // does.
            AppContext.shortTermPopup("Unable to submit Survey. Try again later !!");
            DynamicMenu dynamicMenu = AppContext.getDynamicMenu();
            MenuHandler surveysMenuHandler = new SurveysMenuHandler(dynamicMenu.getContext(), dynamicMenu.getFragmentManager());
            surveysMenuHandler.handle(null);
        }
    }
}
