package com.norneto.schools.framework.client;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norneto.schools.parent.menu.fragment.MenuFragment;

/**
 * A page reply handler that shows a spinner in the given view while the request runs: added when
 * the request starts and removed when it finishes, whatever the outcome.
 */
public abstract class ProgressAwareResponseHandler<T> extends FragmentAwareResponseHandler<T> {

    private ProgressBar progressBar;

    public ProgressAwareResponseHandler(Class<T> responseType, MenuFragment fragment, View view) {
        super(responseType, fragment, view);
    }

    @Override
    public void onStart() {
        showProgress();
    }

    @Override
    public void onFinish() {
        hideProgress();
    }

    /**
     * The spinner goes into the view when it is a layout, else into its single child (a scroll
     * view holds one); any other view gets none.
     */
    protected void showProgress() {
        if (progressBar != null || !(view instanceof ViewGroup))
            return;
        ProgressBar bar = new ProgressBar(view.getContext());
        bar.setIndeterminate(true);
        ViewGroup group = (ViewGroup) view;
        if (!addProgress(group, bar) && group.getChildCount() == 1 && group.getChildAt(0) instanceof ViewGroup)
            addProgress((ViewGroup) group.getChildAt(0), bar);
        if (bar.getParent() != null)
            progressBar = bar;
    }

    protected void hideProgress() {
        if (progressBar != null && progressBar.getParent() instanceof ViewGroup)
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
        progressBar = null;
    }

    private static boolean addProgress(ViewGroup group, ProgressBar bar) {
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams params;
        if (group instanceof LinearLayout) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(wrap, wrap);
            linearParams.gravity = Gravity.CENTER;
            params = linearParams;
        } else if (group instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER);
        } else if (group instanceof RelativeLayout) {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(wrap, wrap);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            params = relativeParams;
        } else {
            params = new ViewGroup.LayoutParams(wrap, wrap);
        }
        try {
            group.addView(bar, 0, params);
            return true;
        } catch (RuntimeException e) {
            // A scroll view takes only one child.
            return false;
        }
    }
}
