package com.norneto.schools.framework.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.framework.menu.DynamicMenuItem;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;

/**
 * Handler for an entry without a page of its own, such as Logout: selecting it only runs the
 * callback the main activity set on the item (for Logout, clearing the cache and opening login).
 */
public class DefaultMenuHandler implements MenuHandler {

    protected Context context;
    protected FragmentManager fragmentManager;

    public DefaultMenuHandler(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public boolean handle(MenuItem item) {
        return handle(item, false);
    }

    @Override
    public boolean handle(MenuItem item, boolean reload) {
        return handle(item, null, reload);
    }

    /**
     * Returns the callback's answer, or false when the item or its callback is missing.
     */
    @Override
    public boolean handle(MenuItem item, Bundle bundle, boolean reload) {
        DynamicMenu dynamicMenu = AppContext.getDynamicMenu();
        if (dynamicMenu == null)
            return false;
        if (item == null)
            item = dynamicMenu.getSelectedActualMenuItem();
        DynamicMenuItem dynamicMenuItem = item != null ? dynamicMenu.getMenuItemByItemId(item.getItemId()) : null;
        if (dynamicMenuItem == null || dynamicMenuItem.getDynamicMenuItemCallback() == null)
            return false;
        return dynamicMenuItem.getDynamicMenuItemCallback().execute(dynamicMenuItem, null);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return null;
    }
}
