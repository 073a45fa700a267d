/*
 * Builds the parent app's navigation in three forms: a side DynamicMenu, lists of grid tiles, and
 * items for a BottomNavigationView. Most entries are shown only when the matching School feature
 * flag is on. The same numeric ids are reused across the three forms, so a given screen is named
 * the same way in each; for example 3 is Notifications, 98 Galleries and 99 Logout. The side-menu
 * builders need an instance, because every handler they create receives the stored context and
 * fragment manager. The grid and bottom-navigation builders are static and work from the school
 * and parent they are given, or from AppContext.
 */
package com.norneto.schools.parent.menu;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;

import com.norneto.schools.R;
import com.norneto.schools.framework.grid.GridMenuItem;
import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.framework.menu.DynamicMenuItem;
import com.norneto.schools.framework.menu.handlers.DefaultMenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.handlers.ArticlesMenuHandler;
import com.norneto.schools.parent.menu.handlers.AssessmentMenuHandler;
import com.norneto.schools.parent.menu.handlers.AttendanceMenuHandler;
import com.norneto.schools.parent.menu.handlers.ChatRoomsDefaultMenuHandler;
import com.norneto.schools.parent.menu.handlers.ContactUsMenuHandler;
import com.norneto.schools.parent.menu.handlers.DailyActivitiesMenuHandler;
import com.norneto.schools.parent.menu.handlers.DocumentsMenuHandler;
import com.norneto.schools.parent.menu.handlers.GalleryListMenuHandler;
import com.norneto.schools.parent.menu.handlers.HelpMenuHandler;
import com.norneto.schools.parent.menu.handlers.HolidaysMenuHandler;
import com.norneto.schools.parent.menu.handlers.HomeMenuHandler;
import com.norneto.schools.parent.menu.handlers.HomeWorkMenuHandler;
import com.norneto.schools.parent.menu.handlers.NotificationsMenuHandler;
import com.norneto.schools.parent.menu.handlers.ProfileMenuHandler;
import com.norneto.schools.parent.menu.handlers.SchoolEventsMenuHandler;
import com.norneto.schools.parent.menu.handlers.SettingsMenuHandler;
import com.norneto.schools.parent.menu.handlers.SiblingsMenuHandler;
import com.norneto.schools.parent.menu.handlers.StaffMenuHandler;
import com.norneto.schools.parent.menu.handlers.StudentFeeMenuHandler;
import com.norneto.schools.parent.menu.handlers.StudentFeeStructuresMenuHandler;
import com.norneto.schools.parent.menu.handlers.StudentLeavesMenuHandler;
import com.norneto.schools.parent.menu.handlers.StudentQRCodeMenuHandler;
import com.norneto.schools.parent.menu.handlers.SuggestionsMenuHandler;
import com.norneto.schools.parent.menu.handlers.SurveysMenuHandler;
import com.norneto.schools.parent.menu.handlers.SyllabusClassMenuHandler;
import com.norneto.schools.parent.menu.handlers.TeachersMenuHandler;
import com.norneto.schools.parent.menu.handlers.ThoughtsForTheDayMenuHandler;
import com.norneto.schools.parent.menu.handlers.TimeTableMenuHandler;
import com.norneto.schools.parent.menu.handlers.TrainingsMenuHandler;
import com.norneto.schools.parent.menu.handlers.TransportMenuHandler;
import com.norneto.schools.parent.menu.handlers.VideosMenuHandler;
import com.norneto.schools.parent.menu.handlers.WebPortalMenuHandler;
import com.norneto.schools.parent.modal.ClassType;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.Gender;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.parent.modal.School;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the Android context and fragment manager that each side-menu handler is built with, so one
 * builder can produce any number of menus for the same screen.
 */
public class MenuBuilder implements Constants
{
    /**
     * Stored as given and passed unchanged into every handler and DynamicMenu this instance
     * creates.
     */
    protected Context context;
    protected FragmentManager fragmentManager;

