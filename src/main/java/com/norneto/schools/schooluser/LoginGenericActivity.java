/*
 * Checks the login form on the main thread, then runs the login call in an AsyncTask while a
 * progress dialog shows. processLogin hands a LoginResponseHandler to the REST client. That
 * handler either caches the response and moves on through the splash screen, or records an error
 * message. doInBackground returns that message, and onPostExecute pops it up. The login button is
 * disabled for the whole attempt. Every exit path turns it back on.
 */
package com.norneto.schools.schooluser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.framework.activity.SimpleLoginActivity;
import com.norneto.schools.framework.adapter.CustomFilterAdapter;
import com.norneto.schools.framework.client.GsonHttpResponseHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.LoginResponse;
import com.norneto.schools.schooluser.modal.SchoolContext;
import com.norneto.schools.schooluser.modal.UserType;

import java.io.IOException;

import org.apache.http.Header;

/**
 * Log-in of the school's users (admin, staff, teacher) by Email Address / Mobile Number and
 * password. The server answers with the user and its actual user type.
 */
public class LoginGenericActivity extends SimpleLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTopBar();
        setContentView(R.layout.activity_login_generic_parent2);

        final TextView schoolCodeLabel = (TextView) findViewById(R.id.schoolCodeLabel);
        // The school code field is filled and shown only in the generic app. Other builds take the
        // code from AppContext.
        final EditText schoolCodeEditText = (EditText) findViewById(R.id.schoolCode);
        final EditText usernameEditText = (EditText) findViewById(R.id.username);
        final EditText passwordEditText = (EditText) findViewById(R.id.password);
        // The same view as usernameEditText, cast so it can suggest common email domains while the
        // user types.
        AutoCompleteTextView usernameAutocomplete = (AutoCompleteTextView) findViewById(R.id.username);
        usernameAutocomplete.setAdapter(new CustomFilterAdapter(this, android.R.layout.simple_list_item_1, Constants.COMMON_EMAIL_DOMAINS));

        // Pre-fills the school code and login id from the cached school context. Each is set only
        // when it has text, so blank cached values leave the layout's defaults.
        SchoolContext schoolContext = AppContext.getSchoolContextCache().getActualData();
        if (schoolContext != null) {
            if (StringUtil.hasText(schoolContext.getSchoolCode())) {
                schoolCodeEditText.setText(schoolContext.getSchoolCode());
            }
            if (StringUtil.hasText(schoolContext.getLoginId())) {
                usernameEditText.setText(schoolContext.getLoginId());
            }
        }
        if (AppContext.isGenericApp()) {
            ViewUtil.showViews(schoolCodeLabel, schoolCodeEditText);
        } else {
            ViewUtil.hideViews(schoolCodeLabel, schoolCodeEditText);
        }
        // The password reset and help links of the layout are the parent's.
        ViewUtil.hideViews(findViewById(R.id.helpLayout));

        loginButton = (Button) findViewById(R.id.btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first stops a second tap from starting a second login. Each early
                // return below and onPostExecute call enableLoginButton to undo this.
                loginButton.setEnabled(false);
                hideKeyboard();
                final String schoolCode = (AppContext.isGenericApp() ? ViewUtil.getText(schoolCodeEditText) : AppContext.getSchoolCode());
                final String username = ViewUtil.getText(usernameEditText);
                final String password = ViewUtil.getText(passwordEditText);

                // The checks run in order and stop at the first failure: school code (generic app
                // only), a non-blank username, its format, then the password.
                if (AppContext.isGenericApp() && StringUtil.hasNoText(schoolCode)) {
                    AppContext.longTermPopup("Please enter School code !");
                    enableLoginButton();
                    return;
                }
                if (username == null || username.trim().length() == 0) {
                    AppContext.longTermPopup("Enter a valid Email Address / Mobile Number !");
                    enableLoginButton();
                    return;
                }
                if (username.contains("@")) {
                    if (!CommonUtil.validateEmail(username)) {
                        AppContext.longTermPopup("Enter a valid Email Address !");
                        enableLoginButton();
                        return;
                    }
                } else if (!CommonUtil.isValidMobile(username)) {
                    AppContext.longTermPopup("Enter a valid Mobile Number !");
                    enableLoginButton();
                    return;
                }
                if (!CommonUtil.validatePassword(password)) {
                    AppContext.longTermPopup("Enter a valid password !");
                    enableLoginButton();
                    return;
                }

                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        progressDialog = new ProgressDialog(LoginGenericActivity.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setTitle("Authenticating");
                        progressDialog.setMessage("Please wait ...");
                        progressDialog.show();
                    }

                    @Override
                    protected String doInBackground(Void... voids) {
                        String errorMessage = null;
                        try {
                            // The type sent is always SCHOOL_ADMIN, whatever the user's role.
                            errorMessage = processLogin(schoolCode, UserType.SCHOOL_ADMIN, username, password);
                        } catch (Exception e) {
                            // Any exception from the call becomes a popup text such as "Error:
                            // timeout". It is also logged at debug level.
                            errorMessage = "Error: " + e.getMessage();
                            Log.d(getClass().getSimpleName(), errorMessage);
                        }
                        return errorMessage;
                    }

                    @Override
                    protected void onPostExecute(String errorMessage) {
                        // A null message means success. The handler has then already started the
                        // splash screen, so only errors need a popup.
                        enableLoginButton();
                        if (errorMessage != null) {
                            AppContext.longTermPopup(errorMessage);
                        }
                    }
                }.execute();
            }
        });
    }

    /**
     * The sync client has run the handler when schoolUserLogin returns; null means success.
     */
    public String processLogin(String schoolCode, UserType userType, String username, String password) {
        LoginResponseHandler loginResponseHandler = new LoginResponseHandler();
        // The handler's error message stays null unless onSuccess saw a failed status or onFailure
        // ran.
        SchoolUserRESTClient.getInstance().schoolUserLogin(schoolCode, userType, username, password, loginResponseHandler);
        return loginResponseHandler.getErrorMessage();
    }

    public void startMainActivity() {
        // Through the splash screen, whose prefetch (with the profile now cached) fills the caches
        // that pages read, such as the school years, before it opens the main screen.
        Intent intent = new Intent(this, SplashScreenActivity.class);
        // NEW_TASK with CLEAR_TASK removes the login screen from the back stack. finish() ends
        // this instance as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private class LoginResponseHandler extends GsonHttpResponseHandler<LoginResponse> {
        private String errorMessage = null;

        private LoginResponseHandler() {
            super(LoginResponse.class);
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, LoginResponse response) {
            Logger.info("norneto.p.RESTClient", "Login onSuccess response received rawJsonResponse=" + rawJsonResponse);
            // The response is cached before the main flow starts, so the splash screen can read
            // the profile.
            if (response != null && response.getStatus()) {
                AppContext.cacheSchoolUserLoginResponse(response);
                startMainActivity();
            } else {
                // Uses the server's error text when there is one, and otherwise falls back to a
                // generic credentials message.
                errorMessage = (response != null && StringUtil.hasText(response.getError())) ? response.getError() : "Invalid Login Credentials !!";
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, LoginResponse response) {
            Logger.info("norneto.p.RESTClient", "Login onFailure response received throwable=" + throwable + ", rawJsonResponse=" + rawJsonResponse);
            // Only an IOException is treated as a network problem. Every other failure, such as an
            // HTTP error status, is reported as bad credentials.
            if (throwable instanceof IOException) {
                errorMessage = "Please check Network and try again !!";
            } else {
                errorMessage = "Invalid Login Credentials !!";
            }
        }
    }
}
