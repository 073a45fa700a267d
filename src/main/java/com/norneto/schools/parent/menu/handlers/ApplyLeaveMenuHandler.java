/*
 * Shows a student leave form and sends it to the server. The fragment pre-fills the selected
 * child's name, a default leave type of SICK_LEAVE and today's date in both date fields. The
 * submit button reads the fields at click time, parses them back into a LeaveType and dates, and
 * passes them to ParentRESTClient.submitChildLeave. SubmitLeaveResponseHandler reports the result
 * with a popup and reloads a page through the dynamic menu.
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
import android.widget.Button;
import android.widget.EditText;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.LeaveType;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;

import java.util.Date;

import org.apache.http.Header;

public class ApplyLeaveMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public ApplyLeaveMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    public MenuFragment getHandlerFragment() {
        return new ApplyLeaveFragment();
    }

    public static class ApplyLeaveFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View baseLayout = inflater.inflate(R.layout.fragment_apply_leave, container, false);
            ViewUtil.setTextView(baseLayout, R.id.pageTitle, "Student Leave Form");
            mandatoryFields(baseLayout, new int[]{R.id.studentNameLabel, R.id.leaveStartDateLabel, R.id.leaveEndDateLabel, R.id.leaveTypeLabel});

            // The child is captured once when the view is created; its name fills the form and its
            // id is sent on submit.
            final Child child = AppContext.getSelectedChild();
            final EditText studentName = (EditText) baseLayout.findViewById(R.id.studentName);
            studentName.setText(child.getName());

            final EditText leaveType = (EditText) baseLayout.findViewById(R.id.leaveType);
            // The dialog fills the field with a string from LeaveType.asArray, and LeaveType.parse
            // turns that text back into a value on submit.
            setupSingleChoiceDialog(leaveType, "Leave Type", LeaveType.SICK_LEAVE.toString(), LeaveType.asArray());
            final EditText reasonForLeave = (EditText) baseLayout.findViewById(R.id.reasonForLeave);

            final EditText leaveStartDate = (EditText) baseLayout.findViewById(R.id.leaveStartDate);
            // Both dates start as today, written with formatInputDate so that parseInputDate can
            // read them back on submit.
            leaveStartDate.setText(AppContext.formatInputDate(new Date()));

            final EditText leaveEndDate = (EditText) baseLayout.findViewById(R.id.leaveEndDate);
            leaveEndDate.setText(AppContext.formatInputDate(new Date()));

            // Both pickers share the two fields; the final flag is true for the start field and
            // false for the end field.
            leaveStartDate.setOnClickListener(new DoubleDatePicker(getFragmentManager(), leaveStartDate, leaveEndDate, true));
            leaveEndDate.setOnClickListener(new DoubleDatePicker(getFragmentManager(), leaveStartDate, leaveEndDate, false));

            Button submitLeave = (Button) baseLayout.findViewById(R.id.submitLeave);
            submitLeave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtil.trim2StartOfDay(new Date()).getTime();
                    // The values are read when the button is clicked, not when the view is
                    // created, so any edits made through the dialogs and pickers are included.
                    ParentRESTClient.getInstance().submitChildLeave(child.getId(),
                            LeaveType.parse(leaveType.getText().toString()),
                            AppContext.parseInputDate(leaveStartDate.getText().toString()),
                            AppContext.parseInputDate(leaveEndDate.getText().toString()),
                            reasonForLeave.getText().toString(),
                            new SubmitLeaveResponseHandler(ApplyLeaveFragment.this, baseLayout));
                }
            });

            // The layout is returned through bindFABMenu rather than directly.
            return ViewUtil.bindFABMenu(baseLayout);
        }

        /**
         * Clears the options menu, so this screen shows no menu actions.
         */
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            menu.clear();
        }
    }

    private static class SubmitLeaveResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        private String defaultError = "Unable to submit Leave. Check Network and try again !!";

        private SubmitLeaveResponseHandler(MenuFragment fragment, View baseLayout) {
            super(SimpleResponse.class, fragment, baseLayout);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, SimpleResponse parsedResponse) {
            // A success needs both a parsed body and isSuccess; a null body or a false flag goes
            // to showError with the default message.
            if (parsedResponse != null && parsedResponse.isSuccess()) {
                AppContext.longTermPopup("Leave submitted successfully !!");
                // After a success the page with id 97 is reloaded, passing true as well; the
                // failure path reloads the same id without that argument.
                AppContext.getDynamicMenu().reloadPage(97, true);
            } else {
                showError(parsedResponse, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, SimpleResponse parsedResponse) {
            // A network failure shows only the default message and ignores any parsed body.
            AppContext.longTermPopup(defaultError);
            AppContext.getDynamicMenu().reloadPage(97);
        }
    }
}
