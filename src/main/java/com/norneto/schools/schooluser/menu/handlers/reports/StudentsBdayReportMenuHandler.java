/*
 * Fetches students' birthdays grouped by month and shows them in a dedicated report layout. The
 * response nests its data as a list of MonthlyBdays, each with a month name and its StudentBday
 * entries, each of which holds a name and a date-of-birth string. Unlike the other reports, the
 * success path passes the whole response and the inflater to DebugViewUtil.showStudentBdayReport
 * rather than a flat list. The report is requested every time the fragment view is created, and
 * nothing is cached.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class StudentsBdayReportMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StudentsBdayReportMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Reports");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new StudentsBdayReportMenuFragment();
    }

    /**
     * Unlike the sibling report handlers, this one uses its stored inflater, passing it to the
     * renderer so rows can be inflated for each month group.
     */
    private static class StudentsBdayReportResponseHandler extends ProgressAwareResponseHandler<StudentsBdayReportResponse> {
        private static String defaultError = "Unable to get Student Bday Report. Check Network and try again !!";
        private LayoutInflater inflater;

        private StudentsBdayReportResponseHandler(MenuFragment parentFragment, View partialView, LayoutInflater inflater) {
            super(StudentsBdayReportResponse.class, parentFragment, partialView);
            this.inflater = inflater;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, StudentsBdayReportResponse response) {
            // Only a non-null, successful body is rendered. Any other body goes to showError with
            // the default text, and a transport failure only shows a popup.
            if (response != null && response.isSuccess()) {
                DebugViewUtil.showStudentBdayReport(inflater, fragment, view, response);
            } else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, String responseString, StudentsBdayReportResponse errorResponse) {
            AppContext.longTermPopup(defaultError);
        }
    }

    public static class StudentsBdayReportResponse extends BaseResponse {
        private List<MonthlyBdays> studentsBdaysByMonth;

        /**
         * A null list is replaced by a stored empty list of capacity 0, so a response without
         * months renders as empty instead of failing.
         */
        public List<MonthlyBdays> getStudentsBdaysByMonth() {
            if (studentsBdaysByMonth == null) {
                studentsBdaysByMonth = new ArrayList<>(0);
            }
            return studentsBdaysByMonth;
        }

        public void setStudentsBdaysByMonth(List<MonthlyBdays> studentsBdaysByMonth) {
            this.studentsBdaysByMonth = studentsBdaysByMonth;
        }
    }

    /**
     * One month's group, kept in the order the response lists it. Its students getter also turns
     * null into an empty list.
     */
    public static class MonthlyBdays {
        private String monthName;
        private List<StudentBday> students;

        public String getMonthName() {
            return monthName;
        }

        public void setMonthName(String monthName) {
            this.monthName = monthName;
        }

        public List<StudentBday> getStudents() {
            if (students == null) {
                students = new ArrayList<>(0);
            }
            return students;
        }

        public void setStudents(List<StudentBday> students) {
            this.students = students;
        }

    }

    public static class StudentBday {
        private String studentName;
        /**
         * The date of birth is kept as the string received and is never parsed here.
         */
        private String dateOfBirth;

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public void setDateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
        }

    }

    public static class StudentsBdayReportMenuFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            // Uses the birthday report layout rather than the generic home layout, and the
            // renderer fills it once the response arrives.
            View partialView = inflater.inflate(R.layout.fragment_report_student_bdays, parent, false);

            SchoolUserRESTClient schoolUserRESTClient = SchoolUserRESTClient.getInstance();
            // The request runs on every view creation, so the report is always fetched fresh.
            schoolUserRESTClient.getStudentsBdayReport(new StudentsBdayReportResponseHandler(this, partialView, inflater));

            return partialView;
        }
    }
}
