package com.norneto.schools.framework.card;

import android.view.Menu;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.recyclerview.internal.BaseRecyclerViewAdapter;

/**
 * Selection of cards on a page by long click: T is what getSelection returns. The selector also
 * adapts the page's options menu and highlights selected cards as they are drawn.
 */
public interface CardSelector<T> {

    T getSelection();

    boolean hasSelection();

    void clearSelection();

    void processMenu(Menu menu);

    @SuppressWarnings("rawtypes")
    void onRenderCard(BaseRecyclerViewAdapter.CardViewHolder cardViewHolder, int position);

    /**
     * Returns true when the long click was consumed.
     */
    boolean processLongClick(Card card, Object modalObj);
}
