/*
 * Gives every page shared behaviour. onCreate copies the page arguments into fields and reads the
 * user's permissions from AppContext, and the menu, card and tab methods work from those fields.
 * fragmentIndex, which is -1 unless FRAGMENT_INDEX was passed, marks a page as tab host or tab.
 * Tabs reach their host through getParentFragment for reloads and the pager position, and leave
 * option items to it. reloadFragment and the tab adapter create pages by reflection from copied
 * arguments, so subclasses need a public no-argument constructor. Image picking runs as two
 * activity results, pick then crop, and ends in imageExtFile.
 */
package com.norneto.schools.parent.menu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.framework.activity.BaseMainActivity;
import com.norneto.schools.framework.card.CardSelector;
import com.norneto.schools.framework.card.MultiCardSelector;
import com.norneto.schools.framework.dialog.DatePickerFragment;
import com.norneto.schools.framework.dialog.MultiChoiceDialog;
import com.norneto.schools.framework.recycler.simple.CustomCardArrayAdapter;
import com.norneto.schools.framework.security.UserPermissions;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.NotificationMessage;
import com.norneto.schools.parent.modal.SchoolUser;
import com.norneto.schools.parent.modal.SchoolUsersResponse;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.parent.modal.TeachersResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.menu.handlers.StaffQRDetailsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.StudentQRDetailsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.TeacherQRDetailsMenuHandler;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;
import com.norneto.schools.schooluser.modal.SimpleStudentListResponse;
import com.norneto.schools.schooluser.modal.UserType;
import com.theartofdev.edmodo.cropper.CropImage;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.recyclerview.internal.BaseRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every page. It reads the page arguments (MENU_ID, MENU_TITLE, MENU_ACTION, ITEM_ID,
 * FRAGMENT_RELOAD), builds the options menu from addMenuItems and routes item taps to
 * processMenuItemSelected, acts as the card click, long-click and render listener (long clicks go
 * to the page's CardSelector), and offers form, dialog, clipboard, image and QR helpers.
 * <p>
 * Tabbed pages: the page created by its handler is the tab host (isMenuFragment). getTabbedView
 * fills a ViewPager with new instances of a page class, one per tab name, as child fragments
 * carrying the host's arguments plus FRAGMENT_INDEX. Option items are handled by the host, which
 * reaches the selected tab through the getSelectedTab* methods.
 */
public abstract class MenuFragment extends Fragment implements Constants, SmallInfoCard.OnInfoCardClickListener,
        SmallInfoCard.OnInfoCardLongClickListener, CustomCardArrayAdapter.ViewHolderListener {

    /**
     * Request codes for startActivityForResult, kept distinct so a result can be matched to the
     * activity that sent it. The two public codes are for pages that start their own pickers.
     * Codes 3 and 4 are handled in onActivityResult; 5 is handled only by
     * qrCodeScanActivityResult.
     */
    public static final int PICK_IMAGE_REQUEST = 1;
    public static final int PICK_PDF_REQUEST = 2;
    private static final int PICK_IMAGE_FOR_CROP_REQUEST = 3;
    private static final int CROP_IMAGE_REQUEST = 4;
    private static final int SCAN_QR_CODE_REQUEST = 5;

    /**
     * The action bar colour while cards are selected.
     */
    private static final int SELECTION_ACTION_BAR_COLOR = Color.parseColor("#546E7A");

    /**
     * A QR code holds "TYPE:id" with TYPE one of CHILD, TEACHER or SCHOOL_STAFF, e.g. "CHILD:42".
     */
    public static final String QR_CODE_SEPARATOR = ":";

    /**
     * A page action: run when the user confirms a dialog.
     */
    public interface DialogAction {
        void onPositiveActionClicked();
    }

    /**
     * Receives the value picked in a single-choice dialog.
     */
    public interface SingleChoiceAction {
        void onPositiveActionClicked(String value);
    }

    public interface DateChangeListener {
        /**
         * Receives the picked date after the field text has been updated.
         */
        void onChange(Date date);
    }

    /**
     * Read from FRAGMENT_RELOAD; it is true when reloadFragment(true) opened the page and fresh
     * data is wanted.
     */
    protected boolean reload = false;
    /**
     * Stays -1 when the arguments carry no MENU_ID; itemId works the same way with ITEM_ID.
     */
    protected int menuId = -1;
    protected String menuTitle;
    protected String menuAction;
    protected int itemId = -1;
    /**
     * Null when AppContext had no school user profile at onCreate.
     */
    protected UserPermissions userPermissions;
    protected boolean canAdd;
    protected boolean canRead;
    protected boolean canEdit;
    protected boolean canDelete;
    /**
     * The image attachment view of a form; startPickForCrop fills it.
     */
    protected ImageView imageExt;

    /**
     * Null until a crop finishes, and null again when compressing the cropped image fails.
     */
    private File imageExtFile;
    /**
     * -1 for the tab host or a page without tabs; for a tab, its position taken from
     * FRAGMENT_INDEX.
     */
    private int fragmentIndex = -1;
    private CardSelector<?> cardSelector;
    /**
     * A new map for each instance, so a page recreated by reloadFragment starts with it empty.
     */
    private final Map<String, Object> contextMap = new HashMap<String, Object>();
    /**
     * Cached by initTabRegisteredClass or by the first getTabRegisteredClass call; later calls
     * reuse it.
     */
    private RegisteredClass tabRegisteredClass;
    /**
     * Set only on the host, by setupTabbedView; tabs read the host's copy through getTabHost.
     */
    private List<String> tabNames;
    /**
     * viewPager and tabsAdapter stay null on tabs and on pages without tabs, and the
     * getSelectedTab* methods test for that.
     */
    private ViewPager viewPager;
    private TabsAdapter tabsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework does not call onCreateOptionsMenu for the fragment.
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Each read uses the current field as its default, so a missing key leaves -1 or false
            // in place.
            menuId = arguments.getInt(MENU_ID, menuId);
            menuTitle = arguments.getString(MENU_TITLE);
            menuAction = arguments.getString(MENU_ACTION);
            itemId = arguments.getInt(ITEM_ID, itemId);
            reload = arguments.getBoolean(FRAGMENT_RELOAD, reload);
            fragmentIndex = arguments.getInt(FRAGMENT_INDEX, fragmentIndex);
        }
        // Permissions are read only here, so a later profile change is not seen until the page is
        // created again.
        SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
        if (schoolUserProfile != null) {
            userPermissions = schoolUserProfile.getUserPermissions();
        }
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

    public int getMenuId() {
        return menuId;
    }

    public int getItemId() {
        return itemId;
    }

    public BaseMainActivity getMenuActivity() {
        // getActivity is null when the page is detached; the instanceof test then fails and
        // AppContext's menu activity is used.
        return getActivity() instanceof BaseMainActivity ? (BaseMainActivity) getActivity() : AppContext.getMenuActivity();
    }

    public Context getMenuContext() {
        return getMenuActivity();
    }

    /**
     * Values that the page's drawing code hands to its click handlers.
     */
    public Map<String, Object> getContextMap() {
        return contextMap;
    }

    public void setCardSelector(CardSelector<?> cardSelector) {
        this.cardSelector = cardSelector;
    }

    public CardSelector<?> getCardSelector() {
        return cardSelector;
    }

    // User

    /**
     * A school admin or school staff user (teachers and drivers are not).
     */
    public boolean isSchoolUser() {
        GenericUser schoolUser = getSchoolUser();
        // Each link in the chain is null-checked, so a missing profile, user or user type gives
        // false.
        return schoolUser != null && schoolUser.getUserType() != null && schoolUser.getUserType().isSchoolUser();
    }

    public boolean isNonAdminStaffUser() {
        GenericUser schoolUser = getSchoolUser();
        return schoolUser != null && schoolUser.isNonAdminStaffUser();
    }

    private GenericUser getSchoolUser() {
        SchoolUserProfile profile = AppContext.getSchoolUserProfile();
        // Null when AppContext has no school user profile.
        return profile != null ? profile.getSchoolUser() : null;
    }

    // Options menu

    /**
     * Page items are added by addMenuItems; unless needsDefaultPostMenu says otherwise, Refresh,
     * Rate this App and Help follow in the overflow.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Each rebuild restores the theme colour, which ends the selection colour set by
        // setActionBarColor.
        resetActionBarColor();
        // Cleared first, so repeated rebuilds, for example after redrawOptionsMenu, do not stack
        // duplicate items.
        menu.clear();
        addMenuItems(menu, inflater);
        if (needsDefaultPostMenu()) {
            // If the page added its own Refresh item, that item is kept and no second one is
            // added.
            if (menu.findItem(MENU_ID_REFRESH) == null) {
                addRefreshMenuItem(menu);
            }
            addMenuItemActionNever(menu, MENU_ID_RATE_THIS_APP, "Rate this App", R.drawable.rating_96);
            addMenuItemActionNever(menu, MENU_ID_HELP, "Help", R.drawable.help_96);
        }
    }

    /**
     * Hook for pages; the default adds nothing.
     */
    public void addMenuItems(Menu menu, MenuInflater inflater) {
    }

    /**
     * Pages return false to drop Refresh, Rate this App and Help.
     */
    public boolean needsDefaultPostMenu() {
        return true;
    }

    /**
     * Taps reach the page that created the menu (the tab host on tabbed pages). Items the page
     * leaves unhandled (false) get the default handling of Refresh, Rate this App and Help.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Tabs answer false and leave the item to their host.
        if (isNonMenuFragment()) {
            return false;
        }
        // The page's own handling runs first, even for the Refresh, Rate this App and Help ids.
        if (processMenuItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == MENU_ID_REFRESH) {
            // Rebuilds the page and asks it to fetch fresh data.
            reloadFragment(true);
        } else if (item.getItemId() == MENU_ID_RATE_THIS_APP) {
            getMenuActivity().showRatingDialog();
        } else if (item.getItemId() == MENU_ID_HELP) {
            // Each app type has its own help page.
            if (AppContext.getAppType().isParentApp()) {
                AppContext.showPage(com.norneto.schools.parent.menu.handlers.HelpMenuHandler.class);
            } else {
                AppContext.showPage(com.norneto.schools.schooluser.menu.handlers.HelpMenuHandler.class);
            }
        } else {
            // Unknown items return false, so other handlers may take them.
            return false;
        }
        return true;
    }

    /**
     * Pages return true once they have handled the item.
     */
    public boolean processMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Opens this page again with the same arguments (the tab host for a tab); reload asks it to
     * fetch fresh data.
     */
    public void reloadFragment(boolean reload) {
        // A tab passes the reload to its host, so the whole tabbed page is rebuilt.
        if (isNonMenuFragment() && getParentFragment() instanceof MenuFragment) {
            ((MenuFragment) getParentFragment()).reloadFragment(reload);
            return;
        }
        try {
            // Needs a public no-argument constructor in the subclass. If creation fails, the stack
            // trace is printed and the current page stays.
            MenuFragment fragment = getClass().newInstance();
            // Works on a copy, so the old page's bundle is not changed; with no arguments, a new
            // bundle is used.
            Bundle arguments = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
            arguments.putBoolean(FRAGMENT_RELOAD, reload);
            fragment.setArguments(arguments);
            // Also set on the field, although onCreate reads the same value from the arguments.
            fragment.setReload(reload);
            // With entries on the back stack, the current entry is popped and the new page pushed
            // in its place, so the depth is unchanged: three entries stay three.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
                // commitAllowingStateLoss lets the swap happen even after the activity has saved
                // its state, at the cost that the change may be lost when that state is restored.
                getFragmentManager().beginTransaction().replace(R.id.frame, fragment, getTag()).addToBackStack(null).commitAllowingStateLoss();
            } else {
                // With an empty back stack the page is replaced without adding an entry, so Back
                // does not return to the old copy.
                getFragmentManager().beginTransaction().replace(R.id.frame, fragment, getTag()).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void redrawOptionsMenu() {
        // When the page is detached, nothing is redrawn.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Colours the action bar to show that cards are selected. The next options menu build
     * restores the normal colour.
     */
    public void setActionBarColor() {
        setActionBarColor(SELECTION_ACTION_BAR_COLOR);
    }

    private void resetActionBarColor() {
        if (getActivity() == null) {
            return;
        }
        // Reads colorPrimary from the activity theme; dark grey is used when the theme has none.
        TypedArray colors = getActivity().obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorPrimary});
        int color = colors.getColor(0, Color.DKGRAY);
        // A TypedArray must be recycled after use.
        colors.recycle();
        setActionBarColor(color);
    }

    private void setActionBarColor(int color) {
        // Without an activity or a support action bar, nothing is coloured.
        ActionBar actionBar = getMenuActivity() != null ? getMenuActivity().getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    public void addMenuItem(Menu menu, int id, String title, int icon) {
        // Shown in the bar if there is room, otherwise in the overflow; the helpers below differ
        // only in this rule and the icon.
        menu.add(Menu.NONE, id, Menu.NONE, title).setIcon(icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    public void addMenuItemActionNever(Menu menu, int id, String title, int icon) {
        menu.add(Menu.NONE, id, Menu.NONE, title).setIcon(icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    public void addDeleteActionMenuItem(Menu menu, int id, String title) {
        menu.add(Menu.NONE, id, Menu.NONE, title).setIcon(R.drawable.delete_96).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public void addCopyActionMenuItem(Menu menu, int id, String title) {
        menu.add(Menu.NONE, id, Menu.NONE, title).setIcon(R.drawable.copy_96).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public void addAddActionMenuItem(Menu menu, int id, String title) {
        menu.add(Menu.NONE, id, Menu.NONE, title).setIcon(R.drawable.add_student_96).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public void addRefreshMenuItem(Menu menu) {
        // Overflow only, without an icon.
        menu.add(Menu.NONE, MENU_ID_REFRESH, Menu.NONE, "Refresh").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    public void addDownloadImageMenuItem(Menu menu) {
        addMenuItem(menu, MENU_ID_DOWNLOAD, "Download", R.drawable.download_96);
    }

    public void addShareImageMenuItem(Menu menu) {
        addMenuItem(menu, MENU_ID_SHARE, "Share", R.drawable.share);
    }

    // Cards

    /**
     * Cards of the page come here when tapped; pages override it.
     */
    @Override
    public void onClick(Card card, View view, Object cardContext) {
    }

    /**
     * A long click selects the card through the page's CardSelector, if it has one.
     */
    @Override
    public boolean onLongClick(Card card, View view, Object cardContext) {
        // Without a selector the click is not consumed, so false is returned.
        return cardSelector != null && cardSelector.processLongClick(card, cardContext);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onBindViewHolder(BaseRecyclerViewAdapter.CardViewHolder holder, int position) {
        if (cardSelector != null) {
            // Lets the selector mark selected cards as each row is bound.
            cardSelector.onRenderCard(holder, position);
        }
    }

    // Tabs

    /**
     * The page made by the handler, as opposed to one of its tabs.
     */
    public boolean isMenuFragment() {
        // fragmentIndex is -1 unless FRAGMENT_INDEX was passed.
        return fragmentIndex < 0;
    }

    public boolean isNonMenuFragment() {
        return !isMenuFragment();
    }

    /**
     * The tab's position; 0 for the page itself.
     */
    public int getFragmentIndex() {
        // Maps -1 to 0, so the host and the first tab both report 0.
        return Math.max(fragmentIndex, 0);
    }

    /**
     * Pages return true to include groups among the class tabs.
     */
    public boolean includeGroupsForTabs() {
        return false;
    }

    public View getTabbedView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                              Class<? extends MenuFragment> fragmentClass, List<String> tabNames, int selectedIndex) {
        // The inflated layout must contain views with the ids pager and tabs.
        View view = inflater.inflate(R.layout.fragment_view_tabbed, container, false);
        setupTabbedView(view, fragmentClass, tabNames, selectedIndex);
        return view;
    }

    /**
     * Opens on the tab named selectedTab, or on the first tab when no tab has that name.
     */
    public View getTabbedView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                              Class<? extends MenuFragment> fragmentClass, List<String> tabNames, String selectedTab) {
        // indexOf gives -1 for a missing or null name, and Math.max turns that into 0.
        return getTabbedView(inflater, container, savedInstanceState, fragmentClass, tabNames, Math.max(tabNames.indexOf(selectedTab), 0));
    }

    /**
     * One tab per class the user may see ("All Students" first), opening on the selected class.
     */
    public View getClassTabbedView(boolean onlyAssignedClasses, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                                   Class<? extends MenuFragment> fragmentClass) {
        List<String> classNames = getClassTabNames(onlyAssignedClasses);
        // A class already fixed for this page wins over the class selected in AppContext.
        RegisteredClass selected = tabRegisteredClass != null ? tabRegisteredClass : AppContext.getSelectedRegisteredClass();
        return getTabbedView(inflater, container, savedInstanceState, fragmentClass, classNames,
                selected != null ? selected.getClassFullName() : null);
    }

    public void setupTabbedView(View view, Class<? extends MenuFragment> fragmentClass, List<String> tabNames, String selectedTab) {
        setupTabbedView(view, fragmentClass, tabNames, Math.max(tabNames.indexOf(selectedTab), 0));
    }

    private void setupTabbedView(View view, Class<? extends MenuFragment> fragmentClass, List<String> tabNames, int selectedIndex) {
        // Copied, so later changes to the caller's list do not change the tab count under the
        // adapter.
        this.tabNames = new ArrayList<String>(tabNames);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The child fragment manager makes the tabs belong to this page, so they go away with it.
        tabsAdapter = new TabsAdapter(getChildFragmentManager(), fragmentClass);
        viewPager.setAdapter(tabsAdapter);
        // The options menu is redrawn on every tab change, so the host can show items for the tab
        // now on show.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                redrawOptionsMenu();
            }
        });
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Up to three tabs share the width; four or more scroll.
        tabLayout.setTabMode(tabNames.size() > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        // An index past the last tab is ignored, and the pager stays on tab 0.
        if (selectedIndex < tabNames.size()) {
            viewPager.setCurrentItem(selectedIndex, false);
        }
    }

    private MenuFragment getTabHost() {
        // A tab whose parent is not a MenuFragment acts as its own host.
        return isNonMenuFragment() && getParentFragment() instanceof MenuFragment ? (MenuFragment) getParentFragment() : this;
    }

    /**
     * True for the tab on show, and for a page without tabs.
     */
    public boolean isSelectedTabFragment() {
        MenuFragment host = getTabHost();
        // A tab counts as selected when the host's pager position equals its own index.
        return host == this || host.viewPager == null || host.viewPager.getCurrentItem() == fragmentIndex;
    }

    /**
     * The tab on show; null when the page has no tabs or the tab is not created yet.
     */
    public MenuFragment getSelectedTabFragment() {
        MenuFragment host = getTabHost();
        // Reads the host's pager position; tabsAdapter and viewPager are set together. getFragment
        // gives null for a position not yet instantiated.
        return host.tabsAdapter != null ? host.tabsAdapter.getFragment(host.viewPager.getCurrentItem()) : null;
    }

    @SuppressWarnings("rawtypes")
    public CardSelector getSelectedTabFragmentSelector() {
        MenuFragment selected = getSelectedTabFragment();
        return selected != null ? selected.getCardSelector() : null;
    }

    /**
     * The name of the tab on show; null without tabs.
     */
    public String getSelectedTabName() {
        MenuFragment host = getTabHost();
        // Also null when the pager position is past the end of the names.
        return host.tabNames != null && host.viewPager != null && host.viewPager.getCurrentItem() < host.tabNames.size()
                ? host.tabNames.get(host.viewPager.getCurrentItem()) : null;
    }

    /**
     * Fixes the class of this page: a class tab's own class, or for the tab host the class
     * selected in AppContext (the tab it opens on).
     */
    public void initTabRegisteredClass(boolean onlyAssignedClasses) {
        // The host takes AppContext's selection; a tab takes the class named by its own tab.
        tabRegisteredClass = isMenuFragment() ? AppContext.getSelectedRegisteredClass() : getClassForTab(onlyAssignedClasses, getFragmentIndex());
    }

    /**
     * The class of this class tab; the "All Students" placeholder for the first tab.
     */
    public RegisteredClass getTabRegisteredClass(boolean onlyAssignedClasses) {
        // Computed on first use and cached; if initTabRegisteredClass ran earlier, its value is
        // returned.
        if (tabRegisteredClass == null) {
            tabRegisteredClass = getClassForTab(onlyAssignedClasses, getFragmentIndex());
        }
        return tabRegisteredClass;
    }

    public RegisteredClass getSelectedTabRegisteredClass(boolean onlyAssignedClasses) {
        MenuFragment host = getTabHost();
        // Without tabs the position counts as 0, which gives the placeholder.
        return getClassForTab(onlyAssignedClasses, host.viewPager != null ? host.viewPager.getCurrentItem() : 0);
    }

    private List<String> getClassTabNames(boolean onlyAssignedClasses) {
        // Needs a school user profile in AppContext; these names also set the tabs' order.
        return Arrays.asList(AppContext.getSchoolUserProfile().getClassListForBanner(onlyAssignedClasses, includeGroupsForTabs()));
    }

    private RegisteredClass getClassForTab(boolean onlyAssignedClasses, int index) {
        List<String> classNames = getClassTabNames(onlyAssignedClasses);
        // Index 0, an index past the end, or a name with no registered class all give the
        // placeholder. With tabs "All Students", "5 A" and "5 B", index 2 gives the class named "5
        // B".
        RegisteredClass registeredClass = index > 0 && index < classNames.size()
                ? AppContext.getSchoolUserProfile().getRegisteredClassByName(classNames.get(index)) : null;
        return registeredClass != null ? registeredClass : RegisteredClass.ALL_STUDENTS_PLACE_HOLDER_CLASS;
    }

    /**
     * Tab pages: new instances of the page class with the host's arguments and their index.
     */
    private class TabsAdapter extends FragmentStatePagerAdapter {
        private final Class<? extends MenuFragment> fragmentClass;
        /**
         * The live tab fragments by position, kept up to date by instantiateItem and destroyItem
         * so getFragment can find the tab on show.
         */
        private final SparseArray<MenuFragment> fragments = new SparseArray<MenuFragment>();

        TabsAdapter(FragmentManager fragmentManager, Class<? extends MenuFragment> fragmentClass) {
            super(fragmentManager);
            this.fragmentClass = fragmentClass;
        }

        @Override
        public Fragment getItem(int position) {
            try {
                // The pager calls getItem only when it has no fragment for the position; each call
                // makes a new instance.
                MenuFragment fragment = fragmentClass.newInstance();
                // getArguments here is the host's, since this is an inner class; the copy gets the
                // tab index added.
                Bundle arguments = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
                arguments.putInt(FRAGMENT_INDEX, position);
                fragment.setArguments(arguments);
                return fragment;
            } catch (Exception e) {
                // Reached, for example, when the page class has no public no-argument constructor.
                throw new IllegalStateException("Unable to create tab " + fragmentClass, e);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment restored from saved state instead of one from getItem,
            // so recording it here covers both cases.
            MenuFragment fragment = (MenuFragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed, so getFragment returns null for a destroyed tab.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        MenuFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Reads the outer page's tabNames.
            return tabNames.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames.get(position);
        }
    }

    // Navigation

    /**
     * The back key on this view goes back a page.
     */
    public View setBackClickHandler(View view) {
        // The view must be focusable and hold focus, or it receives no key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled, so one press goes back once; the down event
                // returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    goBack();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    public void hideKeyboard() {
        ViewUtil.hideKeyboard(getActivity());
    }

    public void makeCall(String number) {
        AppContext.makeCall(number);
    }

    /**
     * Opens the app's page in the Play Store.
     */
    public void updateThisApp() {
        AppContext.gotoPlayStore();
    }

    public void gotoPlayStore() {
        AppContext.gotoPlayStore();
    }

    /**
     * Goes back one page; the page is removed at once, so a repeated back key goes no further.
     */
    public void goBack() {
        // With more than one entry the page pops at once; with one or none, the activity's own
        // back handling runs.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStackImmediate();
        } else if (getMenuActivity() != null) {
            getMenuActivity().onBackPressed();
        }
    }

    /**
     * The page was opened after an add (MENU_ACTION_ADD).
     */
    public boolean isMenuAddAction() {
        return MENU_ACTION_ADD.equals(menuAction);
    }

    public boolean isMenuDeleteAction() {
        return MENU_ACTION_DELETE.equals(menuAction);
    }

    public void showMaintenanceAlert(String message) {
        // A null message gets the default text; the two alerts below work the same way.
        ViewUtil.showAlert(getMenuActivity(), "Under Maintenance", message != null ? message : "The School app is under maintenance. Please try again later.");
    }

    public void showAccountDisabledAlert(String message) {
        ViewUtil.showAlert(getMenuActivity(), "Account Disabled", message != null ? message : "Your account has been disabled. Please contact the School.");
    }

    public void showAccountDeletedAlert(String message) {
        ViewUtil.showAlert(getMenuActivity(), "Account Removed", message != null ? message : "Your account no longer exists. Please contact the School.");
    }

    // Forms

    /**
     * Marks a field label as required with a red star.
     */
    public TextView mandatoryField(View label) {
        TextView textView = (TextView) label;
        if (textView != null) {
            // The label text is escaped first, so characters like & or < show as they are, and
            // then the red star markup is appended. Calling it twice adds a second star.
            textView.setText(Html.fromHtml(Html.escapeHtml(textView.getText()) + " <font color=\"#C70039\">*</font>"));
        }
        return textView;
    }

    public void mandatoryFields(View parent, int... labelIds) {
        for (int labelId : labelIds) {
            // A missing view gives null, which mandatoryField skips.
            mandatoryField(parent.findViewById(labelId));
        }
    }

    /**
     * Shows the error on the field and moves the focus there.
     */
    public void setError(EditText editText, String error) {
        editText.setError(error);
        // Moving the focus to the field makes its error show there.
        editText.requestFocus();
    }

    public void clearError(EditText editText) {
        editText.setError(null);
    }

    public void setupSingleChoiceDialog(EditText editText, String title, String selected, String[] values) {
        setupSingleChoiceDialog(editText, title, selected, values, null);
    }

    public void setupSingleChoiceDialog(EditText editText, String title, String selected, String[] values, DialogAction action) {
        // action may be null, as in the overload above.
        ViewUtil.setupSingleChoiceDialog(getMenuActivity(), editText, title, selected, values, action);
    }

    public MultiChoiceDialog setupMultiChoiceDialog(EditText editText, String[] entities, String title, String selectedValues, String[] values) {
        return setupMultiChoiceDialog(editText, entities, title, selectedValues, values, null);
    }

    public MultiChoiceDialog setupMultiChoiceDialog(EditText editText, String[] entities, String title, String selectedValues, String[] values,
                                                    DialogAction action) {
        return ViewUtil.setupMultiChoiceDialog(getMenuActivity(), editText, entities, title, selectedValues, values, action);
    }

    public MultiChoiceDialog setupMultiChoiceDialog(EditText editText, String[] entities, String title, String selectedValues, List<String> values,
                                                    DialogAction action) {
        // The list is copied to an array for the array overload.
        return setupMultiChoiceDialog(editText, entities, title, selectedValues, values.toArray(new String[0]), action);
    }

    // Dialogs

    public void showSimpleDialog(String title, String message, DialogAction action) {
        showSimpleDialog(getMenuActivity(), title, message, action);
    }

    public static void showSimpleDialog(Context context, String title, String message, DialogAction action) {
        // The positive button is labelled OK.
        showSimpleDialog(context, title, message, "OK", action);
    }

    /**
     * A confirmation with an HTML message: the positive button runs the action, CANCEL does
     * nothing.
     */
    public static void showSimpleDialog(Context context, String title, String message, String positiveLabel, final DialogAction action) {
        // message is parsed as HTML. With a null action, the positive button only closes the
        // dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(Html.fromHtml(message))
                .setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (action != null) {
                            action.onPositiveActionClicked();
                        }
                    }
                })
                .setNegativeButton("CANCEL", null).show();
    }

    /**
     * Shows the notification's subject and message.
     */
    public void showSimpleDialog(NotificationMessage notificationMessage) {
        ViewUtil.showAlert(getMenuActivity(), notificationMessage.getSubject(), notificationMessage.getMessageHtml());
    }

    public void showItemsAlert(String[] items, ViewUtil.ItemClickListener listener) {
        showItemsAlert(null, items, listener);
    }

    public void showItemsAlert(String title, final String[] items, final ViewUtil.ItemClickListener listener) {
        new AlertDialog.Builder(getMenuActivity()).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener gets the index and the item's text.
                listener.onClick(dialog, which, items[which]);
            }
        }).show();
    }

    // Clipboard and sharing

    public void copyToClipboard(String text) {
        copyToClipboard(text, "Copied to Clipboard !!");
    }

    /**
     * Copies the text and shows the message.
     */
    public void copyToClipboard(String text, String message) {
        // "text" is the clip's label; the message is shown as a short popup afterwards.
        ClipboardManager clipboard = (ClipboardManager) getMenuActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        AppContext.shortTermPopup(message);
    }

    /**
     * Copies the messages of the selected notifications, one paragraph each, and ends the
     * selection.
     */
    public void copyNotificationText(MultiCardSelector<NotificationMessage> selector) {
        List<String> messages = new ArrayList<String>();
        // Messages missing from the selector or without text are skipped, and the count covers
        // only copied ones. Three selected with one empty gives "2 Notification(s) copied!".
        for (Long id : selector.getSelection()) {
            NotificationMessage message = selector.getCardSelectionById(id);
            if (message != null && message.getMessage() != null) {
                messages.add(message.getMessage());
            }
        }
        copyToClipboard(StringUtil.join(messages, "\n\n"), messages.size() + " Notification(s) copied!");
        // The selection ends after the copy, whatever was copied.
        selector.clearSelection();
    }

    public void startShareActivity(String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser asks the user for a target app each time.
        startActivity(Intent.createChooser(share, "Share"));
    }

    /**
     * Saves the image to the device's picture gallery.
     */
    public void downloadImage(String imageUrl) {
        if (CommonUtil.downloadImageToGallery(imageUrl, getMenuActivity())) {
            AppContext.longTermPopup("Successfully downloaded the Image to Gallery !!");
        } else {
            // The failure message tells a missing connection apart from other failures.
            AppContext.longTermPopup(AppContext.hasNoInternetConnection() ? "Please check Internet connectivity and try again !!" : "Unable to Download the Picture");
        }
    }

    public void shareImage(String imageUrl) {
        // uri is null when the image could not be loaded or made shareable.
        Uri uri = CommonUtil.getSharableImageUri(ImageUtil.loadImageSync(imageUrl));
        if (uri == null) {
            AppContext.longTermPopup(AppContext.hasNoInternetConnection() ? "Please check Internet connectivity and try again !!" : "Unable to Download the Picture");
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    // Image attachment

    /**
     * Lets the user pick and crop an image; it is then shown in imageExt and given by
     * getImageExtFile.
     */
    public void startPickForCrop() {
        startActivityForResult(CropImage.getPickImageChooserIntent(getMenuActivity()), PICK_IMAGE_FOR_CROP_REQUEST);
    }

    /**
     * The compressed picked image, or null when none was picked.
     */
    public File getImageExtFile() {
        return imageExtFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing, and imageExtFile keeps its earlier value.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == PICK_IMAGE_FOR_CROP_REQUEST) {
            // First of two steps: the picked image's URI goes to the crop screen, which answers
            // with CROP_IMAGE_REQUEST.
            startActivityForResult(CropImage.activity(CropImage.getPickImageResultUri(getMenuActivity(), data))
                    .setActivityTitle("Crop Image").getIntent(getMenuActivity()), CROP_IMAGE_REQUEST);
        } else if (requestCode == CROP_IMAGE_REQUEST) {
            // Second step: the cropped bitmap is read and compressed to a file.
            Bitmap bitmap = CommonUtil.getBitmapFromUri(getMenuActivity().getContentResolver(), CropImage.getActivityResult(data).getUri());
            imageExtFile = CommonUtil.getCompressedBitmapFile(getMenuActivity(), bitmap);
            // On failure imageExtFile becomes null. If imageExt is null, the file is still kept
            // for getImageExtFile.
            if (imageExtFile == null) {
                AppContext.longTermPopup("Unable to process selected Image !!");
            } else if (imageExt != null) {
                imageExt.setImageBitmap(bitmap);
            }
        }
    }

    // QR codes

    /**
     * Starts a QR code scanner app (the zxing SCAN intent).
     */
    public void startQRCodeScan() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            // ActivityNotFoundException means no installed app handles the intent.
            startActivityForResult(intent, SCAN_QR_CODE_REQUEST);
        } catch (ActivityNotFoundException e) {
            AppContext.longTermPopup("Please install a QR code scanner app !!");
        }
    }

    /**
     * Opens the details page of the student, teacher or staff member whose QR code was scanned,
     * looked up in the cached lists. Other results are ignored.
     */
    public void qrCodeScanActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled scans and results without an intent are ignored without a
        // popup.
        if (requestCode != SCAN_QR_CODE_REQUEST || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // "CHILD:42" is trimmed and split to ["CHILD", "42"]; an empty result gives no parts.
        String[] parts = StringUtil.hasText(data.getStringExtra("SCAN_RESULT")) ? data.getStringExtra("SCAN_RESULT").trim().split(QR_CODE_SEPARATOR) : new String[0];
        Long id = null;
        try {
            // Exactly two parts are needed: "CHILD:4:2" or a non-numeric id leaves id null.
            id = parts.length == 2 ? Long.valueOf(parts[1].trim()) : null;
        } catch (NumberFormatException ignored) {
        }
        if (id != null) {
            // The prefix must equal the enum name exactly, including case.
            if (UserType.CHILD.name().equals(parts[0])) {
                SimpleStudentListResponse students = AppContext.getStudentsCache().getActualData();
                // A cache without data gives an empty loop.
                for (Child child : students != null ? students.filterBySelectedClass(null) : new ArrayList<Child>()) {
                    if (id.equals(child.getId())) {
                        AppContext.setSelectedStudent(child);
                        AppContext.showPage(StudentQRDetailsMenuHandler.class);
                        // The first match opens its page and returns, so the popup is skipped.
                        return;
                    }
                }
            } else if (UserType.TEACHER.name().equals(parts[0])) {
                TeachersResponse teachers = AppContext.getTeachersCache().getActualData();
                for (Teacher teacher : teachers != null ? teachers.getTeachers() : new ArrayList<Teacher>()) {
                    if (id.equals(teacher.getId())) {
                        AppContext.setSelectedTeacher(teacher);
                        AppContext.showPage(TeacherQRDetailsMenuHandler.class);
                        return;
                    }
                }
            } else if (UserType.SCHOOL_STAFF.name().equals(parts[0])) {
                SchoolUsersResponse staff = AppContext.getStaffCache().getActualData();
                for (SchoolUser schoolUser : staff != null ? staff.getSchoolUsers() : new ArrayList<SchoolUser>()) {
                    if (id.equals(schoolUser.getId())) {
                        AppContext.setSelectedStaff(schoolUser);
                        AppContext.showPage(StaffQRDetailsMenuHandler.class);
                        return;
                    }
                }
            }
        }
        // Reached for any code not matched above, including a well-formed code whose id is not in
        // the cache.
        AppContext.longTermPopup("QR code not recognised !!");
    }

    // Date and time pickers

    /**
     * Opens a date picker for the field and writes the chosen date into it (dd/MM/yyyy). An
     * initial date is written at once and is where the picker opens; otherwise it opens on the
     * field's date, or today.
     */
    public static class DatePicker implements View.OnClickListener {
        private final FragmentManager fragmentManager;
        private final EditText editText;
        private final String title;
        private final DateChangeListener listener;

        public DatePicker(FragmentManager fragmentManager, EditText editText) {
            this(fragmentManager, editText, null, null, null);
        }

        public DatePicker(FragmentManager fragmentManager, EditText editText, Date date) {
            this(fragmentManager, editText, date, null, null);
        }

        public DatePicker(FragmentManager fragmentManager, EditText editText, Date date, DateChangeListener listener) {
            this(fragmentManager, editText, date, null, listener);
        }

        public DatePicker(FragmentManager fragmentManager, EditText editText, Date date, String title, DateChangeListener listener) {
            this.fragmentManager = fragmentManager;
            this.editText = editText;
            this.title = title;
            this.listener = listener;
            // Not focusable, so a tap does not open the keyboard. The caller must set this object
            // as the field's click listener, because the constructor does not.
            editText.setFocusable(false);
            if (date != null) {
                editText.setText(AppContext.formatInputDate(date));
            }
        }

        @Override
        public void onClick(View v) {
            DatePickerFragment picker = new DatePickerFragment();
            picker.setDateDialogListener(new DatePickerFragment.DateDialogListener() {
                @Override
                public void onFinishDialog(Date date) {
                    // The field is written and its error cleared before the listener is told.
                    editText.setText(AppContext.formatInputDate(date));
                    editText.setError(null);
                    if (listener != null) {
                        listener.onChange(date);
                    }
                }

                @Override
                public Date getCurrentDate() {
                    // Empty or unparseable text opens the picker on today.
                    Date current = AppContext.parseInputDate(editText.getText().toString(), null);
                    return current != null ? current : new Date();
                }
            });
            picker.show(fragmentManager, "datePicker");
            if (StringUtil.hasText(title)) {
                // Runs the pending show at once, so the dialog exists before its title is set.
                fragmentManager.executePendingTransactions();
                if (picker.getDialog() != null) {
                    picker.getDialog().setTitle(title);
                }
            }
        }
    }

    /**
     * A date picker for one of a pair of start and end date fields (dd/MM/yyyy): the other field
     * is moved along when needed, so the start is never after the end.
     */
    public static class DoubleDatePicker implements View.OnClickListener {
        private final FragmentManager fragmentManager;
        private final EditText startDate;
        private final EditText endDate;
        private final boolean isStart;

        /**
         * Only the field this picker serves is made non-focusable. Each field needs its own
         * instance, one with isStart true and one with it false, and the caller sets each as its
         * field's click listener.
         */
        public DoubleDatePicker(FragmentManager fragmentManager, EditText startDate, EditText endDate, boolean isStart) {
            this.fragmentManager = fragmentManager;
            this.startDate = startDate;
            this.endDate = endDate;
            this.isStart = isStart;
            (isStart ? startDate : endDate).setFocusable(false);
        }

        @Override
        public void onClick(View v) {
            final EditText editText = isStart ? startDate : endDate;
            final EditText otherText = isStart ? endDate : startDate;
            DatePickerFragment picker = new DatePickerFragment();
            picker.setDateDialogListener(new DatePickerFragment.DateDialogListener() {
                @Override
                public void onFinishDialog(Date date) {
                    editText.setText(AppContext.formatInputDate(date));
                    editText.setError(null);
                    Date other = AppContext.parseInputDate(otherText.getText().toString(), null);
                    // With the start on day 10 and the end on day 5 of the same month, picking the
                    // start moves the end to day 10. An empty or unparseable other field is filled
                    // with the picked date.
                    if (other == null || (isStart ? other.before(date) : other.after(date))) {
                        otherText.setText(AppContext.formatInputDate(date));
                    }
                }

                @Override
                public Date getCurrentDate() {
                    Date current = AppContext.parseInputDate(editText.getText().toString(), null);
                    return current != null ? current : new Date();
                }
            });
            picker.show(fragmentManager, "doubleDatePicker");
        }
    }

    /**
     * Picks a date and then a time for the field, written as dd/MM/yyyy hh:mm AM/PM.
     */
    public static class DateTimePicker implements View.OnClickListener {
        private final FragmentManager fragmentManager;
        private final EditText editText;
        /**
         * Kept across clicks; it also sets where the next pick starts.
         */
        private Date selectedDateTime;

        public DateTimePicker(FragmentManager fragmentManager, EditText editText) {
            this.fragmentManager = fragmentManager;
            this.editText = editText;
            editText.setFocusable(false);
        }

        /**
         * Null until a date and time have been picked.
         */
        public Date getSelectedDateTime() {
            return selectedDateTime;
        }

        @Override
        public void onClick(View v) {
            DatePickerFragment picker = new DatePickerFragment();
            picker.setDateDialogListener(new DatePickerFragment.DateDialogListener() {
                @Override
                public void onFinishDialog(final Date date) {
                    final Calendar calendar = Calendar.getInstance();
                    // Seeded from the last pick, or from now, to preset the time dialog.
                    calendar.setTime(getCurrentDate());
                    // The dialog opens on the seeded hour and minute, in 12-hour form.
                    new TimePickerDialog(editText.getContext(), new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                            // The picked date replaces the seed, and then the hour and minute are
                            // set; seconds come from the picked date.
                            calendar.setTime(date);
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calendar.set(Calendar.MINUTE, minute);
                            selectedDateTime = calendar.getTime();
                            editText.setText(AppContext.formatInputTime(selectedDateTime));
                            editText.setError(null);
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
                }

                @Override
                public Date getCurrentDate() {
                    // Opens on the last pick, or on now; the field text is not read.
                    return selectedDateTime != null ? selectedDateTime : new Date();
                }
            });
            picker.show(fragmentManager, "dateTimePicker");
        }
    }

    /**
     * Picks a time of day for the field, written as hh:mm AM/PM.
     */
    public static class TimePicker implements View.OnClickListener {
        private final EditText editText;
        /**
         * Minutes after midnight; null until a time is set.
         */
        private Integer timeInMinutes;

        public TimePicker(FragmentManager fragmentManager, EditText editText) {
            this(fragmentManager, editText, null);
        }

        /**
         * time is the initial value in the same hh:mm AM/PM form, e.g. "07:30 AM".
         */
        public TimePicker(FragmentManager fragmentManager, EditText editText, String time) {
            this.editText = editText;
            editText.setFocusable(false);
            if (StringUtil.hasText(time)) {
                editText.setText(time);
                try {
                    Calendar calendar = Calendar.getInstance();
                    // DEFAULT_DAY_TIME_FORMAT comes from Constants. If parsing fails, the text
                    // stays but timeInMinutes stays null.
                    calendar.setTime(DEFAULT_DAY_TIME_FORMAT.parse(time));
                    // "07:30 PM" gives 19 * 60 + 30 = 1170.
                    timeInMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                } catch (Exception ignored) {
                }
            }
            // Unlike the date pickers, it registers itself as the field's click listener.
            editText.setOnClickListener(this);
        }

        /**
         * Minutes after midnight, e.g. 450 for 07:30 AM; null until a time is set.
         */
        public Integer getTimeInMinutes() {
            return timeInMinutes;
        }

        @Override
        public void onClick(View v) {
            // With no time yet the 12-hour dialog opens at 00:00; 1170 opens it at hour 19, minute
            // 30.
            int minutes = timeInMinutes != null ? timeInMinutes : 0;
            new TimePickerDialog(editText.getContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                    timeInMinutes = hourOfDay * 60 + minute;
                    // Today's date with the picked hour and minute, used only to format the text.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    editText.setText(DEFAULT_DAY_TIME_FORMAT.format(calendar.getTime()));
                    editText.setError(null);
                }
            }, minutes / 60, minutes % 60, false).show();
        }
    }
}
