/*
 * Provides the change-password page: three masked fields, a checkbox that toggles whether they
 * show plain text, and a button that validates the input and sends it to changeParentPassword with
 * the logged-in parent's id. Validation runs in order current, new, confirm, then the match check,
 * and stops at the first failing field, setting its error after clearing the errors of fields
 * already passed. ChangePasswordResponseHandler reports every outcome in a long popup and, only on
 * success, moves to the settings page.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;

import org.apache.http.Header;

public class ChangePasswordMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ChangePasswordMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ChangePasswordFragment();
    }

    public static class ChangePasswordFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View v = inflater.inflate(R.layout.fragment_change_password, container, false);

            final EditText currentPassword = (EditText)v.findViewById(R.id.currentPassword);
            final EditText newPassword = (EditText)v.findViewById(R.id.newPassword);
            final EditText confirmPassword = (EditText)v.findViewById(R.id.confirmPassword);

            // All three fields start masked with true, matching the checkbox's unchecked state
            // handled in the listener below.
            ViewUtil.changeTextType(currentPassword, true);
            ViewUtil.changeTextType(newPassword, true);
            ViewUtil.changeTextType(confirmPassword, true);

            CheckBox showPassword = (CheckBox) v.findViewById(R.id.showPassword);
            // Checked passes false to changeTextType to unmask all three fields, unchecked passes
            // true to mask them again; the keyboard is hidden after either change.
            showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        ViewUtil.changeTextType(currentPassword, false);
                        ViewUtil.changeTextType(newPassword, false);
                        ViewUtil.changeTextType(confirmPassword, false);
                    } else {
                        ViewUtil.changeTextType(currentPassword, true);
                        ViewUtil.changeTextType(newPassword, true);
                        ViewUtil.changeTextType(confirmPassword, true);
                    }

                    ViewUtil.hideKeyboard(getMenuActivity());
                }
            });

            Button updatePassword = (Button)v.findViewById(R.id.updatePassword);
            updatePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The keyboard is hidden on every tap, including taps that end in a validation
                    // error.
                    ViewUtil.hideKeyboard(getMenuActivity());

                    String currentPasswordText = currentPassword.getText().toString();
                    // Each empty-field check returns early; for example with current filled and
                    // new empty, current's error is cleared, new gets its error, and confirm keeps
                    // whatever error it had from an earlier tap.
                    if (StringUtil.hasNoText(currentPasswordText)) {
                        setError(currentPassword, "Current password is required!");
                        return;
                    } else {
                        clearError(currentPassword);
                    }

                    String newPasswordText = newPassword.getText().toString();
                    if (StringUtil.hasNoText(newPasswordText)) {
                        setError(newPassword, "New password is required!");
                        return;
                    } else {
                        clearError(newPassword);
                    }

                    String confirmPasswordText = confirmPassword.getText().toString();
                    if (StringUtil.hasNoText(confirmPasswordText)) {
                        setError(confirmPassword, "Confirm password is required!");
                        return;
                    } else {
                        clearError(confirmPassword);
                    }

                    // The match test is an exact equals on the raw texts, so case and surrounding
                    // spaces count; on a mismatch the error lands on the confirm field.
                    if (!newPasswordText.equals(confirmPasswordText)) {
                        setError(confirmPassword, "New & Confirm password doesn't match!");
                        return;
                    } else {
                        clearError(confirmPassword);
                    }

                    // The parent id comes from the stored profile, not from the form, so the
                    // request is tied to the logged-in parent.
                    Long parentId = AppContext.getParentProfile().getParent().getId();

                    ParentRESTClient client = ParentRESTClient.getInstance();
                    // The handler is bound to this fragment and its root view; the passwords go
                    // out as the text read at tap time.
                    client.changeParentPassword(parentId, currentPasswordText, newPasswordText,
                            new ChangePasswordResponseHandler(ChangePasswordFragment.this, v));
                }
            });

            // Unlike the attendance and assessment pages, the view is returned without
            // bindFABMenu.
            return v;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Clears every options menu item, so this page offers no menu actions.
            menu.clear();
        }
    }

    private static class ChangePasswordResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        private String defaultError = "Unable to change password. Check Network and try again !!";

        private ChangePasswordResponseHandler(MenuFragment menuFragment, View fragmentView) {
            super(SimpleResponse.class, menuFragment, fragmentView);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, SimpleResponse response) {
            // On success the server's message is shown and the app moves to the page of
            // SettingsMenuHandler.
            if (response != null && response.isSuccess()) {
                AppContext.longTermPopup(response.getMessage());
                AppContext.showPage(SettingsMenuHandler.class);
            } else {
                // Message precedence: the server's error when the response is non-null and
                // hasError is true, else defaultError; the page stays open.
                AppContext.longTermPopup(response != null && response.hasError() ? response.getError() : defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable t, String rawResponse, SimpleResponse response) {
            // A failed request shows defaultError whatever response, if any, was parsed.
            AppContext.longTermPopup(defaultError);
        }
    }
}
