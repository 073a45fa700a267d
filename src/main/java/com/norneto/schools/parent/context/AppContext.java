/*
 * Holds the shared state of the parent and school-staff apps in static members. init stores the
 * application context and app type that almost every other method uses, and setMenuActivity and
 * setDynamicMenu store the activity and menu that launch intents and pages. Login and dashboard
 * responses are split by the cacheParent… and cacheSchoolUser… methods into separate
 * PreferenceUtil entries with expiry times. The get…Cache methods read these back, and the expire…
 * and delete… methods mark them stale or remove them. Selection setters store the item one screen
 * picked under a fixed key so the next screen can read it. When isDebugMode is true, setupMocks
 * fills in-memory fields and the getters return those instead.
 */
package com.norneto.schools.parent.context;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.norneto.schools.R;
import com.norneto.schools.common.modal.HelpQuestionsResponse;
import com.norneto.schools.common.modal.Settings;
import com.norneto.schools.framework.activity.BaseMainActivity;
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.modal.AppType;
import com.norneto.schools.framework.modal.AppUpdate;
import com.norneto.schools.framework.modal.GCMRegistration;
import com.norneto.schools.framework.modal.OTPContext;
import com.norneto.schools.framework.modal.UserDetails;
import com.norneto.schools.framework.utils.MQTTUtil;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.messenger.model.ChatRoom;
import com.norneto.schools.messenger.model.ChatRoomStates;
import com.norneto.schools.messenger.model.ChatRoomsResponse;
import com.norneto.schools.parent.DeviceBootReceiver;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.logging.LogExceptionHandler;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Article;
import com.norneto.schools.parent.modal.ArticlesResponse;
import com.norneto.schools.parent.modal.Assessment;
import com.norneto.schools.parent.modal.AssessmentDetailsResponse;
import com.norneto.schools.parent.modal.AssessmentResponse;
import com.norneto.schools.parent.modal.Attendance;
import com.norneto.schools.parent.modal.AttendanceResponse;
import com.norneto.schools.parent.modal.CalendarEvents;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.ChildExtended;
import com.norneto.schools.parent.modal.ClassesResponse;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.DailyActivity;
import com.norneto.schools.parent.modal.DailyActivityLogResponse;
import com.norneto.schools.parent.modal.DailyActivityResponse;
import com.norneto.schools.parent.modal.DailyClassActivity;
import com.norneto.schools.parent.modal.DailyClassActivityResponse;
import com.norneto.schools.parent.modal.DashboardResponse;
import com.norneto.schools.parent.modal.GalleryListResponse;
import com.norneto.schools.parent.modal.ImageGallery;
import com.norneto.schools.parent.modal.ImageGalleryItem;
import com.norneto.schools.parent.modal.InstantNotification;
import com.norneto.schools.parent.modal.LoginResponse;
import com.norneto.schools.parent.modal.Message;
import com.norneto.schools.parent.modal.MessageTemplate;
import com.norneto.schools.parent.modal.NotificationMessage;
import com.norneto.schools.parent.modal.NotificationsResponse;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.parent.modal.ParentNotification;
import com.norneto.schools.parent.modal.ParentProfile;
import com.norneto.schools.parent.modal.School;
import com.norneto.schools.parent.modal.SchoolDocument;
import com.norneto.schools.parent.modal.SchoolDocumentsResponse;
import com.norneto.schools.parent.modal.SchoolEvent;
import com.norneto.schools.parent.modal.SchoolEventsResponse;
import com.norneto.schools.parent.modal.SchoolFee;
import com.norneto.schools.parent.modal.SchoolFeeStructure;
import com.norneto.schools.parent.modal.SchoolFeeStructuresResponse;
import com.norneto.schools.parent.modal.SchoolProfile;
import com.norneto.schools.parent.modal.SchoolUser;
import com.norneto.schools.parent.modal.SchoolUsersResponse;
import com.norneto.schools.parent.modal.SchoolVideo;
import com.norneto.schools.parent.modal.SchoolVideosResponse;
import com.norneto.schools.parent.modal.StudentDetailsResponse;
import com.norneto.schools.parent.modal.StudentFeeResponse;
import com.norneto.schools.parent.modal.StudentLeave;
import com.norneto.schools.parent.modal.StudentLeavesResponse;
import com.norneto.schools.parent.modal.StudentWork;
import com.norneto.schools.parent.modal.StudentWorkResponse;
import com.norneto.schools.parent.modal.SuggestionsResponse;
import com.norneto.schools.parent.modal.Survey;
import com.norneto.schools.parent.modal.SurveyDetailsResponse;
import com.norneto.schools.parent.modal.SurveyQuestion;
import com.norneto.schools.parent.modal.SurveysResponse;
import com.norneto.schools.parent.modal.Syllabus;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.parent.modal.TeachersResponse;
import com.norneto.schools.parent.modal.ThoughtForTheDay;
import com.norneto.schools.parent.modal.ThoughtForTheDayResponse;
import com.norneto.schools.parent.modal.TransportResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.utils.GsonUtil;
import com.norneto.schools.parent.utils.PreferenceUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.ClassAttendanceResponse;
import com.norneto.schools.schooluser.modal.Department;
import com.norneto.schools.schooluser.modal.DepartmentsResponse;
import com.norneto.schools.schooluser.modal.EnquiriesResponse;
import com.norneto.schools.schooluser.modal.EnquiryRestForm;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.NotificationTemplateResponse;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SchoolContext;
import com.norneto.schools.schooluser.modal.SchoolStats;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;
import com.norneto.schools.schooluser.modal.SchoolYear;
import com.norneto.schools.schooluser.modal.SchoolYearsResponse;
import com.norneto.schools.schooluser.modal.SimpleStudentListResponse;
import com.norneto.schools.schooluser.modal.StudentListResponse;
import com.norneto.schools.schooluser.modal.StudentTransportListResponse;
import com.norneto.schools.schooluser.modal.Subject;
import com.norneto.schools.schooluser.modal.UserType;
import com.norneto.schools.transport.modal.Route;
import com.norneto.schools.transport.modal.RoutePoint;
import com.norneto.schools.transport.modal.RoutesResponse;
import com.norneto.schools.transport.modal.SchoolBusDriver;
import com.norneto.schools.transport.modal.SchoolBusDriverResponse;
import com.norneto.schools.transport.modal.StudentTransportResponse;

import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * All members are static, so there is one shared copy per process. Implementing Constants lets the
 * code use the CACHE_…, MAX_AGE_… and date format constants without qualifying them.
 */
public class AppContext implements Constants {

    /**
     * Compile-time switch returned by isDebugMode. init's call to setupMocks and each getter that
     * chooses between mock fields and cached data depend on it.
     */
    private static final boolean DEBUG_MODE = false;

    /**
     * Application context stored by init and passed to PreferenceUtil, to resource lookups and to
     * system services. It is null until init runs, so init has to come first.
     */
    private static Context context = null;

    /**
     * Set by init. It decides between the parent and school-user paths in getLoggedInUserToken,
     * getSchoolLogoUrl and getLoggedInUser.
     */
    private static AppType APP_TYPE = null;

    /**
     * Activity used to start external intents (dialer, mail chooser, store, chat link) and to show
     * the rating dialog. It stays null until setMenuActivity is called.
     */
    private static BaseMainActivity menuActivity = null;

    /**
     * Menu that the page-id showPage overloads and forceReloadPage call. It also supplies the
     * context and fragment manager passed to handlers that showPage builds by reflection.
     */
    private static DynamicMenu dynamicMenu = null;

    private static boolean showScheduledDiary = false;

    private static OTPContext otpContext = null;

    private static UserDetails userDetails = null;

    private static ParentNotification parentNotification = null;

    private static StudentDetailsResponse studentDetailsResponse = null;

    private static String selectedVideoUrl = null;

    private static Uri selectedVideoUri = null;

    /**
     * Built on the first getDateFormat call and reused after that. A later change to the cached
     * school's date format is therefore not picked up while the process lives.
     */
    private static SimpleDateFormat SCHOOL_DATE_FORMAT = null;

    /**
     * In-memory choice of child. When it is null, getSelectedChild falls back to the first child
     * of the parent profile. deleteParentCache and deleteSchoolUserCache reset it.
     */
    private static Child selectedChild = null;

    /**
     * Stored as given, but every getSelectedCalendarDate call trims it to the start of its day and
     * writes the trimmed value back here.
     */
    private static Date selectedCalendarDate = null;

    private static List<Message> messages = null;

    private static ClassAttendanceResponse classAttendanceResponse = null;

    private static SchoolFeeStructure selectedFeeStructure = null;

    private static SchoolFee selectedSchoolFee = null;

    private static StudentFeeResponse studentFeeResponse = null;

    private static StudentTransportListResponse studentTransportListResponse = null;

    private static List<StudentWork> selectedDiary = null;

    private static TransportResponse transportResponse = null;

    private static List<SchoolDocument> studentDocuments = null;

    private static List<SchoolVideo> studentVideos = null;

    private static List<StudentLeave> studentLeaves = null;

    /**
     * Returned by getSchool only in debug mode, where setupMocks assigns it. Otherwise the school
     * comes from the "school" cache entry.
     */
    private static School school = null;

    /**
     * Memoised token. getParentToken fills it from the cached parent profile on first use, and
     * setParentToken overwrites it, as cacheParentLoginResponse does.
     */
    private static String parentToken = null;

    /**
     * Memoised school-user token, filled lazily by getSchoolUserToken from the cached school-user
     * profile or set by cacheSchoolUserLoginResponse.
     */
    private static String schoolUserToken = null;

    /**
     * Debug-mode profile built by setupMocks. getParentProfile returns it instead of the cached
     * entry only while isDebugMode is true.
     */
    private static ParentProfile parentProfile = null;

    private static SchoolUserProfile schoolUserProfile = null;

    private static SchoolProfile schoolProfile = null;

    /**
     * This field and the list fields below are what the debug branches of the list getters return.
     * setupMocks assigns some of them, and the others stay null.
     */
    private static List<SchoolEvent> schoolEvents = null;

    private static List<SchoolEvent> schoolHolidays = null;

    private static List<StudentWork> studentWorkList = null;

    private static List<Teacher> teachers = null;

    private static List<Attendance> attendanceList = null;

    private static List<ImageGallery> galleryList = null;

    private static List<ThoughtForTheDay> thoughtsForTheDay = null;

    private static List<NotificationMessage> notificationMessages = null;

    /**
     * Lazily resolved values: the name from the cached school with a resource fallback, and the
     * domain and base URL from string resources. Each is kept once it is set.
     */
    private static String SCHOOL_NAME = null;

    private static String SCHOOL_DOMAIN = null;

    private static String SCHOOL_BASE_URL = null;

    /**
     * Preference key under which the messaging token is stored, not the token itself.
     */
    private static String FIREBASE_TOKEN = "FIREBASE_TOKEN";

    /**
     * -1 means the version code has not been read yet. getVersionCode keeps retrying the lookup
     * until it gets a positive code.
     */
    private static int versionCode = -1;

