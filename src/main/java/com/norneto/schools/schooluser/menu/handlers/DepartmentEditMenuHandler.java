/*
 * Edits the department that DepartmentsFragment stored in AppContext when its card was tapped. It
 * reuses the add-department layout, prefills name and description, and relabels the button. On
 * click it validates the name and calls SchoolUserRESTClient.updateDepartment with the stored id.
 * UpdateDepartmentResponseHandler expires the school stats cache on success and returns to the
 * departments list on both success and failure.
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
import com.norneto.schools.schooluser.modal.Department;

import org.apache.http.Header;

public class DepartmentEditMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public DepartmentEditMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new DepartmentEditFragment();
    }

    public static class DepartmentEditFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Same layout as the add screen, so the view ids and the button id are shared with
            // DepartmentAddMenuHandler.
            final View view = inflater.inflate(R.layout.fragment_add_department, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Edit Department");

            mandatoryFields(view, new int[]{R.id.departmentNameLabel});

            // A department must already be selected in AppContext before this view is created,
            // because its name and id are read without a null check.
            final Department selDepartment = AppContext.getSelectedDepartment();

            final EditText departmentName = (EditText) view.findViewById(R.id.departmentName);
            final EditText departmentDesc = (EditText) view.findViewById(R.id.departmentDesc);

            departmentName.setText(selDepartment.getName());
            departmentDesc.setText(selDepartment.getDescription());

            Button addDepartment = (Button) view.findViewById(R.id.addDepartment);
            // The button keeps its add-screen id; only its label changes here.
            addDepartment.setText("Update Department");
            addDepartment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    String nameText = departmentName.getText().toString();
                    if (StringUtil.hasNoText(nameText)) {
                        setError(departmentName, "Department name is required!");
                        return;
                    } else {
                        clearError(departmentName);
                    }

                    // The id comes from the department captured when the view was built, so a
                    // later change to the AppContext selection does not affect this screen.
                    SchoolUserRESTClient.getInstance().updateDepartment(selDepartment.getId(), nameText, departmentDesc.getText().toString(),
                            new UpdateDepartmentResponseHandler(DepartmentEditFragment.this, view));
                }
            });

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            menu.clear();
        }
    }

    private static class UpdateDepartmentResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        private UpdateDepartmentResponseHandler(MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse response) {
            // A successful update expires the school stats cache before showing the server's
            // message and the list.
            if (response != null && response.isSuccess()) {
                AppContext.expireSchoolStatsCache();
                AppContext.longTermPopup(response.getMessage());
                AppContext.showPage(DepartmentsMenuHandler.class, true);
            } else {
                // A null or unsuccessful response shows this fixed fallback text through
                // showError.
                showError(response, "Unable to update Department !!");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SimpleResponse response) {
            AppContext.longTermPopup("Unable to update Department !!");

            // After a network failure the user is returned to the list with the one-argument
            // overload.
            AppContext.showPage(DepartmentsMenuHandler.class);
        }
    }
}