    public MenuBuilder(Context context, FragmentManager fragmentManager)
    {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Picks the summer-camp layout only when classType is non-null and reports isSummerCamp. A
     * null classType, or any other class type, falls through to the traditional layout. The
     * classType argument is never passed on to the traditional branch.
     */
    public DynamicMenu getMenu(School school, boolean hasMultipleChilds, Gender parentGender, ClassType classType)
    {
        if(classType!=null && classType.isSummerCamp())
            return getSummerCampMenu(school, hasMultipleChilds, parentGender, classType);
        else
            return getTraditionalMenu(school, hasMultipleChilds, parentGender);
    }

    /**
     * Adds items in a fixed insertion order, and each entry is gated by its own School flag. The
     * first constructor number runs from 1 to 6 and never decreases down the method. The second
     * number is the item id that the grid and bottom-navigation builders reuse. Both school and
     * parentGender must be non-null, because methods are called on them directly. For a school
     * with every flag off and a single child, the menu holds six items: Home, My Profile,
     * Notifications, Contact Us, Settings and Logout.
     */
    public DynamicMenu getTraditionalMenu(School school, boolean hasMultipleChilds, Gender parentGender)
    {
        // The title comes from AppContext, not from the school argument, so the two must describe
        // the same school for the heading to match the items.
        DynamicMenu dynamicMenu = new DynamicMenu(AppContext.getSchoolName(), context, fragmentManager);

        dynamicMenu.getMenuItems().add(new DynamicMenuItem(1, 1, "home4", "Home",
                new HomeMenuHandler(context, fragmentManager)));
        // Appears only for parents with more than one child. Its id is 12, but it sits in group 1
        // next to Home and Profile.
        if(hasMultipleChilds)dynamicMenu.getMenuItems().add(new DynamicMenuItem(1, 12, "siblings_64", "Siblings",
                new SiblingsMenuHandler(context, fragmentManager)));

        // Only the icon changes with gender: any value other than female gets the boy icon.
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(1, 2, parentGender.isFemale() ?"profile_girl":"profile_boy", "My Profile",
                new ProfileMenuHandler(context, fragmentManager)));
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 3, "email5", "Notifications",
                new NotificationsMenuHandler(context, fragmentManager)));
        if(school.isShowMessenger())dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 21, "chat_96", "Live Chat",
                new ChatRoomsDefaultMenuHandler(context, fragmentManager)));
        if(school.isShowThoughtForTheDay())dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 20, "idea_96", "Thought for the Day",
                new ThoughtsForTheDayMenuHandler(context, fragmentManager)));
        if(school.isShowGalleries())dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 98, "gallery", "Galleries",
                new GalleryListMenuHandler(context, fragmentManager)));
        // Either of the two diary flags is enough to show the single Daily Diary entry.
        if(school.isShowDailyDiary()|| school.isShowDailyActivities())dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 6, "diary2", "Daily Diary",
                new DailyActivitiesMenuHandler(context, fragmentManager)));
        // In this layout the fees entry opens the fee-and-receipt handler, while the summer-camp
        // layout uses the same id 95 for fee structures.
        if(school.isShowFees())dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 95, "cash_96", "Fees & Receipts",
                new StudentFeeMenuHandler(context, fragmentManager)));
        if(school.isShowTransport())dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 96, "bus_96", "Transport",
                new TransportMenuHandler(context, fragmentManager)));
        if(school.isShowSyllabus())dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 18, "reading_96", "Syllabus",
                new SyllabusClassMenuHandler(context, fragmentManager)));
        if(school.isShowAssessments())dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 94, "grade_96", "Marks & Grades",
                new AssessmentMenuHandler(context, fragmentManager)));
        if(school.isShowTimeTable())dynamicMenu.getMenuItems().add(new DynamicMenuItem(3, 8, "timetable", "My Time Table",
                new TimeTableMenuHandler(context, fragmentManager)));
        if(school.isShowAttendance())dynamicMenu.getMenuItems().add(new DynamicMenuItem(3, 9, "attendance_96", "My Attendance",
                new AttendanceMenuHandler(context, fragmentManager)));
        if(school.isShowLeaves())dynamicMenu.getMenuItems().add(new DynamicMenuItem(3, 97, "letter_64", "My Leaves",
                new StudentLeavesMenuHandler(context, fragmentManager)));
        if(school.isShowHolidays())dynamicMenu.getMenuItems().add(new DynamicMenuItem(3, 7, "calendar_64", "Holidays",
                new HolidaysMenuHandler(context, fragmentManager)));
        if(school.isShowEvents())dynamicMenu.getMenuItems().add(new DynamicMenuItem(3, 10, "news_64", "News & Events",
                new SchoolEventsMenuHandler(context, fragmentManager)));
        if(school.isShowDocuments())dynamicMenu.getMenuItems().add(new DynamicMenuItem(4, 13, "pdf_96", "Documents",
                new DocumentsMenuHandler(context, fragmentManager)));
        if(school.isShowArticles())dynamicMenu.getMenuItems().add(new DynamicMenuItem(4, 19, "article", "Articles",
                new ArticlesMenuHandler(context, fragmentManager)));
        if(school.isShowVideos())dynamicMenu.getMenuItems().add(new DynamicMenuItem(4, 14, "videos2_96", "Videos",
                new VideosMenuHandler(context, fragmentManager)));
        if(school.isShowTeachers())dynamicMenu.getMenuItems().add(new DynamicMenuItem(5, 5, "reading_64", "My Teachers",
                new TeachersMenuHandler(context, fragmentManager)));
        if(school.isShowStaff())dynamicMenu.getMenuItems().add(new DynamicMenuItem(5, 17, "manage_user", "School Staff",
                new StaffMenuHandler(context, fragmentManager)));
        if(school.isShowSuggestions())dynamicMenu.getMenuItems().add(new DynamicMenuItem(5, 93, "box", "Suggestion Box",
                new SuggestionsMenuHandler(context, fragmentManager)));
        if(school.isShowSurveys())dynamicMenu.getMenuItems().add(new DynamicMenuItem(5, 92, "survey_96", "Surveys",
                new SurveysMenuHandler(context, fragmentManager)));

        // These last three items are added unconditionally, so every traditional menu ends with
        // Contact Us, Settings and Logout in group 6.
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(6, 11, "contacts_64", "Contact Us",
                new ContactUsMenuHandler(context,fragmentManager)));
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(6, 90, "settings_96", "Settings",
                new SettingsMenuHandler(context,fragmentManager)));
        // Logout has no dedicated handler here; it is handed to DefaultMenuHandler with id 99.
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(6, 99, "exit", "Logout",
                new DefaultMenuHandler(context,fragmentManager)));

        return dynamicMenu;
    }

    /**
     * Builds a shorter menu with the id-only DynamicMenuItem constructor, so no group numbers are
     * given. Only Videos, Transport, Fees, Suggestions and Surveys depend on School flags;
     * everything else is always shown. Items appear in insertion order, not id order: 13 and 14
     * come before 7 and 8.
     */
    public DynamicMenu getSummerCampMenu(School school, boolean hasMultipleChilds, Gender parentGender, ClassType classType)
    {
        DynamicMenu dynamicMenu = new DynamicMenu(AppContext.getSchoolName(), context, fragmentManager);

        dynamicMenu.getMenuItems().add(new DynamicMenuItem(1, "home4", "Home",
                new HomeMenuHandler(context, fragmentManager)));

        // parentGender must be non-null here as well, since isFemale is called on it directly.
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, parentGender.isFemale() ?"profile_girl":"profile_boy", "My Profile",
                new ProfileMenuHandler(context, fragmentManager)));

        dynamicMenu.getMenuItems().add(new DynamicMenuItem(3, "email5", "Notifications",
                new NotificationsMenuHandler(context, fragmentManager)));

        dynamicMenu.getMenuItems().add(new DynamicMenuItem(5, "reading_64", "My Teachers",
                new TeachersMenuHandler(context, fragmentManager)));

        // Keeps the Daily Diary label and id 6 of the traditional menu, but opens the homework
        // handler with a different icon.
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(6, "diary_64", "Daily Diary",
                new HomeWorkMenuHandler(context, fragmentManager)));

        // Shown regardless of the school's documents flag, unlike in the traditional menu.
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(13, "documents_96", "Documents",
                new DocumentsMenuHandler(context, fragmentManager)));

        if(school.isShowVideos())dynamicMenu.getMenuItems().add(new DynamicMenuItem(14, "videos_96", "Videos",
                new VideosMenuHandler(context, fragmentManager)));

        dynamicMenu.getMenuItems().add(new DynamicMenuItem(7, "calendar_64", "Holidays",
                new HolidaysMenuHandler(context, fragmentManager)));

        dynamicMenu.getMenuItems().add(new DynamicMenuItem(8, "timetable", "My Time Table",
                new TimeTableMenuHandler(context, fragmentManager)));

        if(school.isShowTransport())dynamicMenu.getMenuItems().add(new DynamicMenuItem(96, "bus_96", "Transport",
                new TransportMenuHandler(context, fragmentManager)));

        // Reuses id 95 and the fees flag, but opens fee structures under the label Class Fees.
        if(school.isShowFees())dynamicMenu.getMenuItems().add(new DynamicMenuItem(95, "cash_96", "Class Fees",
                new StudentFeeStructuresMenuHandler(context, fragmentManager)));

        dynamicMenu.getMenuItems().add(new DynamicMenuItem(10, "news_64", "News & Events",
                new SchoolEventsMenuHandler(context, fragmentManager)));

        // Always added, with the singular label Gallery, whereas the traditional menu gates it on
        // isShowGalleries.
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(98, "gallery", "Gallery",
                new GalleryListMenuHandler(context, fragmentManager)));

        if(school.isShowSuggestions())dynamicMenu.getMenuItems().add(new DynamicMenuItem(93, "box", "Suggestion Box",
                new SuggestionsMenuHandler(context, fragmentManager)));
        if(school.isShowSurveys())dynamicMenu.getMenuItems().add(new DynamicMenuItem(92, "survey_96", "Surveys",
                new SurveysMenuHandler(context, fragmentManager)));

        dynamicMenu.getMenuItems().add(new DynamicMenuItem(11, "contacts_64", "Contact Us",
                new ContactUsMenuHandler(context,fragmentManager)));

        dynamicMenu.getMenuItems().add(new DynamicMenuItem(90, "settings_96", "Settings",
                new SettingsMenuHandler(context,fragmentManager)));
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(99, "exit", "Logout",
                new DefaultMenuHandler(context,fragmentManager)));

        return dynamicMenu;
    }

    /**
     * Returns a fixed list of eight tiles with no flag checks. A tile is bound in one of three
     * ways: a click listener run directly, a numeric id matching a side-menu item (11 Contact Us,
     * 90 Settings, 99 Logout), or a handler class for screens that have no side-menu id in this
     * file.
     */
    public static List<GridMenuItem> getGridMenuItems2(School school, Parent parent)
    {
        List<GridMenuItem> gridMenuItems = new ArrayList<>();
        // The portal tile runs a static call on click, so it needs no context or fragment manager.
        gridMenuItems.add(new GridMenuItem("Portal", R.drawable.internet_96, new GridMenuItem.GridMenuClickListener() {
            @Override
            public void onClick() {
                WebPortalMenuHandler.openUserWebPortal();
            }
        }));
        gridMenuItems.add(new GridMenuItem("Contact", R.drawable.contacts_64, 11));
        gridMenuItems.add(new GridMenuItem("Settings", R.drawable.settings_96, 90));
        // Training and Help are bound by handler class because neither has a numeric id in the
        // side menus built above.
        gridMenuItems.add(new GridMenuItem("Training", R.drawable.training_96, TrainingsMenuHandler.class));
        gridMenuItems.add(new GridMenuItem("Help", R.drawable.help_96, HelpMenuHandler.class));
        gridMenuItems.add(new GridMenuItem("App Rating", R.drawable.rating_96, new GridMenuItem.GridMenuClickListener() {
            @Override
            public void onClick() {
                AppContext.rateThisApp();
            }
        }));
        // Both this tile and App Rating delegate to AppContext actions instead of opening a
        // screen.
        gridMenuItems.add(new GridMenuItem("App Updates", R.drawable.install_96, new GridMenuItem.GridMenuClickListener() {
            @Override
            public void onClick() {
                AppContext.gotoPlayStore();
            }
        }));
        gridMenuItems.add(new GridMenuItem("Logout", R.drawable.exit, 99));

        return gridMenuItems;
    }

    /**
     * Mirrors the flag checks of the traditional side menu, with shorter labels and the same ids,
     * such as 95 for Fee and 96 for Transport. QR Code and Inbox are always present. For a school
     * with only fees and transport enabled, the list is QR Code, Inbox, Fee and Transport, in that
     * order.
     */
    public static List<GridMenuItem> getGridMenuItems(School school, Parent parent)
    {
        List<GridMenuItem> gridMenuItems = new ArrayList<>();

        // Bound by handler class, since no side-menu item here carries a QR-code id.
        gridMenuItems.add(new GridMenuItem("QR Code", R.drawable.qr_code_black_96, StudentQRCodeMenuHandler.class));

        gridMenuItems.add(new GridMenuItem("Inbox", R.drawable.email5, 3));
        if(school.isShowMessenger())gridMenuItems.add(new GridMenuItem("Live Chat", R.drawable.chat_96, 21));
        if(school.isShowThoughtForTheDay())gridMenuItems.add(new GridMenuItem("Thoughts", R.drawable.idea_96, 20));
        if(school.isShowGalleries())gridMenuItems.add(new GridMenuItem("Galleries", R.drawable.gallery, 98));
        // As in the side menu, either diary flag shows one Diary tile with id 6.
        if(school.isShowDailyDiary() || school.isShowDailyActivities())gridMenuItems.add(new GridMenuItem("Diary",R.drawable.diary2, 6));
        if(school.isShowFees())gridMenuItems.add(new GridMenuItem("Fee",R.drawable.cash_96, 95));
        if(school.isShowTransport())gridMenuItems.add(new GridMenuItem("Transport",R.drawable.bus_96, 96));
        if(school.isShowSyllabus())gridMenuItems.add(new GridMenuItem("Syllabus",R.drawable.reading_96, 18));
        if(school.isShowAssessments())gridMenuItems.add(new GridMenuItem("Marks", R.drawable.grade_96, 94));
        if(school.isShowAttendance())gridMenuItems.add(new GridMenuItem("Attendance", R.drawable.attendance_96, 9));
        if(school.isShowLeaves())gridMenuItems.add(new GridMenuItem("Leaves", R.drawable.letter_64, 97));
        if(school.isShowHolidays())gridMenuItems.add(new GridMenuItem("Holidays", R.drawable.calendar_64, 7));
        if(school.isShowEvents())gridMenuItems.add(new GridMenuItem("Events", R.drawable.news_64, 10));
        if(school.isShowDocuments())gridMenuItems.add(new GridMenuItem("Documents", R.drawable.pdf_96, 13));
        if(school.isShowArticles())gridMenuItems.add(new GridMenuItem("Articles", R.drawable.article, 19));
        if(school.isShowVideos())gridMenuItems.add(new GridMenuItem("Videos", R.drawable.videos2_96, 14));
        if(school.isShowTeachers())gridMenuItems.add(new GridMenuItem("My Teachers", R.drawable.reading_64, 5));
        if(school.isShowStaff())gridMenuItems.add(new GridMenuItem("School Staff", R.drawable.manage_user, 17));
        if(school.isShowSuggestions())gridMenuItems.add(new GridMenuItem("Suggestions", R.drawable.box, 93));
        // Same id 92 as the side-menu Surveys item, but with the bar_96 icon instead of survey_96.
        if(school.isShowSurveys())gridMenuItems.add(new GridMenuItem("Surveys", R.drawable.bar_96, 92));

        return gridMenuItems;
    }

    /**
     * Reads the current school and parent from AppContext on each call. Both
     * AppContext.getParentProfile and the value it returns must be non-null before getParent can
     * be reached.
     */
    public static List<GridMenuItem> getParentGridMenuItems()
    {
        Parent parentProfile = AppContext.getParentProfile().getParent();
        School school = AppContext.getSchool();

        return getGridMenuItems(school, parentProfile);
    }

    /**
     * Same lookup as getParentGridMenuItems, but it feeds the fixed eight-tile list.
     */
    public static List<GridMenuItem> getParentGridMenuItems2()
    {
        Parent parentProfile = AppContext.getParentProfile().getParent();
        School school = AppContext.getSchool();

        return getGridMenuItems2(school, parentProfile);
    }

    /**
     * Home and Notifications are always added first. Then Gallery, Diary and Fees are tried in
     * that order, each only while the menu holds fewer than four items. Help is always added last.
     * The size checks read the view's current menu, so items already present before the call leave
     * room for fewer optional entries. With every flag on, the result is Home, Notifications,
     * Gallery, Diary and Help; Fees is skipped because the size has already reached four. With
     * only fees enabled, the result is Home, Notifications, Fees and Help.
     */
    public static void addBottomNavigationMenus(BottomNavigationView bottomNavigationView, School school, Parent parent)
    {
        // The arguments are group 0, the item id and order 0. The item ids match the side-menu
        // ids, so a selection can be routed by id.
        bottomNavigationView.getMenu().add(0, 1, 0, "Home").setIcon(R.drawable.ic_home_black);
        bottomNavigationView.getMenu().add(0, 3, 0,"Notifications").setIcon(R.drawable.ic_drafts_black);
        // The size-under-four limit, together with the final Help entry, keeps the total at five
        // or fewer, which is the most items a BottomNavigationView accepts.
        if(bottomNavigationView.getMenu().size() < 4 && school.isShowGalleries())bottomNavigationView.getMenu().add(0, 98, 0, "Gallery").setIcon(R.drawable.ic_gallery);
        if(bottomNavigationView.getMenu().size() < 4 && (school.isShowDailyDiary() || school.isShowDailyActivities()))bottomNavigationView.getMenu().add(0, 6, 0, "Diary").setIcon(R.drawable.ic_diary);
        if(bottomNavigationView.getMenu().size() < 4 && school.isShowFees())bottomNavigationView.getMenu().add(0, 95, 0, "Fees & Receipts").setIcon(R.drawable.ic_cash);
        // Help uses id 202, which none of the side-menu items or grid tiles built above share.
        bottomNavigationView.getMenu().add(0, 202, 0, "Help").setIcon(R.drawable.ic_inquiry);
    }
}
