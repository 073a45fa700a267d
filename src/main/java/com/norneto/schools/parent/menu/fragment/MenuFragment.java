package com.norneto.schools.parent.menu.fragment; public abstract class MenuFragment extends android.support.v4.app.Fragment {}
