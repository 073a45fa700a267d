/*
 * Holds at most one selected entity and its card for a card list, and replaces the previous
 * selection on each long-click. processLongClick clears any current selection, which lowlights the
 * old card, before setSelection stores the new entity, highlights its card and asks the menu
 * fragment to redraw the options menu. onRenderCard highlights a rendered card when its context
 * equals the selected entity. The constructor registers the instance with the menu fragment, so
 * that argument must not be null.
 */
package com.norneto.schools.framework.card;

import android.view.Menu;

import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.recyclerview.internal.BaseRecyclerViewAdapter;

public class SingleCardSelector<T> implements CardSelector<T> {

	protected T selectedEntity = null;
	protected SmallInfoCard selectedCard = null;
	protected MenuFragment menuFragment = null;
	
	public SingleCardSelector(MenuFragment menuFragment) {
		this.menuFragment = menuFragment;
		this.menuFragment.setCardSelector(this);
	}
	
	@Override
	public T getSelection() {
		return selectedEntity;
	}
	
	@Override
	public boolean hasSelection() {
		// Depends only on the entity, so a selection made with a null card still counts.
		return selectedEntity != null;
	}
	
	public SmallInfoCard getSelectedCard() {
		return this.selectedCard;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void processMenu(Menu menu) {
		if (menu != null) {
			menu.clear();
		}
		if (menuFragment != null) {
			menuFragment.setActionBarColor();
		}
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void onRenderCard(BaseRecyclerViewAdapter.CardViewHolder cardViewHolder, int position) {
		Card card = cardViewHolder.mCardView.getCard();
		if (card instanceof SmallInfoCard) {
			SmallInfoCard smallInfoCard = (SmallInfoCard) card;
			// Matching uses the context's equals, so two distinct objects that compare equal are
			// both highlighted.
			if (smallInfoCard.getCardContext() != null && smallInfoCard.getCardContext().equals(selectedEntity)) {
				smallInfoCard.highLightCard();
			}
		}
	}
	
	@Override
	public boolean processLongClick(Card card, Object modalObj) {
		if (hasSelection()) {
			clearSelection();
		}
		return setSelection(card, modalObj);
	}
	
	@Override
	public void clearSelection() {
		if (selectedCard != null) {
			selectedCard.lowLightCard();
			selectedCard = null;
		}
		selectedEntity = null;
		if (menuFragment != null) {
			menuFragment.redrawOptionsMenu();
		}
	}
	
	/**
	 * Cast failures are printed and ignored; true is returned either way.
	 */
	protected boolean setSelection(Card card, Object modalObj) {
		try {
			setSelection((SmallInfoCard) card, (T) modalObj);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}
	
	protected void setSelection(SmallInfoCard card, T entity) {
		selectedEntity = entity;
		// A null card keeps the entity but leaves selectedCard as it was, which is null after the
		// clear in processLongClick.
		if (card != null) {
			selectedCard = card;
			selectedCard.highLightCard();
		}
		if (menuFragment != null) {
			menuFragment.redrawOptionsMenu();
		}
	}
	
}
