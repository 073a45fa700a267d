/*
 * Resets a parent's password in three stages inside one login layout. Each button checks its own
 * input, then runs a BaseTask whose run makes a REST call through a response handler and returns
 * that handler's error message. onPostExecute either re-enables the button with that message or
 * hides the current stage's views and shows the next. The stages must run in order: sending an OTP
 * stores an OTPContext in AppContext, validating stores the typed OTP in the otp field, and the
 * password update sends both. After a successful update the main screen starts with a fresh task.
 */
package com.norneto.schools.parent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.framework.activity.SimpleLoginActivity;
import com.norneto.schools.framework.adapter.CustomFilterAdapter;
import com.norneto.schools.framework.client.GsonHttpResponseHandler;
import com.norneto.schools.framework.modal.OTPContext;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.modal.SchoolContext;
import com.norneto.schools.schooluser.modal.UserType;

import java.io.IOException;

import org.apache.http.Header;

public class ForgotPasswordActivity extends SimpleLoginActivity implements Constants {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Hide Activity Bar
		hideTopBar();

        // Set Layout
        setContentView(R.layout.activity_login_generic_parent2);

        // Hide fields
	    ViewUtil.hideView(this, R.id.passwordLabel, R.id.password, R.id.helpLayout);

        // Views are held in final locals so the anonymous click listeners and tasks below can
        // reach them.
        final TextView schoolCodeLabel = (TextView) findViewById(R.id.schoolCodeLabel);
	    final TextView userIdLabel = (TextView) findViewById(R.id.userIdLabel);
	    final TextView passwordLabel = (TextView) findViewById(R.id.passwordLabel);
	    final TextView confirmPasswordLabel = (TextView) findViewById(R.id.confirmPasswordLabel);
	    final TextView otpLabel = (TextView) findViewById(R.id.otpLabel);

	    final EditText schoolCodeEditText = (EditText) findViewById(R.id.schoolCode);
	    final EditText usernameEditText = (EditText) findViewById(R.id.username);
	    // The user id is the last visible field in the first stage, so its action key closes the
	    // keyboard.
	    usernameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
	    final EditText passwordEditText = (EditText) findViewById(R.id.password);
	    final EditText confirmPasswordEditText = (EditText) findViewById(R.id.confirmPassword);
	    final EditText otpEditText = (EditText) findViewById(R.id.otp);

        // This is the same username view, cast to AutoCompleteTextView so it can suggest common
        // email domains.
        AutoCompleteTextView mEmailView = (AutoCompleteTextView) findViewById(R.id.username);
        mEmailView.setAdapter(new CustomFilterAdapter(this, android.R.layout.simple_list_item_1, Constants.COMMON_EMAIL_DOMAINS));

        // Get SchoolCode, UserId from cache
        final SchoolContext schoolContext = AppContext.getSchoolContextCache().getActualData();
        // Without a cached school context both fields stay empty; each cached value fills its
        // field only when it has text.
        if (schoolContext != null) {
            if (StringUtil.hasText(schoolContext.getSchoolCode())) {
                schoolCodeEditText.setText(schoolContext.getSchoolCode());
            }
            if (StringUtil.hasText(schoolContext.getLoginId())) {
                usernameEditText.setText(schoolContext.getLoginId());
            }
        }

        // Set Fields
        if (AppContext.isGenericApp()) {
            // Show fields
            ViewUtil.showViews(schoolCodeLabel, schoolCodeEditText);
        } else {
            // Hide School Code field
            ViewUtil.hideViews(schoolCodeLabel, schoolCodeEditText);
        }

        // Update Login Button label
        loginButton = (Button) findViewById(R.id.btn);
	    // The inherited login button is reused as the first-stage Send OTP button.
	    loginButton.setText("Send OTP");

        final Button validateOTPButton = (Button) findViewById(R.id.validateOTPButton);
        final Button updatePasswordButton = (Button) findViewById(R.id.updatePasswordButton);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling blocks repeated taps while the request runs; every early return below
                // re-enables the button.
                loginButton.setEnabled(false);

                ForgotPasswordActivity.this.hideKeyboard();

	            // Validate SchoolCode
                String schoolCode = null;
                // Only the generic app asks for a school code; other builds take it from
                // AppContext, which is why the empty-code check below is limited to the generic
                // app.
                if (AppContext.isGenericApp()) {
                    schoolCode = ViewUtil.getText(schoolCodeEditText);
                } else {
                    schoolCode = AppContext.getSchoolCode();
                }
	            final String userId = ViewUtil.getText(usernameEditText);

                if (AppContext.isGenericApp() && StringUtil.hasNoText(schoolCode)) {
                    ForgotPasswordActivity.this.showMessage(schoolCodeEditText, "Please enter School code !");
                    enableLoginButton();
                    return;
                }

