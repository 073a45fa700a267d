package com.norneto.schools.framework.client;

import android.app.ProgressDialog;

import com.norneto.schools.parent.context.AppContext;

import org.apache.http.Header;

/**
 * A reply handler for an action run behind a modal progress dialog titled with what is being done.
 * A failed request pops up defaultError.
 */
public abstract class ProgressDialogResponseHandler<T> extends GsonHttpResponseHandler<T> {

    protected String title;
    protected String defaultError;
    private ProgressDialog progressDialog;

    public ProgressDialogResponseHandler(Class<T> responseType, String defaultError) {
        this(responseType, null, defaultError);
    }

    public ProgressDialogResponseHandler(Class<T> responseType, String title, String defaultError) {
        super(responseType);
        this.title = title;
        this.defaultError = defaultError;
    }

    @Override
    public void onStart() {
        if (AppContext.getMenuActivity() != null && !AppContext.getMenuActivity().isFinishing())
            progressDialog = ProgressDialog.show(AppContext.getMenuActivity(), title, "Please wait...", true, false);
    }

    @Override
    public void onFinish() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            // The activity was closed while the request ran.
        }
        progressDialog = null;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T response) {
        AppContext.longTermPopup(defaultError);
    }
}
