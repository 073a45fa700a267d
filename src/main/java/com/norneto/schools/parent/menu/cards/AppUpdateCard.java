package com.norneto.schools.parent.menu.cards; public class AppUpdateCard extends it.gmariotti.cardslib.library.internal.Card { public AppUpdateCard(){super(null,0);} }
