/*
 * Builds the navigation entries a signed-in school user sees: a side drawer menu, two home-screen
 * grids, a fee grid and the bottom navigation bar. getMenu picks one of three drawer layouts from
 * the kind of user. Every drawer and grid entry is switched on or off by feature flags on School,
 * by the user's type, and in some places by read or write rights in UserPermissions. Each entry
 * carries a numeric id, and the same number marks the same feature across the drawers, the grids
 * and the bottom bar (3 notifications, 16 students, 90 settings, 99 logout), so a feature's id has
 * to change everywhere at once. The drawer builders use the Context and FragmentManager given to
 * the constructor, while the static builders take everything as arguments or read it from
 * AppContext.
 */
package com.norneto.schools.schooluser.menu;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.view.Menu;

import com.norneto.schools.R;
import com.norneto.schools.framework.grid.GridMenuItem;
import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.framework.menu.DynamicMenuItem;
import com.norneto.schools.framework.menu.handlers.DefaultMenuHandler;
import com.norneto.schools.framework.security.UserPermissions;
import com.norneto.schools.messenger.handlers.NewChatRoomsMenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.handlers.WebPortalMenuHandler;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.School;
import com.norneto.schools.schooluser.menu.handlers.ArticlesMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.ChatRoomsDefaultMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.ClassFeeStructuresMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.ClassesMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.ContactUsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.DailyActivitiesListMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.DailyDiaryListMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.DocumentsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.EnquiriesMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.FeeManagementMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.FeePaymentsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.FeeReceiptsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.FeeReportsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.FeeTemplatesMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.GalleryListMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.HelpMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.HolidaysMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.HomeMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.NotificationsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.ProfileMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.ReportsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.ScanQRCodeMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.SchoolEventsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.SettingsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.StaffMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.StudentLeavesMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.StudentsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.SubjectsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.SuggestionsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.SurveysMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.SyllabusMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.TeacherClassesMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.TeachersMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.ThoughtsForTheDayMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.TodayAtSchoolMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.TrainingsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.TransportMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.VideosMenuHandler;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The instance holds only what the drawer handlers need. The grid and bottom-bar builders are
 * static and can be called without constructing one.
 */
public class MenuBuilder implements Constants {

    /**
     * Passed unchanged into the constructor of every handler made by the three drawer builders. It
     * is set once in the constructor and not replaced anywhere in this class.
     */
    protected Context context;
    protected FragmentManager fragmentManager;

