package com.norneto.schools.parent.menu.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norneto.schools.R;

import it.gmariotti.cardslib.library.internal.CardHeader;

/**
 * Header that can draw a chosen drawable behind itself.
 */
public class SmallInfoCardHeader extends CardHeader {
    private int headerBackground = -1;

    public SmallInfoCardHeader(Context context, int headerBackground) {
        super(context);
        this.headerBackground = headerBackground;
    }

    /**
     * Sets up the header views and applies the header background to the enclosing RelativeLayout,
     * falling back to the default header background when none was given.
     * @param parent   Parent view of the header inner layout
     * @param view     View of the header inner layout
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);
        // The background is applied only when the header's grandparent is a RelativeLayout. Other
        // layouts keep their own background.
        if(parent.getParent() != null && parent.getParent() instanceof RelativeLayout) {
            RelativeLayout header = (RelativeLayout) parent.getParent();
            try {
                // Values of 0 or less, including the -1 default, fall back to the default
                // drawable. The stored value is replaced, so later calls reuse it.
                if (headerBackground <= 0){
                    headerBackground = R.drawable.card_default_header_background;
                }
                // Any failure, such as an unknown resource id, is swallowed and the header keeps
                // its current background.
                header.setBackground(getContext().getResources().getDrawable(headerBackground));
            } catch (Exception e) {
                // Ignore
            }
        }
    }
}