                // Validate Login ID
                if (userId == null || userId.trim().length() == 0) {
                    ForgotPasswordActivity.this.showMessage(usernameEditText, "Enter a valid Email Address / Mobile Number !");
                    enableLoginButton();
                    return;
                }
                if (userId.contains("@")) {
                    if (!CommonUtil.validateEmail(userId)) {
                        ForgotPasswordActivity.this.showMessage(usernameEditText, "Enter a valid Email Address !");
                        enableLoginButton();
                        return;
                    }
                } else {
                    if (!CommonUtil.isValidMobile(userId)) {
                        ForgotPasswordActivity.this.showMessage(usernameEditText, "Enter a valid Mobile Number !");
                        enableLoginButton();
                        return;
                    }
                }

                // A final copy is needed because the anonymous task cannot capture the reassigned
                // schoolCode.
                final String finalSchoolCode = schoolCode;
                new BaseTask(ForgotPasswordActivity.this) {

                    @Override
                    public String run() {
                        // Get OTP
	                    GetOTPResponseHandler getOTPRH = new GetOTPResponseHandler();
	                    ParentRESTClient.getInstance().getParentOTP(finalSchoolCode, UserType.PARENT, userId, getOTPRH);
                        // The error is read right after the call, so the handler must have run by
                        // then; null means the OTP was sent.
                        return getOTPRH.getErrorMessage();
                    }

                    protected void onPostExecute(String errorMessage) {
                        if (errorMessage != null) {
                            enableButtonWithDelay(loginButton, errorMessage);
                        } else {
                            // Update active buttons to OTP buttons
                            ViewUtil.hideViews(schoolCodeLabel, userIdLabel, passwordLabel);
                            // Hiding mEmailView hides the username field, since both names refer
                            // to the same view.
                            ViewUtil.hideViews(schoolCodeEditText, mEmailView, passwordEditText, loginButton);
                            ViewUtil.showViews(otpLabel, otpEditText, validateOTPButton);
                            // Show message to user
                            enableButtonWithDelay(validateOTPButton,
                                    "OTP has been sent to your registered Mobile & Email successfully !!");
                        }
                    }
                }.execute();
            }
        });

        validateOTPButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateOTPButton.setEnabled(false);

                ForgotPasswordActivity.this.hideKeyboard();

                final String otp = ViewUtil.getText(otpEditText);
                // The empty check runs first so length is never read on null; only the length is
                // checked here, so 12345 or 1234567 are rejected but six non-digits pass.
                if (StringUtil.hasNoText(otp) || otp.length() != 6) {
                    ForgotPasswordActivity.this.showMessage(otpEditText, "Please enter 6-Digit OTP !");
                    enableButton(validateOTPButton);
                    return;
                }

                // The OTP is kept in a field so the password update can send it again with the new
                // password.
                ForgotPasswordActivity.this.otp = otp;
                new BaseTask(ForgotPasswordActivity.this) {

                    @Override
                    public String run() {
                        // Validate OTP
	                    ValidateOTPResponseHandler verifyOTPRH = new ValidateOTPResponseHandler();
                        // This is the context GetOTPResponseHandler stored after a successful Send
                        // OTP.
                        OTPContext otpContext = AppContext.getOtpContext();
	                    ParentRESTClient.getInstance().validateParentOTP(otpContext, ForgotPasswordActivity.this.otp, verifyOTPRH);
                        return verifyOTPRH.getErrorMessage();
                    }

                    protected void onPostExecute(String errorMessage) {
                        if (errorMessage != null) {
                            enableButtonWithDelay(validateOTPButton, errorMessage);
                        } else {
                            // Update active buttons to Enter Password buttons
                            ViewUtil.hideViews(otpLabel, otpEditText, validateOTPButton);
                            ViewUtil.showViews(passwordLabel, passwordEditText,
                                    confirmPasswordLabel, confirmPasswordEditText, updatePasswordButton);
                            // The action key now moves from the new password to the confirm field.
                            passwordEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                            // Show message to user
                            enableButtonWithDelay(updatePasswordButton,
                                    "OTP has been validated successfully !!");
                        }
                    }
                }.execute();
            }
        });

        updatePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePasswordButton.setEnabled(false);

                ForgotPasswordActivity.this.hideKeyboard();

                final String password = ViewUtil.getText(passwordEditText);
                if (StringUtil.hasNoText(password)) {
                    ForgotPasswordActivity.this.showMessage(passwordEditText, "Please enter new Password !");
                    enableButton(updatePasswordButton);
                    return;
                }

                final String confirmPassword = ViewUtil.getText(confirmPasswordEditText);
                if (StringUtil.hasNoText(confirmPassword)) {
                    ForgotPasswordActivity.this.showMessage(confirmPasswordEditText, "Please confirm new Password !");
                    enableButton(updatePasswordButton);
                    return;
                }

                // Passwords are compared exactly, including case.
                if (!password.equals(confirmPassword)) {
                    ForgotPasswordActivity.this.showMessage(confirmPasswordEditText, "Passwords do not match !");
                    enableButton(updatePasswordButton);
                    return;
                }

                new BaseTask(ForgotPasswordActivity.this) {

                    @Override
                    public String run() {
                        // Update password
	                    UpdatePasswordResponseHandler updatePasswordRH = new UpdatePasswordResponseHandler();
                        OTPContext otpContext = AppContext.getOtpContext();
	                    // confirmPassword is sent; at this point it equals password.
	                    ParentRESTClient.getInstance().updateParentPassword(otpContext, ForgotPasswordActivity.this.otp, confirmPassword, updatePasswordRH);
                        return updatePasswordRH.getErrorMessage();
                    }

                    protected void onPostExecute(String errorMessage) {
                        if (errorMessage != null) {
                            enableButtonWithDelay(updatePasswordButton, errorMessage);
                        } else {
                            // Launch App Main Panel
                            enableButtonWithDelay(updatePasswordButton,
                                    "Password updated successfully !!",
                                    new ProgressCallback() {
                                        // The main screen opens only after the success message's
                                        // callback completes.
                                        public void onComplete() {
                                            ForgotPasswordActivity.this.startMainActivity();
                                        }
                                    });
                        }
                    }
                }.execute();
            }
        });
    }

    public void onBackPressed() {
	    // Back opens the generic login screen.
	    AppContext.startActivity(ForgotPasswordActivity.this, LoginGenericActivity.class);
    }

    /**
     * Shows notification message to the user and puts cursor on the field.
     *
     * @param view
     * @param message
     */
	protected void showMessage(View view, final String message) {
		AppContext.longTermPopup(message);
		// Focus moves to the field so the user can correct it right away.
		view.requestFocus();
	}

    /**
     * Start Main Activity
     */
    public void startMainActivity() {
        Intent intent = new Intent(this, MainGenericActivity.class);
        // NEW_TASK with CLEAR_TASK removes this screen and its back stack, so Back cannot return
        // to the reset stages.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

	/**
	 * Records the outcome of the Send OTP request in errorMessage, where null means success.
	 */
	private class GetOTPResponseHandler extends GsonHttpResponseHandler<OTPContext> {

		private String errorMessage = null;

		public String getErrorMessage() {
			return errorMessage;
		}

		private GetOTPResponseHandler() {
			super(OTPContext.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response, OTPContext otpContext) {
			Logger.info("norneto.p.RESTClient", "Get OTP onSuccess response received otpContext=" + otpContext);
			// The context is stored first and cleared again when it lacks a key, so later stages
			// find either a usable context or null.
			AppContext.setOtpContext(otpContext);
			if (otpContext == null || StringUtil.hasNoText(otpContext.getOtpContextKey())) {
				errorMessage = "Invalid School code or mobile number. Please contact School Admin !!";
				AppContext.setOtpContext(null);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, OTPContext otpContext) {
			Logger.info("norneto.p.RESTClient", "Get OTP onFailure response received throwable=" + throwable + ", otpContext=" + otpContext);
			// Network I/O errors get a retry message; any other failure, such as an error status,
			// is reported as an unknown school code or number.
			if (throwable instanceof IOException) {
				errorMessage = "Please check Network and try again !!";
			} else {
				errorMessage = "Invalid School code or mobile number. Please contact School Admin !!";
			}
		}
	}

	/**
	 * Treats a missing or unsuccessful response body as an invalid or expired OTP.
	 */
	private class ValidateOTPResponseHandler extends GsonHttpResponseHandler<SimpleResponse> {

		private String errorMessage = null;

		public String getErrorMessage() {
			return errorMessage;
		}

		private ValidateOTPResponseHandler() {
			super(SimpleResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
			if (response == null || !response.isSuccess()) {
				errorMessage = "Invalid or expired OTP !!";
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, SimpleResponse response) {
			if (throwable instanceof IOException) {
				errorMessage = "Please check Network and try again !!";
			} else {
				errorMessage = "Unable to validate OTP !!";
			}
		}
	}

	/**
	 * Any missing or unsuccessful response, or a non-network failure, yields the same
	 * update-failed message.
	 */
	private class UpdatePasswordResponseHandler extends GsonHttpResponseHandler<SimpleResponse> {

		private String errorMessage = null;

		public String getErrorMessage() {
			return errorMessage;
		}

		private UpdatePasswordResponseHandler() {
			super(SimpleResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
			if (response == null || !response.isSuccess()) {
				errorMessage = "Unable to update Parent Password !!";
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, SimpleResponse response) {
			if (throwable instanceof IOException) {
				errorMessage = "Please check Network and try again !!";
			} else {
				errorMessage = "Unable to update Parent Password !!";
			}
		}
	}

    // OTP entered by the user
    private String otp = null;

}
