package com.norneto.schools.framework.menu;

/**
 * Runs before a menu item's page is shown. Returning false stops the navigation.
 */
public interface DynamicMenuItemCallback {

    boolean execute(DynamicMenuItem dynamicMenuItem, String param);
}
