/*
 * Runs the older parent login screen: it checks the school code, username and password on the
 * device, then signs in on a background task and either opens the main screen or shows an error.
 * The login button stays disabled from the tap until validation fails or the task's onPostExecute
 * runs, which blocks a second request while one is in flight. processLogin passes a
 * LoginResponseHandler to ParentRESTClient and then returns that handler's error message. On
 * success the handler caches the response in AppContext and calls startMainActivity. On failure it
 * leaves a message for onPostExecute to show.
 */
package com.norneto.schools.parent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
import com.norneto.schools.schooluser.modal.UserType;

import java.io.IOException;

import org.apache.http.Header;

@Deprecated
public class LoginGenericActivityOld extends SimpleLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideTopBar();

        setContentView(R.layout.activity_login_generic_parent);

        AutoCompleteTextView username = (AutoCompleteTextView) findViewById(R.id.username);
        // The username field suggests completions from Constants.COMMON_EMAIL_DOMAINS through
        // CustomFilterAdapter.
        CustomFilterAdapter adapter = new CustomFilterAdapter(this, android.R.layout.simple_list_item_1, Constants.COMMON_EMAIL_DOMAINS);
        username.setAdapter(adapter);

        // These wrappers, loginButton, help and forgotPassword are not declared in this class, so
        // they are inherited fields that the base class helpers can also reach.
        schoolCodeWrapper = (TextInputLayout) findViewById(R.id.schoolCodeWrapper);
        usernameWrapper = (TextInputLayout) findViewById(R.id.usernameWrapper);
        passwordWrapper = (TextInputLayout) findViewById(R.id.passwordWrapper);
        loginButton = (Button) findViewById(R.id.btn);
        usernameWrapper.setHint("Email Address / Mobile Number");
        passwordWrapper.setHint("Password");

        help = (TextView) findViewById(R.id.helpLink);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "Parent Login Help";
                String msg = "Dear Parent, you are authorized to access <b>School Unique</b> Parent Web portal and Mobile App as soon as your School registers your Son/Daughter in the system." +
                        " You should receive an invitation Email or SMS from School regarding <b>School Code, User Id</b> (your Email Address / Mobile Number) and <b>Password</b>. If not received yet, " +
                        "please contact your School Administrator.<br/><br/>Incase, if you have forgotten your password, use <b>Forgot your password ?</b> option to reset your password through OTP. If you are not aware of your registered Mobile number or password reset procedure then please request School Administrator to share your credentials.";
                ViewUtil.showAlert(LoginGenericActivityOld.this, title, msg);
            }
        });

        forgotPassword = (TextView) findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent loginIntent = new Intent(LoginGenericActivityOld.this, ForgotPasswordActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the task stack, and finish() closes
                // this screen, so Back from the reset screen does not return here.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                finish();
            }
        });


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The button is disabled before any checks, so each early return below must call
                // enableLoginButton or the screen stays locked.
                loginButton.setEnabled(false);
                hideKeyboard();

                final String schoolCode = ViewUtil.getText(schoolCodeWrapper.getEditText());
                final String username = ViewUtil.getText(usernameWrapper.getEditText());
                // The password is read straight from the field instead of through
                // ViewUtil.getText, so the field's exact text is what gets validated and sent.
                final String password = passwordWrapper.getEditText().getText().toString();

                // Checks run in this order: school code, then username, then password. The first
                // failure sets the field error, moves focus there and stops. Passing fields get an
                // empty error to clear any message left from an earlier attempt.
                if (StringUtil.hasNoText(schoolCode)) {
                    schoolCodeWrapper.setError("Please enter School code !");
                    schoolCodeWrapper.getEditText().requestFocus();
                    enableLoginButton();
                    return;
                } else {
                    schoolCodeWrapper.setError("");
                }
                if (username == null || username.trim().length() == 0) {
                    usernameWrapper.setError("Not a valid Email Address / Mobile Number !");
                    usernameWrapper.getEditText().requestFocus();
                    enableLoginButton();
                    return;
                } else {
                    if (username.contains("@") && !CommonUtil.validateEmail(username)) {
                        usernameWrapper.setError("Not a valid Email Address !");
                        usernameWrapper.getEditText().requestFocus();
                        enableLoginButton();
                        return;
                    } else if (!username.contains("@") && !CommonUtil.isValidMobile(username)) {
                        usernameWrapper.setError("Not a valid Mobile Number !");
                        usernameWrapper.getEditText().requestFocus();
                        enableLoginButton();
                        return;
                    } else {
                        usernameWrapper.setError("");
                    }
                }
                if (!CommonUtil.validatePassword(password)) {
                    passwordWrapper.setError("Not a valid password !");
                    passwordWrapper.getEditText().requestFocus();
                    enableLoginButton();
                    return;
                } else {
                    passwordWrapper.setError("");
                }

                // The network call runs in doInBackground. The progress dialog and the result
                // handling run in onPreExecute and onPostExecute.
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        progressDialog = new ProgressDialog(LoginGenericActivityOld.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setTitle("Authenticating");
                        progressDialog.setMessage("Please wait ...");
                        progressDialog.show();
                    }

                    @Override
                    protected String doInBackground(Void... voids) {
                        String errorMessage = null;
                        try {
                            // A null result means the response handler set no error message, and
                            // onPostExecute treats that as no error to show.
                            errorMessage = processLogin(schoolCode, UserType.PARENT, username, password);
                            return errorMessage;
                        } catch (Exception ex) {
                            // Any exception becomes a message starting with "Error: ", so the user
                            // still sees an error instead of the task failing.
                            errorMessage = "Error: " + ex.getMessage();
                            Log.d(getClass().getSimpleName(), errorMessage);
                            return errorMessage;
                        }
                    }

                    @Override
                    protected void onPostExecute(String errorMessage) {
                        // The button is re-enabled for every outcome, but the error is shown only
                        // when a message came back.
                        enableLoginButton();
                        if (errorMessage != null) {
                            showLoginError(errorMessage);
                        }

                    }
                }.execute();
            }
        });
    }


    /**
     * The message is read right after parentLogin returns, so it reflects the server's answer only
     * if the handler's callbacks have already run by then. Otherwise the result is null, just as
     * on success.
     */
    public String processLogin(String organizationCode, final UserType userType, final String username, final String password) {
        LoginResponseHandler loginResponseHandler = new LoginResponseHandler();
        ParentRESTClient.getInstance().parentLogin(organizationCode, userType, username, password, loginResponseHandler);
        return loginResponseHandler.getErrorMessage();
    }

    public void startMainActivity() {
        // go to home activity
        Intent mainIntent = new Intent(LoginGenericActivityOld.this, MainGenericActivity.class);
        // Clearing the task removes the login screen from the stack, so Back from the main screen
        // cannot reach it.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        finish();
    }


    /**
     * Turns the login response into either an error message or a cached login followed by
     * navigation, using errorMessage as the only state it keeps.
     */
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
            // A null body or a false status counts as a failed login. The server's error text is
            // used when it has any; otherwise a generic credentials message is set.
            if (response == null || !response.getStatus()) {
                if (response != null && StringUtil.hasText(response.getError())) {
                    errorMessage = response.getError();
                } else {
                    errorMessage = "Invalid Login Credentials !!";
                }
            } else {
                // The response is cached before startMainActivity, so AppContext already holds the
                // login when the next screen starts.
                LoginResponse loginResponse = (LoginResponse) response;

                // Added login response in cache - start
                AppContext.cacheParentLoginResponse(loginResponse);
                // Added login response in cache - end

                startMainActivity();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, LoginResponse response) {
            Logger.info("norneto.p.RESTClient", "Login onFailure response received throwable=" + throwable + ", rawJsonResponse=" + rawJsonResponse);
            // Only an IOException counts as a network problem. Any other failure, including an
            // HTTP error status, is reported as invalid credentials.
            if (throwable instanceof IOException) {
                errorMessage = "Please check Network and try again !!";
            } else {
                errorMessage = "Invalid Login Credentials !!";
            }
        }
    }
}
