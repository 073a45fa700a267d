/*
 * Builds the driver-side navigation in three forms: a DynamicMenu of handler-backed items, lists
 * of grid tiles, and items added directly to a bottom navigation bar. The numeric ids repeat
 * across the forms. Routes is 91, Holidays 7, QR code 23 and Logout 99 in both the DynamicMenu and
 * the grid lists, and Home is 1 in both the DynamicMenu and the bottom bar. The two no-argument
 * grid methods read the school, user and permissions from AppContext and pass them to the matching
 * three-argument builders, so they depend on a signed-in profile being stored there.
 */
package com.norneto.schools.transport.menu;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;

import com.norneto.schools.R;
import com.norneto.schools.framework.grid.GridMenuItem;
import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.framework.menu.DynamicMenuItem;
import com.norneto.schools.framework.menu.handlers.DefaultMenuHandler;
import com.norneto.schools.framework.security.UserPermissions;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.School;
import com.norneto.schools.schooluser.menu.handlers.ContactUsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.HelpMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.HolidaysMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.ProfileMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.ScanQRCodeMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.SchoolEventsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.SettingsMenuHandler;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;
import com.norneto.schools.transport.menu.handlers.HomeMenuHandler;
import com.norneto.schools.transport.menu.handlers.RoutesMenuHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances hold the Context and FragmentManager that getMenu passes to every handler it creates;
 * the static methods need neither.
 */
public class MenuBuilder implements Constants {

    protected Context context;
    protected FragmentManager fragmentManager;

