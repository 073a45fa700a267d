// Stand-in for cardslib's CardThumbnail (it.gmariotti.cardslib), written from this project's callers.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

import it.gmariotti.cardslib.library.internal.base.BaseCard;

/**
 * Holds just a drawable id; CardView draws it when positive.
 */
public class CardThumbnail extends BaseCard {

    private int drawableResource;

    public CardThumbnail(Context context) {
        super(context);
    }

    public void setDrawableResource(int drawableResource) {
        this.drawableResource = drawableResource;
    }

    public int getDrawableResource() {
        return drawableResource;
    }
}
