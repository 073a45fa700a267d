package com.norneto.schools.framework.menu.handlers;

import android.os.Bundle;
import android.view.MenuItem;

import com.norneto.schools.parent.menu.fragment.MenuFragment;

/**
 * Opens the page of a menu entry. A null item stands for the menu's selected item.
 */
public interface MenuHandler {

    boolean handle(MenuItem item);

    boolean handle(MenuItem item, boolean reload);

    /**
     * The bundle is handed to the page as its arguments.
     */
    boolean handle(MenuItem item, Bundle bundle, boolean reload);

    /**
     * A new fragment for the page, or null for an entry that has no page.
     */
    MenuFragment getHandlerFragment();
}
