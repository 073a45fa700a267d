package com.norneto.schools.parent.menu.cards; public class ButtonCard extends it.gmariotti.cardslib.library.internal.Card { public ButtonCard(){super(null,0);} }
