// Stand-in for cardslib's CardRecyclerView (it.gmariotti.cardslib), written from this project's callers.
package it.gmariotti.cardslib.library.recyclerview.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView for cards; callers give it a CardArrayRecyclerViewAdapter and a layout manager.
 */
public class CardRecyclerView extends RecyclerView {

    public CardRecyclerView(Context context) {
        super(context);
    }

    public CardRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
