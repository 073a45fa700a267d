/*
 * Shows the selected child's assessments as a menu page, drawing first from the per-student
 * assessment cache and then, in production mode, refreshing that cache over the network.
 * getHandlerFragment supplies AssessmentFragment, whose onCreateView renders cached data when
 * debug mode is on or the cache holds valid data, then sends a request if the cache is expired.
 * AssessmentResponseHandler writes a successful response back into the cache before rendering it,
 * and on a failed request falls back to whatever data the cache still holds.
 * AssessmentClickListener stores a tapped assessment in AppContext and then opens the details page
 * through a new AssessmentDetailsMenuHandler.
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
import com.norneto.schools.parent.modal.Assessment;
import com.norneto.schools.parent.modal.AssessmentResponse;
import com.norneto.schools.parent.view.ViewUtil;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class AssessmentMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public AssessmentMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new AssessmentFragment();
    }

    /**
     * The cached render and the network refresh are two independent checks, so when both hold, the
     * cached list is drawn at once and drawn again when the response arrives.
     */
    public static class AssessmentFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_home, container, false);
            // The student id keys both the cache lookup and the request, and is handed to the
            // response handler, so the reply is cached under this child even if the selection
            // changes before it arrives.
            Long studentId = AppContext.getSelectedChild().getId();

            CacheItem<AssessmentResponse> cacheItem = AppContext.getAssessmentCache(studentId);
            if (AppContext.isDebugMode() || cacheItem.hasValidData()) {
                DebugViewUtil.showAssessments(this, v, cacheItem.getActualData().getAssessments());
            }

            // reload is inherited from MenuFragment and passed to isExpired; the request is sent
            // only when isProductionMode is true.
            if (AppContext.isProductionMode() && cacheItem.isExpired(reload)) {
                ParentRESTClient client = ParentRESTClient.getInstance();
                client.getStudentAssessments(studentId, new AssessmentResponseHandler(this, v, studentId));
            }

            return ViewUtil.bindFABMenu(v);
        }
    }

    private static class AssessmentResponseHandler extends ProgressAwareResponseHandler<AssessmentResponse> {

        private String defaultError = "Unable to get Assessments. Check Network and try again !!";

        /**
         * Captured at creation so the cache write on success and the cache read on failure use the
         * student the request was made for.
         */
        private Long childId;

        private AssessmentResponseHandler(MenuFragment menuFragment, View fragmentView, Long childId) {
            super(AssessmentResponse.class, menuFragment, fragmentView);
            this.childId = childId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, AssessmentResponse response) {
            // Only a non-null response whose isSuccess is true replaces the cache; anything else
            // goes to showError with defaultError as fallback text and leaves the cached data as
            // it was.
            if (response != null && response.isSuccess()) {
                AppContext.setAssessmentCache(childId, response);
                DebugViewUtil.showAssessments(fragment, view, response.getAssessments());
            } else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable t, String rawResponse, AssessmentResponse response) {
            // On a failed request the cache is read again and its data shown even if expired,
            // since only getActualData being null is tested; with no data at all a long popup
            // shows defaultError.
            CacheItem<AssessmentResponse> cacheItem = AppContext.getAssessmentCache(childId);
            if (cacheItem.getActualData() != null) {
                DebugViewUtil.showAssessments(fragment, view, cacheItem.getActualData().getAssessments());
            } else {
                AppContext.longTermPopup(defaultError);
            }
        }
    }


    /**
     * Card data that is not an Assessment is ignored, so taps on other card types do nothing here.
     */
    public static class AssessmentClickListener implements SmallInfoCard.OnInfoCardClickListener {
        @Override
        public void onClick(Card card, View view, Object data) {
            if (data instanceof Assessment) {
                Assessment assessment = (Assessment) data;
                // handle is called with null, so AppContext is the only channel shown here through
                // which the chosen assessment reaches the details page.
                AppContext.setSelectedAssessment(assessment);
                DynamicMenu menu = AppContext.getDynamicMenu();
                // Built from the dynamic menu's context and fragment manager, the same pair every
                // handler in these files takes in its constructor.
                MenuHandler handler = new AssessmentDetailsMenuHandler(menu.getContext(), menu.getFragmentManager());
                handler.handle(null);
            }
        }
    }
}
