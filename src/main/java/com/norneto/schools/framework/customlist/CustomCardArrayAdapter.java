/*
 * Appends SmallInfoCard batches to a card list adapter and refreshes the list, either as given or
 * after dropping cards whose unique id is already shown or repeated within the batch.
 */
package com.norneto.schools.framework.customlist;

import android.content.Context;

import com.norneto.schools.parent.menu.cards.SmallInfoCard;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

@SuppressWarnings("rawtypes")
public class CustomCardArrayAdapter extends CardArrayAdapter {
	public CustomCardArrayAdapter(Context context, List<Card> cards) {
		super(context, cards);
	}

	/**
	 * Builds an insertion-ordered set of ids from the cards already held, then walks the batch,
	 * keeping a card only if its id is unseen; id 0 is never treated as a duplicate. Example: held
	 * ids {7} and batch ids 7, 9, 9, 0, 0 give 9, 0, 0. Any exception falls back to appending the
	 * whole batch unfiltered.
	 */
	public void dedupAndNotify(List<SmallInfoCard> cards) {
		try {
			if (cards != null && !cards.isEmpty()) {
				List<SmallInfoCard> newCardList = new ArrayList<SmallInfoCard>();
				// prepare duplicated-check cache based of HashSet
				LinkedHashSet<Long> existingCardIds = new LinkedHashSet<Long>();
				int cardCount = getCount();
				for (int index = 0; index < cardCount; index++) {
					Card card = getItem(index);
					if (card != null && card instanceof SmallInfoCard) {
						existingCardIds.add(((SmallInfoCard) card).getUniqueId());
					}
				}
	
				// De-duplicate the list
				for (SmallInfoCard newCard : cards) {
					Long id = newCard.getUniqueId();
					if (!id.equals(0l) && existingCardIds.contains(id)) {
						continue;
					}
					newCardList.add(newCard);
					existingCardIds.add(id);
				}
	
				if (newCardList.size() > 0) {
					addAll(newCardList);
					notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			addAll(cards);
			notifyDataSetChanged();
		}
	}

	public void addAndNotify(List<SmallInfoCard> cards) {
		if (cards != null && cards.size() > 0) {
			addAll(cards);
			notifyDataSetChanged();
		}
	}
}
