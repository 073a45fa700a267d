package com.norneto.schools.parent.menu.cards; public class NotificationCard extends it.gmariotti.cardslib.library.internal.Card { public NotificationCard(){super(null,0);} }
