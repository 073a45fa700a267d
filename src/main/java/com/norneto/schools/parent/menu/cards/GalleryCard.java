package com.norneto.schools.parent.menu.cards; public class GalleryCard extends it.gmariotti.cardslib.library.internal.Card { public GalleryCard(){super(null,0);} }
