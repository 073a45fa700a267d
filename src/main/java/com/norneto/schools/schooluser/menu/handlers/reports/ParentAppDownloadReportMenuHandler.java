/*
 * Lists whether each student's parents have installed the parent app, and lets the school user
 * send them the download link and login details. The fragment requests the report every time its
 * view is created, and no cache is used. AppDownloadReportResponseHandler draws the returned
 * StudentAppDownload rows as cards, with the fragment as click listener. A tap on a row opens the
 * showParentAppIntro confirmation, and a positive answer calls parentAppIntro, which posts that
 * student's id and reports the outcome in a popup. StudentsAppDownloadReportResponse and
 * StudentAppDownload only carry the response data.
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
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.BaseResponse;
import com.norneto.schools.parent.modal.Gender;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ParentAppDownloadReportMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ParentAppDownloadReportMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Reports");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ParentAppDownloadReportMenuFragment();
    }

    /**
     * A body that arrives but is null or not successful goes to showError with the default text. A
     * transport failure only shows a popup with the same text.
     */
    private static class AppDownloadReportResponseHandler extends ProgressAwareResponseHandler<StudentsAppDownloadReportResponse> {
        /**
         * Shared by both failure paths as the fallback message.
         */
        private static String defaultError = "Unable to get Parent App download Report. Check Network and try again !!";
        private LayoutInflater inflater;

        private AppDownloadReportResponseHandler(MenuFragment parentFragment, View partialView, LayoutInflater inflater) {
            super(StudentsAppDownloadReportResponse.class, parentFragment, partialView);
            this.inflater = inflater;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, StudentsAppDownloadReportResponse response) {
            if (response != null && response.isSuccess()) {
                DebugViewUtil.showAppDownloadReport(fragment, view, response.getStudentInstalls(), fragment);
            } else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, String responseString, StudentsAppDownloadReportResponse errorResponse) {
            AppContext.longTermPopup(defaultError);
        }
    }

    public static class StudentsAppDownloadReportResponse extends BaseResponse {
        private List<StudentAppDownload> studentInstalls;

        /**
         * A null list is replaced by a stored empty list, so the card code can iterate without a
         * null check even when the response had no studentInstalls. The list returned is the field
         * itself, not a copy.
         */
        public List<StudentAppDownload> getStudentInstalls() {
            if (studentInstalls == null) {
                studentInstalls = new ArrayList<>();
            }
            return studentInstalls;
        }

        public void setStudentInstalls(List<StudentAppDownload> studentInstalls) {
            this.studentInstalls = studentInstalls;
        }
    }

    /**
     * One report row per student, holding the class, both parents' names and mobiles, and the
     * install flag. Because installed is a primitive boolean, it stays false unless it is set.
     */
    public static class StudentAppDownload {
        /**
         * Boxed id that is passed unchanged to parentAppIntro, so a null here reaches the client
         * call as null.
         */
        private Long studentId;
        private String studentName;
        private Gender gender;
        private String classFullName;
        private String fatherName;
        private String fatherMobile;
        private String motherName;
        private String motherMobile;
        private boolean installed;

        public Long getStudentId() {
            return studentId;
        }

        public void setStudentId(Long studentId) {
            this.studentId = studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public Gender getGender() {
            return gender;
        }

        public void setGender(Gender gender) {
            this.gender = gender;
        }

        public String getClassFullName() {
            return classFullName;
        }

        public void setClassFullName(String classFullName) {
            this.classFullName = classFullName;
        }

        public String getFatherName() {
            return fatherName;
        }

        public void setFatherName(String fatherName) {
            this.fatherName = fatherName;
        }

        public String getFatherMobile() {
            return fatherMobile;
        }

        public void setFatherMobile(String fatherMobile) {
            this.fatherMobile = fatherMobile;
        }

        public String getMotherName() {
            return motherName;
        }

        public void setMotherName(String motherName) {
            this.motherName = motherName;
        }

        public String getMotherMobile() {
            return motherMobile;
        }

        public void setMotherMobile(String motherMobile) {
            this.motherMobile = motherMobile;
        }

        public boolean isInstalled() {
            return installed;
        }

        public void setInstalled(boolean installed) {
            this.installed = installed;
        }
    }

    public static class ParentAppDownloadReportMenuFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            // The view is returned before the request completes, and the response handler later
            // draws the cards into this same view.
            View partialView = inflater.inflate(R.layout.fragment_home_without_fab, parent, false);

            SchoolUserRESTClient schoolUserRESTClient = SchoolUserRESTClient.getInstance();
            // Sent on every onCreateView, so each return to the page fetches the report again.
            schoolUserRESTClient.getParentAppDownloadReport(new AppDownloadReportResponseHandler(this, partialView, inflater));

            return partialView;
        }

        @Override
        public void onClick(Card card, View view, Object data) {
            // Only StudentAppDownload rows react to a tap; any other card data is ignored.
            if (data instanceof StudentAppDownload) {
                showParentAppIntro(view.getContext(), (StudentAppDownload) data);
            }
        }

        /**
         * Static and given a Context, so it works without a fragment instance. It uses the context
         * overload of showSimpleDialog and puts the student name in bold markup.
         */
        public static void showParentAppIntro(Context context, final StudentAppDownload selectedStudent) {
            showSimpleDialog(context, "Send Parent App", "Would you like to send <b>Parent App</b> download link and login details to Parents of Student <b>" + selectedStudent.getStudentName() + "</b> ?", new DialogAction() {

                @Override
                public void onPositiveActionClicked() {
                    parentAppIntro(selectedStudent.getStudentId());
                }
            });
        }

        /**
         * Sends the intro for one student behind a progress dialog titled "Send Parent App". The
         * third constructor argument becomes defaultError, used when the body is null or not
         * successful. The report is not reloaded afterwards, so the install flags shown stay as
         * fetched.
         */
        public static void parentAppIntro(Long studentId) {
            SchoolUserRESTClient client = SchoolUserRESTClient.getInstance();
            client.parentAppIntro(studentId, new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Send Parent App", "Unable to send Parent App details !!") {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse response) {
                    if (response != null && response.isSuccess()) {
                        AppContext.longTermPopup(response.getMessage());
                    } else {
                        AppContext.longTermPopup(defaultError);
                    }
                }

            });

        }
    }
}
