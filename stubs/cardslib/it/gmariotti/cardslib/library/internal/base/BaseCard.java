// Stand-in for cardslib's BaseCard (it.gmariotti.cardslib), written from this project's callers.
package it.gmariotti.cardslib.library.internal.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Common part of cards, headers and thumbnails: the context and the hook that fills the inner view.
 */
public abstract class BaseCard {

    protected Context mContext;

    public BaseCard(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Called once the inner view has been added to parent. Subclasses fill it in.
     */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }
}
