package com.norneto.schools.parent.menu.cards; public class SingleButtonCard extends it.gmariotti.cardslib.library.internal.Card { public SingleButtonCard(){super(null,0);} }
