// Stand-in for cardslib's CardArrayRecyclerViewAdapter (it.gmariotti.cardslib), written from this project's callers.
package it.gmariotti.cardslib.library.recyclerview.internal;

import android.content.Context;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.Collection;
import java.util.List;

/**
 * Adapter over a list of cards. Like ArrayAdapter it works on the list it is given.
 */
public class CardArrayRecyclerViewAdapter extends BaseRecyclerViewAdapter {

    protected List<Card> mCards;

    public CardArrayRecyclerViewAdapter(Context context, List<Card> cards) {
        super(context);
        this.mCards = cards;
    }

    @Override
    public int getItemCount() {
        return mCards.size();
    }

    @Override
    public Card getItem(int position) {
        return mCards.get(position);
    }

    public void addAll(Collection<? extends Card> cards) {
        mCards.addAll(cards);
    }

    public void clear() {
        mCards.clear();
    }
}
