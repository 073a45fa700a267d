package com.norneto.schools.parent.menu.cards; public class SmallInfoExtCard extends it.gmariotti.cardslib.library.internal.Card { public SmallInfoExtCard(){super(null,0);} }
