/*
 * Shows the parent login form. It pre-fills the school code and login id from the cached school
 * context, and shows the school-code field only in the generic app. The login button validates
 * input on the UI thread, then runs processLogin in an AsyncTask. processLogin calls the REST
 * client with a LoginResponseHandler and returns the error, if any, that the handler recorded. On
 * success the handler caches the login response and opens MainGenericActivity; otherwise the error
 * text is shown in a popup.
 */
package com.norneto.schools.parent;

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
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.LoginResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.modal.SchoolContext;
import com.norneto.schools.schooluser.modal.UserType;

import java.io.IOException;

import org.apache.http.Header;

/**
 * A login screen that offers login via email/password.
 */
public class LoginGenericActivity extends SimpleLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Hides any top bar if added to the application Manifest.xml file
        hideTopBar();
        // Set up the login form.
        setContentView(R.layout.activity_login_generic_parent2);
        // The school-code label and field are kept so they can be shown or hidden together below.
        final TextView schoolCodeLabel = (TextView) findViewById(R.id.schoolCodeLabel);
        final EditText schoolCodeEditText = (EditText) findViewById(R.id.schoolCode);
        final EditText usernameEditText = (EditText) findViewById(R.id.username);
        final EditText passwordEditText = (EditText) findViewById(R.id.password);
        // This is the same view as usernameEditText, cast to AutoCompleteTextView so it can
        // suggest entries from Constants.COMMON_EMAIL_DOMAINS.
        AutoCompleteTextView usernameAutocomplete = (AutoCompleteTextView) findViewById(R.id.username);
        usernameAutocomplete.setAdapter(new CustomFilterAdapter(this, android.R.layout.simple_list_item_1, Constants.COMMON_EMAIL_DOMAINS));

        // The cached school context may be null, for example before any login. Each field is
        // filled only when its cached value has text.
        SchoolContext schoolContext = AppContext.getSchoolContextCache().getActualData();
        if(schoolContext!=null) {
            if (StringUtil.hasText(schoolContext.getSchoolCode())) {
                schoolCodeEditText.setText(schoolContext.getSchoolCode());
            }
            if (StringUtil.hasText(schoolContext.getLoginId())) {
                usernameEditText.setText(schoolContext.getLoginId());
            }
        }
        // Matches the choice at submit time: the generic app takes the school code the user typed,
        // and other builds use AppContext.getSchoolCode.
        if (AppContext.isGenericApp()) {
            ViewUtil.showViews(schoolCodeLabel, schoolCodeEditText);
        } else {
            ViewUtil.hideViews(schoolCodeLabel, schoolCodeEditText);
        }

        // loginButton, help, forgotPassword and progressDialog are not declared in this class and
        // are inherited.
        loginButton = (Button) findViewById(R.id.btn);
        help = (TextView) findViewById(R.id.helpLink);
        help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewUtil.showAlert(LoginGenericActivity.this, "Parent Login Help", "Dear Parent, you are authorized to access <b>Acme Campus</b> Parent Web portal and Mobile App as soon as your School registers your Son/Daughter in the system. You should receive an invitation Email or SMS from School regarding <b>School Code, User Id</b> (your Email Address / Mobile Number) and <b>Password</b>. If not received yet, please contact your School Administrator.<br/><br/>Incase, if you have forgotten your password, use <b>Forgot your password ?</b> option to reset your password through OTP. If you are not aware of your registered Mobile number or password reset procedure then please request School Administrator to share your credentials.");
            }
        });
        forgotPassword = (TextView) findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clears the task and finishes this activity, so pressing back from the reset
                // screen does not return to this login form.
                Intent intent = new Intent(LoginGenericActivity.this, ForgotPasswordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                LoginGenericActivity.this.startActivity(intent);
                LoginGenericActivity.this.finish();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabled to block repeat taps while a login is in progress. Every validation
                // failure below re-enables it before returning.
                loginButton.setEnabled(false);
                hideKeyboard();
                final String schoolCode = (AppContext.isGenericApp() ? ViewUtil.getText(schoolCodeEditText) : AppContext.getSchoolCode());
                final String username = ViewUtil.getText(usernameEditText);
                final String password = ViewUtil.getText(passwordEditText);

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
                } else {
                    if (!CommonUtil.isValidMobile(username)) {
                        AppContext.longTermPopup("Enter a valid Mobile Number !");
                        enableLoginButton();
                        return;
                    }
                }
                if (!CommonUtil.validatePassword(password)) {
                    AppContext.longTermPopup("Enter a valid password !");
                    enableLoginButton();
                    return;
                }

                // New Thread to background process
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        // Runs on the UI thread before doInBackground starts.
                        progressDialog = new ProgressDialog(LoginGenericActivity.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setTitle("Authenticating");
                        progressDialog.setMessage("Please wait ...");
                        progressDialog.show();
                    }

                    @Override
                    protected String doInBackground(Void... arg0) {
                        String errorMessage = null;
                        try {
                            // Any exception thrown by the login call becomes an error string
                            // prefixed with "Error: ", so onPostExecute always receives either
                            // null or text to show.
                            errorMessage = processLogin(schoolCode, UserType.PARENT, username, password);
                        } catch (Exception e) {
                            errorMessage = "Error: " + e.getMessage();
                            Log.d(this.getClass().getSimpleName(), errorMessage);
                        }
                        return errorMessage;
                    }

                    @Override
                    protected void onPostExecute(final String errorMessage) {
                        // Runs on the UI thread. A null result means no error was recorded, so no
                        // popup is shown.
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
     * Called from the background thread. It returns the handler's errorMessage as it stands when
     * parentLogin returns, so null means the handler recorded no error by then.
     */
    public String processLogin(String schoolCode, UserType userType, String username, String password) {
        LoginResponseHandler loginResponseHandler = new LoginResponseHandler();
        ParentRESTClient.getInstance().parentLogin(schoolCode, userType, username, password, loginResponseHandler);
        return loginResponseHandler.getErrorMessage();
    }

    /**
     * The new-task and clear-task flags plus finish leave the login screen out of the back stack.
     */
    public void startMainActivity() {
        Intent intent = new Intent(this, MainGenericActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * errorMessage starts as null and is set only when a login is rejected or the request fails.
     */
    private class LoginResponseHandler extends GsonHttpResponseHandler<LoginResponse> {
        private String errorMessage;

        private LoginResponseHandler() {
            super(LoginResponse.class);
            this.errorMessage = null;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, LoginResponse response) {
            Logger.info("norneto.p.RESTClient", "Login onSuccess response received rawJsonResponse=" + rawJsonResponse);
            // Success needs a non-null response whose status is true. Otherwise the server's error
            // text is used when present, and a generic credentials message is used when it is not.
            if (response!=null && response.getStatus()) {
                AppContext.cacheParentLoginResponse(response);
                startMainActivity();
            } else {
                errorMessage = (response != null && StringUtil.hasText(response.getError()))?response.getError():"Invalid Login Credentials !!";
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, LoginResponse response) {
            Logger.info("norneto.p.RESTClient", "Login onFailure response received throwable=" + throwable + ", rawJsonResponse=" + rawJsonResponse);
            // An IOException is reported as a network problem. Any other throwable, including
            // null, is reported as invalid credentials.
            if(throwable instanceof IOException) {
                errorMessage = "Please check Network and try again !!";
            } else {
                errorMessage = "Invalid Login Credentials !!";
            }

        }
    }
}