    public MenuBuilder(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Each call builds a new menu titled with AppContext's school name and the same nine items,
     * each with a newly built handler that shares this builder's context and fragment manager.
     */
    public DynamicMenu getMenu( School school, GenericUser user ) {
        DynamicMenu menu = new DynamicMenu( AppContext.getSchoolName(), context, fragmentManager );

        // The arguments are a value from 1 to 3, the item id, a string icon name, the title and
        // the handler. Every id except Home (1) and My Profile (101) reappears in one of the grid
        // lists, and ids 1, 91 and 7 also label bottom bar items.
        menu.getMenuItems().add( new DynamicMenuItem( 1, 1, "home4", "Home", new HomeMenuHandler( context, fragmentManager ) ) );
        menu.getMenuItems().add( new DynamicMenuItem( 1, 101, "driver_96", "My Profile", new ProfileMenuHandler( context, fragmentManager ) ) );
        menu.getMenuItems().add( new DynamicMenuItem( 2, 23, "qr_code_96", "Scan QR Code", new ScanQRCodeMenuHandler( context, fragmentManager ) ) );
        menu.getMenuItems().add( new DynamicMenuItem( 2, 91, "bus_96", "Routes", new RoutesMenuHandler( context, fragmentManager ) ) );
        menu.getMenuItems().add( new DynamicMenuItem( 2, 7, "holiday3", "Holidays", new HolidaysMenuHandler( context, fragmentManager ) ) );
        menu.getMenuItems().add( new DynamicMenuItem( 2, 10, "news_64", "News & Events", new SchoolEventsMenuHandler( context, fragmentManager ) ) );
        menu.getMenuItems().add( new DynamicMenuItem( 3, 11, "contacts_64", "Contact Us", new ContactUsMenuHandler( context, fragmentManager ) ) );
        menu.getMenuItems().add( new DynamicMenuItem( 3, 90, "settings_96", "Settings", new SettingsMenuHandler( context, fragmentManager ) ) );
        // Logout has no dedicated handler class and uses DefaultMenuHandler; its id 99 is the same
        // one the secondary grid's Logout tile uses.
        menu.getMenuItems().add( new DynamicMenuItem( 3, 99, "exit", "Logout", new DefaultMenuHandler( context, fragmentManager ) ) );

        return menu;
    }

    /**
     * Builds the secondary grid of support and app-level tiles. A tile takes one of three things:
     * an int id (Contact 11, Settings 90, Logout 99), a handler class (Help), or an inline click
     * listener (Ask, Support, App Rating, App Updates).
     */
    public static List<GridMenuItem> getGridMenuItems2 ( final School school, final GenericUser schoolUser, UserPermissions userPermissions) {

        List<GridMenuItem> gridMenuItems = new ArrayList<>();

        gridMenuItems.add( new GridMenuItem( "Contact", R.drawable.contacts_64, 11 ) );

        gridMenuItems.add( new GridMenuItem( "Settings", R.drawable.settings_96, 90) );
        gridMenuItems.add( new GridMenuItem( "Help", R.drawable.help_96, HelpMenuHandler.class) );

        // The message text is built only when Ask is tapped, from the school and user this
        // listener captured. A null school or user therefore only fails at tap time, with a
        // NullPointerException, and not while the list is built.
        gridMenuItems.add( new GridMenuItem( "Ask", R.drawable.whatsapp_96, new GridMenuItem.GridMenuClickListener() {
            @Override
            public void onClick() {
                // The message lists school, user name, role and mobile on starred label lines,
                // then a separator line and a prompt for the user's question.
                AppContext.whatsappHelp( "*School*: " + school.getName() + "\n" +
                        "*User*: " + schoolUser.getName() + "\n" +
                        "*Role*: " + schoolUser.getUserType().toString() + "\n" +
                        "*Mobile*: " + schoolUser.getMobile() + "\n" +
                        "_____________________\nAsk your question here"
                );
            }
        }) );

        // Support uses nothing from the school or user and dials the same fixed number on every
        // tap.
        gridMenuItems.add( new GridMenuItem( "Support", R.drawable.support_96, new GridMenuItem.GridMenuClickListener() {
            @Override
            public void onClick() {
                AppContext.makeCall( "+910000000000" );
            }
        }) );

        gridMenuItems.add( new GridMenuItem( "App Rating", R.drawable.rating_96, new GridMenuItem.GridMenuClickListener() {
            @Override
            public void onClick() {
                AppContext.rateThisApp();
            }
        }) );

        gridMenuItems.add( new GridMenuItem( "App Updates", R.drawable.install_96, new GridMenuItem.GridMenuClickListener() {
            @Override
            public void onClick() {
                AppContext.gotoPlayStore();
            }
        }) );

        // Logout is added last, so it appears at the end of the grid.
        gridMenuItems.add( new GridMenuItem( "Logout", R.drawable.exit, 99) );

        return gridMenuItems;
    }

    /**
     * Builds the primary driver grid of four tiles in this order. Each uses the same id as its
     * getMenu entry: QR code 23, Routes 91, Holidays 7 and Events 10.
     */
    public static List<GridMenuItem> getGridMenuItems ( final School school, final GenericUser schoolUser, UserPermissions userPermissions) {

        List<GridMenuItem> gridMenuItems = new ArrayList<>();

        gridMenuItems.add( new GridMenuItem( "QR Code", R.drawable.qr_code_96, 23  ) );
        gridMenuItems.add( new GridMenuItem( "Routes", R.drawable.bus_96, 91  ) );
        gridMenuItems.add( new GridMenuItem( "Holidays", R.drawable.holiday3, 7 ) );
        gridMenuItems.add( new GridMenuItem( "Events", R.drawable.news_64, 10 ) );

        return gridMenuItems;
    }

    /**
     * Reads the current profile from AppContext. If none is stored, calling getSchoolUser on the
     * null profile throws a NullPointerException before any tile is built.
     */
    public static List<GridMenuItem> getSchoolUserGridMenuItems() {
        SchoolUserProfile userProfile = AppContext.getSchoolUserProfile();
        GenericUser schoolUser = userProfile.getSchoolUser();
        return getGridMenuItems( AppContext.getSchool(), schoolUser, userProfile.getUserPermissions() );
    }

    /**
     * Performs the same profile lookup as getSchoolUserGridMenuItems but builds the secondary
     * grid.
     */
    public static List<GridMenuItem> getSchoolUserGridMenuItems2() {
        SchoolUserProfile userProfile = AppContext.getSchoolUserProfile();
        GenericUser schoolUser = userProfile.getSchoolUser();
        return getGridMenuItems2( AppContext.getSchool(), schoolUser, userProfile.getUserPermissions() );
    }

    /**
     * Adds items only when the user is a school bus driver. For any other user type the bar is
     * left exactly as the caller passed it.
     */
    public static void addBottomNavigationMenus( BottomNavigationView bnv, School school, GenericUser schoolUser,
                                                 UserPermissions userPermissions ) {


        if( schoolUser.getUserType().isSchoolBusDriver() ) {
            // Menu.add takes group 0, the item id, order 0 and the title. Ids 1, 91 and 7 match
            // getMenu items, while Help's 202 has no getMenu counterpart. BottomNavigationView
            // accepts at most five items, so these four leave room for one more.
            bnv.getMenu().add(0, 1, 0, "Home").setIcon( R.drawable.ic_home_black );
            bnv.getMenu().add(0, 91, 0, "Routes").setIcon( R.drawable.ic_bus );
            bnv.getMenu().add(0, 7, 0, "Holidays").setIcon( R.drawable.ic_holiday );
            bnv.getMenu().add(0, 202, 0, "Help").setIcon( R.drawable.ic_inquiry );
        }

    }
}
