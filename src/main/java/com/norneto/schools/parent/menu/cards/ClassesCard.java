package com.norneto.schools.parent.menu.cards; public class ClassesCard extends it.gmariotti.cardslib.library.internal.Card { public ClassesCard(){super(null,0);} }
