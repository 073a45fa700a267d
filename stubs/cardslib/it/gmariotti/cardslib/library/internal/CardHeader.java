// Stand-in for cardslib's CardHeader (it.gmariotti.cardslib), written from this project's callers.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.base.BaseCard;

/**
 * Title row of a card, with an optional popup menu opened from a button at its end.
 */
public class CardHeader extends BaseCard {

    public interface OnClickCardHeaderPopupMenuListener {
        void onMenuItemClick(BaseCard card, MenuItem item);
    }

    public interface OnPrepareCardHeaderPopupMenuListener {
        /** Returning false keeps the menu closed. */
        boolean onPreparePopupMenu(BaseCard card, PopupMenu popupMenu);
    }

    protected String mTitle;
    protected int mPopupMenu = -1;
    protected OnClickCardHeaderPopupMenuListener mPopupMenuListener;
    protected OnPrepareCardHeaderPopupMenuListener mPopupMenuPrepareListener;

    public CardHeader(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setPopupMenu(int menuRes, OnClickCardHeaderPopupMenuListener listener) {
        this.mPopupMenu = menuRes;
        this.mPopupMenuListener = listener;
    }

    public void setPopupMenuPrepareListener(OnPrepareCardHeaderPopupMenuListener listener) {
        this.mPopupMenuPrepareListener = listener;
    }

    public boolean hasPopupMenu() {
        return mPopupMenu > 0;
    }

    /**
     * Shows the popup menu under anchor, reporting card to the listeners.
     */
    public void showPopupMenu(final BaseCard card, View anchor) {
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        popup.getMenuInflater().inflate(mPopupMenu, popup.getMenu());
        if (mPopupMenuPrepareListener != null && !mPopupMenuPrepareListener.onPreparePopupMenu(card, popup)) {
            return;
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (mPopupMenuListener != null) {
                    mPopupMenuListener.onMenuItemClick(card, item);
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * view is the title TextView built by the card view.
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        if (view instanceof TextView) {
            ((TextView) view).setText(mTitle);
        }
    }
}
