/*
 * Opens a menu entry's screen by swapping a fresh MenuFragment into R.id.frame. The three handle
 * overloads funnel into one method, which first resolves the DynamicMenuItem from the selected
 * Android menu item. It then lets the item's callback veto the move and skips the move while the
 * menu activity is finishing or destroyed. Finally it posts replaceFragment to run later.
 * Subclasses only supply the fragment through getHandlerFragment, and the fragment reads its menu
 * id, title and reload flag from the arguments built here.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.norneto.schools.R;
import com.norneto.schools.framework.menu.DynamicMenuItem;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;

public abstract class AbstractMenuHandler implements MenuHandler {
    public static final boolean NO_BACK_STACK = false;
    /**
     * Every screen is added under this one tag, so a lookup by tag finds whichever fragment is
     * currently in the frame.
     */
    private static final String TAG_FRAGMENT = "TAG_FRAGMENT";
    protected Context context;
    protected FragmentManager fragmentManager;
    /**
     * Resolved lazily on the first handle call and kept afterwards, so later calls reuse it even
     * when a different MenuItem is passed.
     */
    protected DynamicMenuItem dynamicMenuItem;
    private boolean addToBackStack = true;
    /**
     * When it has text it wins over the menu item's own title in the fragment arguments, and it is
     * also handed to the item callback.
     */
    protected String menuTitle;


    public AbstractMenuHandler(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public AbstractMenuHandler(Context context, FragmentManager fragmentManager, String menuTitle) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.menuTitle = menuTitle;
    }

    public AbstractMenuHandler(Context context, FragmentManager fragmentManager, boolean addToBackStack) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.addToBackStack = addToBackStack;
    }

    public DynamicMenuItem getDynamicMenuItem() {
        return dynamicMenuItem;
    }

    public void setDynamicMenuItem(DynamicMenuItem dynamicMenuItem) {
        this.dynamicMenuItem = dynamicMenuItem;
    }

    /**
     * Same as handle(item, false): no extra arguments and no reload.
     */
    public boolean handle(MenuItem item) {
        return handle(item, false);
    }

    public boolean handle(MenuItem item, boolean reload) {
        return handle(item, null, reload);
    }

    @Override
    public boolean handle(MenuItem item, Bundle bundle, boolean reload) {
        // A null item falls back to the menu's currently selected item; the id lookup below needs
        // a non-null item whenever dynamicMenuItem is not yet set.
        if (item == null && AppContext.getDynamicMenu() != null && AppContext.getDynamicMenu().getSelectedActualMenuItem() != null) {
            item = AppContext.getDynamicMenu().getSelectedActualMenuItem();
        }
        if (this.dynamicMenuItem == null) {
            this.dynamicMenuItem = AppContext.getDynamicMenu().getMenuItemByItemId(item.getItemId());
        }

        // A callback returning false cancels navigation before any fragment is created.
        if (dynamicMenuItem != null && dynamicMenuItem.getDynamicMenuItemCallback() != null &&
                !dynamicMenuItem.getDynamicMenuItemCallback().execute(dynamicMenuItem, menuTitle)) {
            return false;
        }

        // isDestroyed only exists from API 17, so older devices rely on isFinishing alone.
        if (AppContext.getMenuActivity() != null && (AppContext.getMenuActivity().isFinishing() ||
                (Build.VERSION.SDK_INT >= 17 && AppContext.getMenuActivity().isDestroyed()))) {
            return false;
        }

        // The fragment is built and the keyboard hidden right away, but the transaction is posted
        // to the current thread's looper so it runs after the current event finishes; any
        // exception there is only printed, and handle has already returned true.
        final MenuFragment menuFragment = getHandlerFragment();
        menuFragment.hideKeyboard();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    replaceFragment(menuFragment, bundle, reload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    public void replaceFragment(MenuFragment fragment, Bundle bundle, boolean reload) {
        fragment.setReload(reload);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Caller extras are copied first, so MENU_ID, MENU_TITLE and FRAGMENT_RELOAD always
        // overwrite same-named caller keys; for example, with menuTitle null, MENU_TITLE takes
        // dynamicMenuItem.getTitle().
        Bundle fragmentBundle = new Bundle();
        if (bundle != null)
            fragmentBundle.putAll(bundle);
        fragmentBundle.putInt("MENU_ID", dynamicMenuItem.getItemId());
        fragmentBundle.putString("MENU_TITLE", StringUtil.hasText(menuTitle) ? menuTitle : dynamicMenuItem.getTitle());
        fragmentBundle.putBoolean("FRAGMENT_RELOAD", reload);
        fragment.setArguments(fragmentBundle);
        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.frame, fragment, TAG_FRAGMENT);
        // Each replace goes on the back stack unnamed, so Back returns to the previous screen.
        fragmentTransaction.addToBackStack(null);
        try {
            fragmentTransaction.commit();
            // Runs the commit immediately instead of waiting for the next frame.
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException e) {
            // If committing or executing throws IllegalStateException, a new identical transaction
            // is built and committed with state loss allowed.
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            fragmentTransaction.replace(R.id.frame, fragment, TAG_FRAGMENT);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    public Context getContext() {
        return context;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * Called once per handle; the subclasses shown return a new instance each time.
     */
    public abstract MenuFragment getHandlerFragment();
}
