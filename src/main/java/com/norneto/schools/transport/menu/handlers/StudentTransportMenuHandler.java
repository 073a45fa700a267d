/*
 * Adds a menu entry titled "Route Students". Its fragment draws cards from the cache entry for the
 * current school user and selected route when allowed, and in production mode asks
 * TransportRESTClient for fresh data once that entry has expired. The response handler writes a
 * successful reply into the same entry and redraws, and it reports failures in a popup.
 */
package com.norneto.schools.transport.menu.handlers;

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
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.transport.client.TransportRESTClient;
import com.norneto.schools.transport.modal.StudentTransportResponse;

import org.apache.http.Header;

/**
 * The students of the route selected in AppContext, cached per user and route.
 */
public class StudentTransportMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StudentTransportMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Route Students");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // Each call gives a fresh fragment, so its onCreateView reads the cache anew.
        return new StudentTransportFragment();
    }

    public static class StudentTransportFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);

            // User and route come from AppContext when the view is created, so a route must be
            // selected before this opens; together they key the cache.
            GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();
            Long routeId = AppContext.getSelectedRoute().getId();
            CacheItem<StudentTransportResponse> routeStudentsCache = AppContext.getRouteStudentsCache(schoolUser, routeId);

            // Cached cards are drawn first, and debug mode draws them without checking validity.
            if (AppContext.isDebugMode() || routeStudentsCache.hasValidData()) {
                DebugViewUtil.showRouteStudentsCards(this, view, routeStudentsCache.getActualData().getStudentTransports());
            }
            // Only production mode goes to the server, and only when the cache is expired for this
            // reload flag; both blocks may run, drawing cached cards and then fresh ones.
            if (AppContext.isProductionMode() && routeStudentsCache.isExpired(reload)) {
                TransportRESTClient.getInstance().getRouteStudents(schoolUser, routeId, new StudentTransportResponseHandler(this, view, schoolUser, routeId));
            }
            return view;
        }
    }

    private static class StudentTransportResponseHandler extends ProgressAwareResponseHandler<StudentTransportResponse> {
        private GenericUser schoolUser;
        private Long routeId;

        /**
         * Keeping the user and route from request time stores the reply under the key it was
         * fetched for, even if the selection has changed since.
         */
        private StudentTransportResponseHandler(MenuFragment fragment, View view, GenericUser schoolUser, Long routeId) {
            super(StudentTransportResponse.class, fragment, view);
            this.schoolUser = schoolUser;
            this.routeId = routeId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, StudentTransportResponse response) {
            // A null or unsuccessful reply leaves the cache as it was.
            if (response != null && response.isSuccess()) {
                // Cached before drawing, so a later view of this route can use it without a
                // request.
                AppContext.setRouteStudentsCache(schoolUser, routeId, response);
                DebugViewUtil.showRouteStudentsCards(fragment, view, response.getStudentTransports());
            } else {
                showError(response, "Unable to fetch Route Students !!");
            }
        }

        /**
         * Cards drawn from the cache stay on screen.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, String rawResponse, StudentTransportResponse response) {
            AppContext.longTermPopup("Unable to fetch Route Students !!");
        }
    }
}
