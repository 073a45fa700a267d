/*
 * Adds batching, deduplication and text filtering to a cardslib card adapter for a RecyclerView.
 * Cards appended through dedupAndNotify or addAndNotify go both to the shown list and to
 * originalCards, and filter rebuilds the shown list from originalCards alone. An optional listener
 * runs after each card is bound.
 */
package com.norneto.schools.framework.recycler.simple;

import android.content.Context;

import com.norneto.schools.parent.menu.cards.SmallInfoCard;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.recyclerview.internal.BaseRecyclerViewAdapter;
import it.gmariotti.cardslib.library.recyclerview.internal.CardArrayRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CustomCardArrayAdapter extends CardArrayRecyclerViewAdapter {

	public interface ViewHolderListener {

		void onBindViewHolder(BaseRecyclerViewAdapter.CardViewHolder holder, int position);
	}

	/**
	 * Every card given to the three-argument constructor plus each later batch; stays null with
	 * the two-argument constructor, where filter does nothing and batches are only shown.
	 */
	protected List<Card> originalCards;
	protected ViewHolderListener viewHolderListener;

	public CustomCardArrayAdapter(Context context, List<Card> objects, ViewHolderListener viewHolderListener) {
		super(context, objects);
		this.viewHolderListener = viewHolderListener;
		this.originalCards = new ArrayList<Card>(objects);
	}

	public CustomCardArrayAdapter(Context context, List<Card> objects) {
		super(context, objects);
	}

	public void dedupAndNotify(final List<SmallInfoCard> smallInfoCards) {

		try {
			if (smallInfoCards == null || smallInfoCards.isEmpty()) {
				return;
			}
			List<SmallInfoCard> distinctCards = new ArrayList<>();
			Set<Long> uniqueNoticeIds = new LinkedHashSet<>();

			// Seeds the seen set with the ids of the SmallInfoCards already shown; other card
			// kinds are skipped.
			int itemCount = getItemCount();
			for (int i = 0; i < itemCount; i++) {
				Card item = getItem(i);
				if (item == null || !(item instanceof SmallInfoCard)) {
					continue;
				}

				uniqueNoticeIds.add(((SmallInfoCard) item).getUniqueId());
			}

			// cards with id 0 are always added, others only once
			for (SmallInfoCard scard : smallInfoCards) {
				Long uniqueId = scard.getUniqueId();
				// Adding each kept id also drops repeats inside the incoming list: with shown ids
				// 5 and 7, incoming ids 7, 9, 9, 0, 0 keep 9, 0 and 0.
				if (uniqueId.equals(0L) || !uniqueNoticeIds.contains(uniqueId)) {
					distinctCards.add(scard);
					uniqueNoticeIds.add(uniqueId);
				}
			}

			if (distinctCards.size() > 0) {
				if (originalCards != null) {
					originalCards.addAll(distinctCards);
				}
				addAll(distinctCards);
				notifyDataSetChanged();
			}
		} catch (Exception ex) {
			// Any exception shows every incoming card without deduplication, and originalCards is
			// not updated on this path.
			addAll(smallInfoCards);
			notifyDataSetChanged();
		}
	}

	public void addAndNotify(final List<Card> cards) {
		if (cards == null || cards.size() <= 0) {
			return;
		}
		if (originalCards != null) {
			originalCards.addAll(cards);
		}
		addAll(cards);
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(BaseRecyclerViewAdapter.CardViewHolder cardViewHolder, int i) {
		super.onBindViewHolder(cardViewHolder, i);
		// The listener runs after the library's own binding, so view changes it makes override
		// what the card set.
		if (viewHolderListener != null) {
			viewHolderListener.onBindViewHolder(cardViewHolder, i);
		}
	}

	public void filter(String query) {
		if (originalCards == null) {
			return;
		}
		// An empty or null query restores every kept card; otherwise only SmallInfoCards whose
		// filter accepts the query stay, and other card kinds are hidden.
		clear();
		if (query == null || query.length() == 0) {
			addAll(originalCards);
		} else {
			List<Card> filteredCards = new ArrayList<>();
			for (Card card : originalCards) {
				if (!(card instanceof SmallInfoCard)) {
					continue;
				}
				SmallInfoCard smallInfoCard = (SmallInfoCard) card;
				if (smallInfoCard.filter(query)) {
					filteredCards.add(smallInfoCard);
				}
			}
			addAll(filteredCards);
		}
		notifyDataSetChanged();
	}
}
