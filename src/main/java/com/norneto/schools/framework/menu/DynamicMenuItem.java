package com.norneto.schools.framework.menu;

import android.view.MenuItem;

import com.norneto.schools.framework.menu.handlers.MenuHandler;

/**
 * One drawer entry: group, item id, icon drawable name, title and the handler that shows its page.
 * The drawer's real MenuItem is linked once the activity has added it.
 */
public class DynamicMenuItem {

    /**
     * Item id of the Logout entry in every app's menu.
     */
    public static final int LOGOUT_ITEM_ID = 99;

    private int groupId;
    private int itemId;
    private String icon;
    private String title;
    private MenuHandler menuHandler;
    private MenuItem actualMenuItem;
    private DynamicMenuItemCallback dynamicMenuItemCallback;

    public DynamicMenuItem(int groupId, int itemId, String icon, String title, MenuHandler menuHandler) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.icon = icon;
        this.title = title;
        this.menuHandler = menuHandler;
    }

    /**
     * Without a group, the item goes in group 0.
     */
    public DynamicMenuItem(int itemId, String icon, String title, MenuHandler menuHandler) {
        this(0, itemId, icon, title, menuHandler);
    }

    public int getGroupId() {
        return groupId;
    }

    public int getItemId() {
        return itemId;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public MenuHandler getMenuHandler() {
        return menuHandler;
    }

    public MenuItem getActualMenuItem() {
        return actualMenuItem;
    }

    public void setActualMenuItem(MenuItem actualMenuItem) {
        this.actualMenuItem = actualMenuItem;
    }

    public DynamicMenuItemCallback getDynamicMenuItemCallback() {
        return dynamicMenuItemCallback;
    }

    public void setDynamicMenuItemCallback(DynamicMenuItemCallback dynamicMenuItemCallback) {
        this.dynamicMenuItemCallback = dynamicMenuItemCallback;
    }

    public boolean isLogoutMenu() {
        return itemId == LOGOUT_ITEM_ID;
    }
}
