/*
 * Adds a button to the small info card. Constructors store its label and listener, and
 * setupInnerViewElements applies both to the button after the inherited setup. buttonListener is
 * read only at that point, so subclasses may replace it in their constructors.
 */
package com.norneto.schools.parent.menu.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norneto.schools.R;

/**
 * A message with a button under it; the button runs the given listener.
 */
public class ButtonCard extends SmallInfoCard {

    protected String buttonText;
    protected View.OnClickListener buttonListener;

    public ButtonCard(Context context, String message, String buttonText, View.OnClickListener buttonListener) {
        // No icon, image URL or title; -1 and nulls go to the full constructor as they stand.
        this(context, -1, null, null, message, buttonText, buttonListener);
    }

    protected ButtonCard(Context context, int drawableResource, String lazyImageUrl, String primaryTitle, String message, String buttonText,
                         View.OnClickListener buttonListener) {
        super(context, R.layout.card_small_content_button, -1, drawableResource, lazyImageUrl, null, -1, primaryTitle, message, null);
        this.isHTML = true;
        this.buttonText = buttonText;
        this.buttonListener = buttonListener;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);
        // Looked up in parent; if the layout has no such button, the label and listener are not
        // applied.
        Button button = (Button) parent.findViewById(R.id.card_small_button);
        if (button != null) {
            button.setText(buttonText);
            button.setOnClickListener(buttonListener);
        }
    }
}
