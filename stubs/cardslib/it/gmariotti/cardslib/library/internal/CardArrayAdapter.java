// Stand-in for cardslib's CardArrayAdapter (it.gmariotti.cardslib), written from this project's callers.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.gmariotti.cardslib.library.view.CardView;

import java.util.List;

/**
 * ListView adapter showing each card in a CardView.
 */
public class CardArrayAdapter extends ArrayAdapter<Card> {

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardView cardView = convertView instanceof CardView ? (CardView) convertView : new CardView(getContext());
        cardView.setCard(getItem(position));
        return cardView;
    }
}
