package com.norneto.schools.parent.menu.cards; public class EventCard extends it.gmariotti.cardslib.library.internal.Card { public EventCard(){super(null,0);} }
