// Stand-in for cardslib's Card (it.gmariotti.cardslib), written from this project's callers.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.base.BaseCard;
import it.gmariotti.cardslib.library.view.CardView;

/**
 * A card: an inner layout filled by setupInnerViewElements, with an optional header and thumbnail.
 * CardView builds the views.
 */
public class Card extends BaseCard {

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    public interface OnLongCardClickListener {
        boolean onLongClick(Card card, View view);
    }

    protected int mInnerLayout;
    protected CardHeader mCardHeader;
    protected CardThumbnail mCardThumbnail;
    protected int mBackgroundResourceId;
    protected OnCardClickListener mOnClickListener;
    protected OnLongCardClickListener mOnLongClickListener;
    /** The view that last showed this card. */
    protected CardView mCardView;

    public Card(Context context, int innerLayout) {
        super(context);
        this.mInnerLayout = innerLayout;
    }

    public int getInnerLayout() {
        return mInnerLayout;
    }

    public void addCardHeader(CardHeader cardHeader) {
        this.mCardHeader = cardHeader;
    }

    public CardHeader getCardHeader() {
        return mCardHeader;
    }

    public void addCardThumbnail(CardThumbnail cardThumbnail) {
        this.mCardThumbnail = cardThumbnail;
    }

    public CardThumbnail getCardThumbnail() {
        return mCardThumbnail;
    }

    public void setOnClickListener(OnCardClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public OnCardClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnLongClickListener(OnLongCardClickListener onLongClickListener) {
        this.mOnLongClickListener = onLongClickListener;
    }

    public OnLongCardClickListener getOnLongClickListener() {
        return mOnLongClickListener;
    }

    /**
     * Background used the next time the card is drawn.
     */
    public void setBackgroundResourceId(int backgroundResourceId) {
        this.mBackgroundResourceId = backgroundResourceId;
    }

    public int getBackgroundResourceId() {
        return mBackgroundResourceId;
    }

    /**
     * Like setBackgroundResourceId, and also repaints the view showing the card now.
     */
    public void changeBackgroundResourceId(int backgroundResourceId) {
        setBackgroundResourceId(backgroundResourceId);
        if (mCardView != null && mCardView.getCard() == this) {
            mCardView.setBackgroundResource(backgroundResourceId);
        }
    }

    public void setCardView(CardView cardView) {
        this.mCardView = cardView;
    }
}
