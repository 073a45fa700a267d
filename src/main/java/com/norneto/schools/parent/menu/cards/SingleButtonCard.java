package com.norneto.schools.parent.menu.cards;

import android.content.Context;
import android.view.View;

/**
 * A person card (thumbnail, name, HTML details) with one action button. The button hands the
 * card and its data to the listener; the card itself takes no taps.
 */
public class SingleButtonCard extends ButtonCard {

    public SingleButtonCard(Context context, int drawableResource, String lazyImageUrl, String primaryTitle, String secondaryTitle, boolean isHTML,
                            Object cardContext, String buttonText, final OnInfoCardClickListener buttonClickListener) {
        super(context, drawableResource, lazyImageUrl, primaryTitle, secondaryTitle, buttonText, null);
        this.isHTML = isHTML;
        this.cardContext = cardContext;
        this.buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(SingleButtonCard.this, view, SingleButtonCard.this.cardContext);
                }
            }
        };
    }
}
