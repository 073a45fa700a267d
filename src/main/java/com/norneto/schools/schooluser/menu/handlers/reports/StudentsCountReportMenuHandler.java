/*
 * Adds a student count report to the school user menu. The menu handler supplies a fresh fragment.
 * The fragment's onCreateView inflates the report layout, starts the REST request and returns the
 * still-empty view. The response handler receives that same view and fills it through
 * DebugViewUtil on success. Otherwise it shows an error.
 */
package com.norneto.schools.schooluser.menu.handlers.reports;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.BaseResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Report of the school's student count: totals by gender, then one row per class.
 */
public class StudentsCountReportMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StudentsCountReportMenuHandler(Context context, FragmentManager fragmentManager) {
        // The third argument, "Reports", is passed unchanged to AbstractMenuHandler.
        super(context, fragmentManager, "Reports");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // A new fragment on each call, so each opening sends a new request.
        return new StudentsCountReportMenuFragment();
    }

    private static class StudentsCountReportResponseHandler extends ProgressAwareResponseHandler<StudentsCountReportResponse> {
        /**
         * Used both as the popup on transport failure and as the fallback for showError when the
         * server does not report success.
         */
        private static String defaultError = "Unable to get Student Count Report. Check Network and try again !!";
        private LayoutInflater inflater;

        private StudentsCountReportResponseHandler(MenuFragment parentFragment, View partialView, LayoutInflater inflater) {
            super(StudentsCountReportResponse.class, parentFragment, partialView);
            // The inflater is kept for DebugViewUtil, which needs it to build the report rows.
            this.inflater = inflater;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, StudentsCountReportResponse response) {
            if (response != null && response.isSuccess()) {
                // fragment and view are the fragment and partial view that were handed to the base
                // constructor.
                DebugViewUtil.showStudentCountReport(inflater, fragment, view, response);
            } else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, String responseString, StudentsCountReportResponse errorResponse) {
            // A transport failure gets only a popup. Nothing is drawn into the partial view.
            AppContext.longTermPopup(defaultError);
        }
    }

    /**
     * The totals are shown as they arrive; getRegisteredClasses never returns null.
     */
    public static class StudentsCountReportResponse extends BaseResponse {
        /**
         * The totals are strings, not numbers, so they are not parsed anywhere in this class.
         */
        private String totalMale;
        private String totalFemale;
        private String totalStudents;
        private List<RegisteredClass> registeredClasses;

        public String getTotalMale() {
            return totalMale;
        }

        public String getTotalFemale() {
            return totalFemale;
        }

        public String getTotalStudents() {
            return totalStudents;
        }

        public List<RegisteredClass> getRegisteredClasses() {
            if (registeredClasses == null) {
                registeredClasses = new ArrayList<>(0);
            }
            return registeredClasses;
        }
    }

    /**
     * The report is requested each time the view is created. Nothing is cached here.
     */
    public static class StudentsCountReportMenuFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment returns this view itself.
            View partialView = inflater.inflate(R.layout.fragment_report_student_count, parent, false);
            // The request starts before the view is returned. The handler fills this same view
            // later, when the response arrives.
            SchoolUserRESTClient.getInstance().getStudentsCountReport(new StudentsCountReportResponseHandler(this, partialView, inflater));
            return partialView;
        }
    }
}