    /**
     * Stores the context and app type that the rest of the class reads, loads mock data when debug
     * mode is on, and then hands the context to DeviceBootReceiver.start.
     */
    public static void init(Context context, AppType appType) {
        AppContext.context = context;
        AppContext.APP_TYPE = appType;
        // setupMocks only fills in-memory fields. It writes nothing to the preference cache.
        if (isDebugMode())
            setupMocks();
        DeviceBootReceiver.start(context);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Action names are formed by prefixing LogExceptionHandler.getAppUniqueKey() with a dot. A key
     * K gives "K.MAIN_ACTIVITY" here, and "K.Chat" from getBroadcastReceiver("Chat").
     */
    public static String getMainActivityBroadcastReceiver() {
        return LogExceptionHandler.getAppUniqueKey() + ".MAIN_ACTIVITY";
    }

    public static String getBroadcastReceiver(String clazz) {
        return LogExceptionHandler.getAppUniqueKey() + "." + clazz;
    }

    /**
     * Same prefix, joined with a colon instead of a dot; key K and text "sync" give "K:sync".
     */
    public static String getUniqueTag(String text) {
        return LogExceptionHandler.getAppUniqueKey() + ":" + text;
    }

    /**
     * Blocks the calling thread for the given number of milliseconds. An interruption ends the
     * wait early, and the exception is only printed.
     */
    public static void pause(long interval) {
        try {
            Thread.sleep(interval);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Null or blank tokens are ignored, so a token stored earlier is kept rather than replaced
     * with nothing.
     */
    public static void setFirebaseToken(String token) {
        if (StringUtil.hasText(token))
            PreferenceUtil.writePreferenceValue(context, FIREBASE_TOKEN, token);
    }

    public static String getFirebaseToken() {
        return PreferenceUtil.getPreferenceString(context, FIREBASE_TOKEN);
    }

    /**
     * Reads the installed package's version code through the package manager once and memoises it.
     * If the lookup throws, the -1 sentinel is returned and the lookup is tried again on the next
     * call.
     */
    public static int getVersionCode() {
        if (versionCode > 0)
            return versionCode;
        try {
            PackageManager pm = getContext().getPackageManager();
            if (pm != null)
                versionCode = pm.getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Compares the installed version code with the one stamped on the cached school when a login
     * or dashboard response was stored. A school cached under 41 with the app now at 42 gives
     * true. The result is false when the parent profile entry has expired or the app's code could
     * not be read. It needs a cached school while the profile is still valid.
     */
    public static boolean hasVersionChange() {
        if (getParentProfileCache().isNotExpired()) {
            int appVersionCode = getVersionCode();
            int schoolVersionCode = getSchool().getVersionCode();
            return appVersionCode > 0 && appVersionCode != schoolVersionCode;
        }
        return false;
    }

    public static boolean hasNoInternetConnection() {
        return !hasInternetConnection();
    }

    /**
     * Requires an active network that is both available and connected. If the check itself throws,
     * for example because no context was stored or the service is missing, the method answers
     * true.
     */
    public static boolean hasInternetConnection() {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static AppType getAppType() {
        return APP_TYPE;
    }

    /**
     * The cached school's name is used first. A missing school or any exception falls back to the
     * school_name string resource. Whichever value is found is then kept for the rest of the
     * process.
     */
    public static String getSchoolName() {
        if (SCHOOL_NAME == null) {
            try {
                // Before login getSchool may give null, and the exception from calling getName on
                // it is swallowed so the resource fallback applies.
                SCHOOL_NAME = getSchool().getName();
            } catch (Exception ignored) {
            }
            if (SCHOOL_NAME == null)
                SCHOOL_NAME = context.getResources().getString(R.string.school_name);
        }
        return SCHOOL_NAME;
    }

    /**
     * Read once from the school_domain_name resource and kept. isGenericApp and getSchoolCode both
     * use it.
     */
    public static String getSchoolDomain() {
        if (SCHOOL_DOMAIN == null)
            SCHOOL_DOMAIN = context.getResources().getString(R.string.school_domain_name);
        return SCHOOL_DOMAIN;
    }

    /**
     * True only when the configured domain equals the fixed generic domain. In that case
     * getSchoolCode takes the code from the school context cache instead of parsing the domain.
     */
    public static boolean isGenericApp() {
        String domainName = AppContext.getSchoolDomain();
        return domainName != null && domainName.equals("generic.schoolapp.example");
    }

    public static String getSchoolBaseUrl() {
        if (SCHOOL_BASE_URL == null)
            SCHOOL_BASE_URL = context.getResources().getString(R.string.school_base_url);
        return SCHOOL_BASE_URL;
    }

    /**
     * In the generic build the code comes from the cached SchoolContext, which
     * setSchoolContextCache must have stored first. In every other build
     * CommonUtil.parseSchoolCode extracts it from the domain resource.
     */
    public static String getSchoolCode() {
        return isGenericApp() ?
                getSchoolContextCache().getActualData().getSchoolCode()
                : CommonUtil.parseSchoolCode(getSchoolDomain());
    }

    /**
     * NEW_TASK together with CLEAR_TASK makes the new activity the only one in a fresh task,
     * dropping the back stack. Finishing the caller then removes it explicitly.
     */
    public static void startActivity(Activity activity, Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Shows a centred short toast through the application context. Any exception, such as calling
     * from a thread without a Looper, is swallowed, so a popup never makes the caller fail.
     */
    public static void shortTermPopup(CharSequence message) {
        try {
            Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Long-duration version of shortTermPopup with the same centring and the same swallowed
     * failures.
     */
    public static void longTermPopup(CharSequence message) {
        try {
            Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Snackbar.make needs the view to sit in a layout it can attach to. Any failure, including a
     * null view, is swallowed and nothing is shown.
     */
    public static void shortTermSnackbar(View view, CharSequence message) {
        try {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Long-duration snackbar with the same swallowed failures as shortTermSnackbar.
     */
    public static void longTermSnackbar(View view, CharSequence message) {
        try {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("NewApi")
    public static void whatsappHelp(String info) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String text = "https://wa.me/910000000000?text=" + URLEncoder.encode(info, "UTF-8");
            intent.setPackage("com.whatsapp");
            intent.setData(Uri.parse(text));
            getMenuActivity().startActivity(intent);
        } catch (Exception e) {
            AppContext.longTermPopup("Probably Whatsapp is not installed!");
        }
    }

    /**
     * Tries the market: scheme first, which only resolves when a store app is installed. When no
     * activity handles it, the method falls back to the web store page with a plain view intent.
     */
    public static void gotoPlayStore() {
        String app_package_name = getContext().getPackageName();
        Uri uri = Uri.parse("market://details?id=" + app_package_name);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page out of the back stack. NEW_DOCUMENT with MULTIPLE_TASK
        // opens it in its own task rather than on top of this app's screens.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            getMenuActivity().startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            getMenuActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + app_package_name)));
        }
    }

    /**
     * getMenuActivity is typed BaseMainActivity, so the instanceof test is false only when no menu
     * activity is set. That case goes to gotoPlayStore instead of the in-app rating dialog.
     */
    public static void rateThisApp() {
        if (getMenuActivity() instanceof BaseMainActivity)
            getMenuActivity().showRatingDialog();
        else
            gotoPlayStore();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is needed
     * and the user still has to confirm. A device without a dialer gets the popup instead.
     */
    public static void makeCall(String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            getMenuActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppContext.longTermPopup("Unable to initiate Call!");
        }
    }

    /**
     * Passes the info to sendEmail with a fixed support address, chooser title and subject.
     */
    public static void reportIssue(String info) {
        sendEmail("support@schoolapp.example", "Report an Issue", "Bug Report", info);
    }

    /**
     * ACTION_SENDTO with mailto: data limits handlers to mail apps. Subject and body go in the
     * standard extras, and the chooser shows the given title. Only ActivityNotFoundException is
     * caught.
     */
    public static void sendEmail(String to, String title, String subject, String info) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, info);
            getMenuActivity().startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            AppContext.longTermPopup("Unable to initiate Email!");
        }
    }

    public static BaseMainActivity getMenuActivity() {
        return menuActivity;
    }

    public static void setMenuActivity(BaseMainActivity menuActivity) {
        AppContext.menuActivity = menuActivity;
    }

    public static DynamicMenu getDynamicMenu() {
        return dynamicMenu;
    }

    public static void setDynamicMenu(DynamicMenu dynamicMenu) {
        AppContext.dynamicMenu = dynamicMenu;
    }

    public static boolean isShowScheduledDiary() {
        return showScheduledDiary;
    }

    public static void setShowScheduledDiary(boolean showScheduledDiary) {
        AppContext.showScheduledDiary = showScheduledDiary;
    }

    /**
     * Passes true as reloadPage's force flag, while showPage(int) passes false. Both need
     * setDynamicMenu to have run first.
     */
    public static void forceReloadPage(int pageId) {
        getDynamicMenu().reloadPage(pageId, true);
    }

    public static void showPage(int pageId) {
        getDynamicMenu().reloadPage(pageId, false);
    }

    /**
     * The class-based overloads all end in showPage(clazz, Bundle, boolean). These two pass no
     * arguments, and the ones below build a one-entry bundle.
     */
    public static boolean showPage(Class<? extends AbstractMenuHandler> clazz) {
        return showPage(clazz, false);
    }

    public static boolean showPage(Class<? extends AbstractMenuHandler> clazz, boolean forceReload) {
        return showPage(clazz, (Bundle) null, forceReload);
    }

    /**
     * A null action is stored as an empty string under MENU_ACTION, so a handler reading that key
     * always finds a string.
     */
    public static boolean showPage(Class<? extends AbstractMenuHandler> clazz, String action, boolean forceReload) {
        Bundle arguments = new Bundle();
        arguments.putString("MENU_ACTION", action != null ? action : "");
        return showPage(clazz, arguments, forceReload);
    }

    /**
     * The item id goes under ITEM_ID in a fresh bundle for the handler to read.
     */
    public static boolean showPage(Class<? extends AbstractMenuHandler> clazz, int itemId, boolean forceReload) {
        Bundle arguments = new Bundle();
        arguments.putInt("ITEM_ID", itemId);
        return showPage(clazz, arguments, forceReload);
    }

    /**
     * Builds a handler by reflection, so every class passed here needs a public constructor taking
     * exactly (Context, FragmentManager). Both values come from the current dynamic menu, which
     * must be set. Any failure, such as a missing constructor or a null menu, is reported
     * synchronously through LogExceptionHandler.sendErrorSync and gives false.
     */
    public static boolean showPage(Class<? extends AbstractMenuHandler> clazz, Bundle arguments, boolean forceReload) {
        try {
            DynamicMenu dynamicMenu = AppContext.getDynamicMenu();
            Class<?>[] parameterTypes = new Class[]{Context.class, FragmentManager.class};
            Constructor<?> menuHandlerConstructor = clazz.getConstructor(parameterTypes);
            MenuHandler menuHandler = (MenuHandler)
                    menuHandlerConstructor.newInstance(dynamicMenu.getContext(), dynamicMenu.getFragmentManager());
            // No menu item is passed, only the arguments bundle (which may be null) and the reload
            // flag.
            menuHandler.handle(null, arguments, forceReload);
            return true;
        } catch (Exception e) {
            LogExceptionHandler.sendErrorSync("Unable to instantiate Handler clazz=" + clazz, e);
        }
        return false;
    }

    public static OTPContext getOtpContext() {
        return otpContext;
    }

    public static void setOtpContext(OTPContext otpContext) {
        AppContext.otpContext = otpContext;
    }

    public static UserDetails getUserDetails() {
        return userDetails;
    }

    public static void setUserDetails(UserDetails userDetails) {
        AppContext.userDetails = userDetails;
    }

    public static ParentNotification getParentNotification() {
        return parentNotification;
    }

    public static void setParentNotification(ParentNotification parentNotification) {
        AppContext.parentNotification = parentNotification;
    }

    public static StudentDetailsResponse getStudentDetailsResponse() {
        return studentDetailsResponse;
    }

    public static void setStudentDetailsResponse(StudentDetailsResponse studentDetailsResponse) {
        AppContext.studentDetailsResponse = studentDetailsResponse;
    }

    public static String getSelectedVideoUrl() {
        return selectedVideoUrl;
    }

    public static void setSelectedVideoUrl(String selectedVideoUrl) {
        AppContext.selectedVideoUrl = selectedVideoUrl;
    }

    public static Uri getSelectedVideoUri() {
        return selectedVideoUri;
    }

    public static void setSelectedVideoUri(Uri selectedVideoUri) {
        AppContext.selectedVideoUri = selectedVideoUri;
    }

    /**
     * Lazily built from the cached school's date format. It defaults to dd/MM/yyyy when there is
     * no school or the school has no format. The instance is then kept in SCHOOL_DATE_FORMAT and
     * shared.
     */
    public static SimpleDateFormat getDateFormat() {
        if (SCHOOL_DATE_FORMAT == null) {
            String schoolDateFormat = getSchool() != null ? getSchool().getDateFormat() : null;
            if (schoolDateFormat == null)
                schoolDateFormat = "dd/MM/yyyy";
            SCHOOL_DATE_FORMAT = new SimpleDateFormat(schoolDateFormat);
        }
        return SCHOOL_DATE_FORMAT;
    }

    /**
     * A null date gives an empty string instead of throwing. Otherwise the school's display format
     * from getDateFormat is used.
     */
    public static String formatDate(Date date) {
        return date == null ? "" : getDateFormat().format(date);
    }

    /**
     * Uses DEFAULT_INPUT_DATE_FORMAT, the pattern the parseInputDate overloads read, so formatting
     * and parsing round-trip.
     */
    public static String formatInputDate(Date date) {
        return date == null ? "" : DEFAULT_INPUT_DATE_FORMAT.format(date);
    }

    /**
     * A null date returns the caller's _ifNull text instead of the empty string used by the
     * one-argument version.
     */
    public static String formatInputDate(Date date, String _ifNull) {
        return date != null ? DEFAULT_INPUT_DATE_FORMAT.format(date) : _ifNull;
    }

    /**
     * Blank input gives null. Text that fails to parse gives the current date and time, so a
     * malformed value reads as now.
     */
    public static Date parseInputDate(String date) {
        try {
            return StringUtil.hasNoText(date) ? null : DEFAULT_INPUT_DATE_FORMAT.parse(date);
        } catch (Exception ignored) {
        }
        return new Date();
    }

    /**
     * Same as above, except that a parse failure returns _ifError, which may itself be null.
     */
    public static Date parseInputDate(String date, Date _ifError) {
        try {
            return StringUtil.hasNoText(date) ? null : DEFAULT_INPUT_DATE_FORMAT.parse(date);
        } catch (Exception ignored) {
        }
        return _ifError;
    }

    /**
     * Parses with DEFAULT_INPUT_TIME_FORMAT. Blank input gives null and a parse failure gives the
     * current time.
     */
    public static Date parseInputTime(String date) {
        try {
            return StringUtil.hasNoText(date) ? null : DEFAULT_INPUT_TIME_FORMAT.parse(date);
        } catch (Exception ignored) {
        }
        return new Date();
    }

    /**
     * Display uses SIMPLE_TIME_FORMAT. formatInputTime below uses DEFAULT_INPUT_TIME_FORMAT, the
     * pattern parseInputTime reads.
     */
    public static String formatTime(Date date) {
        return date == null ? "" : SIMPLE_TIME_FORMAT.format(date);
    }

    public static String formatInputTime(Date date) {
        return date == null ? "" : DEFAULT_INPUT_TIME_FORMAT.format(date);
    }

    public static String formatDayTime(Date date) {
        return date == null ? "" : DEFAULT_DAY_TIME_FORMAT.format(date);
    }

    /**
     * Shares DEFAULT_DAY_TIME_FORMAT with formatDayTime and follows the same rules as
     * parseInputDate: blank gives null, a failure gives now.
     */
    public static Date parseDayTime(String date) {
        try {
            return StringUtil.hasNoText(date) ? null : DEFAULT_DAY_TIME_FORMAT.parse(date);
        } catch (Exception ignored) {
        }
        return new Date();
    }

    /**
     * Falls back to the first child from the profile's children iterator and remembers it in the
     * field. It returns null when there is no profile or the profile has no children.
     */
    public static Child getSelectedChild() {
        if (selectedChild == null && getParentProfile() != null && getParentProfile().getChildren() != null && getParentProfile().getChildren().size() > 0)
            selectedChild = getParentProfile().getChildren().iterator().next();
        return selectedChild;
    }

    public static void setSelectedChild(Child selectedChild) {
        AppContext.selectedChild = selectedChild;
    }

    /**
     * Needs a selected child from getSelectedChild. It returns the first of that child's parents
     * whose type reports father, or null when none does.
     */
    public static Parent getFather() {
        for (Parent parent : getSelectedChild().getParents()) {
            if (parent.getParentType().isFather())
                return parent;
        }
        return null;
    }

    /**
     * Mirror of getFather: returns the first parent whose type reports mother, or null.
     */
    public static Parent getMother() {
        for (Parent parent : getSelectedChild().getParents()) {
            if (parent.getParentType().isMother())
                return parent;
        }
        return null;
    }

    /**
     * Only setupMocks assigns this list, so it holds data only after debug-mode initialisation.
     */
    public static List<Message> getMessages() {
        return messages;
    }

    /**
     * Selections like this one are kept through PreferenceUtil under a fixed CACHE_SELECTED_… key
     * rather than in a field. getActualData gives the stored object, and the getters chain it
     * without checking the CacheItem for null.
     */
    public static RegisteredClass getSelectedRegisteredClass() {
        return PreferenceUtil.getCache(context, RegisteredClass.class, CACHE_SELECTED_CLASS).getActualData();
    }

    /**
     * A null argument is ignored, so passing null never clears the stored selection;
     * clearSelectedRegisteredClass deletes it instead. The CacheItem gets no expiry argument here.
     */
    public static void setSelectedRegisteredClass(RegisteredClass registeredClass) {
        if (registeredClass != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_CLASS, registeredClass));
    }

    public static void clearSelectedRegisteredClass() {
        PreferenceUtil.deleteCache(context, CACHE_SELECTED_CLASS);
    }

    /**
     * Subject, department, syllabus, article and student-work selections repeat this pattern: a
     * typed read of one key and a setter that ignores null.
     */
    public static Subject getSelectedSubject() {
        return PreferenceUtil.getCache(context, Subject.class, CACHE_SELECTED_SUBJECT).getActualData();
    }

    public static void setSelectedSubject(Subject subject) {
        if (subject != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_SUBJECT, subject));
    }

    public static Department getSelectedDepartment() {
        return PreferenceUtil.getCache(context, Department.class, CACHE_SELECTED_DEPARTMENT).getActualData();
    }

    public static void setSelectedDepartment(Department department) {
        if (department != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_DEPARTMENT, department));
    }

    public static Syllabus getSelectedSyllabus() {
        return PreferenceUtil.getCache(context, Syllabus.class, CACHE_SELECTED_SYLLABUS).getActualData();
    }

    public static void setSelectedSyllabus(Syllabus syllabus) {
        if (syllabus != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_SYLLABUS, syllabus));
    }

    public static Article getSelectedArticle() {
        return PreferenceUtil.getCache(context, Article.class, CACHE_SELECTED_ARTICLE).getActualData();
    }

    public static void setSelectedArticle(Article article) {
        if (article != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_ARTICLE, article));
    }

    public static StudentWork getSelectedStudentWork() {
        return PreferenceUtil.getCache(context, StudentWork.class, CACHE_SELECTED_STUDENT_WORK).getActualData();
    }

    public static void setSelectedStudentWork(StudentWork studentWork) {
        if (studentWork != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_STUDENT_WORK, studentWork));
    }

    /**
     * Each read trims the stored date to the start of its day with CommonUtil.trim2StartOfDay and
     * stores the trimmed value back. A date set at 14:30 therefore comes back at the start of that
     * same day, and a null date stays null.
     */
    public static Date getSelectedCalendarDate() {
        if (selectedCalendarDate != null)
            selectedCalendarDate = CommonUtil.trim2StartOfDay(selectedCalendarDate).getTime();
        return selectedCalendarDate;
    }

    public static void setSelectedCalendarDate(Date selectedCalendarDate) {
        AppContext.selectedCalendarDate = selectedCalendarDate;
    }

    public static ClassAttendanceResponse getClassAttendanceResponse() {
        return classAttendanceResponse;
    }

    /**
     * Besides keeping the response in memory, this seeds the per-class student list entry
     * (reg_class_ plus the class id) from the attendance children. That happens only when both the
     * class id and the children are present. getStudentsCache for that class then returns those
     * children.
     */
    public static void setClassAttendanceResponse(ClassAttendanceResponse classAttendanceResponse) {
        AppContext.classAttendanceResponse = classAttendanceResponse;
        if (classAttendanceResponse != null && classAttendanceResponse.getRegisteredClassId() != null && classAttendanceResponse.getChildren() != null)
            setStudentsCache(classAttendanceResponse.getRegisteredClassId(), new StudentListResponse(classAttendanceResponse.getChildren()));
    }

    /**
     * Fee structure, school fee, fee response, transport list and diary are plain in-memory
     * selections. Unlike the cached ones, they can be cleared by passing null and are lost when
     * the process ends.
     */
    public static SchoolFeeStructure getSelectedFeeStructure() {
        return selectedFeeStructure;
    }

    public static void setSelectedFeeStructure(SchoolFeeStructure selectedFeeStructure) {
        AppContext.selectedFeeStructure = selectedFeeStructure;
    }

    public static SchoolFee getSelectedSchoolFee() {
        return selectedSchoolFee;
    }

    public static void setSelectedSchoolFee(SchoolFee selectedSchoolFee) {
        AppContext.selectedSchoolFee = selectedSchoolFee;
    }

    public static StudentFeeResponse getStudentFeeResponse() {
        return studentFeeResponse;
    }

    public static void setStudentFeeResponse(StudentFeeResponse studentFeeResponse) {
        AppContext.studentFeeResponse = studentFeeResponse;
    }

    public static StudentTransportListResponse getStudentTransportListResponse() {
        return studentTransportListResponse;
    }

    public static void setStudentTransportListResponse(StudentTransportListResponse studentTransportListResponse) {
        AppContext.studentTransportListResponse = studentTransportListResponse;
    }

    public static List<StudentWork> getSelectedDiary() {
        return selectedDiary;
    }

    public static void setSelectedDiary(List<StudentWork> selectedDiary) {
        AppContext.selectedDiary = selectedDiary;
    }

    /**
     * Leave, gallery, gallery image, notification, thought, teacher, staff, student, enquiry,
     * document, video, survey, question, assessment, event, driver, route and route point
     * selections below all repeat the cached pattern. Each uses its own CACHE_SELECTED_… key, and
     * each setter ignores null.
     */
    public static StudentLeave getSelectedLeave() {
        return PreferenceUtil.getCache(context, StudentLeave.class, CACHE_SELECTED_LEAVE).getActualData();
    }

    public static void setSelectedLeave(StudentLeave studentLeave) {
        if (studentLeave != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_LEAVE, studentLeave));
    }

    public static ImageGallery getSelectedGallery() {
        return PreferenceUtil.getCache(context, ImageGallery.class, CACHE_SELECTED_GALLERY).getActualData();
    }

    public static void setSelectedGallery(ImageGallery gallery) {
        if (gallery != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_GALLERY, gallery));
    }

    public static ImageGalleryItem getSelectedGalleryItem() {
        return PreferenceUtil.getCache(context, ImageGalleryItem.class, CACHE_SELECTED_GALLERY_IMAGE).getActualData();
    }

    public static void setSelectedGalleryItem(ImageGalleryItem item) {
        if (item != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_GALLERY_IMAGE, item));
    }

