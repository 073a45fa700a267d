package com.norneto.schools.parent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Runs run() off the UI thread behind a "Please wait" dialog. run() returns an error message, or
 * null on success; an exception thrown by run() becomes the error message. Subclasses handle the
 * result in onPostExecute, which runs after the dialog is dismissed.
 */
public abstract class BaseTask extends AsyncTask<Void, Void, String> {

    protected Activity activity;
    private ProgressDialog progressDialog;

    public BaseTask(Activity activity) {
        this.activity = activity;
    }

    public abstract String run();

    @Override
    protected void onPreExecute() {
        if (activity != null && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait ...");
            progressDialog.show();
        }
    }

    @Override
    protected final String doInBackground(Void... params) {
        try {
            return run();
        } catch (Exception e) {
            return "Error: " + e.getMessage();
        } finally {
            dismissProgress();
        }
    }

    private void dismissProgress() {
        if (activity != null && progressDialog != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }
}
