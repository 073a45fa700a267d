package com.norneto.schools.parent.menu.cards;

import android.content.Context;

import com.norneto.schools.parent.modal.SchoolEvent;

/**
 * A school event or holiday: the given title (its date), then the event's name (or the given
 * subtitle) and its description.
 */
public class EventCard extends SmallInfoExtCard {

    public EventCard(Context context, int drawableResource, String primaryTitle, String secondaryTitle, SchoolEvent schoolEvent,
                     OnInfoCardClickListener clickListener, OnInfoCardLongClickListener longClickListener) {
        super(context, drawableResource, primaryTitle, secondaryTitle != null ? secondaryTitle : schoolEvent.getName(), false,
                schoolEvent.getDescription(), schoolEvent, clickListener, longClickListener);
    }
}
