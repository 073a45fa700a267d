// Stand-in for cardslib's card view (it.gmariotti.cardslib), written from this project's callers.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

/**
 * Shows one card, built in code: a header row (RelativeLayout holding a frame with the title and,
 * when set, a popup menu button), then a row with the thumbnail and a frame with the inner layout.
 */
public class CardView extends LinearLayout {

    protected Card mCard;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Card getCard() {
        return mCard;
    }

    /**
     * Rebuilds the views for card, dropping whatever was shown before.
     */
    public void setCard(final Card card) {
        mCard = card;
        removeAllViews();
        setOnClickListener(null);
        setOnLongClickListener(null);
        setClickable(false);
        setLongClickable(false);
        if (card == null) {
            return;
        }
        card.setCardView(this);
        Context context = getContext();
        int padding = dp(8);
        // With no id set, this passes 0, which clears the background; cardslib instead keeps its
        // default card background.
        setBackgroundResource(card.getBackgroundResourceId());

        final CardHeader header = card.getCardHeader();
        if (header != null) {
            RelativeLayout headerRow = new RelativeLayout(context);
            headerRow.setPadding(padding, padding / 2, padding, padding / 2);
            addView(headerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            FrameLayout headerFrame = new FrameLayout(context);
            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            frameParams.addRule(RelativeLayout.CENTER_VERTICAL);
            headerRow.addView(headerFrame, frameParams);
            TextView title = new TextView(context);
            headerFrame.addView(title);
            if (header.hasPopupMenu()) {
                final ImageButton menuButton = new ImageButton(context);
                menuButton.setImageResource(android.R.drawable.ic_menu_more);
                menuButton.setBackgroundColor(0);
                menuButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        header.showPopupMenu(card, menuButton);
                    }
                });
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
                headerRow.addView(menuButton, buttonParams);
                headerFrame.setPadding(0, 0, dp(48), 0);
            }
            header.setupInnerViewElements(headerFrame, title);
        }

        LinearLayout body = new LinearLayout(context);
        body.setPadding(padding, padding, padding, padding);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Always present, so a card can load an image into it; without a drawable it takes no room.
        ImageView thumbnail = new ImageView(context);
        // The id is looked up in the app's own package, so the thumbnail gets card_thumbnail_image
        // only if the app defines that id; cardslib's own thumbnail view carries that id itself.
        int thumbnailId = getResources().getIdentifier("card_thumbnail_image", "id", context.getPackageName());
        if (thumbnailId != 0) {
            thumbnail.setId(thumbnailId);
        }
        thumbnail.setAdjustViewBounds(true);
        thumbnail.setMaxWidth(dp(48));
        thumbnail.setMaxHeight(dp(48));
        if (card.getCardThumbnail() != null && card.getCardThumbnail().getDrawableResource() > 0) {
            thumbnail.setImageResource(card.getCardThumbnail().getDrawableResource());
        }
        LayoutParams thumbnailParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        thumbnailParams.rightMargin = padding;
        // In a frame of its own, as cardslib's thumbnail layout has it: cards size it with
        // FrameLayout.LayoutParams.
        FrameLayout thumbnailFrame = new FrameLayout(context);
        thumbnailFrame.addView(thumbnail, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        body.addView(thumbnailFrame, thumbnailParams);
        FrameLayout innerFrame = new FrameLayout(context);
        body.addView(innerFrame, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        View inner = LayoutInflater.from(context).inflate(card.getInnerLayout(), innerFrame, false);
        innerFrame.addView(inner);
        card.setupInnerViewElements(innerFrame, inner);

        if (card.getOnClickListener() != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    card.getOnClickListener().onClick(card, v);
                }
            });
        }
        if (card.getOnLongClickListener() != null) {
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return card.getOnLongClickListener().onLongClick(card, v);
                }
            });
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
