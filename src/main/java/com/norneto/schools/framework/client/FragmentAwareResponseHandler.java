package com.norneto.schools.framework.client;

import android.view.View;
import android.widget.EditText;

import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.BaseResponse;

/**
 * A Gson reply handler that keeps the page (fragment and its view) the reply is drawn into.
 */
public abstract class FragmentAwareResponseHandler<T> extends GsonHttpResponseHandler<T> {

    protected MenuFragment fragment;
    protected View view;

    public FragmentAwareResponseHandler(Class<T> responseType, MenuFragment fragment, View view) {
        super(responseType);
        this.fragment = fragment;
        this.view = view;
    }

    /**
     * Pops up the server's error text when the reply carries one, else defaultError.
     */
    protected void showError(BaseResponse response, String defaultError) {
        AppContext.longTermPopup(response != null && response.hasError() ? response.getError() : defaultError);
    }

    /**
     * Clears the error shown on a form field of the page.
     */
    protected void clearError(EditText editText) {
        fragment.clearError(editText);
    }
}
