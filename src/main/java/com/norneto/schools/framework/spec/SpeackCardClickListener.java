/*
 * Card click handler that reads a diary entry aloud. It acts only when the card's data is a
 * StudentWork, the held activity implements Speakable, and the work has speakable text. In every
 * other case the tap does nothing.
 */
package com.norneto.schools.framework.spec;

import android.app.Activity;
import android.view.View;

import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.modal.StudentWork;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Reads a tapped diary card aloud when the activity can speak.
 */
public class SpeackCardClickListener implements SmallInfoCard.OnInfoCardClickListener {

    private Activity activity;

    public SpeackCardClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Card card, View view, Object data) {
        // instanceof is false for null, so null data or a null activity is rejected here without a
        // separate check.
        if (data instanceof StudentWork && activity instanceof Speakable) {
            String text = ((StudentWork) data).getSpeakableText();
            if (StringUtil.hasText(text))
                ((Speakable) activity).speakText(text);
        }
    }
}
