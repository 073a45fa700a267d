/*
 * Shows the selected child's attendance page, reading it from the per-student attendance cache
 * when debug mode is on or, in production, when that cache has not expired, and otherwise fetching
 * it with AttendanceResponseHandler. A successful response is cached under the child's id and
 * rendered from its monthly attendance; a failed request falls back to the cached attendance list
 * if it has entries, else a popup. Unlike the assessment page, the cached render and the request
 * are alternatives in an if/else, so one onCreateView pass either renders from cache or sends a
 * request, never both.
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
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.Attendance;
import com.norneto.schools.parent.modal.AttendanceResponse;
import com.norneto.schools.parent.view.ViewUtil;

import java.util.List;

import org.apache.http.Header;

public class AttendanceMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public AttendanceMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new AttendanceFragment();
    }

    public static class AttendanceFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_attendance, container, false);

            Long studentId = AppContext.getSelectedChild().getId();

            // reload from MenuFragment is passed to isNotExpired; if neither debug nor production
            // mode is set, the condition is false and the else branch sends the request.
            if (AppContext.isDebugMode() || (AppContext.isProductionMode() && AppContext.getAttendanceCache(studentId).isNotExpired(reload))) {
                DebugViewUtil.showAttendance(this, v, AppContext.getAttendanceList(studentId));
            } else {
                ParentRESTClient client = ParentRESTClient.getInstance();
                client.getAttendance(studentId, new AttendanceResponseHandler(this, v, studentId));
            }

            return ViewUtil.bindFABMenu(v);
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Clears every item from the options menu, so this page contributes no actions of its
            // own.
            menu.clear();
        }
    }

    private static class AttendanceResponseHandler extends ProgressAwareResponseHandler<AttendanceResponse> {

        private String defaultError = "Unable to get student attendance. Check Network and try again !!";

        /**
         * Captured at creation so caching and the failure fallback use the student the request was
         * sent for.
         */
        private Long childId;

        private AttendanceResponseHandler(MenuFragment menuFragment, View fragmentView, Long childId) {
            super(AttendanceResponse.class, menuFragment, fragmentView);
            this.childId = childId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, AttendanceResponse response) {
            // Only a non-null response with isSuccess replaces the cache; otherwise showError
            // reports the response or defaultError and the cache is left unchanged.
            if (response != null && response.isSuccess()) {
                AppContext.setAttendanceCache(childId, response);
                DebugViewUtil.showAttendance(fragment, view, response.getMonthlyAttendance());
            } else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable t, String rawResponse, AttendanceResponse response) {
            // The fallback reads getAttendanceList rather than the cache item, and shows it
            // regardless of expiry; a null list and an empty list both lead to the popup.
            List<Attendance> items = AppContext.getAttendanceList(childId);
            if (items != null && items.size() > 0) {
                DebugViewUtil.showAttendance(fragment, view, items);
            } else {
                AppContext.longTermPopup(defaultError);
            }
        }
    }
}
