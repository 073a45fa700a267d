package com.norneto.schools.framework.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.norneto.schools.parent.ProgressCallback;
import com.norneto.schools.parent.context.AppContext;

/**
 * Base of the login and forgot-password screens: the form views the subclasses bind, and helpers
 * for the bar, the keyboard and the submit button.
 */
public abstract class SimpleLoginActivity extends AppCompatActivity {

    /**
     * How long a message stays before its button is enabled again.
     */
    protected static final long MESSAGE_DELAY_MILLIS = 2000L;

    protected TextInputLayout schoolCodeWrapper;
    protected TextInputLayout usernameWrapper;
    protected TextInputLayout passwordWrapper;
    protected TextInputLayout confirmPasswordWrapper;
    protected Button loginButton;
    protected TextView help;
    protected TextView forgotPassword;
    protected ProgressDialog progressDialog;

    protected void hideTopBar() {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
    }

    protected void hideKeyboard() {
        View focused = getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Enables the login button again and closes the progress dialog if one is showing.
     */
    protected void enableLoginButton() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (loginButton != null)
            enableButton(loginButton);
    }

    protected void enableButton(Button button) {
        button.setEnabled(true);
    }

    protected void showLoginError(String message) {
        AppContext.longTermPopup(message);
    }

    protected void enableButtonWithDelay(Button button, String message) {
        enableButtonWithDelay(button, message, null);
    }

    /**
     * Closes the progress dialog and shows the message; once it has been shown for a while the
     * button is enabled and the callback, when given, runs.
     */
    protected void enableButtonWithDelay(final Button button, String message, final ProgressCallback callback) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        AppContext.longTermPopup(message);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                enableButton(button);
                if (callback != null)
                    callback.onComplete();
            }
        }, MESSAGE_DELAY_MILLIS);
    }
}
