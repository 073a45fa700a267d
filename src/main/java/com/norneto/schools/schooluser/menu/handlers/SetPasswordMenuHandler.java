/*
 * Lets a school user set a new password for another user, identified by a type and an id passed as
 * fragment arguments. It reuses the change-password layout with the current-password row hidden.
 * Both password fields start masked, and a checkbox reveals or masks them together. The submit
 * button checks that both entries are present and equal, then sends the type, id and new password
 * to the REST client. The response handler returns to the page named by MENU_CLASS on success and
 * otherwise shows the server's error or a fallback message.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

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
import com.norneto.schools.schooluser.modal.UserType;

import org.apache.http.Header;

public class SetPasswordMenuHandler extends AbstractMenuHandler implements MenuHandler {
  public SetPasswordMenuHandler(Context context, FragmentManager fragmentManager) {
    super(context, fragmentManager, "Reset Password");
  }

  @Override
  public MenuFragment getHandlerFragment() {
    return new SetPasswordFragment();
  }

  public static class SetPasswordFragment extends MenuFragment {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      final View view = inflater.inflate(R.layout.fragment_change_password, container, false);
      // Only the two new-password labels are marked required, because the current-password row is
      // hidden.
      mandatoryFields(view, new int[] {R.id.newPasswordLabel, R.id.confirmPasswordLabel});
      ViewUtil.setTextView(view, R.id.pageTitle, "Reset Password");
      ((TextView) view.findViewById(R.id.currentPasswordLabel)).setVisibility(View.GONE);
      ((EditText) view.findViewById(R.id.currentPassword)).setVisibility(View.GONE);

      final EditText newPassword = (EditText) view.findViewById(R.id.newPassword);
      final EditText confirmPassword = (EditText) view.findViewById(R.id.confirmPassword);
      // Passing true masks the text; the checkbox listener passes false to reveal it.
      ViewUtil.changeTextType(newPassword, true);
      ViewUtil.changeTextType(confirmPassword, true);

      CheckBox showPassword = (CheckBox) view.findViewById(R.id.showPassword);
      showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
          if (checked) {
            ViewUtil.changeTextType(newPassword, false);
            ViewUtil.changeTextType(confirmPassword, false);
          } else {
            ViewUtil.changeTextType(newPassword, true);
            ViewUtil.changeTextType(confirmPassword, true);
          }
          // The keyboard is hidden after each toggle.
          ViewUtil.hideKeyboard(getMenuActivity());
        }
      });

      // Arguments must be set before the view is created, because getArguments() is dereferenced
      // here.
      final Class<AbstractMenuHandler> menuHandlerClazz = (Class<AbstractMenuHandler>)
          getArguments().getSerializable("MENU_CLASS");
      final UserType userType = (UserType) getArguments().getSerializable("MENU_USER_TYPE");
      // Bundle.getLong returns 0 when the key is absent, and that value is boxed into a Long.
      final Long userId = getArguments().getLong("MENU_USER_ID");

      Button changePasswordBtn = (Button) view.findViewById(R.id.updatePassword);
      changePasswordBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {
          ViewUtil.hideKeyboard(getMenuActivity());

          String newPswd = newPassword.getText().toString();
          // The checks run in order and stop at the first failure: new password present,
          // confirmation present, then exact equality. For example, "abc" and "abc " fail the
          // match, because whitespace counts in equals.
          if (StringUtil.hasNoText(newPswd)) {
            setError(newPassword, "New password is required!");
            return;
          } else {
            clearError(newPassword);
          }

          String confirmNewPswd = confirmPassword.getText().toString();
          if (StringUtil.hasNoText(confirmNewPswd)) {
            setError(confirmPassword, "Confirm password is required!");
            return;
          } else {
            clearError(confirmPassword);
          }

          if (!newPswd.equals(confirmNewPswd)) {
            setError(confirmPassword, "New & Confirm password doesn't match!");
            return;
          } else {
            // Clearing here also removes a mismatch error left from an earlier attempt.
            clearError(confirmPassword);
          }

          final SchoolUserRESTClient schoolUserRESTClient = SchoolUserRESTClient.getInstance();
          // The new password is sent exactly as typed, without trimming.
          schoolUserRESTClient.setUserPassword(userType, userId, newPswd,
              new ChangePasswordResponseHandler(SetPasswordFragment.this, view, menuHandlerClazz));
        }
      });

      return view;
    }

    @Override
    public void addMenuItems(Menu menu, MenuInflater menuInflater) {
      menu.clear();
    }
  }

  private static class ChangePasswordResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
    /**
     * Fallback text passed to showError for missing or unsuccessful replies and for request
     * failures.
     */
    private String defaultError = "Unable to change password. Check Network and try again !!";
    private Class<? extends AbstractMenuHandler> menuHandlerClazz;

    private ChangePasswordResponseHandler(MenuFragment fragment, View view, Class<? extends AbstractMenuHandler> menuHandlerClazz) {
      super(SimpleResponse.class, fragment, view);
      this.menuHandlerClazz = menuHandlerClazz;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String s, SimpleResponse response) {
      if (response != null && response.isSuccess()) {
        AppContext.longTermPopup(response.getMessage());
        // Navigates without a tab name or flag, unlike the fee pages.
        AppContext.showPage(menuHandlerClazz);
      } else {
        showError(response, defaultError);
      }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, SimpleResponse response) {
      // Failures go through showError with the failure response rather than through a fixed popup.
      showError(response, defaultError);
    }
  }
}
