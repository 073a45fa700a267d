package com.norneto.schools.parent.menu.cards; public class ThoughtForDayCard extends it.gmariotti.cardslib.library.internal.Card { public ThoughtForDayCard(){super(null,0);} }
