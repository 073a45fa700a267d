/*
 * Lists the school's fee structures as cards and opens the one the user taps. The list comes from
 * one app-wide cache in debug mode or when the production cache is unexpired; otherwise it is
 * fetched, and the handler stores and draws the reply. Failures, including a reply without
 * structures, fall back to the cache; with an empty cache nothing is drawn. The click listener
 * stores the tapped structure in the app context and then runs the single-structure handler, which
 * reads it back, so the store must come first.
 */
package com.norneto.schools.parent.menu.handlers;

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
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.SchoolFeeStructure;
import com.norneto.schools.parent.modal.SchoolFeeStructuresResponse;
import com.norneto.schools.parent.view.ViewUtil;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

/**
 * Used to list school fee structures and open a selected one
 */
public class StudentFeeStructuresMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StudentFeeStructuresMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new StudentFeeStructuresFragment();
    }

    /********************************************************************
     * FEE STRUCTURES LIST FRAGMENT
     **********************************************************************/
    public static class StudentFeeStructuresFragment extends MenuFragment {

        public StudentFeeStructuresFragment() {
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home, container, false);
            // A single cache is shared by all children, since neither this read nor the fetch
            // below takes a child id.
            CacheItem<SchoolFeeStructuresResponse> schoolFeeStructuresCache = AppContext.getSchoolFeeStructuresResponseCache();
            // Either-or, as on the fee page: the fetch runs only when the cached branch is not
            // taken.
            if (AppContext.isDebugMode() || (AppContext.isProductionMode() && schoolFeeStructuresCache.isNotExpired(this.reload))) {
                DebugViewUtil.showStudentFeeStructuresCards(this, view, schoolFeeStructuresCache.getActualData().getSchoolFeeStructures());
            } else {
                ParentRESTClient.getInstance().getSchoolFeeStructures(
                        new StudentFeeStructuresResponseHandler(this, view));
            }
            return ViewUtil.bindFABMenu(view);
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            menu.clear();
        }
    }

    /********************************************************************
     * Fee Structures Response Handler
     **********************************************************************/
    private static class StudentFeeStructuresResponseHandler extends ProgressAwareResponseHandler<SchoolFeeStructuresResponse> {

        private StudentFeeStructuresResponseHandler(MenuFragment menuFragment, View view) {
            super(SchoolFeeStructuresResponse.class, menuFragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SchoolFeeStructuresResponse response) {
            // A reply without structures falls back to the cache instead of replacing it.
            if (response == null || response.getSchoolFeeStructures() == null) {
                // A null error is passed because onFailure here reads neither the error nor the
                // response, only the cache.
                onFailure(statusCode, headers, null, responseString, response);
                return;
            }
            // There is no isSuccess check here: any reply with a non-null structure list replaces
            // the cache.
            AppContext.setSchoolFeeStructuresResponseCache(response);
            DebugViewUtil.showStudentFeeStructuresCards(fragment, view, response.getSchoolFeeStructures());
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, String responseString, SchoolFeeStructuresResponse response) {
            CacheItem<SchoolFeeStructuresResponse> schoolFeeStructuresCache = AppContext.getSchoolFeeStructuresResponseCache();
            // With an empty cache nothing is drawn and no popup is shown, so the page stays blank.
            if (schoolFeeStructuresCache.getActualData() != null) {
                DebugViewUtil.showStudentFeeStructuresCards(fragment, view, schoolFeeStructuresCache.getActualData().getSchoolFeeStructures());
            }
        }
    }

    /**
     * A click listener for fee structure cards; any click object that is not a SchoolFeeStructure
     * is ignored.
     */
    public static class SchoolFeeStructureClickListener implements SmallInfoCard.OnInfoCardClickListener {

        @Override
        public void onClick(Card card, View view, Object clickObject) {
            // instanceof is false for null, so a card with no click object does nothing.
            if (clickObject instanceof SchoolFeeStructure) {
                SchoolFeeStructure schoolFeeStructure = (SchoolFeeStructure) clickObject;
                // This must come before handle below, because the structure page reads the
                // selection in onCreateView.
                AppContext.setSelectedSchoolFeeStructure(schoolFeeStructure);
                AppContext.shortTermPopup("Opening " + schoolFeeStructure.getClassName() + " Fee Structure");
                DynamicMenu dynamicMenu = AppContext.getDynamicMenu();
                // The new handler is built on the dynamic menu's context and fragment manager, and
                // handle is given null.
                new StudentFeeStructureMenuHandler(dynamicMenu.getContext(), dynamicMenu.getFragmentManager()).handle(null);
            }
        }
    }
}
