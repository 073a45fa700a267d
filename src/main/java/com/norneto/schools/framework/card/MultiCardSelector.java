/*
 * Tracks several selected cards at once, keyed by each entity's unique id, for a card list whose
 * long-clicks add items to the selection. Long-clicks go through addSelection, which stores the
 * card with its entity, highlights the card and asks the menu fragment to redraw its options menu.
 * clearSelection lowlights every stored card and empties the map. onRenderCard reads the same map
 * to highlight cards whose context id is selected, and processMenu clears the menu and resets the
 * action bar colour. The constructor registers the instance with the menu fragment, so that
 * argument must not be null.
 */
package com.norneto.schools.framework.card;

import android.view.Menu;

import com.norneto.schools.framework.modal.Identity;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.recyclerview.internal.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiCardSelector<T extends Identity> implements CardSelector<List<Long>> {

	/**
	 * Insertion-ordered, so getSelection returns ids in the order they were first selected;
	 * selecting the same id again replaces its entry without moving it.
	 */
	protected Map<Long, SelectedEntry> selectedEntities = new LinkedHashMap<Long, MultiCardSelector<T>.SelectedEntry>(); 
	protected MenuFragment menuFragment = null;
	
	public MultiCardSelector(MenuFragment menuFragment) {
		this.menuFragment = menuFragment;
		this.menuFragment.setCardSelector(this);
	}
	
	@Override
	public List<Long> getSelection() {
		// Copies the keys, so callers can change the returned list without affecting the
		// selection.
		return new ArrayList<Long>(selectedEntities.keySet());
		}
	
	@Override
	public boolean hasSelection() {
		return selectedEntities.size() > 0;
	}
	
	/**
	 * Returns null for an id that is not selected.
	 */
	public T getCardSelectionById(Long id) {
		SelectedEntry selectedEntry = selectedEntities.get(id);
		return selectedEntry != null ? selectedEntry.selectedEntity :null;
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
			// Only cards whose context is an Identity can match; a card is only ever highlighted
			// here, never lowlighted.
			if (smallInfoCard.getCardContext() != null && smallInfoCard.getCardContext() instanceof Identity) {
				Long id = ((Identity) smallInfoCard.getCardContext()).getUniqueId();
				if (selectedEntities.containsKey(id)) {
					smallInfoCard.highLightCard();
				}
			}
		}
	}
	
	@Override
	public boolean processLongClick(Card card, Object modalObj) {
		return addSelection(card, modalObj);
	}
	
	@Override
	public void clearSelection() {
		for (SelectedEntry entry : selectedEntities.values()) {
			entry.selectedCard.lowLightCard();
		}
		selectedEntities.clear();
		if (menuFragment != null) {
			menuFragment.redrawOptionsMenu();
		}
	}
	
	/**
	 * Any exception from the cast or the typed overload, such as a card that is not a
	 * SmallInfoCard or a null entity, is printed and swallowed, and true is still returned as the
	 * long-click result.
	 */
	protected boolean addSelection(Card card, Object modalObj) {
		try {
			addSelection((SmallInfoCard) card, (T) modalObj);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}
	
	protected void addSelection(SmallInfoCard card, T entity) {
		SelectedEntry selectedEntry = new SelectedEntry(card, entity);
		Long key = entity.getUniqueId();
		// An entity with a null id is neither stored nor highlighted, yet the menu is still
		// redrawn.
		if (key != null) {
			selectedEntities.put(key, selectedEntry);
			card.highLightCard();
		}
		if (menuFragment != null) {
			menuFragment.redrawOptionsMenu();
		}
	}

	private class SelectedEntry {
		private SmallInfoCard selectedCard;
		private T selectedEntity;
		
		public SelectedEntry(SmallInfoCard selectedCard, T selectedEntity) {
			this.selectedCard = selectedCard;
			this.selectedEntity = selectedEntity;
		}
	}
	
}
