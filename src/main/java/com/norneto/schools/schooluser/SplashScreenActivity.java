package com.norneto.schools.schooluser;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.common.modal.ErrorCode;
import com.norneto.schools.framework.client.GsonHttpResponseHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.logging.LogExceptionHandler;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.DashboardResponse;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.NotificationTemplateResponse;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;
import com.norneto.schools.schooluser.modal.SchoolYearsResponse;
import com.norneto.schools.schooluser.modal.SimpleStudentListResponse;

import org.apache.http.Header;

public class SplashScreenActivity extends Activity implements Constants {

	private TextView title;
	private TextView version;
	private TextView description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title window feature has to be requested before setContentView adds content, so
		// this call stays ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_screen);

		title = (TextView) findViewById(R.id.title);
		version = (TextView) findViewById(R.id.version);
		description = (TextView) findViewById(R.id.description);

		title.setText("School Unique");
		version.setText(LogExceptionHandler.getAppVersion());
		description.setText(LogExceptionHandler.getCopyright());

		DebugViewUtil.hideKeyboard(SplashScreenActivity.this);

		// Added this to give the Splash screen atleast 50 ms be to visible
		// before it gets redirected
		new Handler().postDelayed(new Runnable() {
			// The no-argument Handler binds to the looper of the thread running onCreate, which is
			// the UI thread. So run executes there, where AsyncTask.execute and starting
			// activities are allowed.
			@Override
			public void run() {
				// Start the next activity
				if (AppContext.getSchoolUserProfileCache().isNotExpired()) {

					// Only a profile cache that has not expired leads to the prefetch. The main
					// screen is opened later from onPostExecute, not here.
					new PrefetchData().execute();

				} else if (AppContext.getSettings().isSkipIntroduction()) {
					// With no valid profile, the skip-introduction setting chooses the login
					// screen; otherwise the introduction screen is shown first.
					AppContext.startActivity(SplashScreenActivity.this, LoginGenericActivity.class);
				} else {
					AppContext.startActivity(SplashScreenActivity.this, IntroGenericActivity.class);
				}
			}
		}, 50);
	}

	/**
	 * Static, so it keeps no reference to the activity. A successful response is cached. An
	 * unsuccessful one with a positive status code is compared with three error codes; on a match
	 * the current profile gets that flag and is stored back into the profile cache. Any other
	 * code, or a null response, leaves every cache unchanged.
	 */
	private static class DashboardResponseHandler extends GsonHttpResponseHandler<DashboardResponse> {
		private DashboardResponseHandler() {
			super(DashboardResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String serverSideErrorTrace, DashboardResponse response) {
			SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
			if ((response != null) && (response.isSuccess())) {
				AppContext.cacheSchoolUserDashboardResponse(response);
			} else if ((response != null) && (response.getStatusCode() > 0)) {
				if (response.getStatusCode() == ErrorCode.SCHOOL_UNIQUE_MAINTENANCE.getStatusCode()) {
					schoolUserProfile.setMaintenance(true);
					AppContext.setSchoolUserProfileCache(schoolUserProfile);
				} else if (response.getStatusCode() == ErrorCode.USER_ACCOUNT_DISABLED.getStatusCode()) {
					schoolUserProfile.setDisabled(true);
					AppContext.setSchoolUserProfileCache(schoolUserProfile);
				} else if (response.getStatusCode() == ErrorCode.USER_DOES_NOT_EXIST.getStatusCode()) {
					schoolUserProfile.setDeleted(true);
					AppContext.setSchoolUserProfileCache(schoolUserProfile);
				}
			}
		}
	}

	/**
	 * Only a successful response is written to the notification template cache; anything else
	 * leaves the cache untouched.
	 */
	private static class NotificationTemplateResponseHandler extends GsonHttpResponseHandler<NotificationTemplateResponse> {
		public NotificationTemplateResponseHandler() {
			super(NotificationTemplateResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String serverSideErrorTrace, NotificationTemplateResponse response) {
			if ((response != null) && (response.isSuccess())) {
				AppContext.setNotificationTemplateCache(response);
			}
		}
	}

	/**
	 * Stores the response without checking isSuccess or null.
	 */
	private static class StudentsResponseHandler extends GsonHttpResponseHandler<SimpleStudentListResponse> {
		private StudentsResponseHandler() {
			super(SimpleStudentListResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String serverSideErrorTrace, SimpleStudentListResponse response) {
			AppContext.setStudentsCache(response);
		}
	}

	/**
	 * Async Task to make http call
	 */
	private class PrefetchData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Declared outside the try so the catch block can put the user type and id into the
			// error report. If reading the profile fails first, user stays null and only the log
			// line is written.
			GenericUser user = null;
			try {
				SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
				user = schoolUserProfile.getSchoolUser();
				SchoolUserRESTClient.getInstance().getDashboardSync(user.getUserType(), user.getUserId(), schoolUserProfile.getLastSyncTime(), true,
						new DashboardResponseHandler());

				SchoolUserRESTClient.getInstance().getStudentsSync(new StudentsResponseHandler());

				SchoolUserRESTClient.getInstance().getNotificationTemplatesSync(new NotificationTemplateResponseHandler());

				// The returned caches are not used here; only the calls themselves are made before
				// the main screen opens.
				AppContext.getSchoolEventsCache();
				AppContext.getSchoolHolidaysCache();
				AppContext.getSchoolStatsCache();

				AppContext.getAppUpdate();

				// School years are requested only when their cache has expired, while the requests
				// above run on every prefetch.
				if (AppContext.getSchoolYearsCache().isExpired(false)) {
					SchoolUserRESTClient.getInstance().getSchoolYearsSync(new GsonHttpResponseHandler<SchoolYearsResponse>(SchoolYearsResponse.class) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String serverSideErrorTrace, SchoolYearsResponse response) {
							AppContext.setSchoolYearsCache(response);
						}
					});
				}
			} catch (Exception e) {
				// Any exception skips the remaining requests, but doInBackground still returns
				// normally, so onPostExecute opens the main screen anyway.
				String errorMessage = "Error :" + e.getMessage();
				Log.e("norneto.p.REG", errorMessage);
				if (user != null) {
					LogExceptionHandler.sendErrorSync("Unable to perform Splash screen sync - userType=" + user.getUserType() + "; userId=" + user.getUserId()
							+ "; msg=" + errorMessage, e);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Runs on the UI thread after doInBackground, whether or not the prefetch succeeded.
			AppContext.startActivity(SplashScreenActivity.this, MainGenericActivity.class);
		}
	}
}
