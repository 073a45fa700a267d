/*
 * Shows and edits a teacher's permissions on one page. TeacherPermissionsFragment reads the
 * selected teacher from AppContext and requests that teacher's permissions.
 * GetTeacherPermissionsResponseHandler passes a successful PermissionsResponse to
 * DebugViewUtil.showPermissions, together with the fragment, view and teacher id.
 * PermissionsLazyAdapter binds each list row to one Permission from a PermissionsResponse and lets
 * five buttons switch flags on that Permission in place. UpdateTeacherPermissionsResponseHandler
 * reports the result of an update request and, on success or on a transport failure, returns to
 * the teacher details page.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.customlist.LazyAdapter;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.security.Permission;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.PermissionsResponse;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;

/**
 * Menu handler that supplies a new TeacherPermissionsFragment on every call to getHandlerFragment.
 */
public class TeacherPermissionsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public TeacherPermissionsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    public MenuFragment getHandlerFragment() {
        return new TeacherPermissionsFragment();
    }

    /**
     * List adapter that keeps the PermissionsResponse beside the row data, so row position n is
     * paired with permissionsResponse.getPermission(n); both must stay in the same order, or a row
     * shows and edits another entry's flags.
     */
    public static class PermissionsLazyAdapter extends LazyAdapter {

        private PermissionsResponse permissionsResponse;

        public PermissionsLazyAdapter(Activity activity, ArrayList<Map<String, String>> data, PermissionsResponse permissionsResponse) {
            super(activity, data, R.layout.custom_list_row_permissions);
            this.permissionsResponse = permissionsResponse;
        }

        /**
         * Switches a button between the two looks used for a flag: highlighted background with
         * white text when on, grey background with black text when off.
         */
        protected void updateButton(Button button, boolean isOn) {
            if (isOn) {
                button.setBackgroundResource(R.drawable.round_btn_yes);
                button.setTextColor(Color.WHITE);
            } else {
                button.setBackgroundResource(R.drawable.round_btn_grey);
                button.setTextColor(Color.BLACK);
            }
        }

        @Override
        public View preProcessView(int position, View view, ViewGroup parent) {
            // Rows whose layout lacks the permissions panel are returned untouched, and no
            // Permission is looked up for them.
            LinearLayout buttonPanel = (LinearLayout) view.findViewById(R.id.permissionsPanel);
            if (buttonPanel == null) {
                return view;
            }

            // Looked up on every bind, and setOnClickListener in setupButton replaces any earlier
            // listener, so a recycled row view always toggles the Permission of its current
            // position, not the one it showed before.
            final Permission permission = permissionsResponse.getPermission(position);

            Button viewBtn = (Button) buttonPanel.findViewById(R.id.viewBtn);
            Button addBtn = (Button) buttonPanel.findViewById(R.id.addBtn);
            Button editBtn = (Button) buttonPanel.findViewById(R.id.editBtn);
            Button deleteBtn = (Button) buttonPanel.findViewById(R.id.deleteBtn);
            Button downloadBtn = (Button) buttonPanel.findViewById(R.id.downloadBtn);

            // Permission bit flags: view, add, edit, delete, download
            setupButton(viewBtn, permission, 1L);
            setupButton(addBtn, permission, 2L);
            setupButton(editBtn, permission, 4L);
            setupButton(deleteBtn, permission, 8L);
            setupButton(downloadBtn, permission, 16L);

            return view;
        }

        /**
         * Paints the button from the flag's current state, then attaches a listener that flips
         * that flag on the captured Permission and repaints to match. The flags passed in (1, 2,
         * 4, 8, 16) are distinct powers of two, so no two buttons share a value. For example,
         * pressing the edit button while flag 4 is on calls turnOff(4) and turns the button grey.
         */
        protected void setupButton(final Button button, final Permission permission, final long permissionFlag) {
            updateButton(button, permission.isOn(permissionFlag));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state is read again at click time rather than taken from the value used
                    // for painting, so repeated presses keep alternating.
                    if (permission.isOn(permissionFlag)) {
                        permission.turnOff(permissionFlag);
                        updateButton(button, false);
                    } else {
                        permission.turnOn(permissionFlag);
                        updateButton(button, true);
                    }
                }
            });
        }
    }

    /**
     * Receives the permissions for one teacher; teacherId is kept only to pass along with the
     * response on success.
     */
    private static class GetTeacherPermissionsResponseHandler extends ProgressAwareResponseHandler<PermissionsResponse> {

        private String defaultError = "Unable to get Teacher Permissions. Check Network and try again !!";
        private Long teacherId;

        private GetTeacherPermissionsResponseHandler(MenuFragment fragment, View view, Long teacherId) {
            super(PermissionsResponse.class, fragment, view);
            this.teacherId = teacherId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, PermissionsResponse simpleResponse) {
            // A null body, or a response whose success flag is false, goes to showError with the
            // fallback message; only a successful response is passed on for display.
            if (simpleResponse == null || !simpleResponse.isSuccess()) {
                showError(simpleResponse, defaultError);
            } else {
                DebugViewUtil.showPermissions(fragment, view, teacherId, simpleResponse);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headerArray, Throwable throwable, String errorResponse, PermissionsResponse simpleResponse) {
            // A transport failure shows the message and moves to the teacher details page, so this
            // page is not left without data.
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(TeachersDetailsMenuHandler.class);
        }

    }

    /**
     * Handles the reply to a permissions update. A success and a transport failure both end on the
     * teacher details page, while an unsuccessful reply stays here with the error shown.
     */
    public static class UpdateTeacherPermissionsResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        private String defaultError = "Unable to update Teacher Permissions. Check Network and try again !!";

        public UpdateTeacherPermissionsResponseHandler(MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse simpleResponse) {
            if (simpleResponse == null || !simpleResponse.isSuccess()) {
                showError(simpleResponse, defaultError);
            } else {
                AppContext.longTermPopup("Teacher Permissions have been updated successfully !!");
                AppContext.showPage(TeachersDetailsMenuHandler.class);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headerArray, Throwable throwable, String errorResponse, SimpleResponse simpleResponse) {
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(TeachersDetailsMenuHandler.class);
        }
    }

    public static class TeacherPermissionsFragment extends MenuFragment {

        public TeacherPermissionsFragment() {
            // Empty constructor required for fragment subclasses
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.custom_list_attendance, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Teacher Permissions");

            // Requires a teacher to have been selected in AppContext beforehand; a null selection
            // fails at getId. The request is sent on each view creation, and the handler is given
            // this fragment and the new view.
            Teacher selectedTeacher = AppContext.getSelectedTeacher();

            SchoolUserRESTClient.getInstance().getTeacherPermissions(selectedTeacher.getId(), new GetTeacherPermissionsResponseHandler(this, view, selectedTeacher.getId()));
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Clearing the menu leaves this page with no menu items.
            menu.clear();
        }
    }

}
