/*
 * Shows a form to create a department with a required name and an optional description. The add
 * button validates the name and sends both texts through SchoolUserRESTClient.saveDepartment.
 * SaveDepartmentResponseHandler then expires the cached school stats on success, shows a popup,
 * and returns to the departments list on both success and failure.
 */
package com.norneto.schools.schooluser.menu.handlers;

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
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import org.apache.http.Header;

public class DepartmentAddMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public DepartmentAddMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new DepartmentAddFragment();
    }

    public static class DepartmentAddFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_add_department, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Add Department");

            // Only the name label is marked as mandatory, matching the single check in the click
            // listener.
            mandatoryFields(view, new int[]{R.id.departmentNameLabel});

            final EditText departmentName = (EditText) view.findViewById(R.id.departmentName);
            final EditText departmentDesc = (EditText) view.findViewById(R.id.departmentDesc);

            Button addDepartment = (Button) view.findViewById(R.id.addDepartment);
            addDepartment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    String nameText = departmentName.getText().toString();
                    // Blank names stop the request with a field error; the description is sent as
                    // entered, even when empty.
                    if (StringUtil.hasNoText(nameText)) {
                        setError(departmentName, "Department name is required!");
                        return;
                    } else {
                        clearError(departmentName);
                    }

                    // The fragment and root view go to the response handler, which works with them
                    // while the request runs.
                    SchoolUserRESTClient.getInstance().saveDepartment(nameText, departmentDesc.getText().toString(),
                            new SaveDepartmentResponseHandler(DepartmentAddFragment.this, view));
                }
            });

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            menu.clear();
        }
    }

    private static class SaveDepartmentResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        /**
         * Shared by both failure paths: the popup in onFailure and the fallback text in showError.
         */
        private String defaultError = "Unable to save Department. Check Network and try again !!";

        private SaveDepartmentResponseHandler(MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse response) {
            if (response != null && response.isSuccess()) {
                // A successful save expires the school stats cache before the list page is shown.
                AppContext.expireSchoolStatsCache();
                AppContext.longTermPopup(response.getMessage());
                AppContext.showPage(DepartmentsMenuHandler.class, true);
            } else {
                // A null or unsuccessful response falls back to defaultError.
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SimpleResponse response) {
            AppContext.longTermPopup(defaultError);
            // On network failure the list is shown with the one-argument overload, whereas success
            // passes true.
            AppContext.showPage(DepartmentsMenuHandler.class);
        }
    }
}
