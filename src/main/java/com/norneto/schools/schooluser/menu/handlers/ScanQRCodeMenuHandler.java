/*
 * Shows a screen whose button starts a QR code scan, and refreshes cached people lists each time
 * the view is created. The handler gives out a new fragment. That fragment's view creation sends
 * REST requests only for caches that report expiry: always students, plus teachers and staff when
 * the app is a school app. Each request's response handler writes its result into the matching
 * AppContext cache later, on its own schedule. Scan results come back through onActivityResult and
 * go straight to the inherited qrCodeScanActivityResult.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norneto.schools.R;
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SchoolUsersResponse;
import com.norneto.schools.parent.modal.TeachersResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.SimpleStudentListResponse;

import org.apache.http.Header;

public class ScanQRCodeMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ScanQRCodeMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // Each call builds a new fragment, so no fragment state is shared between two openings of
        // this menu.
        return new ScanQRCodeFragment();
    }

    public static class ScanQRCodeFragment extends MenuFragment {

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_scan_qr_code, container, false);

            Button startScan = (Button) view.findViewById(R.id.startScan);
            startScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // startQRCodeScan is inherited; its result comes back through onActivityResult
                    // at the end of this fragment.
                    startQRCodeScan();
                }
            });


            // reload is an inherited field passed to isExpired. The view is returned before any
            // response arrives, so the refreshed cache is only ready for later readers, not for
            // this method.
            if (AppContext.getStudentsCache().isExpired(reload)) {
                // The fragment and the inflated view go to the response handler's base class along
                // with the request.
                SchoolUserRESTClient.getInstance().getStudents(new StudentsResponseHandler(ScanQRCodeFragment.this, view));
            }

            CacheItem<TeachersResponse> teachersCache = AppContext.getTeachersCache();
            // The app type is checked first, so in apps that are not school apps the teachers
            // cache is never asked about expiry or requested.
            if (AppContext.getAppType().isSchoolApp() && teachersCache.isExpired(reload)) {
                SchoolUserRESTClient.getInstance()
                        .getSchoolTeachers(new TeachersMenuHandler.SimpleTeachersResponseHandler(ScanQRCodeFragment.this, view));
            }

            CacheItem<SchoolUsersResponse> staffCache = AppContext.getStaffCache();
            // This follows the same rule as teachers: staff are only fetched in school apps, and
            // only when the cache has expired.
            if (AppContext.getAppType().isSchoolApp() && staffCache.isExpired(reload)) {
                SchoolUserRESTClient.getInstance()
                        .getSchoolStaff(new StaffMenuHandler.SimpleStaffResponseHandler(ScanQRCodeFragment.this, view));
            }

            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Every result is forwarded whatever its requestCode; telling a scan result apart is
            // left to qrCodeScanActivityResult.
            qrCodeScanActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Parses the student request's body into SimpleStudentListResponse. The fragment and view go
     * to the progress-aware base class.
     */
    private static class StudentsResponseHandler extends ProgressAwareResponseHandler<SimpleStudentListResponse> {
        private StudentsResponseHandler(MenuFragment fragment, View view) {
            super(SimpleStudentListResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleStudentListResponse object) {
            // Only a successful response replaces the previous students cache.
            AppContext.setStudentsCache(object);
        }
    }


}
