package com.norneto.schools.parent;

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
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.logging.LogExceptionHandler;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.DashboardResponse;
import com.norneto.schools.parent.modal.ParentProfile;
import com.norneto.schools.schooluser.modal.UserType;

import org.apache.http.Header;

public class SplashScreenActivity extends Activity implements Constants {
	private TextView version;
    private TextView title;
    private TextView description;
	
    @Override
	protected void onCreate(Bundle bundle){
    	// Must come before setContentView, because Android refuses window features requested after
    	// content has been set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.splash_screen);

        title = (TextView)findViewById(R.id.title);
        version = (TextView)findViewById(R.id.version);
        description = (TextView)findViewById(R.id.description);

        title.setText("School Unique");
        // Shows "Version unknown" unless LogExceptionHandler.register has already filled in the
        // version from the package info.
        version.setText(LogExceptionHandler.getAppVersion());
        description.setText(LogExceptionHandler.getCopyright());
        DebugViewUtil.hideKeyboard(this);

		// The Handler is bound to the main thread's looper, so the routing runs on the UI thread
		// 50 ms after onCreate, once the layout is in place.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
                // A valid cache leads to the prefetch and then the main screen. An expired one
                // sends the user to login, or first to the intro unless the settings say to skip
                // it.
                if (AppContext.getParentProfileCache().isNotExpired()) {
                    new PrefetchData().execute();
                } else {
                    if (AppContext.getSettings().isSkipIntroduction()) {
                        AppContext.startActivity(SplashScreenActivity.this, LoginGenericActivity.class);
                    } else {
                        AppContext.startActivity(SplashScreenActivity.this, IntroGenericActivity.class);
                    }
                }
			}
		}, 50L);

	}

    /**
     * Receives the dashboard for one child. childId is kept so the cached response is stored under
     * the child it was requested for.
     */
    private static class DashboardResponseHandler extends GsonHttpResponseHandler<DashboardResponse> {
        private Long childId;

        private DashboardResponseHandler(Long childId){
            super(DashboardResponse.class);
            this.childId = childId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, DashboardResponse response) {
            ParentProfile parentProfile = AppContext.getParentProfile();
            if (response != null && response.isSuccess()) {
                AppContext.cacheParentDashboardResponse(childId, response);
            } else if (response != null && response.getStatusCode() > 0) {
                if (response.getStatusCode() == ErrorCode.SCHOOL_UNIQUE_MAINTENANCE.getStatusCode()) {
                    parentProfile.setMaintenance(true);
                    AppContext.setParentProfileCache(parentProfile);
                } else if (response.getStatusCode() == ErrorCode.USER_ACCOUNT_DISABLED.getStatusCode()) {
                    parentProfile.setDisabled(true);
                    AppContext.setParentProfileCache(parentProfile);
                } else if (response.getStatusCode() == ErrorCode.USER_DOES_NOT_EXIST.getStatusCode()) {
                    parentProfile.setDeleted(true);
                    AppContext.setParentProfileCache(parentProfile);
                }
            }
        }
    }

    /**
     * Async Task to make http call
     * */
    private class PrefetchData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread. Every exception is caught here, so onPostExecute still runs and
         * the main screen opens even when the prefetch fails.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
             // Declared outside the try so the catch can tell whether the parent was identified. A
             // failure before it is set is only logged locally and is not sent to the server.
             Long parentId = null;
            try {
                ParentProfile parentProfile = AppContext.getParentProfile();
                parentId = parentProfile.getParent().getId();

                Long childId = AppContext.getSelectedChild().getId();

                // Fetch minimum data
                DashboardResponseHandler dashboardResponseHandler = new DashboardResponseHandler(childId);
                ParentRESTClient.getInstance().getDashboardSync(childId, parentId, parentProfile.getLastSyncTime(), true, dashboardResponseHandler);

                // Their return values are not used here; these calls are made only for what they
                // do inside AppContext.
                AppContext.getStudentWorkCache(childId);
                AppContext.getNotificationsCache(childId);
                AppContext.getThoughtForTheDayCache();
                AppContext.getSchoolEventsCache(childId);
                AppContext.getSchoolHolidaysCache(childId);

                // Check if new update available
                AppContext.getAppUpdate();
            } catch (Exception e) {
                String msg = "Error :" + e.getMessage();
                Log.e("norneto.p.REG", msg);
                if (parentId != null) {
                    LogExceptionHandler.sendErrorSync("Unable to perform Splash screen sync - userType=" + UserType.PARENT + "; parentId=" + parentId + "; msg=" + msg, e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Reached after doInBackground returns, whether or not the prefetch failed.
            AppContext.startActivity(SplashScreenActivity.this, MainGenericActivity.class);
        }

    }
}
