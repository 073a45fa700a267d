/*
 * Shows the selected child's profile in the fragment_child_dyna_profile layout. The fragment draws
 * the cached ChildExtended for the child (always in debug mode), then in production mode fetches
 * fresh details when the cache has expired or a reload is pending. The response handler writes the
 * cache and redraws, but only if that child is still the selected one. Error popups appear only
 * when no valid cached profile exists to fall back on.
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
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.ChildExtended;
import com.norneto.schools.parent.view.ViewUtil;

import org.apache.http.Header;

/**
 * Handler for the dynamic Child Profile page
 */
@Deprecated
public class ProfileDynaMenuHandler extends AbstractMenuHandler implements MenuHandler {
        public ProfileDynaMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ProfileFragment();
    }

    public static class ProfileFragment extends MenuFragment {
        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_child_dyna_profile, container, false);
            Child selectedChild = AppContext.getSelectedChild();
            Long childId = selectedChild.getId();
            CacheItem<ChildExtended> childProfileCache = AppContext.getChildProfileCache(childId);
            // In debug mode the profile is drawn even without valid cached data.
            if (AppContext.isDebugMode() || childProfileCache.hasValidData()) {
                DebugViewUtil.showStudentProfile(this, view, selectedChild, childProfileCache.getActualData());
            }
            // A valid but expired profile is drawn first and then replaced when the fetch
            // succeeds.
            if (AppContext.isProductionMode() && childProfileCache.isExpired(reload)) {
                ParentRESTClient.getInstance().getStudentDetails(childId, new StudentDetailsResponseHandler(this, view, childId));
            }
            return ViewUtil.bindFABMenu(view);
        }
    }

    private static class StudentDetailsResponseHandler extends ProgressAwareResponseHandler<ChildExtended> {
        private Long studentId;
        /**
         * Both callbacks use this text, so success without usable data and network failure look
         * the same to the user.
         */
        private String defaultError = "Unable to get Child Profile. Check Network and try again !!";

        private StudentDetailsResponseHandler(MenuFragment fragment, View rootView, Long studentId) {
            super(ChildExtended.class, fragment, rootView);
            this.studentId = studentId;
        }

        @Override
        public void onSuccess(int httpStatusCode, Header[] headers, String rawResponseString, ChildExtended response) {
            // A missing response and one flagged isInvalidCache are treated alike: the old cache
            // is kept and nothing is redrawn.
            if (response == null || response.isInvalidCache()) {
                // The popup is suppressed when valid cached data exists, because that profile is
                // already on screen.
                if (!AppContext.getChildProfileCache(studentId).hasValidData()) {
                    AppContext.longTermPopup(defaultError);
                }
            } else {
                // The cache is written before the selection check, so a late response still
                // refreshes the cache of a child who is no longer selected.
                AppContext.setChildProfileCache(studentId, response);
                // Draws only when the child selected at the time the response arrives is the one
                // studentId refers to.
                Child selectedChild = AppContext.getSelectedChild();
                if (selectedChild != null && studentId.equals(selectedChild.getId())) {
                    DebugViewUtil.showStudentProfile(fragment, view, selectedChild, response);
                }
            }
        }

        @Override
        public void onFailure(int httpStatusCode, Header[] headers, Throwable throwable, String rawResponseString, ChildExtended response) {
            // The same rule as a bad success: the user is told only if there is nothing cached to
            // show.
            if (!AppContext.getChildProfileCache(studentId).hasValidData()) {
                AppContext.longTermPopup(defaultError);
            }
        }
    }
}
