package com.norneto.schools.framework.grid;

import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;

/**
 * One tile of a grid menu: a label with an icon and one action (a menu item id, a handler class
 * or a listener), or a label with a value for a statistics grid.
 */
public class GridMenuItem {

    public interface GridMenuClickListener {
        void onClick();
    }

    private String label;
    private int icon;
    private int menuId;
    private Class<? extends AbstractMenuHandler> menuHandlerClazz;
    private GridMenuClickListener clickListener;
    private String value;

    public GridMenuItem(String label, int icon, int menuId) {
        this.label = label;
        this.icon = icon;
        this.menuId = menuId;
    }

    public GridMenuItem(String label, int icon, Class<? extends AbstractMenuHandler> menuHandlerClazz) {
        this.label = label;
        this.icon = icon;
        this.menuHandlerClazz = menuHandlerClazz;
    }

    public GridMenuItem(String label, int icon, GridMenuClickListener clickListener) {
        this.label = label;
        this.icon = icon;
        this.clickListener = clickListener;
    }

    public GridMenuItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Drawable resource id, 0 when the tile has none.
     */
    public int getIcon() {
        return icon;
    }

    /**
     * 0 when the tile opens no menu item.
     */
    public int getMenuId() {
        return menuId;
    }

    public Class<? extends AbstractMenuHandler> getMenuHandlerClazz() {
        return menuHandlerClazz;
    }

    public GridMenuClickListener getClickListener() {
        return clickListener;
    }

    public String getValue() {
        return value;
    }
}