    public static NotificationMessage getSelectedNotificationMessage() {
        return PreferenceUtil.getCache(context, NotificationMessage.class, CACHE_SELECTED_NOTIFICATION).getActualData();
    }

    public static void setSelectedNotificationMessage(NotificationMessage notificationMessage) {
        if (notificationMessage != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_NOTIFICATION, notificationMessage));
    }

    public static ThoughtForTheDay getSelectedThoughtForTheDay() {
        return PreferenceUtil.getCache(context, ThoughtForTheDay.class, CACHE_SELECTED_THOUGHT_FOR_DAY).getActualData();
    }

    public static void setSelectedThoughtForTheDay(ThoughtForTheDay thoughtForTheDay) {
        if (thoughtForTheDay != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_THOUGHT_FOR_DAY, thoughtForTheDay));
    }

    public static Teacher getSelectedTeacher() {
        return PreferenceUtil.getCache(context, Teacher.class, CACHE_SELECTED_TEACHER).getActualData();
    }

    public static void setSelectedTeacher(Teacher teacher) {
        if (teacher != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_TEACHER, teacher));
    }

    public static SchoolUser getSelectedStaff() {
        return PreferenceUtil.getCache(context, SchoolUser.class, CACHE_SELECTED_STAFF).getActualData();
    }

    public static void setSelectedStaff(SchoolUser schoolUser) {
        if (schoolUser != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_STAFF, schoolUser));
    }

    /**
     * This cached student is separate from the in-memory selectedChild used by getSelectedChild,
     * getFather and getMother.
     */
    public static Child getSelectedStudent() {
        return PreferenceUtil.getCache(context, Child.class, CACHE_SELECTED_STUDENT).getActualData();
    }

    public static void setSelectedStudent(Child student) {
        if (student != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_STUDENT, student));
    }

    public static EnquiryRestForm getSelectedEnquiry() {
        return PreferenceUtil.getCache(context, EnquiryRestForm.class, CACHE_SELECTED_ENQUIRY).getActualData();
    }

    public static void setSelectedEnquiry(EnquiryRestForm enquiry) {
        if (enquiry != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_ENQUIRY, enquiry));
    }

    public static SchoolDocument getSelectedDocument() {
        return PreferenceUtil.getCache(context, SchoolDocument.class, CACHE_SELECTED_DOCUMENT).getActualData();
    }

    public static void setSelectedDocument(SchoolDocument document) {
        if (document != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_DOCUMENT, document));
    }

    public static SchoolVideo getSelectedVideo() {
        return PreferenceUtil.getCache(context, SchoolVideo.class, CACHE_SELECTED_VIDEO).getActualData();
    }

    public static void setSelectedVideo(SchoolVideo video) {
        if (video != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_VIDEO, video));
    }

    public static Survey getSelectedSurvey() {
        return PreferenceUtil.getCache(context, Survey.class, CACHE_SELECTED_SURVEY).getActualData();
    }

    public static void setSelectedSurvey(Survey survey) {
        if (survey != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_SURVEY, survey));
    }

    public static SurveyQuestion getSelectedSurveyQuestion() {
        return PreferenceUtil.getCache(context, SurveyQuestion.class, CACHE_SELECTED_SURVEY_QUESTION).getActualData();
    }

    public static void setSelectedSurveyQuestion(SurveyQuestion surveyQuestion) {
        if (surveyQuestion != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_SURVEY_QUESTION, surveyQuestion));
    }

    public static Assessment getSelectedAssessment() {
        return PreferenceUtil.getCache(context, Assessment.class, CACHE_SELECTED_ASSESSMENT).getActualData();
    }

    public static void setSelectedAssessment(Assessment assessment) {
        if (assessment != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_ASSESSMENT, assessment));
    }

    /**
     * Separate from the in-memory selectedFeeStructure above. This copy goes to
     * CACHE_SELECTED_FEE_STRUCTURE, which deleteParentCache removes.
     */
    public static SchoolFeeStructure getSelectedSchoolFeeStructure() {
        return PreferenceUtil.getCache(context, SchoolFeeStructure.class, CACHE_SELECTED_FEE_STRUCTURE).getActualData();
    }

    public static void setSelectedSchoolFeeStructure(SchoolFeeStructure schoolFeeStructure) {
        if (schoolFeeStructure != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_FEE_STRUCTURE, schoolFeeStructure));
    }

    public static SchoolEvent getSelectedEvent() {
        return PreferenceUtil.getCache(context, SchoolEvent.class, CACHE_SELECTED_EVENT).getActualData();
    }

    public static void setSelectedEvent(SchoolEvent event) {
        if (event != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_EVENT, event));
    }

    public static SchoolBusDriver getSelectedDriver() {
        return PreferenceUtil.getCache(context, SchoolBusDriver.class, CACHE_SELECTED_DRIVER).getActualData();
    }

    public static void setSelectedDriver(SchoolBusDriver driver) {
        if (driver != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_DRIVER, driver));
    }

    public static Route getSelectedRoute() {
        return PreferenceUtil.getCache(context, Route.class, CACHE_SELECTED_ROUTE).getActualData();
    }

    public static void setSelectedRoute(Route route) {
        if (route != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_ROUTE, route));
    }

    public static RoutePoint getSelectedRoutePoint() {
        return PreferenceUtil.getCache(context, RoutePoint.class, CACHE_SELECTED_ROUTE_POINT).getActualData();
    }

    public static void setSelectedRoutePoint(RoutePoint routePoint) {
        if (routePoint != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_ROUTE_POINT, routePoint));
    }

    /**
     * List entries built with the two-argument CacheItem get no expiry time from this class. The
     * string-keyed entries further down instead add a MAX_AGE_… period to the current time.
     */
    public static CacheItem<RoutesResponse> getRoutesCache() {
        return PreferenceUtil.getCache(context, RoutesResponse.class, CACHE_ROUTES);
    }

    public static void setRoutesCache(RoutesResponse routesResponse) {
        if (routesResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_ROUTES, routesResponse));
    }

    public static CacheItem<SchoolBusDriverResponse> getDriversCache() {
        return PreferenceUtil.getCache(context, SchoolBusDriverResponse.class, CACHE_DRIVERS);
    }

    public static void setDriversCache(SchoolBusDriverResponse schoolBusDriverResponse) {
        if (schoolBusDriverResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_DRIVERS, schoolBusDriverResponse));
    }

    /**
     * The key is CACHE_SCHOOL_ENQUIRIES cloned with the year id. Reads and writes must pass the
     * same year for the entry to be found.
     */
    public static CacheItem<EnquiriesResponse> getEnquiriesCache(Long yearId) {
        return PreferenceUtil.getCache(context, EnquiriesResponse.class, CACHE_SCHOOL_ENQUIRIES.clone(yearId));
    }

    public static void setEnquiriesCache(Long yearId, EnquiriesResponse enquiriesResponse) {
        if (enquiriesResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SCHOOL_ENQUIRIES.clone(yearId), enquiriesResponse));
    }

    public static DailyActivity getSelectedDailyActivity() {
        return PreferenceUtil.getCache(context, DailyActivity.class, CACHE_SELECTED_DAILY_ACTIVITY).getActualData();
    }

    public static void setSelectedDailyActivity(DailyActivity dailyActivity) {
        if (dailyActivity != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_DAILY_ACTIVITY, dailyActivity));
    }

    public static MessageTemplate getSelectedDailyActivityOption() {
        return PreferenceUtil.getCache(context, MessageTemplate.class, CACHE_SELECTED_DAILY_ACTIVITY_OPTION).getActualData();
    }

    public static void setSelectedDailyActivityOption(MessageTemplate dailyActivityOption) {
        if (dailyActivityOption != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_DAILY_ACTIVITY_OPTION, dailyActivityOption));
    }

    public static DailyClassActivity getSelectedDailyActivitySchedule() {
        return PreferenceUtil.getCache(context, DailyClassActivity.class, CACHE_SELECTED_DAILY_ACTIVITY_SCHEDULE).getActualData();
    }

    public static void setSelectedDailyActivitySchedule(DailyClassActivity dailyActivitySchedule) {
        if (dailyActivitySchedule != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_DAILY_ACTIVITY_SCHEDULE, dailyActivitySchedule));
    }

    /**
     * Daily activity and daily class activity lists use fixed keys. The two log caches below add
     * an id to their base key through clone.
     */
    public static CacheItem<DailyActivityResponse> getDailyActivityCache() {
        return PreferenceUtil.getCache(context, DailyActivityResponse.class, CACHE_DAILY_ACTIVITIES);
    }

    public static void setDailyActivityCache(DailyActivityResponse dailyActivityResponse) {
        if (dailyActivityResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_DAILY_ACTIVITIES, dailyActivityResponse));
    }

    public static CacheItem<DailyClassActivityResponse> getDailyClassActivityCache() {
        return PreferenceUtil.getCache(context, DailyClassActivityResponse.class, CACHE_DAILY_CLASS_ACTIVITIES);
    }

    public static void setDailyClassActivityCache(DailyClassActivityResponse dailyClassActivityResponse) {
        if (dailyClassActivityResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_DAILY_CLASS_ACTIVITIES, dailyClassActivityResponse));
    }

    /**
     * Keyed per daily activity through clone(dailyActivityId).
     */
    public static CacheItem<DailyActivityLogResponse> getDailyActivityLogCache(Long dailyActivityId) {
        return PreferenceUtil.getCache(context, DailyActivityLogResponse.class, CACHE_DAILY_ACTIVITIES_LOG.clone(dailyActivityId));
    }

    public static void setDailyActivityLogCache(Long dailyActivityId, DailyActivityLogResponse dailyActivityLogResponse) {
        if (dailyActivityLogResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_DAILY_ACTIVITIES_LOG.clone(dailyActivityId), dailyActivityLogResponse));
    }

    /**
     * Same response type as the per-activity log, but under its own base key cloned with the
     * parent id, so the two never collide.
     */
    public static CacheItem<DailyActivityLogResponse> getChildDailyActivityLogCache(Long parentId) {
        return PreferenceUtil.getCache(context, DailyActivityLogResponse.class, CACHE_CHILD_DAILY_ACTIVITIES_LOG.clone(parentId));
    }

    public static void setChildDailyActivityLogCache(Long parentId, DailyActivityLogResponse dailyActivityLogResponse) {
        if (dailyActivityLogResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_CHILD_DAILY_ACTIVITIES_LOG.clone(parentId), dailyActivityLogResponse));
    }

    public static CacheItem<ChatRoomsResponse> getChatRoomsCache() {
        return PreferenceUtil.getCache(context, ChatRoomsResponse.class, CACHE_CHAT_ROOMS);
    }

    public static void setChatRoomsCache(ChatRoomsResponse chatRoomsResponse) {
        if (chatRoomsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_CHAT_ROOMS, chatRoomsResponse));
    }

    /**
     * Uses the stored selected year when it exists and has an id. Otherwise it falls back to the
     * school's current year id, which needs the school entry to be cached.
     */
    public static Long getSelectedYearId() {
        SchoolYear schoolYear = AppContext.getSelectedYear();
        return schoolYear != null && schoolYear.getId() != null ? schoolYear.getId() : AppContext.getSchool().getSchoolYearId();
    }

    public static SchoolYear getSelectedYear() {
        return PreferenceUtil.getCache(context, SchoolYear.class, CACHE_SELECTED_YEAR).getActualData();
    }

    public static void setSelectedYear(SchoolYear schoolYear) {
        if (schoolYear != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_YEAR, schoolYear));
    }

    public static CacheItem<SchoolYearsResponse> getSchoolYearsCache() {
        return PreferenceUtil.getCache(context, SchoolYearsResponse.class, CACHE_SCHOOL_YEARS);
    }

    public static void setSchoolYearsCache(SchoolYearsResponse schoolYearsResponse) {
        if (schoolYearsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SCHOOL_YEARS, schoolYearsResponse));
    }

    public static CacheItem<ClassesResponse> getSchoolYearClassesCache(Long schoolYearId) {
        return PreferenceUtil.getCache(context, ClassesResponse.class, CACHE_SCHOOL_YEAR_CLASSES.clone(schoolYearId));
    }

    public static void setSchoolYearClassesCache(Long schoolYearId, ClassesResponse classesResponse) {
        if (classesResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SCHOOL_YEAR_CLASSES.clone(schoolYearId), classesResponse));
    }

    public static ChatRoom getSelectedChatRoom() {
        return PreferenceUtil.getCache(context, ChatRoom.class, CACHE_SELECTED_CHAT_ROOM).getActualData();
    }

    public static void setSelectedChatRoom(ChatRoom chatRoom) {
        if (chatRoom != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SELECTED_CHAT_ROOM, chatRoom));
    }

    public static ChatRoomStates getChatRoomStatesCache() {
        ChatRoomStates chatRoomStates = PreferenceUtil.getCache(context, ChatRoomStates.class, CACHE_CHAT_ROOM_STATES).getActualData();
        return chatRoomStates != null ? chatRoomStates : new ChatRoomStates(); // none yet before a room's state was first cached
    }

    /**
     * Stores chatRoomStates.compress() rather than the object passed in, and ignores null.
     */
    public static void setChatRoomStatesCache(ChatRoomStates chatRoomStates) {
        if (chatRoomStates != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_CHAT_ROOM_STATES, chatRoomStates.compress()));
    }

    /**
     * Notification templates, scheduled notifications, scheduled SMS, scheduled thoughts and help
     * questions each use a fixed CACHE_ key with no expiry argument.
     */
    public static CacheItem<NotificationTemplateResponse> getNotificationTemplateCache() {
        return PreferenceUtil.getCache(context, NotificationTemplateResponse.class, CACHE_NOTIFICATION_TEMPLATES);
    }

    public static void setNotificationTemplateCache(NotificationTemplateResponse notificationTemplateResponse) {
        if (notificationTemplateResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_NOTIFICATION_TEMPLATES, notificationTemplateResponse));
    }

    public static CacheItem<NotificationsResponse> getScheduledNotificationsCache() {
        return PreferenceUtil.getCache(context, NotificationsResponse.class, CACHE_SCHEDULED_NOTIFICATIONS);
    }

    public static void setScheduledNotificationsCache(NotificationsResponse notificationsResponse) {
        if (notificationsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SCHEDULED_NOTIFICATIONS, notificationsResponse));
    }

    public static CacheItem<NotificationsResponse> getScheduledSMSCache() {
        return PreferenceUtil.getCache(context, NotificationsResponse.class, CACHE_SCHEDULED_SMS);
    }

    public static void setScheduledSMSCache(NotificationsResponse smsResponse) {
        if (smsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SCHEDULED_SMS, smsResponse));
    }

    public static CacheItem<ThoughtForTheDayResponse> getScheduledThoughtForTheDayCache() {
        return PreferenceUtil.getCache(context, ThoughtForTheDayResponse.class, CACHE_SCHEDULED_THOUGHTS);
    }

    public static void setScheduledThoughtForTheDayCache(ThoughtForTheDayResponse thoughtForTheDayResponse) {
        if (thoughtForTheDayResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SCHEDULED_THOUGHTS, thoughtForTheDayResponse));
    }

    public static CacheItem<HelpQuestionsResponse> getHelpCache() {
        return PreferenceUtil.getCache(context, HelpQuestionsResponse.class, CACHE_HELP);
    }

    public static void setHelpCache(HelpQuestionsResponse helpQuestionsResponse) {
        if (helpQuestionsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_HELP, helpQuestionsResponse));
    }

    public static Settings getSettings() {
        // Until the user saves settings, the defaults apply.
        Settings settings = PreferenceUtil.getCache(context, Settings.class, CACHE_SETTINGS).getActualData();
        return settings != null ? settings : new Settings();
    }

    public static void setSettings(Settings settings) {
        if (settings != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_SETTINGS, settings));
    }

    /**
     * Holds the last update notice taken from a dashboard response. Both dashboard cache methods
     * replace it with AppUpdate.NO_UPDATE when no update is required, so an old notice does not
     * remain.
     */
    public static AppUpdate getAppUpdate() {
        return PreferenceUtil.getCache(context, AppUpdate.class, CACHE_APP_UPDATE).getActualData();
    }

    public static void setAppUpdate(AppUpdate appUpdate) {
        if (appUpdate != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_APP_UPDATE, appUpdate));
    }

    /**
     * Fills the in-memory fields with sample data for debug mode: one school, two parents, one
     * child linked to both, and a parent profile with a fixed token. It also builds six teachers,
     * student works, events, holidays, attendance months, notifications and messages. Nothing is
     * written to the preference cache.
     */
    public static void setupMocks() {
        school = new School();
        school.setId("1234");
        school.setName("Sample International School");

        Parent father = new Parent();
        father.setId(12345L);
        father.setName("Parent One");
        father.setMobile("+910000000000");
        father.setEmail("parent.one@mock.example");
        Parent mother = new Parent();
        mother.setId(12346L);
        mother.setName("Parent Two");
        mother.setMobile("+910000000000");
        mother.setEmail("parent.two@mock.example");
        Child child = new Child();
        child.setName("Student One");
        child.setDateOfBirth(new Timestamp(System.currentTimeMillis()));
        child.setRegisteredClass("K2 D");
        child.setParents(Arrays.asList(father, mother));
        parentProfile = new ParentProfile();
        parentProfile.setToken("json-web-token#1234");
        parentProfile.setParent(father);
        parentProfile.setChildren(Arrays.asList(child));

        schoolProfile = new SchoolProfile();
        schoolProfile.setAddress1("1st main, 1st cross, Sample road");
        schoolProfile.setAddress2("Near Sample Park, Sample Area");
        schoolProfile.setBranch("Main Branch");
        schoolProfile.setContactEmail("info@school.example");
        schoolProfile.setContactPhone("000-0000000");
        schoolProfile.setFax("000-0000000");
        schoolProfile.setTown("Sample Town");
        schoolProfile.setPostcode("000000");

        teachers = new ArrayList<>();
        for (int index = 0; index < 6; index++) {
            Teacher teacher = new Teacher();
            teacher.setId(0L);
            teacher.setName("Teacher A" + index);
            teacher.setEmail("teachera" + index + "@teacher.com");
            teachers.add(teacher);
        }

        studentWorkList = new ArrayList<>();
        for (int index = 0; index < 6; index++) {
            StudentWork studentWork = new StudentWork();
            studentWork.setTitle("Maths A" + index);
            studentWork.setDescription("Solving problems on Maths A" + index);
            // Odd indexes become homework and even ones classwork, so indexes 0 to 5 give three of
            // each.
            studentWork.setStudentWorkType(index % 2 == 1 ? StudentWork.StudentWorkType.HOMEWORK : StudentWork.StudentWorkType.CLASSWORK);
            studentWork.setForDate(new Timestamp(System.currentTimeMillis()));
            studentWorkList.add(studentWork);
        }

        schoolEvents = new ArrayList<>();
        schoolHolidays = new ArrayList<>();
        // Events and holidays are built in the same loop, six of each, all dated now and typed
        // GENERAL and HOLIDAY respectively.
        for (int index = 0; index < 6; index++) {
            SchoolEvent schoolEvent = new SchoolEvent();
            schoolEvent.setName("Event A" + index);
            schoolEvent.setDescription("Event Description A" + index);
            schoolEvent.setEventDate(new Timestamp(System.currentTimeMillis()));
            schoolEvent.setSchoolEventType(SchoolEvent.SchoolEventType.GENERAL);
            schoolEvents.add(schoolEvent);

            SchoolEvent hoilday = new SchoolEvent();
            hoilday.setName("Holiday#" + index);
            hoilday.setDescription("Holiday Description " + index);
            hoilday.setEventDate(new Timestamp(System.currentTimeMillis()));
            hoilday.setSchoolEventType(SchoolEvent.SchoolEventType.HOLIDAY);
            schoolHolidays.add(hoilday);
        }

        attendanceList = new ArrayList<>();
        Random random = new Random();
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM yyyy");
        Calendar calendar = Calendar.getInstance();
        // Each pass first moves the calendar one month forward, so the six labels start with the
        // month after the current one.
        for (int index = 0; index < 6; index++) {
            calendar.add(Calendar.MONTH, 1);
            Attendance attendance = new Attendance();
            attendance.setMonth(sdfMonth.format(calendar.getTime()));
            // Conducted days fall between 18 and 23, and present is conducted minus 0 to 5, so
            // present never exceeds conducted. For example, 20 conducted and a draw of 3 gives 17
            // present.
            attendance.setConducted(18 + random.nextInt(6));
            attendance.setPresent(attendance.getConducted() - random.nextInt(6));
            attendanceList.add(attendance);
        }

        notificationMessages = new ArrayList<>();
        for (int index = 0; index < 6; index++) {
            NotificationMessage notificationMessage = new NotificationMessage();
            notificationMessage.setSubject("Notification " + index);
            notificationMessage.setMessage("Notification Message " + index);
            notificationMessages.add(notificationMessage);
        }

        messages = new ArrayList<>();
        for (int index = 0; index < 6; index++) {
            Message message = new Message();
            message.setParentId(father.getId());
            message.setChildId(child.getId());
            message.setTeacherId((long) index);
            // Even indexes are parent-to-teacher messages and odd ones teacher-to-parent, and
            // every one starts unread.
            message.setMessageType(index % 2 == 0 ? Message.MessageType.PARENT_TO_TEACHER : Message.MessageType.TEACHER_TO_PARENT);
            message.setMessageStatus(Message.MessageStatus.UNREAD);
            message.setSubject("Message " + index);
            message.setMessageBody("Message Body " + index);
            messages.add(message);
        }
    }

    /**
     * Puts the new token in memory before writing the profile, so getParentToken returns it at
     * once.
     */
    public static void cacheParentLoginResponse(LoginResponse loginResponse) {
        setParentToken(loginResponse.getToken());
        cacheParentProfileResponse(loginResponse);
    }

    /**
     * Writes three entries (parent profile, school and school profile) that share one expiry of
     * now plus MAX_AGE_LOGIN_RESPONSE. A response without a token keeps the token already known
     * through getParentToken.
     */
    public static void cacheParentProfileResponse(LoginResponse loginResponse) {
        long now = System.currentTimeMillis();
        String token = loginResponse.getToken();
        if (token == null)
            token = getParentToken();

        // Stamps the school with the installed version code before caching. hasVersionChange
        // compares the running app against this value, so after an upgrade it reports true until a
        // response is cached again.
        loginResponse.getSchool().setVersionCode(getVersionCode());

        ParentProfile parentProfile = new ParentProfile(token, loginResponse.getParent(), loginResponse.getChildren());
        // parent_profile is the key getParentProfileCache reads, and its expiry is what
        // hasVersionChange tests through isNotExpired.
        PreferenceUtil.setCache(context, new CacheItem<>("parent_profile", parentProfile, now + MAX_AGE_LOGIN_RESPONSE));
        PreferenceUtil.setCache(context, new CacheItem<>("school", loginResponse.getSchool(), now + MAX_AGE_LOGIN_RESPONSE));
        PreferenceUtil.setCache(context, new CacheItem<>("school_profile", loginResponse.getSchoolProfile(), now + MAX_AGE_LOGIN_RESPONSE));
    }

    /**
     * A null response is ignored entirely, and every existing entry stays as it was.
     */
    public static void cacheParentDashboardResponse(Long yearId, DashboardResponse dashboardResponse) {
        if (dashboardResponse == null)
            return;
        long now = System.currentTimeMillis();
        // A required update is stored. Anything else stores AppUpdate.NO_UPDATE, which replaces
        // any earlier notice.
        if (dashboardResponse.getAppUpdate() != null && dashboardResponse.getAppUpdate().requiresUpdate())
            setAppUpdate(dashboardResponse.getAppUpdate());
        else
            setAppUpdate(AppUpdate.NO_UPDATE);
        // The profile is rebuilt only when both the parent and the children are present, and it
        // reuses the in-memory token because dashboards carry none here.
        if (dashboardResponse.getParent() != null && dashboardResponse.getChildren() != null) {
            ParentProfile parentProfile = new ParentProfile(getParentToken(), dashboardResponse.getParent(), dashboardResponse.getChildren());
            PreferenceUtil.setCache(context, new CacheItem<>("parent_profile", parentProfile, now + MAX_AGE_LOGIN_RESPONSE));
        }
        if (dashboardResponse.getSchool() != null) {
            // As on the login path, the school gets the installed version code before it is
            // cached, which keeps hasVersionChange consistent.
            dashboardResponse.getSchool().setVersionCode(getVersionCode());
            PreferenceUtil.setCache(context, new CacheItem<>("school", dashboardResponse.getSchool(), now + MAX_AGE_LOGIN_RESPONSE));
        }
        if (dashboardResponse.getSchoolProfile() != null)
            PreferenceUtil.setCache(context, new CacheItem<>("school_profile", dashboardResponse.getSchoolProfile(), now + MAX_AGE_LOGIN_RESPONSE));
        // Each list is wrapped in a new response before caching, so the setters' null checks
        // always pass. A list missing from the dashboard still replaces that year's entry. The
        // thought-for-the-day entry is the only one here with no year in its key.
        setTeachersCache(yearId, new TeachersResponse(dashboardResponse.getTeachers()));
        setStudentWorkCache(yearId, new StudentWorkResponse(dashboardResponse.getStudentWork()));
        setNotificationsCache(yearId, new NotificationsResponse(dashboardResponse.getNotificationMessages()));
        setThoughtForTheDayCache(new ThoughtForTheDayResponse(dashboardResponse.getThoughtsForTheDay()));
        setSchoolEventsCache(yearId, new SchoolEventsResponse(dashboardResponse.getSchoolEvents()));
        setSchoolHolidaysCache(yearId, new SchoolEventsResponse(dashboardResponse.getSchoolHolidays()));
    }

    public static void deleteParentCache() {
        ParentProfile parentProfile = getParentProfile();
        // With no profile or no child ids the per-child loop is skipped, and the remaining deletes
        // still run.
        if (parentProfile != null && parentProfile.getChildIds() != null) {
            for (Long childId : parentProfile.getChildIds()) {
                PreferenceUtil.deleteCache(context, "child_profile_" + childId);
                PreferenceUtil.deleteCache(context, "staff_" + childId);
                PreferenceUtil.deleteCache(context, "student_work_" + childId);
                PreferenceUtil.deleteCache(context, "school_events_" + childId);
                PreferenceUtil.deleteCache(context, "school_holidays_" + childId);
                PreferenceUtil.deleteCache(context, "articles_" + childId);
                PreferenceUtil.deleteCache(context, "teachers_" + childId);
                PreferenceUtil.deleteCache(context, "student_leaves_" + childId);
                PreferenceUtil.deleteCache(context, "notifications_" + childId);
                PreferenceUtil.deleteCache(context, "attendance_" + childId);
                PreferenceUtil.deleteCache(context, "fee_" + childId);
                PreferenceUtil.deleteCache(context, "assessments_" + childId);
                PreferenceUtil.deleteCache(context, "documents_" + childId);
                PreferenceUtil.deleteCache(context, "transport_" + childId);
                PreferenceUtil.deleteCache(context, "videos_" + childId);
            }
        }
        // Has to run before parent_profile is deleted below, because deleteParentRegistrationCache
        // reads the parent id from that entry.
        deleteParentRegistrationCache();
        PreferenceUtil.deleteCache(context, "parent_profile");
        PreferenceUtil.deleteCache(context, "school");
        PreferenceUtil.deleteCache(context, "school_profile");
        PreferenceUtil.deleteCache(context, "school_context");
        PreferenceUtil.deleteCache(context, "gallery_list");
        PreferenceUtil.deleteCache(context, "instant_notification");
        PreferenceUtil.deleteCache(context, "school_notifications");
        PreferenceUtil.deleteCache(context, "school_holidays");
        PreferenceUtil.deleteCache(context, "school_events");
        PreferenceUtil.deleteCache(context, "school_fee_structures");
        PreferenceUtil.deleteCache(context, "school_stats");
        PreferenceUtil.deleteCache(context, "parent_suggestions");
        // Only the class, video, survey, gallery, document, assessment and fee structure
        // selections are removed here; other CACHE_SELECTED_ keys are left.
        PreferenceUtil.deleteCache(context, CACHE_SELECTED_CLASS);
        PreferenceUtil.deleteCache(context, CACHE_SELECTED_VIDEO);
        PreferenceUtil.deleteCache(context, CACHE_SELECTED_SURVEY);
        PreferenceUtil.deleteCache(context, CACHE_SELECTED_GALLERY);
        PreferenceUtil.deleteCache(context, CACHE_SELECTED_DOCUMENT);
        PreferenceUtil.deleteCache(context, CACHE_SELECTED_ASSESSMENT);
        PreferenceUtil.deleteCache(context, CACHE_SELECTED_FEE_STRUCTURE);
        // Static fields outlive the removed entries, so the selected child and calendar date are
        // reset here as well.
        selectedChild = null;
        selectedCalendarDate = null;
    }

    /**
     * Writes the school-user profile, school and school profile with one shared expiry.
     * Permissions and the approver id are set on the profile after construction.
     */
    public static void cacheSchoolUserLoginResponse(com.norneto.schools.schooluser.modal.LoginResponse loginResponse) {
        long now = System.currentTimeMillis();
        setSchoolUserToken(loginResponse.getToken());
        SchoolUserProfile schoolUserProfile = new SchoolUserProfile(loginResponse.getToken(),
                loginResponse.getSchoolUser(), loginResponse.getRegisteredClasses(), loginResponse.getAssignedClassIds());
        schoolUserProfile.setUserPermissions(loginResponse.getUserPermissions());
        schoolUserProfile.setApproverUserId(loginResponse.getApproverUserId());
        PreferenceUtil.setCache(context, new CacheItem<>("school_user_profile", schoolUserProfile, now + MAX_AGE_LOGIN_RESPONSE));
        PreferenceUtil.setCache(context, new CacheItem<>("school", loginResponse.getSchool(), now + MAX_AGE_LOGIN_RESPONSE));
        PreferenceUtil.setCache(context, new CacheItem<>("school_profile", loginResponse.getSchoolProfile(), now + MAX_AGE_LOGIN_RESPONSE));
    }

    public static void cacheSchoolUserDashboardResponse(com.norneto.schools.schooluser.modal.DashboardResponse dashboardResponse) {
        if (dashboardResponse == null)
            return;
        if (dashboardResponse.getAppUpdate() != null && dashboardResponse.getAppUpdate().requiresUpdate())
            setAppUpdate(dashboardResponse.getAppUpdate());
        else
            setAppUpdate(AppUpdate.NO_UPDATE);
        long now = System.currentTimeMillis();
        if (dashboardResponse.getSchoolUser() != null) {
            SchoolUserProfile schoolUserProfile = new SchoolUserProfile(getSchoolUserToken(), dashboardResponse.getSchoolUser(),
                    dashboardResponse.getRegisteredClasses(), dashboardResponse.getAssignedClassIds());
            // A dashboard without permissions or approver keeps the values from the profile cached
            // before, normally by cacheSchoolUserLoginResponse. That earlier profile has to exist
            // for this fallback.
            if (dashboardResponse.getUserPermissions() == null)
                schoolUserProfile.setUserPermissions(getSchoolUserProfile().getUserPermissions());
            else
                schoolUserProfile.setUserPermissions(dashboardResponse.getUserPermissions());
            if (dashboardResponse.getApproverUserId() == null)
                schoolUserProfile.setApproverUserId(getSchoolUserProfile().getApproverUserId());
            else
                schoolUserProfile.setApproverUserId(dashboardResponse.getApproverUserId());
            PreferenceUtil.setCache(context, new CacheItem<>("school_user_profile", schoolUserProfile, now + MAX_AGE_LOGIN_RESPONSE));
        }
        if (dashboardResponse.getSchool() != null)
            PreferenceUtil.setCache(context, new CacheItem<>("school", dashboardResponse.getSchool(), now + MAX_AGE_LOGIN_RESPONSE));
        if (dashboardResponse.getSchoolProfile() != null)
            PreferenceUtil.setCache(context, new CacheItem<>("school_profile", dashboardResponse.getSchoolProfile(), now + MAX_AGE_LOGIN_RESPONSE));
        // Unlike the parent dashboard, events and holidays go to the keys without a year suffix,
        // and the stats entry uses the login expiry.
        setSchoolStatsCache(dashboardResponse.getSchoolStats());
        setSchoolEventsCache(new SchoolEventsResponse(dashboardResponse.getSchoolEvents()));
        setSchoolHolidaysCache(new SchoolEventsResponse(dashboardResponse.getSchoolHolidays()));
    }

    /**
     * Asks PreferenceUtil to delete the entire cache in one call rather than key by key, then
     * resets the same two static fields as deleteParentCache.
     */
    public static void deleteSchoolUserCache() {
        PreferenceUtil.deleteEntireCache(getContext());
        selectedChild = null;
        selectedCalendarDate = null;
    }

    /**
     * The key combines the lower-cased app type, user type and user id: PARENT, PARENT and 12345
     * give parent_parent_gcm_registration_12345. getGCMRegistrationCache and
     * deleteGCMRegistrationCache build the same string.
     */
    public static void setGCMRegistrationCache(AppType appType, UserType userType, Long userId, GCMRegistration gcmRegistration) {
        if (gcmRegistration != null)
            PreferenceUtil.setCache(context, new CacheItem<>(appType.name().toLowerCase() + "_" + userType.name().toLowerCase() + "_gcm_registration_" + userId,
                    gcmRegistration, System.currentTimeMillis() + MAX_AGE_LOGIN_RESPONSE));
    }

    /**
     * Year-keyed variant (school_events_ plus year id) written by the parent dashboard. The
     * unkeyed one below is written by the school-user dashboard. Both expire after
     * MAX_AGE_EVENTS_RESPONSE.
     */
    public static void setSchoolEventsCache(Long yearId, SchoolEventsResponse schoolEventsResponse) {
        if (schoolEventsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("school_events_" + yearId, schoolEventsResponse, System.currentTimeMillis() + MAX_AGE_EVENTS_RESPONSE));
    }

    public static void setSchoolEventsCache(SchoolEventsResponse schoolEventsResponse) {
        if (schoolEventsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("school_events", schoolEventsResponse, System.currentTimeMillis() + MAX_AGE_EVENTS_RESPONSE));
    }

    public static void setSchoolHolidaysCache(Long yearId, SchoolEventsResponse schoolEventsResponse) {
        if (schoolEventsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("school_holidays_" + yearId, schoolEventsResponse, System.currentTimeMillis() + MAX_AGE_EVENTS_RESPONSE));
    }

    /**
     * Two article entries exist: articles_ plus a year id, and school_articles with no year. Both
     * expire after MAX_AGE_ARTICLES_RESPONSE.
     */
    public static void setArticlesCache(Long yearId, ArticlesResponse articlesResponse) {
        if (articlesResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("articles_" + yearId, articlesResponse, System.currentTimeMillis() + MAX_AGE_ARTICLES_RESPONSE));
    }

    public static void setArticlesCache(ArticlesResponse articlesResponse) {
        if (articlesResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("school_articles", articlesResponse, System.currentTimeMillis() + MAX_AGE_ARTICLES_RESPONSE));
    }

    public static void setSchoolHolidaysCache(SchoolEventsResponse schoolEventsResponse) {
        if (schoolEventsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("school_holidays", schoolEventsResponse, System.currentTimeMillis() + MAX_AGE_EVENTS_RESPONSE));
    }

    public static void setThoughtForTheDayCache(ThoughtForTheDayResponse _thoughtForTheDayResponse) {
        if (_thoughtForTheDayResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("thought_for_the_day", _thoughtForTheDayResponse, System.currentTimeMillis() + MAX_AGE_THOUGHT_FOR_THE_DAY_RESPONSE));
    }

    /**
     * Each expire method passes PreferenceUtil.expireCache the same key its setter writes; here
     * that is thought_for_the_day.
     */
    public static void expireThoughtForTheDayCache() {
        PreferenceUtil.expireCache(context, "thought_for_the_day");
    }

    public static void setTeachersCache(Long yearId, TeachersResponse teachersResponse) {
        if (teachersResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("teachers_" + yearId, teachersResponse, System.currentTimeMillis() + MAX_AGE_TEACHERS_RESPONSE));
    }

    public static void setStaffCache(Long yearId, SchoolUsersResponse staffResponse) {
        if (staffResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("staff_" + yearId, staffResponse, System.currentTimeMillis() + MAX_AGE_STAFF_RESPONSE));
    }

    public static void setChildProfileCache(Long childId, ChildExtended childExtended) {
        if (childExtended != null)
            PreferenceUtil.setCache(context, new CacheItem<>("child_profile_" + childId, childExtended, System.currentTimeMillis() + MAX_AGE_PROFILE_RESPONSE));
    }

    public static void setStudentWorkCache(Long yearId, StudentWorkResponse studentWorkResponse) {
        if (studentWorkResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("student_work_" + yearId, studentWorkResponse, System.currentTimeMillis() + MAX_AGE_STUDENT_WORK_RESPONSE));
    }

    /**
     * Keyed by registered class instead of year. expireRegisteredClassWorkCache below targets the
     * same key.
     */
    public static void setRegisteredClassWorkCache(Long registeredClassId, StudentWorkResponse studentWorkResponse) {
        if (studentWorkResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("reg_class_work_" + registeredClassId, studentWorkResponse, System.currentTimeMillis() + MAX_AGE_STUDENT_WORK_RESPONSE));
    }

    public static void expireRegisteredClassWorkCache(Long registeredClassId) {
        PreferenceUtil.expireCache(context, "reg_class_work_" + registeredClassId);
    }

    public static void setStudentLeavesCache(Long yearId, StudentLeavesResponse studentLeavesResponse) {
        if (studentLeavesResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("student_leaves_" + yearId, studentLeavesResponse, System.currentTimeMillis() + MAX_AGE_STUDENT_LEAVES_RESPONSE));
    }

    /**
     * The unkeyed student_leaves entry is the one expireStudentLeavesCache expires. The year-keyed
     * leave entries are not touched by it.
     */
    public static void setStudentLeavesCache(StudentLeavesResponse studentLeavesResponse) {
        if (studentLeavesResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("student_leaves", studentLeavesResponse, System.currentTimeMillis() + MAX_AGE_STUDENT_LEAVES_RESPONSE));
    }

    public static void expireStudentLeavesCache() {
        PreferenceUtil.expireCache(context, "student_leaves");
    }

    public static void setNotificationsCache(Long yearId, NotificationsResponse notificationsResponse) {
        if (notificationsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("notifications_" + yearId, notificationsResponse, System.currentTimeMillis() + MAX_AGE_NOTIFICATIONS_RESPONSE));
    }

    public static void setSchoolNotificationsCache(NotificationsResponse notificationsResponse) {
        if (notificationsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("school_notifications", notificationsResponse, System.currentTimeMillis() + MAX_AGE_NOTIFICATIONS_RESPONSE));
    }

    public static void expireSchoolNotificationsCache() {
        PreferenceUtil.expireCache(context, "school_notifications");
    }

    public static void setAttendanceCache(Long yearId, AttendanceResponse attendanceResponse) {
        if (attendanceResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("attendance_" + yearId, attendanceResponse, System.currentTimeMillis() + MAX_AGE_ATTENDANCE_RESPONSE));
    }

    public static void setStudentFeeCache(Long yearId, StudentFeeResponse studentFeeResponse) {
        if (studentFeeResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("fee_" + yearId, studentFeeResponse, System.currentTimeMillis() + MAX_AGE_FEE_RESPONSE));
    }

    public static void setAssessmentCache(Long yearId, AssessmentResponse assessmentResponse) {
        if (assessmentResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("assessments_" + yearId, assessmentResponse, System.currentTimeMillis() + MAX_AGE_ASSESSMENT_RESPONSE));
    }

    /**
     * The key puts the assessment id before the year: assessment 7 in year 3 gives assessment_7_3.
     * getAssessmentDetailsCache builds it in the same order.
     */
    public static void setAssessmentDetailsCache(Long yearId, Long assessmentDetailsId, AssessmentDetailsResponse assessmentDetailsResponse) {
        if (assessmentDetailsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("assessment_" + assessmentDetailsId + "_" + yearId,
                    assessmentDetailsResponse, System.currentTimeMillis() + MAX_AGE_ASSESSMENT_RESPONSE));
    }

    /**
     * Kept only for MAX_AGE_INSTANT_NOTIFICATION. deleteParentCache removes it by key.
     */
    public static void setInstantNotificationCache(InstantNotification instantNotification) {
        PreferenceUtil.setCache(context, new CacheItem<>("instant_notification", instantNotification, System.currentTimeMillis() + MAX_AGE_INSTANT_NOTIFICATION));
    }

    public static void setGalleryListCache(GalleryListResponse galleryListResponse) {
        PreferenceUtil.setCache(context, new CacheItem<>("gallery_list", galleryListResponse, System.currentTimeMillis() + MAX_AGE_GALLERY_LIST_RESPONSE));
    }

    public static void expireGalleryListCache() {
        PreferenceUtil.expireCache(context, "gallery_list");
    }

    public static void setStudentDocumentsCache(Long yearId, SchoolDocumentsResponse schoolDocumentsResponse) {
        if (schoolDocumentsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("documents_" + yearId, schoolDocumentsResponse, System.currentTimeMillis() + MAX_AGE_DOCUMENTS_RESPONSE));
    }

    public static void setStudentTransportCache(Long yearId, TransportResponse transportResponse) {
        if (transportResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("transport_" + yearId, transportResponse, System.currentTimeMillis() + MAX_AGE_TRANSPORT_RESPONSE));
    }

    /**
     * Expires the year-keyed documents entry. The per-user documents entry built by getUserKey has
     * its own expire method.
     */
    public static void expireStudentDocumentsCache(Long yearId) {
        PreferenceUtil.expireCache(context, "documents_" + yearId);
    }

    public static void setStudentVideosCache(Long yearId, SchoolVideosResponse schoolVideosResponse) {
        if (schoolVideosResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("videos_" + yearId, schoolVideosResponse, System.currentTimeMillis() + MAX_AGE_VIDEOS_RESPONSE));
    }

    public static void expireStudentVideosCache(Long yearId) {
        PreferenceUtil.expireCache(context, "videos_" + yearId);
    }

    /**
     * Uses the login max age rather than an events-specific one. The getter below returns the data
     * itself instead of the CacheItem, so its callers do not see expiry.
     */
    public static void setCalendarEventsCache(Long yearId, CalendarEvents calendarEvents) {
        if (calendarEvents != null)
            PreferenceUtil.setCache(context, new CacheItem<>("cal_events_" + yearId, calendarEvents, System.currentTimeMillis() + MAX_AGE_LOGIN_RESPONSE));
    }

    public static CalendarEvents getCalendarEventsCache(Long yearId) {
        return PreferenceUtil.getCache(context, CalendarEvents.class, "cal_events_" + yearId).getActualData();
    }

    /**
     * Key is reg_class_ plus the class id. setClassAttendanceResponse also writes here, and
     * clearClassRelatedCaches deletes it.
     */
    public static void setStudentsCache(Long registeredClassId, StudentListResponse studentListResponse) {
        if (studentListResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("reg_class_" + registeredClassId, studentListResponse, System.currentTimeMillis() + MAX_AGE_STUDENT_LIST_RESPONSE));
    }

    public static CacheItem<StudentListResponse> getStudentsCache(Long registeredClassId) {
        return PreferenceUtil.getCache(context, StudentListResponse.class, "reg_class_" + registeredClassId);
    }

    public static void deleteStudentsCache(Long registeredClassId) {
        PreferenceUtil.deleteCache(context, "reg_class_" + registeredClassId);
    }

    /**
     * Stored only when the response exists and reports success, so a failed fetch leaves the
     * previous school-wide list in place.
     */
    public static void setStudentsCache(SimpleStudentListResponse simpleStudentListResponse) {
        if (simpleStudentListResponse != null && simpleStudentListResponse.isSuccess())
            PreferenceUtil.setCache(context, new CacheItem<>("school_students", simpleStudentListResponse, System.currentTimeMillis() + MAX_AGE_STUDENT_LIST_RESPONSE));
    }

    public static CacheItem<SimpleStudentListResponse> getStudentsCache() {
        return PreferenceUtil.getCache(context, SimpleStudentListResponse.class, "school_students");
    }

    /**
     * Differs from deleteStudentsCache: it calls PreferenceUtil.expireCache on the school-wide
     * school_students key instead of deleting a per-class key.
     */
    public static void expireStudentsCache() {
        PreferenceUtil.expireCache(context, "school_students");
    }

    public static void setSurveysCache(Long yearId, SurveysResponse surveysResponse) {
        if (surveysResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("surveys_" + yearId, surveysResponse, System.currentTimeMillis() + MAX_AGE_SURVEYS_RESPONSE));
    }

    public static CacheItem<SurveysResponse> getSurveysCache(Long yearId) {
        return PreferenceUtil.getCache(context, SurveysResponse.class, "surveys_" + yearId);
    }

    public static void setSurveysCache(SurveysResponse surveysResponse) {
        if (surveysResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("school_surveys", surveysResponse, System.currentTimeMillis() + MAX_AGE_SURVEYS_RESPONSE));
    }

    public static void expireSurveysCache() {
        PreferenceUtil.expireCache(context, "school_surveys");
    }

    public static CacheItem<SurveysResponse> getSurveysCache() {
        return PreferenceUtil.getCache(context, SurveysResponse.class, "school_surveys");
    }

    /**
     * Same id-then-year order as the assessment details key: survey 5 in year 2 gives survey_5_2.
     */
    public static void setSurveyDetailsResponseCache(Long yearId, Long surveyDetailsResponseId, SurveyDetailsResponse surveyDetailsResponse) {
        if (surveyDetailsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("survey_" + surveyDetailsResponseId + "_" + yearId, surveyDetailsResponse, System.currentTimeMillis() + MAX_AGE_SURVEYS_RESPONSE));
    }

    public static CacheItem<SurveyDetailsResponse> getSurveyDetailsResponseCache(Long yearId, Long surveyDetailsResponseId) {
        return PreferenceUtil.getCache(context, SurveyDetailsResponse.class, "survey_" + surveyDetailsResponseId + "_" + yearId);
    }

    public static void setSuggestionsCache(Long yearId, SuggestionsResponse suggestionsResponse) {
        if (suggestionsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("suggestions_" + yearId, suggestionsResponse, System.currentTimeMillis() + MAX_AGE_SUGGESTIONS_RESPONSE));
    }

    public static CacheItem<SuggestionsResponse> getSuggestionsCache(Long yearId) {
        return PreferenceUtil.getCache(context, SuggestionsResponse.class, "suggestions_" + yearId);
    }

    public static void setSuggestionsCache(SuggestionsResponse suggestionsResponse) {
        if (suggestionsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("parent_suggestions", suggestionsResponse, System.currentTimeMillis() + MAX_AGE_SUGGESTIONS_RESPONSE));
    }

    public static CacheItem<SuggestionsResponse> getSuggestionsCache() {
        return PreferenceUtil.getCache(context, SuggestionsResponse.class, "parent_suggestions");
    }

    public static void expireSuggestionsCache() {
        PreferenceUtil.expireCache(context, "parent_suggestions");
    }

    public static void setTeachersCache(TeachersResponse teachersResponse) {
        if (teachersResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("school_teachers", teachersResponse, System.currentTimeMillis() + MAX_AGE_TEACHERS_RESPONSE));
    }

    public static CacheItem<TeachersResponse> getTeachersCache() {
        return PreferenceUtil.getCache(context, TeachersResponse.class, "school_teachers");
    }

    /**
     * Linear search over the cached school_teachers list, comparing ids with equals. It returns
     * null when the list is absent or no id matches, and it needs the entry's data to be present.
     */
    public static Teacher getTeacherById(Long id) {
        CacheItem<TeachersResponse> cacheItem = getTeachersCache();
        List<Teacher> teachers = cacheItem.getActualData().getTeachers();
        if (teachers != null) {
            for (Teacher teacher : teachers) {
                if (teacher.getId().equals(id))
                    return teacher;
            }
        }
        return null;
    }

    public static void expireTeachersCache() {
        PreferenceUtil.expireCache(context, "school_teachers");
    }

    public static void setStaffCache(SchoolUsersResponse schoolUsersResponse) {
        if (schoolUsersResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("school_staff", schoolUsersResponse, System.currentTimeMillis() + MAX_AGE_STAFF_RESPONSE));
    }

    public static CacheItem<SchoolUsersResponse> getStaffCache() {
        return PreferenceUtil.getCache(context, SchoolUsersResponse.class, "school_staff");
    }

    /**
     * Same search over the cached school_staff users, returning the first user whose id equals the
     * one given, or null.
     */
    public static SchoolUser getStaffById(Long id) {
        CacheItem<SchoolUsersResponse> cacheItem = getStaffCache();
        List<SchoolUser> staff = cacheItem.getActualData().getSchoolUsers();
        if (staff != null) {
            for (SchoolUser schoolUser : staff) {
                if (schoolUser.getId().equals(id))
                    return schoolUser;
            }
        }
        return null;
    }

    public static void expireStaffCache() {
        PreferenceUtil.expireCache(context, "school_staff");
    }

    /**
     * Departments reuse MAX_AGE_SUBJECTS_RESPONSE as their expiry period.
     */
    public static void setDepartmentsCache(DepartmentsResponse departmentsResponse) {
        if (departmentsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("school_departments", departmentsResponse, System.currentTimeMillis() + MAX_AGE_SUBJECTS_RESPONSE));
    }

    public static CacheItem<DepartmentsResponse> getDepartmentsCache() {
        return PreferenceUtil.getCache(context, DepartmentsResponse.class, "school_departments");
    }

    public static void expireDepartmentsCache() {
        PreferenceUtil.expireCache(context, "school_departments");
    }

    public static void setSchoolStatsCache(SchoolStats stats) {
        if (stats != null)
            PreferenceUtil.setCache(context, new CacheItem<>("school_stats", stats, System.currentTimeMillis() + MAX_AGE_LOGIN_RESPONSE));
    }

    public static CacheItem<SchoolStats> getSchoolStatsCache() {
        return PreferenceUtil.getCache(context, SchoolStats.class, "school_stats");
    }

    public static void expireSchoolStatsCache() {
        PreferenceUtil.expireCache(context, "school_stats");
    }

    public static void setSchoolFeeStructuresResponseCache(SchoolFeeStructuresResponse schoolFeeStructuresResponse) {
        if (schoolFeeStructuresResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>("school_fee_structures", schoolFeeStructuresResponse, System.currentTimeMillis() + MAX_AGE_FEE_STRUCTURES_RESPONSE));
    }

    public static CacheItem<SchoolFeeStructuresResponse> getSchoolFeeStructuresResponseCache() {
        return PreferenceUtil.getCache(context, SchoolFeeStructuresResponse.class, "school_fee_structures");
    }

    public static CacheItem<SchoolFeeStructuresResponse> getFeeTemplatesCache() {
        // Fee templates share the SchoolFeeStructuresResponse type with school_fee_structures but
        // live under CACHE_FEE_TEMPLATES, with no expiry argument.
        return PreferenceUtil.getCache(context, SchoolFeeStructuresResponse.class, CACHE_FEE_TEMPLATES);
    }

    public static void setFeeTemplatesCache(SchoolFeeStructuresResponse schoolFeeStructuresResponse) {
        if (schoolFeeStructuresResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_FEE_TEMPLATES, schoolFeeStructuresResponse));
    }

    /**
     * getSchoolCode reads this entry in the generic build, so it must be stored before a school
     * code is needed there.
     */
    public static void setSchoolContextCache(SchoolContext schoolContext) {
        if (schoolContext != null)
            PreferenceUtil.setCache(context, new CacheItem<>("school_context", schoolContext, System.currentTimeMillis() + MAX_AGE_LOGIN_RESPONSE));
    }

    public static CacheItem<SchoolContext> getSchoolContextCache() {
        return PreferenceUtil.getCache(context, SchoolContext.class, "school_context");
    }

    /**
     * Connection settings for MQTTUtil, kept for the login max age.
     */
    public static void setMQTTConfigCache(MQTTUtil.MQTTConfig mqttConfig) {
        if (mqttConfig != null)
            PreferenceUtil.setCache(context, new CacheItem<>("mqtt_config", mqttConfig, System.currentTimeMillis() + MAX_AGE_LOGIN_RESPONSE));
    }

    public static CacheItem<MQTTUtil.MQTTConfig> getMQTTConfigCache() {
        return PreferenceUtil.getCache(context, MQTTUtil.MQTTConfig.class, "mqtt_config");
    }

    /**
     * Keys from getUserKey include the school id, user type and user id, so users on one device
     * each get their own videos, documents, routes and route-student entries.
     */
    public static void setSchoolVideosCache(GenericUser genericUser, SchoolVideosResponse schoolVideosResponse) {
        if (schoolVideosResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(getUserKey("videos", genericUser), schoolVideosResponse, System.currentTimeMillis() + MAX_AGE_VIDEOS_RESPONSE));
    }

    public static CacheItem<SchoolVideosResponse> getSchoolVideosCache(GenericUser genericUser) {
        return PreferenceUtil.getCache(context, SchoolVideosResponse.class, getUserKey("videos", genericUser));
    }

    public static void expireSchoolVideosCache(GenericUser genericUser) {
        PreferenceUtil.expireCache(context, getUserKey("videos", genericUser));
    }

    /**
     * Training videos are not per user: they use the fixed CACHE_TRAINING_VIDEOS key with no
     * expiry argument.
     */
    public static CacheItem<SchoolVideosResponse> getTrainingVideosCache() {
        return PreferenceUtil.getCache(context, SchoolVideosResponse.class, CACHE_TRAINING_VIDEOS);
    }

    public static void setTrainingVideosCache(SchoolVideosResponse schoolVideosResponse) {
        if (schoolVideosResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(CACHE_TRAINING_VIDEOS, schoolVideosResponse));
    }

    public static void setSchoolDocumentsCache(GenericUser genericUser, SchoolDocumentsResponse schoolDocumentsResponse) {
        if (schoolDocumentsResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(getUserKey("documents", genericUser), schoolDocumentsResponse, System.currentTimeMillis() + MAX_AGE_DOCUMENTS_RESPONSE));
    }

    public static CacheItem<SchoolDocumentsResponse> getSchoolDocumentsCache(GenericUser genericUser) {
        return PreferenceUtil.getCache(context, SchoolDocumentsResponse.class, getUserKey("documents", genericUser));
    }

    public static void expireSchoolDocumentsCache(GenericUser genericUser) {
        PreferenceUtil.expireCache(context, getUserKey("documents", genericUser));
    }

    public static void setRoutesCache(GenericUser genericUser, RoutesResponse routesResponse) {
        if (routesResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(getUserKey("routes", genericUser), routesResponse, System.currentTimeMillis() + MAX_AGE_ROUTES_RESPONSE));
    }

    public static CacheItem<RoutesResponse> getRoutesCache(GenericUser genericUser) {
        return PreferenceUtil.getCache(context, RoutesResponse.class, getUserKey("routes", genericUser));
    }

    public static void expireRoutesCache(GenericUser genericUser) {
        PreferenceUtil.expireCache(context, getUserKey("routes", genericUser));
    }

    /**
     * The route id goes into the base before the user part is added: route 9 gives base
     * students_route_9.
     */
    public static void setRouteStudentsCache(GenericUser genericUser, Long routeId, StudentTransportResponse studentTransportResponse) {
        if (studentTransportResponse != null)
            PreferenceUtil.setCache(context, new CacheItem<>(getUserKey("students_route_" + routeId, genericUser), studentTransportResponse, System.currentTimeMillis() + MAX_AGE_ROUTES_RESPONSE));
    }

    public static CacheItem<StudentTransportResponse> getRouteStudentsCache(GenericUser genericUser, Long routeId) {
        return PreferenceUtil.getCache(context, StudentTransportResponse.class, getUserKey("students_route_" + routeId, genericUser));
    }

    public static void expireRouteStudentsCache(GenericUser genericUser, Long routeId) {
        PreferenceUtil.expireCache(context, getUserKey("students_route_" + routeId, genericUser));
    }

    /**
     * Needs a cached school, because the school id leads the key. School 1234, base videos,
     * UserType.PARENT and user 12345 give 1234_videos_parent_12345.
     */
    private static String getUserKey(String base, GenericUser genericUser) {
        return getUserKey(base, genericUser.getUserType(), genericUser.getUserId());
    }

    private static String getUserKey(String base, UserType userType, Long userId) {
        return getSchool().getId() + "_" + base + "_" + userType.name().toLowerCase() + "_" + userId;
    }

    public static CacheItem<GCMRegistration> getGCMRegistrationCache(AppType appType, UserType userType, Long userId) {
        return PreferenceUtil.getCache(context, GCMRegistration.class, appType.name().toLowerCase() + "_" + userType.name().toLowerCase() + "_gcm_registration_" + userId);
    }

    /**
     * Reads the parent id from the cached profile and does nothing when no profile or parent is
     * stored.
     */
    public static void deleteParentRegistrationCache() {
        ParentProfile parentProfile = getParentProfile();
        Parent parent = parentProfile != null ? parentProfile.getParent() : null;
        if (parent != null)
            deleteGCMRegistrationCache(AppType.PARENT, UserType.PARENT, parent.getId());
    }

    /**
     * Uses the school user's own type and id together with AppType.SCHOOL, and does nothing when
     * no school-user profile is cached.
     */
    public static void deleteSchoolUserRegistrationCache() {
        SchoolUserProfile schoolUserProfile = getSchoolUserProfile();
        GenericUser adminUser = schoolUserProfile != null ? schoolUserProfile.getSchoolUser() : null;
        if (adminUser != null)
            deleteGCMRegistrationCache(AppType.SCHOOL, adminUser.getUserType(), adminUser.getUserId());
    }

    public static void deleteGCMRegistrationCache(AppType appType, UserType userType, Long userId) {
        PreferenceUtil.deleteCache(context, appType.name().toLowerCase() + "_" + userType.name().toLowerCase() + "_gcm_registration_" + userId);
    }

    /**
     * Returns the CacheItem itself so callers such as hasVersionChange can test isNotExpired.
     * getParentProfile returns only its data.
     */
    public static CacheItem<ParentProfile> getParentProfileCache() {
        return PreferenceUtil.getCache(context, ParentProfile.class, "parent_profile");
    }

    public static void setParentProfileCache(ParentProfile parentProfile) {
        PreferenceUtil.setCache(context, new CacheItem<>("parent_profile", parentProfile, System.currentTimeMillis() + MAX_AGE_LOGIN_RESPONSE));
    }

    public static CacheItem<SchoolUserProfile> getSchoolUserProfileCache() {
        return PreferenceUtil.getCache(context, SchoolUserProfile.class, "school_user_profile");
    }

    public static void setSchoolUserProfileCache(SchoolUserProfile schoolUserProfile) {
        PreferenceUtil.setCache(context, new CacheItem<>("school_user_profile", schoolUserProfile, System.currentTimeMillis() + MAX_AGE_LOGIN_RESPONSE));
    }

    /**
     * These give the raw CacheItem. getSchool and getSchoolProfile below return only the data and
     * take debug mode into account.
     */
    public static CacheItem<School> getSchoolCache() {
        return PreferenceUtil.getCache(context, School.class, "school");
    }

    public static CacheItem<SchoolProfile> getSchoolProfileCache() {
        return PreferenceUtil.getCache(context, SchoolProfile.class, "school_profile");
    }

    public static CacheItem<SchoolEventsResponse> getSchoolEventsCache(Long yearId) {
        return PreferenceUtil.getCache(context, SchoolEventsResponse.class, "school_events_" + yearId);
    }

    public static CacheItem<SchoolEventsResponse> getSchoolEventsCache() {
        return PreferenceUtil.getCache(context, SchoolEventsResponse.class, "school_events");
    }

    public static void expireSchoolEventsCache() {
        PreferenceUtil.expireCache(context, "school_events");
    }

    public static CacheItem<SchoolEventsResponse> getSchoolHolidaysCache(Long yearId) {
        return PreferenceUtil.getCache(context, SchoolEventsResponse.class, "school_holidays_" + yearId);
    }

    public static CacheItem<ArticlesResponse> getArticlesCache(Long yearId) {
        return PreferenceUtil.getCache(context, ArticlesResponse.class, "articles_" + yearId);
    }

    public static CacheItem<ArticlesResponse> getArticlesCache() {
        return PreferenceUtil.getCache(context, ArticlesResponse.class, "school_articles");
    }

    public static CacheItem<SchoolEventsResponse> getSchoolHolidaysCache() {
        return PreferenceUtil.getCache(context, SchoolEventsResponse.class, "school_holidays");
    }

    /**
     * One shared entry with no year. expireThoughtForTheDayCache marks it stale, and the parent
     * dashboard rewrites it.
     */
    public static CacheItem<ThoughtForTheDayResponse> getThoughtForTheDayCache() {
        return PreferenceUtil.getCache(context, ThoughtForTheDayResponse.class, "thought_for_the_day");
    }

    public static void expireSchoolHolidaysCache() {
        PreferenceUtil.expireCache(context, "school_holidays");
    }

    public static CacheItem<TeachersResponse> getTeachersCache(Long yearId) {
        return PreferenceUtil.getCache(context, TeachersResponse.class, "teachers_" + yearId);
    }

    public static CacheItem<SchoolUsersResponse> getStaffCache(Long yearId) {
        return PreferenceUtil.getCache(context, SchoolUsersResponse.class, "staff_" + yearId);
    }

    public static CacheItem<ChildExtended> getChildProfileCache(Long childId) {
        return PreferenceUtil.getCache(context, ChildExtended.class, "child_profile_" + childId);
    }

    public static CacheItem<StudentWorkResponse> getStudentWorkCache(Long yearId) {
        return PreferenceUtil.getCache(context, StudentWorkResponse.class, "student_work_" + yearId);
    }

    public static CacheItem<StudentWorkResponse> getRegisteredClassWorkCache(Long registeredClassId) {
        return PreferenceUtil.getCache(context, StudentWorkResponse.class, "reg_class_work_" + registeredClassId);
    }

    public static CacheItem<StudentLeavesResponse> getStudentLeavesCache(Long yearId) {
        return PreferenceUtil.getCache(context, StudentLeavesResponse.class, "student_leaves_" + yearId);
    }

    public static CacheItem<StudentLeavesResponse> getStudentLeavesCache() {
        return PreferenceUtil.getCache(context, StudentLeavesResponse.class, "student_leaves");
    }

    public static CacheItem<NotificationsResponse> getNotificationsCache(Long yearId) {
        return PreferenceUtil.getCache(context, NotificationsResponse.class, "notifications_" + yearId);
    }

    public static CacheItem<NotificationsResponse> getSchoolNotificationsCache() {
        return PreferenceUtil.getCache(context, NotificationsResponse.class, "school_notifications");
    }

    public static CacheItem<AttendanceResponse> getAttendanceCache(Long yearId) {
        return PreferenceUtil.getCache(context, AttendanceResponse.class, "attendance_" + yearId);
    }

    public static CacheItem<StudentFeeResponse> getStudentFeeCache(Long yearId) {
        return PreferenceUtil.getCache(context, StudentFeeResponse.class, "fee_" + yearId);
    }

    public static CacheItem<AssessmentResponse> getAssessmentCache(Long yearId) {
        return PreferenceUtil.getCache(context, AssessmentResponse.class, "assessments_" + yearId);
    }

    public static CacheItem<AssessmentDetailsResponse> getAssessmentDetailsCache(Long yearId, Long assessmentDetailsId) {
        return PreferenceUtil.getCache(context, AssessmentDetailsResponse.class, "assessment_" + assessmentDetailsId + "_" + yearId);
    }

    public static CacheItem<SchoolDocumentsResponse> getStudentDocumentsCache(Long yearId) {
        return PreferenceUtil.getCache(context, SchoolDocumentsResponse.class, "documents_" + yearId);
    }

    public static CacheItem<TransportResponse> getStudentTransportCache(Long yearId) {
        return PreferenceUtil.getCache(context, TransportResponse.class, "transport_" + yearId);
    }

    public static CacheItem<SchoolVideosResponse> getStudentVideosCache(Long yearId) {
        return PreferenceUtil.getCache(context, SchoolVideosResponse.class, "videos_" + yearId);
    }

    public static CacheItem<GalleryListResponse> getGalleryListCache() {
        return PreferenceUtil.getCache(context, GalleryListResponse.class, "gallery_list");
    }

    public static String getParentToken() {
        // Before the first log-in there is no profile, and so no token to send.
        if (parentToken == null && getParentProfile() != null) {
            parentToken = getParentProfile().getToken();
        }
        return parentToken;
    }

    public static void setParentToken(String parentToken) {
        AppContext.parentToken = parentToken;
    }

    /**
     * Same lazy fill as getParentToken, taken from the cached school-user profile.
     */
    public static String getSchoolUserToken() {
        if (schoolUserToken == null && getSchoolUserProfile() != null) {
            schoolUserToken = getSchoolUserProfile().getToken();
        }
        return schoolUserToken;
    }

    public static void setSchoolUserToken(String schoolUserToken) {
        AppContext.schoolUserToken = schoolUserToken;
    }

    /**
     * Chooses the token by app type, so init must already have stored the type.
     */
    public static String getLoggedInUserToken() {
        if (getAppType().isParentApp())
            return getParentToken();
        else
            return getSchoolUserToken();
    }

    /**
     * Debug mode returns null because no registration is kept for mock users.
     */
    public static GCMRegistration getGCMRegistration(AppType appType, UserType userType, Long userId) {
        return isDebugMode() ? null : getGCMRegistrationCache(appType, userType, userId).getActualData();
    }

    /**
     * Debug mode returns the mock school. Otherwise it returns the cached school data, which
     * callers such as getDateFormat check for null.
     */
    public static School getSchool() {
        return isDebugMode() ? school : PreferenceUtil.getCache(context, School.class, "school").getActualData();
    }

    /**
     * Chooses the REST client that matches the app type and builds the logo URL from the cached
     * school id.
     */
    public static String getSchoolLogoUrl() {
        if (AppContext.getAppType().isParentApp())
            return ParentRESTClient.getInstance().getSchoolLogoUrl(getSchool().getId());
        else
            return SchoolUserRESTClient.getInstance().getSchoolLogoUrl(getSchool().getId());
    }

    /**
     * The parent app wraps the cached parent in a new GenericUser on each call, and the school app
     * returns the stored school user. Either way the matching profile must be cached.
     */
    public static GenericUser getLoggedInUser() {
        if (AppContext.getAppType().isParentApp())
            return new GenericUser(AppContext.getParentProfile().getParent());
        else
            return AppContext.getSchoolUserProfile().getSchoolUser();
    }

    public static SchoolProfile getSchoolProfile() {
        return isDebugMode() ? schoolProfile : PreferenceUtil.getCache(context, SchoolProfile.class, "school_profile").getActualData();
    }

    /**
     * Debug mode returns the profile built by setupMocks. Otherwise it returns the data of the
     * parent_profile entry, which is null before login.
     */
    public static ParentProfile getParentProfile() {
        return isDebugMode() ? parentProfile : getParentProfileCache().getActualData();
    }

    public static SchoolUserProfile getSchoolUserProfile() {
        return isDebugMode() ? schoolUserProfile : getSchoolUserProfileCache().getActualData();
    }

    /**
     * List getters chain getActualData() and the response's list getter, so the entry for the
     * given year must already be stored. Debug mode returns the mock field instead.
     */
    public static List<SchoolEvent> getSchoolEvents(Long yearId) {
        return isDebugMode() ? schoolEvents : getSchoolEventsCache(yearId).getActualData().getSchoolEvents();
    }

    public static List<SchoolEvent> getSchoolEvents() {
        return isDebugMode() ? schoolEvents : getSchoolEventsCache().getActualData().getSchoolEvents();
    }

    public static List<SchoolEvent> getSchoolHolidays(Long yearId) {
        return isDebugMode() ? schoolHolidays : getSchoolHolidaysCache(yearId).getActualData().getSchoolEvents();
    }

    public static List<SchoolEvent> getSchoolHolidays() {
        return isDebugMode() ? schoolHolidays : getSchoolHolidaysCache().getActualData().getSchoolEvents();
    }

    public static List<Teacher> getTeachers(Long yearId) {
        return isDebugMode() ? teachers : getTeachersCache(yearId).getActualData().getTeachers();
    }

    public static List<StudentWork> getStudentWorkList(Long yearId) {
        return isDebugMode() ? studentWorkList : getStudentWorkCache(yearId).getActualData().getStudentWork();
    }

    public static List<StudentLeave> getStudentLeaves(Long yearId) {
        return isDebugMode() ? studentLeaves : getStudentLeavesCache(yearId).getActualData().getStudentLeaves();
    }

    public static List<SchoolDocument> getStudentDocuments(Long yearId) {
        return isDebugMode() ? studentDocuments : getStudentDocumentsCache(yearId).getActualData().getSchoolDocuments();
    }

    public static TransportResponse getStudentTransport(Long yearId) {
        return isDebugMode() ? transportResponse : getStudentTransportCache(yearId).getActualData();
    }

    public static List<SchoolVideo> getStudentVideos(Long yearId) {
        return isDebugMode() ? studentVideos : getStudentVideosCache(yearId).getActualData().getSchoolVideos();
    }

    public static List<ImageGallery> getGalleryList() {
        return isDebugMode() ? galleryList : getGalleryListCache().getActualData().getGalleries();
    }

    public static List<Attendance> getAttendanceList(Long yearId) {
        return isDebugMode() ? attendanceList : getAttendanceCache(yearId).getActualData().getMonthlyAttendance();
    }

    public static List<NotificationMessage> getNotificationMessages(Long yearId) {
        return isDebugMode() ? notificationMessages : getNotificationsCache(yearId).getActualData().getNotificationMessages();
    }

    public static List<ThoughtForTheDay> getThoughtsForTheDay() {
        return isDebugMode() ? thoughtsForTheDay : getThoughtForTheDayCache().getActualData().getThoughtsForTheDay();
    }

    /**
     * Decodes the notification's JSON payload into dataClass with GsonUtil's Gson setup. An empty
     * payload or a parse error gives null.
     */
    public static <T> T parsePayload(ParentNotification parentNotification, Class<T> dataClass) {
        T payload = null;
        try {
            if (StringUtil.hasText(parentNotification.getPayload())) {
                payload = GsonUtil.buildGson().fromJson(parentNotification.getPayload(), dataClass);
            }
        } catch (Exception ignored) {
        }
        return payload;
    }

    /**
     * Returns the DEBUG_MODE constant. Every debug branch in this class switches on it between
     * mock fields and cached data.
     */
    public static boolean isDebugMode() {
        return DEBUG_MODE;
    }

    public static boolean isProductionMode() {
        return isDebugMode() == false;
    }

    /**
     * Looks the class up in the cached school-user profile; an id not found there does nothing.
     */
    public static void clearClassRelatedCaches(Long registeredClassId) {
        RegisteredClass registeredClass = getSchoolUserProfile().getRegisteredClassById(registeredClassId);
        if (registeredClass != null) {
            clearClassRelatedCaches(registeredClass);
        }
    }

    /**
     * Expires the school stats and deletes this class's student list, so the next read of that key
     * finds no entry. It then stores the class as the current selection.
     */
    public static void clearClassRelatedCaches(RegisteredClass registeredClass) {
        expireSchoolStatsCache();
        deleteStudentsCache(registeredClass.getId());
        setSelectedRegisteredClass(registeredClass);
    }
}
