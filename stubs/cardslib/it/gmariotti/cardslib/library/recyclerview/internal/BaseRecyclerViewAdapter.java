// Stand-in for cardslib's BaseRecyclerViewAdapter (it.gmariotti.cardslib), written from this project's callers.
package it.gmariotti.cardslib.library.recyclerview.internal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.view.CardView;

/**
 * RecyclerView adapter showing each card in a CardView. Subclasses hold the cards.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseRecyclerViewAdapter.CardViewHolder> {

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public final CardView mCardView;

        public CardViewHolder(CardView cardView) {
            super(cardView);
            this.mCardView = cardView;
        }
    }

    protected Context mContext;

    public BaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public abstract Card getItem(int position);

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Builds the CardView in code, full width and wrapped height, unlike cardslib, which
        // inflates a row layout resource.
        CardView cardView = new CardView(mContext);
        cardView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CardViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(CardViewHolder cardViewHolder, int position) {
        cardViewHolder.mCardView.setCard(getItem(position));
    }
}
