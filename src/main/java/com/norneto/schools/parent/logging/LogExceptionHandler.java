/*
 * Installs itself as the process-wide uncaught exception handler and reports crashes, errors and
 * parent feedback to a remote server. register reads package and device details into static
 * fields, then wraps whatever default handler was present. Every upload and the version and debug
 * strings use those fields. On a crash, uncaughtException sends the stack trace; the upload
 * callback then passes the crash on to the wrapped handler, on success or failure. The static send
 * methods use a callback that only logs the outcome.
 */
package com.norneto.schools.parent.logging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import com.norneto.schools.framework.client.GsonHttpResponseHandler;
import com.norneto.schools.framework.modal.AppType;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.modal.BaseResponse;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.LogMessage;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Date;

import org.apache.http.Header;

public class LogExceptionHandler implements UncaughtExceptionHandler, Constants {

	/**
	 * These stay "unknown", and the int code stays -1, until register runs and finds the package
	 * info.
	 */
	public static String APP_VERSION = "unknown";
	public static String APP_VERSION_CODE = "unknown";
	public static int APP_VERSION_CODE_INT = -1;
	public static String APP_PACKAGE = "unknown";
	public static String PHONE_MODEL = "unknown";
	public static String ANDROID_VERSION = "unknown";
	/**
	 * The default handler from before this one was installed. Crashes are forwarded to it once the
	 * upload attempt ends.
	 */
	private UncaughtExceptionHandler defaultExceptionHandler;

	// constructor
	public LogExceptionHandler(UncaughtExceptionHandler pDefaultExceptionHandler) {
		defaultExceptionHandler = pDefaultExceptionHandler;
	}

	/**
	 * If building or posting the upload throws, the exception is only printed, and the wrapped
	 * handler is not called from this path.
	 */
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try {
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String stacktrace = result.toString();
			Logger.debug("norneto.p.UCE", stacktrace);
			Logger.info("norneto.p.UCE", "Sending debug trace to remote server");
			LogMessage logMessage = new LogMessage(APP_VERSION, APP_PACKAGE, PHONE_MODEL, ANDROID_VERSION, stacktrace);
			// The crashed thread's looper may no longer run callbacks, so wait for the upload itself.
			ParentRESTClient.getInstance().postUnhandledException(false, logMessage, new LogResponseHandler(t, e));
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Non-static so its callbacks can reach the enclosing handler's defaultExceptionHandler. It
	 * carries the crashed thread and throwable until the upload finishes.
	 */
	private class LogResponseHandler extends GsonHttpResponseHandler<BaseResponse> {

		private Throwable throwable;
		private Thread thread;

		public LogResponseHandler(Thread t, Throwable e) {
			super(BaseResponse.class);
			this.thread = t;
			this.throwable = e;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResponse response) {
			Logger.info("norneto.p.RESTClient", "Log trace has been uploaded successfully !!");
			defaultExceptionHandler.uncaughtException(thread, throwable);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable error, String responseString, BaseResponse response) {
			Logger.info("norneto.p.RESTClient", "Unable to upload Log trace !!");
			defaultExceptionHandler.uncaughtException(thread, throwable);
		}

	}

	/**
	 * Static and stateless. It serves non-fatal reports, where nothing follows the upload except a
	 * log line.
	 */
	private static class ErrorLogResponseHandler extends GsonHttpResponseHandler<BaseResponse> {

		public ErrorLogResponseHandler() {
			super(BaseResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResponse response) {
			Logger.info("norneto.p.RESTClient", "Log trace has been uploaded successfully !!");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable error, String responseString, BaseResponse response) {
			Logger.info("norneto.p.RESTClient", "Unable to upload Log trace !!");
		}

	}

    public static AppType register(Context context) {
		Logger.info("norneto.p.UCE", "Registering default exceptions handler");
		// Returned unchanged when the package info lookup fails.
		AppType appType = AppType.PARENT;
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		// Version
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			APP_VERSION = pi.versionName;
			APP_VERSION_CODE_INT = pi.versionCode;
			APP_VERSION_CODE = String.valueOf(APP_VERSION_CODE_INT);
			// Package name
			APP_PACKAGE = pi.packageName;
			appType = AppType.fromPackageName(APP_PACKAGE);
			// Device model
			PHONE_MODEL = Build.MODEL;
			// Android version
			ANDROID_VERSION = Build.VERSION.RELEASE;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		Logger.debug("norneto.p.UCE", "APP_VERSION: " + APP_VERSION);
		Logger.debug("norneto.p.UCE", "APP_PACKAGE: " + APP_PACKAGE);
		Logger.info("norneto.p.UCE", "APP_TYPE: " + appType);

		// register default exception handler
		UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (currentHandler != null) {
			Log.d("norneto.p.UCE", "current handler class=" + currentHandler.getClass().getName());
		}
		// don't register again if already registered
		if (!(currentHandler instanceof LogExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new LogExceptionHandler(currentHandler));
		}
		return (appType);
	}

	public static String getAppDebugInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(APP_PACKAGE);
		sb.append("|").append(APP_VERSION);
		sb.append("|").append(ANDROID_VERSION).append("|").append(PHONE_MODEL);
		return sb.toString();
	}

	public static String getAppUniqueKey() {
		// The lowercased package name, which is "unknown" before register has run.
		return APP_PACKAGE.toLowerCase();
	}

	public static String getAppVersion() {
		return ("Version " + APP_VERSION);
	}

	public static CharSequence getCopyright() {
		return Html.fromHtml("Example Software &copy; " + (new Date().getYear() + 1900));
	}

	public static void sendErrorSync(final String pMessage, final Throwable e) {
		try {
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			// The stack trace is placed after the message on a new line, then sent through the
			// plain-message overload.
			sendErrorSync(pMessage + "\n" + result.toString());
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	public static void sendErrorSync(final String pMessage) {
		try {
			Logger.info("norneto.p.UCE", "Sending debug trace to remote server");
			LogMessage logMessage = new LogMessage(APP_VERSION, APP_PACKAGE, PHONE_MODEL, ANDROID_VERSION, pMessage);
			ParentRESTClient.getInstance().postUnhandledException(false, logMessage, new ErrorLogResponseHandler());
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	public static void sendParentFeedback(final Long parentId, final String feedback) {
		try {
			Logger.info("norneto.p.UCE", "Sending feedback to remote server");
			LogMessage logMessage = new LogMessage(APP_VERSION, APP_PACKAGE, PHONE_MODEL, ANDROID_VERSION, feedback);
			// Sent through the same logging-only callback as error reports, so the caller learns
			// nothing about the result.
			ParentRESTClient.getInstance().sendParentFeedback(parentId, logMessage, new ErrorLogResponseHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
