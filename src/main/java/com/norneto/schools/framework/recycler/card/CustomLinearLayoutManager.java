package com.norneto.schools.framework.recycler.card;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical layout of card lists. Pages replace their cards wholesale when they redraw, so
 * predictive item animations, which assume small changes, are turned off.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
