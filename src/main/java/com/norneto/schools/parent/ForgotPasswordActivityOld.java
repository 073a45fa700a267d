/*
 * Drives a parent's password recovery on one screen, in stages. First the mobile number, plus a
 * school code in the generic app, is sent to request an OTP. The OTP is then used either to log in
 * directly or to validate and move on to choosing a new password. Each click handler checks its
 * inputs on the UI thread, then runs a BaseTask whose run makes one ParentRESTClient call and
 * returns the handler's error message, where null means success. The OTP context from the first
 * call is stored in AppContext for the later calls, and entered values are kept in fields shared
 * across stages.
 */
package com.norneto.schools.parent;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.framework.activity.SimpleLoginActivity;
import com.norneto.schools.framework.client.GsonHttpResponseHandler;
import com.norneto.schools.framework.modal.OTPContext;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.LoginResponse;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.modal.UserType;

import java.io.IOException;

import org.apache.http.Header;

/**
 * Stages are switched by toggling view visibility within this one activity, so the buttons are
 * meant to be clicked in stage order: send OTP first, then OTP login or reset, then update.
 */
@Deprecated
public class ForgotPasswordActivityOld extends SimpleLoginActivity implements Constants {

	/**
	 * Only sendOTPButton starts visible; the other three are shown by the success branches of
	 * earlier stages.
	 */
	private Button sendOTPButton;
	private Button otpLoginButton;
	private Button resetPasswordButton;
	private Button updatePasswordButton;

	/**
	 * Set by the send-OTP handler and reused unchanged by the OTP login call.
	 */
	private String schoolCode;
	private String username;
	/**
	 * Holds the OTP while the field shows the OTP, and the new password once the reset stage turns
	 * the same field into a password input.
	 */
	private String password;
	private String confirmPassword;
	/**
	 * Copy of the validated OTP taken in the reset stage, because password is overwritten with the
	 * new password before the update call needs the OTP again.
	 */
	private String otp;