    public MenuBuilder(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Chooses the drawer layout by kind of user and, for everyone else, builds the full drawer.
     * The checks run in a fixed order. A user for whom isNonAdminStaffUser is true gets
     * getSecurityMenu even if their type is also teacher, and only after that are teachers sent to
     * getTeacherMenu. For the remaining users userPermissions is never consulted: entries depend
     * only on School flags and on whether the type is a school user.
     */
    public DynamicMenu getMenu(School school, GenericUser schoolUser, UserPermissions userPermissions) {

        if (schoolUser.isNonAdminStaffUser()) {
            return getSecurityMenu(school, schoolUser);
        }

        if (schoolUser.getUserType().isTeacher()) {
            return getTeacherMenu(school, schoolUser, userPermissions);
        }
        // The drawer title is read from AppContext rather than from the school argument.
        DynamicMenu dynamicMenu = new DynamicMenu(AppContext.getSchoolName(), context, fragmentManager);

        // The first argument takes small values that rise through the list (1 to 7 in this
        // drawer). The second is the feature id shared with the grids and the bottom bar.
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(1, 1, "home4", "Home", new HomeMenuHandler(context, fragmentManager)));

        DynamicMenuItem userProfile;
        // The profile icon name is picked from the user's gender: female gives
        // teacher_female_tpbg, and any other value gives teacher_male_tpbg.
        dynamicMenu.getMenuItems().add(userProfile = new DynamicMenuItem(1, 101,
                (schoolUser.getGender().isFemale() ? "teacher_female_tpbg" : "teacher_male_tpbg"), "My Profile",
                new ProfileMenuHandler(context, fragmentManager)));


        // Notifications, Scan QR Code, Students, Enquiry and Classes & Groups each repeat the same
        // isSchoolUser test in their own block. Entries appear in the order they are added, so the
        // blocks can be moved or regated one at a time without disturbing the others.
        if (schoolUser.getUserType().isSchoolUser()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 3, "email5", "Notifications", new NotificationsMenuHandler(context, fragmentManager)));
        }

        // This drawer opens chat through NewChatRoomsMenuHandler, while getTeacherMenu uses
        // ChatRoomsDefaultMenuHandler under the same id 21.
        if (school.isShowMessenger()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 21, "chat_96", "Live Chat", new NewChatRoomsMenuHandler(context, fragmentManager)));
        }

        if (schoolUser.getUserType().isSchoolUser()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 23, "qr_code_96", "Scan QR Code", new ScanQRCodeMenuHandler(context, fragmentManager)));
        }



        if (schoolUser.getUserType().isSchoolUser()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 16, "students_96", "Students", new StudentsMenuHandler(context, fragmentManager)));
        }

        if (school.isShowThoughtForTheDay()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 20, "idea_96", "Thought for the Day", new ThoughtsForTheDayMenuHandler(context, fragmentManager)));
        }

        if (schoolUser.getUserType().isSchoolUser()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 24, "enquiry", "Enquiry", new EnquiriesMenuHandler(context, fragmentManager)));
        }

        if (schoolUser.getUserType().isSchoolUser()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 22, "classroom_96", "Classes & Groups", new ClassesMenuHandler(context, fragmentManager)));
        }


        // Attendance, diary, activities, galleries, fees and transport depend only on the school's
        // flags here. The teacher drawer and the main grid also ask UserPermissions for the same
        // features.
        if (school.isShowAttendance()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 102, "attendance_96", "Class Attendance", new TeacherClassesMenuHandler(context, fragmentManager)));
        }

        if (school.isShowDailyDiary()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 103, "diary2", "Class Daily Diary", new DailyDiaryListMenuHandler(context, fragmentManager)));
        }

        if (school.isShowDailyActivities()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 104, "activity2_96", "Daily Activities", new DailyActivitiesListMenuHandler(context, fragmentManager)));
        }

        if (school.isShowGalleries()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 98, "gallery", "Galleries", new GalleryListMenuHandler(context, fragmentManager)));
        }

        if (school.isShowFees()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 95, "cash_96", "Fee Management", new FeeManagementMenuHandler(context, fragmentManager)));
        }

        if (school.isShowTransport()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 96, "bus_96", "Transport", new TransportMenuHandler(context, fragmentManager)));
        }

        // From here the first argument moves to 3 for leaves, holidays and events, then 4 for
        // syllabus, documents, articles and videos.
        if (school.isShowLeaves()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(3, 97, "letter_64", "Student Leaves", new StudentLeavesMenuHandler(context, fragmentManager)));
        }

        if (school.isShowHolidays()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(3, 7, "holiday3", "Holidays", new HolidaysMenuHandler(context, fragmentManager)));
        }

        if (school.isShowEvents()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(3, 10, "news_64", "News & Events", new SchoolEventsMenuHandler(context, fragmentManager)));
        }

        if (school.isShowSyllabus()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(4, 18, "reading2", "Class Syllabus", new SyllabusMenuHandler(context, fragmentManager)));
        }

        if (school.isShowDocuments()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(4, 13, "pdf_96", "Documents", new DocumentsMenuHandler(context, fragmentManager)));
        }

        if (school.isShowArticles()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(4, 19, "article", "Articles", new ArticlesMenuHandler(context, fragmentManager)));
        }

        if (school.isShowVideos()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(4, 14, "videos2_96", "Videos", new VideosMenuHandler(context, fragmentManager)));
        }

        // Subjects is added for every school user. Teachers and School Staff need their school
        // flags as well, so a school with both flags off shows only Subjects in this group.
        if (schoolUser.getUserType().isSchoolUser()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(5, 15, "subjects_96", "Subjects", new SubjectsMenuHandler(context, fragmentManager)));

            if (school.isShowTeachers()) {
                dynamicMenu.getMenuItems().add(new DynamicMenuItem(5, 5, "reading_64", "Teachers", new TeachersMenuHandler(context, fragmentManager)));
            }

            if (school.isShowStaff()) {
                dynamicMenu.getMenuItems().add(new DynamicMenuItem(5, 17, "manage_user", "School Staff", new StaffMenuHandler(context, fragmentManager)));
            }
        }




        // Suggestion Box and Surveys need both the school flag and the school-user type; the main
        // grid applies the same pair of tests.
        if (school.isShowSuggestions() && schoolUser.getUserType().isSchoolUser()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(6, 93, "box", "Suggestion Box", new SuggestionsMenuHandler(context, fragmentManager)));
        }

        if (school.isShowSurveys() && schoolUser.getUserType().isSchoolUser()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(6, 92, "bar_96", "Surveys", new SurveysMenuHandler(context, fragmentManager)));
        }


        // These four closing entries are added for every user who reaches this point, whatever the
        // flags. Reports is therefore unconditional here, whereas getGridMenuItems shows it only
        // to school users.
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(6, 26, "combo_chart_96", "Reports", new ReportsMenuHandler(context, fragmentManager)));
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(7, 11, "contacts_64", "Contact Us", new ContactUsMenuHandler(context, fragmentManager)));
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(7, 90, "settings_96", "Settings", new SettingsMenuHandler(context, fragmentManager)));
        // Logout uses the generic DefaultMenuHandler with id 99; the Logout item in
        // getGridMenuItems2 carries the same id.
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(7, 99, "exit", "Logout", new DefaultMenuHandler(context, fragmentManager)));


        return dynamicMenu;
    }

    /**
     * Builds the teacher drawer. Apart from Home, My Profile, Live Chat, Class Syllabus and the
     * three closing entries, each entry needs its school flag (where it has one) and a right from
     * userPermissions. A null userPermissions is tolerated, because every permission test starts
     * with a null check. Such a teacher sees only the unconditional entries plus Live Chat and
     * Class Syllabus, which depend on school flags alone.
     */
    public DynamicMenu getTeacherMenu(School school, GenericUser schoolUser, UserPermissions userPermissions) {

        DynamicMenu dynamicMenu = new DynamicMenu(AppContext.getSchoolName(), context, fragmentManager);

        dynamicMenu.getMenuItems().add(new DynamicMenuItem(1, 1, "home4", "Home", new HomeMenuHandler(context, fragmentManager)));

        DynamicMenuItem userProfile;
        dynamicMenu.getMenuItems().add(userProfile = new DynamicMenuItem(1, 101,
                (schoolUser.getGender().isFemale() ? "teacher_female_tpbg" : "teacher_male_tpbg"), "My Profile",
                new ProfileMenuHandler(context, fragmentManager)));


        // Notifications has no school flag and appears only when the notifications right can be
        // read.
        if (userPermissions != null && userPermissions.getShowNotifications().canRead()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 3, "email5", "Notifications", new NotificationsMenuHandler(context, fragmentManager)));
        }

        if (school.isShowMessenger()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 21, "chat_96", "Live Chat", new ChatRoomsDefaultMenuHandler(context, fragmentManager)));
        }


        if (school.isShowThoughtForTheDay() && userPermissions != null && userPermissions.getShowThoughtForTheDay().canRead()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 20, "idea_96", "Thought for the Day", new ThoughtsForTheDayMenuHandler(context, fragmentManager)));
        }


        // Attendance is the only entry here tested with canWrite. A teacher whose attendance right
        // allows reading but not writing gets no entry. The main grid and the bottom bar use the
        // same write test for id 102.
        if (school.isShowAttendance() && userPermissions != null && userPermissions.getShowAttendance().canWrite()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 102, "attendance_96", "Class Attendance", new TeacherClassesMenuHandler(context, fragmentManager)));
        }

        if (school.isShowDailyDiary() && userPermissions != null && userPermissions.getShowDailyDiary().canRead()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 103, "diary2", "Class Daily Diary", new DailyDiaryListMenuHandler(context, fragmentManager)));
        }

        if (school.isShowDailyActivities() && userPermissions != null && userPermissions.getShowDailyActivities().canRead()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 104, "activity2_96", "Daily Activities", new DailyActivitiesListMenuHandler(context, fragmentManager)));
        }


        if (school.isShowGalleries() && userPermissions != null && userPermissions.getShowGalleries().canRead()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(2, 98, "gallery", "Galleries", new GalleryListMenuHandler(context, fragmentManager)));
        }


        // Enquiry sits in group 3 here, while getMenu puts it in group 2; its id 24 stays the
        // same.
        if (userPermissions != null && userPermissions.getShowEnquiry().canRead()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(3, 24, "enquiry", "Enquiry", new EnquiriesMenuHandler(context, fragmentManager)));
        }

        // One read right on students controls two entries: Students and Scan QR Code are added
        // together or not at all.
        if (userPermissions != null && userPermissions.getShowStudents().canRead()) {

            dynamicMenu.getMenuItems().add(new DynamicMenuItem(3, 16, "students_96", "Students", new StudentsMenuHandler(context, fragmentManager)));

            dynamicMenu.getMenuItems().add(new DynamicMenuItem(3, 23, "qr_code_96", "Scan QR Code", new ScanQRCodeMenuHandler(context, fragmentManager)));
        }


        if (school.isShowLeaves() && userPermissions != null && userPermissions.getShowLeaves().canRead()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(3, 97, "letter_64", "Student Leaves", new StudentLeavesMenuHandler(context, fragmentManager)));
        }

        if (school.isShowHolidays() && userPermissions != null && userPermissions.getShowHolidays().canRead()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(3, 7, "holiday3", "Holidays", new HolidaysMenuHandler(context, fragmentManager)));
        }

        if (school.isShowEvents() && userPermissions != null && userPermissions.getShowEvents().canRead()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(3, 10, "news_64", "News & Events", new SchoolEventsMenuHandler(context, fragmentManager)));
        }

        // Class Syllabus is gated by the school flag alone; no permission is checked for it in
        // this drawer.
        if (school.isShowSyllabus()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(4, 18, "reading2", "Class Syllabus", new SyllabusMenuHandler(context, fragmentManager)));
        }

        if (school.isShowDocuments() && userPermissions != null && userPermissions.getShowDocuments().canRead()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(4, 13, "pdf_96", "Documents", new DocumentsMenuHandler(context, fragmentManager)));
        }


        if (school.isShowArticles() && userPermissions != null && userPermissions.getShowArticles().canRead()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(4, 19, "article", "Articles", new ArticlesMenuHandler(context, fragmentManager)));
        }


        if (school.isShowVideos() && userPermissions != null && userPermissions.getShowVideos().canRead()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(4, 14, "videos2_96", "Videos", new VideosMenuHandler(context, fragmentManager)));
        }



        // The closing entries use group 5 here and include no Reports entry, unlike the drawer
        // built by getMenu.
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(5, 11, "contacts_64", "Contact Us", new ContactUsMenuHandler(context, fragmentManager)));
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(5, 90, "settings_96", "Settings", new SettingsMenuHandler(context, fragmentManager)));
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(5, 99, "exit", "Logout", new DefaultMenuHandler(context, fragmentManager)));

        return dynamicMenu;
    }

    /**
     * Builds the short drawer for users for whom isNonAdminStaffUser is true. It never reads
     * UserPermissions. Scan QR Code and Students are always present, and only Holidays and News &
     * Events can be hidden, each by its school flag.
     */
    public DynamicMenu getSecurityMenu(School school, GenericUser schoolUser) {

        DynamicMenu dynamicMenu = new DynamicMenu(AppContext.getSchoolName(), context, fragmentManager);

        // Entries here use the DynamicMenuItem constructor without the group argument. The ids (1,
        // 101, 23, 16, 7, 10, 11, 90, 99) still match those of the other drawers for the same
        // features.
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(1, "home4", "Home", new HomeMenuHandler(context, fragmentManager)));

        dynamicMenu.getMenuItems().add(new DynamicMenuItem(101,
                (schoolUser.getGender().isFemale()? "teacher_female_tpbg" : "teacher_male_tpbg"), "My Profile",
                new ProfileMenuHandler(context, fragmentManager)));


        dynamicMenu.getMenuItems().add(new DynamicMenuItem(23, "qr_code_96", "Scan QR Code", new ScanQRCodeMenuHandler(context, fragmentManager)));


        dynamicMenu.getMenuItems().add(new DynamicMenuItem(16, "students_96", "Students", new StudentsMenuHandler(context, fragmentManager)));


        if (school.isShowHolidays()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(7, "holiday3", "Holidays", new HolidaysMenuHandler(context, fragmentManager)));
        }

        if (school.isShowEvents()) {
            dynamicMenu.getMenuItems().add(new DynamicMenuItem(10, "news_64", "News & Events", new SchoolEventsMenuHandler(context, fragmentManager)));
        }

        dynamicMenu.getMenuItems().add(new DynamicMenuItem(11, "contacts_64", "Contact Us", new ContactUsMenuHandler(context, fragmentManager)));
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(90, "settings_96", "Settings", new SettingsMenuHandler(context, fragmentManager)));
        dynamicMenu.getMenuItems().add(new DynamicMenuItem(99, "exit", "Logout", new DefaultMenuHandler(context, fragmentManager)));

        return dynamicMenu;
    }

    /**
     * Builds the second home-screen grid of general app actions: the same ten items in a fixed
     * order for every caller, with no flag or permission test. school and schoolUser are read only
     * when Ask is clicked, not while the list is built.
     */
    public static List<GridMenuItem> getGridMenuItems2(School school, GenericUser schoolUser, UserPermissions userPermissions) {
        List<GridMenuItem> items = new ArrayList<>();
        // GridMenuItem is built in three ways in this file. It can take a click listener that runs
        // directly, a numeric id matching the drawer ids (11 Contact, 90 Settings, 99 Logout), or
        // a handler class such as TrainingsMenuHandler.
        items.add(new GridMenuItem("Portal", R.drawable.internet_96, new GridMenuItem.GridMenuClickListener() {
            @Override
            public void onClick() {
                WebPortalMenuHandler.openUserWebPortal();
            }
        }));
        // Contact and Settings reuse the drawer ids 11 and 90 instead of naming a handler class.
        items.add(new GridMenuItem("Contact", R.drawable.contacts_64, 11));
        items.add(new GridMenuItem("Settings", R.drawable.settings_96, 90));
        items.add(new GridMenuItem("Training", R.drawable.training_96, TrainingsMenuHandler.class));
        items.add(new GridMenuItem("Help", R.drawable.help_96, HelpMenuHandler.class));

        items.add(new GridMenuItem("Ask", R.drawable.whatsapp_96, new GridMenuItem.GridMenuClickListener() {
            @Override
            public void onClick() {
                // The message is assembled at click time, so it shows the school name, user name,
                // role and mobile as they are at that moment. The anonymous class captures the
                // school and schoolUser parameters, which is why Java requires them to stay
                // effectively final. A null school or user therefore fails only when Ask is
                // clicked.
                AppContext.whatsappHelp("*School*: " + school.getName() + "\n*User*: " + schoolUser.getName()
                        + "\n*Role*: " + schoolUser.getUserType().toString() + "\n*Mobile*: " + schoolUser.getMobile()
                        + "\n_____________________\nAsk your question here");
            }
        }));

        items.add(new GridMenuItem("Support", R.drawable.support_96, new GridMenuItem.GridMenuClickListener() {
            @Override
            public void onClick() {
                // The number is fixed in code and handed to AppContext.makeCall on each click.
                AppContext.makeCall("+910000000000");
            }
        }));

        items.add(new GridMenuItem("App Rating", R.drawable.rating_96, new GridMenuItem.GridMenuClickListener() {
            @Override
            public void onClick() {
                AppContext.rateThisApp();
            }
        }));

        items.add(new GridMenuItem("App Updates", R.drawable.install_96, new GridMenuItem.GridMenuClickListener() {
            @Override
            public void onClick() {
                AppContext.gotoPlayStore();
            }
        }));
        // Logout is the last grid item and carries id 99, the same as the drawers' Logout entry.
        items.add(new GridMenuItem("Logout", R.drawable.exit, 99));

        return items;
    }

    /**
     * Builds the main home-screen grid and applies every test to every user type. It combines the
     * teacher drawer's permission tests with the school-user tests of getMenu. Unlike
     * getTeacherMenu, userPermissions is dereferenced with no null check, so a null argument
     * throws NullPointerException at the notifications test. Each numeric item reuses the drawer
     * id of its feature. Example: a school user whose school shows fees but not transport gets
     * item 95 and no 96.
     */
    public static List<GridMenuItem> getGridMenuItems(School school, GenericUser schoolUser, UserPermissions userPermissions) {
        List<GridMenuItem> items = new ArrayList<>();

        // Today is the only unconditional item and is opened through a handler class rather than
        // an id. There is no Home or Logout entry in this grid.
        items.add(new GridMenuItem("Today", R.drawable.today_96, TodayAtSchoolMenuHandler.class));


        if (userPermissions.getShowNotifications().canRead()) {
            items.add(new GridMenuItem("Inbox", R.drawable.email5, 3));
        }

        if (school.isShowMessenger()) {
            items.add(new GridMenuItem("Live Chat", R.drawable.chat_96, 21));
        }

        // QR Code and Students depend on the same students read right, as in the teacher drawer.
        // They are tested in separate blocks, with QR Code placed first.
        if (userPermissions.getShowStudents().canRead()) {
            items.add(new GridMenuItem("QR Code", R.drawable.qr_code_96, 23));
        }

        if (userPermissions.getShowStudents().canRead()) {
            items.add(new GridMenuItem("Students", R.drawable.students_96, 16));
        }

        if (school.isShowThoughtForTheDay() && userPermissions.getShowThoughtForTheDay().canRead()) {
            items.add(new GridMenuItem("Thoughts", R.drawable.idea_96, 20));
        }

        if (userPermissions.getShowEnquiry().canRead()) {
            items.add(new GridMenuItem("Enquiry", R.drawable.enquiry, 24));
        }

        // Classes depends only on the user type, with no school flag or permission.
        if (schoolUser.getUserType().isSchoolUser()) {
            items.add(new GridMenuItem("Classes", R.drawable.classroom_96, 22));
        }


        // Attendance needs write access, matching getTeacherMenu and the bottom bar.
        if (school.isShowAttendance() && userPermissions.getShowAttendance().canWrite()) {
            items.add(new GridMenuItem("Attendance", R.drawable.attendance_96, 102));
        }

        if (school.isShowGalleries() && userPermissions.getShowGalleries().canRead()) {
            items.add(new GridMenuItem("Galleries", R.drawable.gallery, 98));
        }

        // Fee and Transport are limited to school users through the type test, and permissions are
        // not consulted for them.
        if (school.isShowFees() && schoolUser.getUserType().isSchoolUser()) {
            items.add(new GridMenuItem("Fee", R.drawable.cash_96, 95));
        }
        if (school.isShowTransport() && schoolUser.getUserType().isSchoolUser()) {
            items.add(new GridMenuItem("Transport", R.drawable.bus_96, 96));
        }

        if (school.isShowDailyDiary() && userPermissions.getShowDailyDiary().canRead()) {
            items.add(new GridMenuItem("Diary", R.drawable.diary2, 103));
        }

        if (school.isShowDailyActivities() && userPermissions.getShowDailyActivities().canRead()) {
            items.add(new GridMenuItem("Activities", R.drawable.activity2_96, 104));
        }

        if (school.isShowLeaves() && userPermissions.getShowLeaves().canRead()) {
            items.add(new GridMenuItem("Leaves", R.drawable.letter_64, 97));
        }

        if (school.isShowHolidays() && userPermissions.getShowHolidays().canRead()) {
            items.add(new GridMenuItem("Holidays", R.drawable.holiday3, 7));
        }

        if (school.isShowEvents() && userPermissions.getShowEvents().canRead()) {
            items.add(new GridMenuItem("Events", R.drawable.news_64, 10));
        }

        if (school.isShowDocuments() && userPermissions.getShowDocuments().canRead()) {
            items.add(new GridMenuItem("Documents", R.drawable.pdf_96, 13));
        }

        if (school.isShowArticles() && userPermissions.getShowArticles().canRead()) {
            items.add(new GridMenuItem("Articles", R.drawable.article, 19));
        }

        if (school.isShowVideos() && userPermissions.getShowVideos().canRead()) {
            items.add(new GridMenuItem("Videos", R.drawable.videos2_96, 14));
        }

        // Subjects always appears for school users. Teachers and Staff need their school flags as
        // well, the same nesting as getMenu.
        if (schoolUser.getUserType().isSchoolUser()) {
            items.add(new GridMenuItem("Subjects", R.drawable.subjects_96, 15));

            if (school.isShowTeachers()) {
                items.add(new GridMenuItem("Teachers", R.drawable.reading_64, 5));
            }

            if (school.isShowStaff()) {
                items.add(new GridMenuItem("Staff", R.drawable.manage_user, 17));
            }

        }

        if (school.isShowSuggestions() && schoolUser.getUserType().isSchoolUser()) {
            items.add(new GridMenuItem("Suggestions", R.drawable.box, 93));
        }
        if (school.isShowSurveys() && schoolUser.getUserType().isSchoolUser()) {
            items.add(new GridMenuItem("Surveys", R.drawable.bar_96, 92));
        }

        // Reports is limited to school users here, whereas getMenu adds it for every user that
        // reaches its closing entries.
        if (schoolUser.getUserType().isSchoolUser()) {
            items.add(new GridMenuItem("Reports", R.drawable.combo_chart_96, 26));
        }


        return items;
    }

    /**
     * Fetches the current school and profile from AppContext and delegates to getGridMenuItems.
     * The profile has to be set before this runs. A null profile fails at getSchoolUser, and a
     * profile whose permissions are null fails inside getGridMenuItems.
     */
    public static List<GridMenuItem> getSchoolUserGridMenuItems() {

        SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
        GenericUser schoolUser = schoolUserProfile.getSchoolUser();

        return getGridMenuItems(AppContext.getSchool(), schoolUser, schoolUserProfile.getUserPermissions());
    }

    /**
     * Uses the same AppContext lookup but delegates to getGridMenuItems2, which does not
     * dereference the permissions while building the list.
     */
    public static List<GridMenuItem> getSchoolUserGridMenuItems2() {

        SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
        GenericUser schoolUser = schoolUserProfile.getSchoolUser();

        return getGridMenuItems2(AppContext.getSchool(), schoolUser, schoolUserProfile.getUserPermissions());
    }


    /**
     * Builds the fee-management grid of seven items, each opened through a handler class. Nothing
     * in it depends on the school, the user or permissions.
     */
    public static List<GridMenuItem> getFeeGridMenuItems() {
        List<GridMenuItem> items = new ArrayList<>();

        items.add(new GridMenuItem("Fee Templates", R.drawable.fee_templates_96, FeeTemplatesMenuHandler.class));
        items.add(new GridMenuItem("Fee Structure", R.drawable.fee_structure_96, ClassFeeStructuresMenuHandler.class));
        items.add(new GridMenuItem("Fee Payment", R.drawable.cash_96, FeePaymentsMenuHandler.class));
        items.add(new GridMenuItem("Transport Fee", R.drawable.bus_96, ClassFeeStructuresMenuHandler.class));
        items.add(new GridMenuItem("Fee Receipts", R.drawable.bill_96, FeeReceiptsMenuHandler.class));
        items.add(new GridMenuItem("Fee Reminders", R.drawable.today_96, ClassFeeStructuresMenuHandler.class));
        items.add(new GridMenuItem("Fee Reports", R.drawable.combo_chart_96, FeeReportsMenuHandler.class));

        return items;
    }

    /**
     * Adds bottom navigation items for teachers only; for any other user type the menu is left
     * untouched. Home goes first. Each candidate after it is added only while the menu holds fewer
     * than four items, and Help is appended last without a check. Starting from an empty menu this
     * yields at most five items, the most a BottomNavigationView accepts. The size checks count
     * whatever the menu already holds, so items present before this call use up slots.
     */
    public static void addBottomNavigationMenus(BottomNavigationView bottomNavigationView, School school, GenericUser schoolUser, UserPermissions userPermissions) {
        if (schoolUser.getUserType().isTeacher()) {
            //---Default menu
            bottomNavigationView.getMenu().add(Menu.NONE, 1, Menu.NONE, "Home").setIcon(R.drawable.ic_home_black);
            //---User menu
            if (bottomNavigationView.getMenu().size() < 4 &&
                    (userPermissions != null && userPermissions.getShowNotifications().canRead())) {
                // Items use Menu.NONE for group and order, so they display in the order added, and
                // their ids match the drawer ids of the same features.
                bottomNavigationView.getMenu().add(Menu.NONE, 3, Menu.NONE, "Notifications").setIcon(R.drawable.ic_drafts_black);
            }

            if (bottomNavigationView.getMenu().size() < 4 &&
                    (school.isShowAttendance() && userPermissions != null && userPermissions.getShowAttendance().canWrite())) {
                // Example: a teacher with notifications read, attendance write and diary read
                // rights reaches four items here and at Diary. Students, QR Code and Settings are
                // then skipped, and Help makes five.
                bottomNavigationView.getMenu().add(Menu.NONE, 102, Menu.NONE, "Attendance").setIcon(R.drawable.ic_attendance);
            }

            if (bottomNavigationView.getMenu().size() < 4 &&
                    (school.isShowDailyDiary() && userPermissions != null && userPermissions.getShowDailyDiary().canRead())) {
                bottomNavigationView.getMenu().add(Menu.NONE, 103, Menu.NONE, "Diary").setIcon(R.drawable.ic_diary);
            }

            if (bottomNavigationView.getMenu().size() < 4 &&
                    (userPermissions != null && userPermissions.getShowStudents().canRead())) {
                // Students and QR Code share one read right, so when only one slot is left,
                // Students takes it and QR Code is dropped.
                bottomNavigationView.getMenu().add(Menu.NONE, 16, Menu.NONE, "Students").setIcon(R.drawable.ic_students);
            }

            if (bottomNavigationView.getMenu().size() < 4 &&
                    (userPermissions != null && userPermissions.getShowStudents().canRead())) {
                bottomNavigationView.getMenu().add(Menu.NONE, 23, Menu.NONE, "QR Code").setIcon(R.drawable.ic_qr_code);
            }

            //--Static user menu
            if (bottomNavigationView.getMenu().size() < 4) {
                // Settings fills a slot only if fewer than four items are present, so teachers
                // with several rights lose it from the bar.
                bottomNavigationView.getMenu().add(Menu.NONE, 90, Menu.NONE, "Settings").setIcon(R.drawable.ic_settings);
            }
            // Help is added outside the size checks, so it always appears for teachers. Its id 202
            // is not used by any drawer or grid in this class.
            bottomNavigationView.getMenu().add(Menu.NONE, 202, Menu.NONE, "Help").setIcon(R.drawable.ic_inquiry);

        }
    }


}
