/*
 * Shows a horizontal progress dialog with the given title and message while the task runs, moves
 * its bar on each progress update, and dismisses it when the task finishes. doInBackground here
 * does no work and returns null, so the work and its progress reports come from an override that
 * calls publishProgress.
 */
package com.norneto.schools.framework.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class BlockedTask extends AsyncTask<String, String, String> {

	private Context context;
	private ProgressDialog pDialog;
	/**
	 * Only lets the user dismiss the dialog; no cancel listener is set, so the task keeps running.
	 */
	private boolean cancelable = false;
	private String taskProgressTitle;
	private String taskProgressMessage;

	/**
	 * Parametrised constructor
	 *
	 * @param context
	 */
	public BlockedTask(Context context, boolean cancelable, String taskProgressTitle, String taskProgressMessage) {
		super();
		this.context = context;
		this.cancelable = cancelable;
		this.taskProgressTitle = taskProgressTitle;
		this.taskProgressMessage = taskProgressMessage;
	}

	/**
	 * Before starting background thread Show Progress Dialog
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(taskProgressMessage);
		pDialog.setTitle(taskProgressTitle);
		pDialog.setIndeterminate(false);
		// The bar runs from 0 to 100; onProgressUpdate parses the first published string as an
		// integer, so text that isn't a number throws.
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setCancelable(cancelable);
		pDialog.show();
	}

	/**
	 * Updating progress bar
	 */
	@Override
	protected void onProgressUpdate(String... progress) {
		// setting progress percentage
		pDialog.setProgress(Integer.parseInt(progress[0]));
	}


	@Override
	protected String doInBackground(String... args) {
		return null;
	}


	@Override
	protected void onPostExecute(String file_url) {
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}
}