	/**
	 * Goes to the main screen instead of the default back behaviour; startMainActivity clears the
	 * task and finishes this screen.
	 */
	@Override
	public void onBackPressed() {
		startMainActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTopBar();
		
		setContentView(R.layout.activity_forgot_parent);

		setContentView(R.layout.activity_login_generic_parent2);

		schoolCodeWrapper = (TextInputLayout)findViewById(R.id.schoolCodeWrapper);
		usernameWrapper = (TextInputLayout)findViewById(R.id.usernameWrapper);
		passwordWrapper = (TextInputLayout)findViewById(R.id.passwordWrapper);
		confirmPasswordWrapper = (TextInputLayout)findViewById(R.id.confirmPasswordWrapper);
		sendOTPButton = (Button) findViewById(R.id.sendOTPButton);
		otpLoginButton = (Button) findViewById(R.id.otpLoginButton);
		resetPasswordButton = (Button) findViewById(R.id.resetPasswordButton);
		updatePasswordButton = (Button) findViewById(R.id.updatePasswordButton);
		
		// The school code field is only asked for in the generic app; otherwise the send-OTP
		// handler takes the code from AppContext.
		if (AppContext.isGenericApp()) {
			schoolCodeWrapper.setVisibility(View.VISIBLE);
		} else {
			schoolCodeWrapper.setVisibility(View.GONE);
		}

		// The username and password fields are reused for the mobile number and the OTP; the OTP
		// field stays hidden until an OTP has been sent.
		usernameWrapper.setHint("Mobile Number");
		passwordWrapper.setHint("Enter OTP");
		
		passwordWrapper.setVisibility(View.GONE);
		
		usernameWrapper.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		passwordWrapper.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		
		usernameWrapper.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		// The forgot-password view is hidden here and reused as the status line that showMessage
		// writes to.
		forgotPassword = (TextView)findViewById(R.id.forgotPassword);
		forgotPassword.setVisibility(View.GONE);
		
		sendOTPButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled to block repeat submits while validating; each failing check below
				// re-enables it before returning.
				sendOTPButton.setEnabled(false);
				hideKeyboard();
				
				schoolCode = ViewUtil.getText(schoolCodeWrapper.getEditText());
				username = ViewUtil.getText(usernameWrapper.getEditText());
				
				if (AppContext.isGenericApp()) {
					if (StringUtil.hasNoText(schoolCode)) {
						schoolCodeWrapper.setError("Please enter School code !");
						enableButton(sendOTPButton);
						return;
					} else {
						schoolCodeWrapper.setError("");
					}										
				} else {
					// Outside the generic app the hidden field is ignored and the configured
					// school code is used.
					schoolCode = AppContext.getSchoolCode();
				}
				
				// A blank or whitespace-only number stops here; a non-blank one must still pass
				// CommonUtil.isValidMobile.
				if (username == null || username.trim().length() == 0) {
					usernameWrapper.setError("Please enter Mobile Number !");
					usernameWrapper.getEditText().requestFocus();
					enableButton(sendOTPButton);
					return;
				} else if (!CommonUtil.isValidMobile(username)) {
					usernameWrapper.setError("Not a valid Mobile Number !");
					usernameWrapper.getEditText().requestFocus();
					enableButton(sendOTPButton);
					return;
				} else {
					usernameWrapper.setError("");
				}
							
				
				// run reads the handler's message straight after the client call returns, so the
				// result reflects the server reply only if the client has invoked the handler by
				// then.
				new BaseTask(ForgotPasswordActivityOld.this) {

					@Override
					public String run() {
						GetOTPResponseHandler responseHandler = new GetOTPResponseHandler();
						ParentRESTClient.getInstance().getParentOTP(schoolCode, UserType.PARENT, username, responseHandler);
						return responseHandler.getErrorMessage();
					}

					@Override
					protected void onPostExecute(String result) {
						// A non-null result is the error text: it is shown in red, and the button,
						// relabelled for a retry, is re-enabled after a delay.
						if (result != null) {
							sendOTPButton.setText("Resend OTP");
							showMessage(result, false);
							enableButtonWithDelay(sendOTPButton, result);
						} else {
							// Show OTP login UI.
							schoolCodeWrapper.setVisibility(View.GONE);
							usernameWrapper.setVisibility(View.GONE);
							sendOTPButton.setVisibility(View.GONE);
							
							// Moves to the OTP stage: the number field and send button are hidden,
							// and the OTP field appears with both next-step buttons.
							passwordWrapper.setVisibility(View.VISIBLE);
							passwordWrapper.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
							
							otpLoginButton.setVisibility(View.VISIBLE);
							resetPasswordButton.setVisibility(View.VISIBLE);
							
							showMessage("Enter the OTP sent to your Mobile", true);
							enableButtonWithDelay(sendOTPButton, "OTP has been sent successfully !!");
						}
						
					}
				}.execute();
			}
		});
		
		otpLoginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				otpLoginButton.setEnabled(false);
				hideKeyboard();
				
				password = ViewUtil.getText(passwordWrapper.getEditText());
				// The OTP must be exactly six characters, so "12345" or "1234567" is rejected
				// before any request; digits are only encouraged by the number input type.
				if (StringUtil.hasNoText(password) || password.length() != 6) {
					passwordWrapper.setError("Please enter 6 digit OTP !");
					passwordWrapper.getEditText().requestFocus();
					enableButton(otpLoginButton);
					return;
				} else {
					passwordWrapper.setError("");
				}
				
	
				new BaseTask(ForgotPasswordActivityOld.this) {
	
					@Override
					public String run() {
						// register response handler for Login response
						LoginResponseHandler loginCallback = new LoginResponseHandler();
	
						// The OTP context stored by GetOTPResponseHandler links this login to the
						// earlier OTP request.
						OTPContext otpContext = AppContext.getOtpContext();
						ParentRESTClient.getInstance().parentLogin(schoolCode, UserType.PARENT, username,
								password, otpContext, loginCallback);
						
						return loginCallback.getErrorMessage();
					}
					
					@Override
					protected void onPostExecute(String result) {
						// Nothing is done on success here because LoginResponseHandler has already
						// opened the main screen; only failures are reported.
						if (result != null) {
							showMessage(result, false);
							enableButtonWithDelay(otpLoginButton, result);
						}					
					}
				}.execute();
			}
		});
		
		resetPasswordButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyboard();
				
				password = ViewUtil.getText(passwordWrapper.getEditText());
				if (StringUtil.hasNoText(password) || password.length() != 6) {
					passwordWrapper.setError("Please enter 6 digit OTP !");
					passwordWrapper.getEditText().requestFocus();
					enableButton(resetPasswordButton);
					return;
				} else {
					passwordWrapper.setError("");
				}
			
				// The field is cleared in the success branch below, so the OTP must be captured
				// now for the update call.
				otp = password;
				
				new BaseTask(ForgotPasswordActivityOld.this) {
	
					@Override
					public String run() {
						ValidateOTPResponseHandler responseHandler = new ValidateOTPResponseHandler();
						
						OTPContext otpContext = AppContext.getOtpContext();
						// Success only advances the UI to the password stage; the same OTP is sent
						// again with the new password in the update call.
						ParentRESTClient.getInstance().validateParentOTP(otpContext,
								otp, responseHandler);
						
						return responseHandler.getErrorMessage();
					}

					@Override
					protected void onPostExecute(String result) {
						if (result != null) {
							showMessage(result, false);
							enableButtonWithDelay(resetPasswordButton, result);
						} else {
							// Show new password UI
							forgotPassword.setVisibility(View.GONE);
							otpLoginButton.setVisibility(View.GONE);
							resetPasswordButton.setVisibility(View.GONE);
							
							// Shows the new-password stage: the OTP buttons are hidden, the shared
							// field becomes a masked text input, and a confirmation field appears.
							updatePasswordButton.setVisibility(View.VISIBLE);

							passwordWrapper.setHint("Enter Password");
							// Set blank text to display new hint
							passwordWrapper.getEditText().setText("");
							passwordWrapper.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);							
							// NEXT moves focus from the new password to the confirmation field,
							// which ends input with DONE.
							passwordWrapper.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
							
							confirmPasswordWrapper.setVisibility(View.VISIBLE);
							confirmPasswordWrapper.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
							
							enableButtonWithDelay(resetPasswordButton, "OTP has been validated successfully !!");
						}
						
					}
				}.execute();
			}
		});
		
		updatePasswordButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updatePasswordButton.setEnabled(false);
				hideKeyboard();
				
				password = ViewUtil.getText(passwordWrapper.getEditText());
				// Checks run in order: new password present, confirmation present, then an exact
				// match; the first failure sets its error and re-enables the button.
				if (StringUtil.hasNoText(password)) {
					passwordWrapper.setError("Please enter new Password !");
					passwordWrapper.getEditText().requestFocus();
					enableButton(updatePasswordButton);
					return;
				} else {
					passwordWrapper.setError("");
				}

				confirmPassword = ViewUtil.getText(confirmPasswordWrapper.getEditText());
				if (StringUtil.hasNoText(confirmPassword)) {
					confirmPasswordWrapper.setError("Please confirm new Password !");
					confirmPasswordWrapper.getEditText().requestFocus();
					enableButton(updatePasswordButton);
					return;
				} else {
					confirmPasswordWrapper.setError("");
				}		
				
				// The comparison is exact and case-sensitive, so "abc" and "abc " do not match.
				if (!password.equals(confirmPassword)) {
					confirmPasswordWrapper.setError("Must match with above Password!");
					confirmPasswordWrapper.getEditText().requestFocus();
					enableButton(updatePasswordButton);
					return;					
				}
				
				new BaseTask(ForgotPasswordActivityOld.this) {
	
					@Override
					public String run() {
						UpdatePasswordResponseHandler responseHandler = new UpdatePasswordResponseHandler();
						
						OTPContext otpContext = AppContext.getOtpContext();
						// confirmPassword equals password at this point; the OTP sent is the
						// stored otp, not the field's current contents.
						ParentRESTClient.getInstance().updateParentPassword(otpContext, 
								otp, confirmPassword, responseHandler);
						
						return responseHandler.getErrorMessage();
					}
					
					@Override
					protected void onPostExecute(String result) {
						if (result != null) {
							showMessage(result, false);
							enableButtonWithDelay(updatePasswordButton, result);
						} else {
							// Password updated successfully. Proceed to MainActivity.
							enableButtonWithDelay(updatePasswordButton, "Password updated successfully !!", new ProgressCallback() {
								
								// The main screen is opened from the callback given to
								// enableButtonWithDelay rather than right away, after the success
								// message has been handed over.
								@Override
								public void onComplete() {
									startMainActivity();
								}
							});
						}
					}
				}.execute();
			}
		});
	}
	
	/**
	 * Display message in top.
	 * 
	 * @param message
	 * @param isPositive
	 */
	protected void showMessage(String message, boolean isPositive) {
		// Does nothing when the status view is missing or the message is null, so callers can pass
		// a handler's message unchecked.
		if (forgotPassword != null && message != null) {
			
			forgotPassword.setVisibility(View.VISIBLE);
			forgotPassword.setText(message);
			
			// Green is used for progress prompts and successes, red for errors.
			if (isPositive) {
				forgotPassword.setTextColor(Color.parseColor("#00c853"));
			} else {
				forgotPassword.setTextColor(Color.parseColor("#dd2c00"));
			}
		}
	}	
	
	/**
	 * Starts MainGenericActivity in a new task and finishes this one.
	 */
	public void startMainActivity() {
		Intent intent = new Intent(this, MainGenericActivity.class);
		// NEW_TASK with CLEAR_TASK drops this screen and anything beneath it from the back stack,
		// so back from the main screen does not return here.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		
		// Finish current activity
		finish();
	}
	
	/**
	 * Response handler for update password
	 *
	 */
	private class UpdatePasswordResponseHandler extends GsonHttpResponseHandler<SimpleResponse> {
		/**
		 * Stays null unless a response marks the update as failed, which onPostExecute treats as
		 * success.
		 */
		private String errorMessage = null;
		
		private UpdatePasswordResponseHandler() {
			super(SimpleResponse.class);
		}
		
		public String getErrorMessage() {
			return errorMessage;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, SimpleResponse response) {
			
			// A successful HTTP reply still counts as a failure when the body is missing or its
			// success flag is false.
			if (response == null || !response.isSuccess()) {
				errorMessage = "Unable to update Parent Password !!";
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				String rawJsonData, SimpleResponse response) {
			
			// IO failures get a network retry hint; any other failure gets the generic update
			// error.
			if (throwable instanceof IOException) {
				errorMessage = "Please check Network and try again !!";
			} else {
				errorMessage = "Unable to update Parent Password !!";
			}
		}
	}

	/**
	 * Response handler for validate OTP
	 *
	 */	
	private class ValidateOTPResponseHandler extends GsonHttpResponseHandler<SimpleResponse> {
		/**
		 * Null here lets the reset stage switch to the new-password UI.
		 */
		private String errorMessage = null;
		
		private ValidateOTPResponseHandler() {
			super(SimpleResponse.class);
		}
		
		public String getErrorMessage() {
			return errorMessage;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, SimpleResponse response) {
			
			// Only a body with its success flag set lets the flow continue; a missing body is
			// reported as an invalid OTP.
			if (response == null || !response.isSuccess()) {
				errorMessage = "Invalid or expired OTP !!";
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				String rawJsonData, SimpleResponse response) {
			
			// Network problems are told apart from other failures so the user knows whether
			// retrying the same OTP makes sense.
			if (throwable instanceof IOException) {
				errorMessage = "Please check Network and try again !!";
			} else {
				errorMessage = "Unable to validate OTP !!";
			}
		}
	}
	
	/**
	 * Response handler for OTP login; caches the login response and
	 * opens the main screen on success.
	 */
	public class LoginResponseHandler extends
			GsonHttpResponseHandler<LoginResponse> {

		/**
		 * Stays null on a successful login, which tells onPostExecute there is nothing to report.
		 */
		private String errorMessage = null;

		public LoginResponseHandler() {
			super(LoginResponse.class);
		}
		
		public String getErrorMessage() {
			return errorMessage;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, LoginResponse loginResponse) {

			Logger.info("norneto.p.RESTClient",
					"Login onSuccess response received rawJsonResponse="
							+ rawJsonResponse);

			// On success the response is cached in AppContext before the main screen is started,
			// and the early return leaves errorMessage null.
			if (loginResponse != null && loginResponse.getStatus()) {
				AppContext.cacheParentLoginResponse(loginResponse);
				
				startMainActivity();
				
				return;
			} else {
				errorMessage = "Invalid or expired OTP !!";
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				LoginResponse errorResponse) {

			Logger.info("norneto.p.RESTClient",
					"Login onFailure response received throwable=" + throwable
							+ ", rawJsonResponse=" + rawJsonData);

			// Default error
			if (throwable instanceof IOException) {
				// An IO failure gets a network hint; every other failure is reported as an invalid
				// or expired OTP.
				errorMessage = "Please check Network and try again !!";
			} else {
				errorMessage = "Invalid or expired OTP !!";
			}
		}
	}
	
	/**
	 * Response handler for getOTP call
	 *
	 */	
	private class GetOTPResponseHandler extends GsonHttpResponseHandler<OTPContext> {
		/**
		 * Null after a reply that carries a usable OTP context key, which lets onPostExecute show
		 * the OTP stage.
		 */
		private String errorMessage = null;
		
		private GetOTPResponseHandler() {
			super(OTPContext.class);
		}
		
		public String getErrorMessage() {
			return errorMessage;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, OTPContext otpContext) {
			
			Logger.info("norneto.p.RESTClient",
					"Get OTP onSuccess response received otpContext=" + otpContext);
			
			// The context is stored first and cleared again if it has no key, so after an unusable
			// reply AppContext holds null rather than a keyless context.
			AppContext.setOtpContext(otpContext);
			if (otpContext == null || StringUtil.hasNoText(otpContext.getOtpContextKey())) {
				errorMessage = "Invalid School code or mobile number. Please contact School Admin !!";
				AppContext.setOtpContext(null);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				String rawJsonData, OTPContext errorResponse) {
			
			Logger.info("norneto.p.RESTClient",
					"Get OTP onFailure response received throwable=" + throwable
							+ ", otpContext=" + errorResponse);
			
			// Default error
			if (throwable instanceof IOException) {
				// As in the other handlers, IO failures get a network hint, and anything else is
				// treated as an unknown school code or number.
				errorMessage = "Please check Network and try again !!";
			} else {
				errorMessage = "Invalid School code or mobile number. Please contact School Admin !!";
			}
		}
	}
}
