package com.norneto.schools.framework.menu;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's menu: its items in drawer order, the context and fragment manager its handlers run
 * in, and the drawer item selected last. Pages are opened by item id.
 */
public class DynamicMenu {

    private String title;
    private Context context;
    private FragmentManager fragmentManager;
    private List<DynamicMenuItem> menuItems = new ArrayList<DynamicMenuItem>();
    private MenuItem selectedActualMenuItem;

    public DynamicMenu(String title, Context context, FragmentManager fragmentManager) {
        this.title = title;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public String getTitle() {
        return title;
    }

    public Context getContext() {
        return context;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public List<DynamicMenuItem> getMenuItems() {
        return menuItems;
    }

    /**
     * Returns null when no item has this id.
     */
    public DynamicMenuItem getMenuItemByItemId(int itemId) {
        for (DynamicMenuItem menuItem : menuItems) {
            if (menuItem.getItemId() == itemId)
                return menuItem;
        }
        return null;
    }

    public MenuItem getSelectedActualMenuItem() {
        return selectedActualMenuItem;
    }

    public void setSelectedActualMenuItem(MenuItem selectedActualMenuItem) {
        this.selectedActualMenuItem = selectedActualMenuItem;
    }

    public boolean reloadPage(int pageId) {
        return reloadPage(pageId, false);
    }

    /**
     * Selects the item with this id and lets its handler show the page; reload makes the page
     * fetch again instead of drawing its cache. An id not in this menu does nothing and gives
     * false.
     */
    public boolean reloadPage(int pageId, boolean reload) {
        DynamicMenuItem menuItem = getMenuItemByItemId(pageId);
        if (menuItem == null || menuItem.getMenuHandler() == null)
            return false;
        if (menuItem.getActualMenuItem() != null)
            selectedActualMenuItem = menuItem.getActualMenuItem();
        return menuItem.getMenuHandler().handle(menuItem.getActualMenuItem(), reload);
    }

    /**
     * Shows the selected page again, or the first item's page when nothing is selected yet.
     */
    public boolean reloadCurrentPage() {
        if (selectedActualMenuItem != null)
            return reloadPage(selectedActualMenuItem.getItemId());
        if (!menuItems.isEmpty())
            return reloadPage(menuItems.get(0).getItemId());
        return false;
    }
}
