/*
 * Gathers app-wide constants in one interface: display and error strings, date, number and chart
 * formatters, email and mobile regexes, cache lifetimes with CacheConfig entries, menu ids,
 * request codes and key strings. The only logic is the percentage formatter; everything else is a
 * value fixed when the interface is first initialized, evaluated top to bottom. Durations are
 * built with TimeUnit, so every MAX_AGE_* value is in milliseconds, and each CacheConfig pairs a
 * key string with one of those ages. The formatter, pattern and list objects are single instances
 * shared by every caller that reads them.
 */
package com.norneto.schools.parent.modal;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.norneto.schools.framework.cache.CacheConfig;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Fields declared in an interface are implicitly public, static and final, so each one here is set
 * once at interface initialization and cannot be reassigned by implementers or callers.
 */
public interface Constants {

    /**
     * The trailing space lets it be prepended directly to a formatted amount, for example with
     * AMOUNT_FORMAT giving "Rs. 120.00".
     */
    String DEFAULT_CURRENCY = "Rs. ";

    String SCHOOL_UNIQUE_SUPPORT_MOBILE = "+910000000000";

    String SCHOOL_UNIQUE_SUPPORT_EMAIL = "support@app-vendor.example";

    /**
     * The local part is one or more characters from a class of letters, digits and punctuation,
     * and the domain is dot-separated labels of letters, digits and hyphens with no required
     * suffix, so "a@b" matches while "a@b..c" does not because an empty label is rejected.
     */
    String EMAIL_PATTERN_STR = "^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$";

    String SCHOOL_UNIQUE = "School Unique";

    String SCHOOL_UNIQUE_DOMAIN = "app-vendor.example";

    String DEFAULT_PROTOCOL = "http://";

    String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";

    String ERROR_MSG_NO_INTERNET = "No network connection !!";

    String ERROR_MSG_NEED_INTERNET_CONNECTION = "Need Internet connection to proceed!";

    String ERROR_MSG_NOTIFICATIONS = "Unable to get Notifications. Check Network and try again !!";

    String ERROR_MSG_NOTIFICATION_TEMPLATES = "Unable to get Notification Templates. Check Network and try again !!";

    String ERROR_MSG_CHAT_ROOMS = "Unable to get Chat Rooms. Check Network and try again !!";

    String ERROR_MSG_DAILY_ACTIVITIES = "Unable to get Daily Activities. Check Network and try again !!";

    String ERROR_MSG_DIARY = "Unable to get Daily Diary. Check Network and try again !!";

    String MULTI_INPUT_VALUE_SEPARATOR = ";";

    String FRAGMENT_RELOAD = "FRAGMENT_RELOAD";

    String ITEM_ID = "ITEM_ID";

    String FRAGMENT_INDEX = "FRAGMENT_INDEX";

    /**
     * Typed as DateFormat while its neighbours are SimpleDateFormat; the pattern zero-pads day and
     * month to two digits and prints a four-digit year.
     */
    DateFormat DEFAULT_INPUT_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * "hh" is the 12-hour clock (01 to 12) paired with the "a" AM/PM marker, so 13:05 prints as
     * "01:05 PM" in an English locale.
     */
    SimpleDateFormat DEFAULT_INPUT_TIME_FORMAT = new SimpleDateFormat("dd/MM/yyyy hh:mm a");

    SimpleDateFormat SIMPLE_TIME_FORMAT = new SimpleDateFormat("MMM dd, yyyy hh:mm a");

    SimpleDateFormat DEFAULT_DAY_TIME_FORMAT = new SimpleDateFormat("hh:mm a");

    /**
     * Day and month number are unpadded and "MMMM" adds the full month name in the default locale,
     * so day 5 of month 3 prints "5/3/" followed by that month's name.
     */
    SimpleDateFormat DATE_MONTH_FORMAT = new SimpleDateFormat("d/M/MMMM");

    /**
     * Same pattern text as DEFAULT_INPUT_DATE_FORMAT but kept as a plain string, so editing one
     * does not change the other.
     */
    String DEFAULT_DATE_FORMAT = "dd/MM/yyyy";

    String PREFERENCE_KEY_LOGIN_RESPONSE = "login_response";

    String UTF_8 = "UTF-8";

    int DEFAULT_IMAGE_RADIUS = 10;

    int DEFAULT_IMAGE_RADIUS2 = 20;

    int DEFAULT_IMAGE_RADIUS3 = 30;

    int DEFAULT_IMAGE_WIDTH = 320;

    int STRETCH_IMAGE_WIDTH = 420;

    /**
     * 4 * 365 = 1460 days, which is 126,144,000,000 ms and needs a long. This is not a
     * compile-time constant, so it is computed at initialization; the CacheConfig entries below
     * refer to it by name and must stay declared after it, since a forward reference would not
     * compile.
     */
    long MAX_AGE_LOGIN_RESPONSE = TimeUnit.DAYS.toMillis(4 * 365);

    /**
     * Two days is 172,800,000 ms; the same value is repeated for each of the entries through the
     * student list.
     */
    long MAX_AGE_TEACHERS_RESPONSE = TimeUnit.DAYS.toMillis(2);

    long MAX_AGE_PROFILE_RESPONSE = TimeUnit.DAYS.toMillis(2);

    long MAX_AGE_STAFF_RESPONSE = TimeUnit.DAYS.toMillis(2);

    long MAX_AGE_SUBJECTS_RESPONSE = TimeUnit.DAYS.toMillis(2);

    long MAX_AGE_TRANSPORT_RESPONSE = TimeUnit.DAYS.toMillis(2);

    long MAX_AGE_STUDENT_LIST_RESPONSE = TimeUnit.DAYS.toMillis(2);

    /**
     * Twelve hours is 43,200,000 ms, the lifetime used by most of the entries from here down.
     */
    long MAX_AGE_INSTANT_NOTIFICATION = TimeUnit.HOURS.toMillis(12);

    long MAX_AGE_SUGGESTIONS_RESPONSE = TimeUnit.HOURS.toMillis(12);

    long MAX_AGE_ATTENDANCE_RESPONSE = TimeUnit.HOURS.toMillis(12);

    /**
     * Thirty minutes is 1,800,000 ms, well below the twelve-hour entries around it.
     */
    long MAX_AGE_STUDENT_WORK_RESPONSE = TimeUnit.MINUTES.toMillis(30);

    long MAX_AGE_FEE_RESPONSE = TimeUnit.HOURS.toMillis(12);

    long MAX_AGE_ASSESSMENT_RESPONSE = TimeUnit.HOURS.toMillis(12);

    long MAX_AGE_STUDENT_LEAVES_RESPONSE = TimeUnit.HOURS.toMillis(12);

    long MAX_AGE_DOCUMENTS_RESPONSE = TimeUnit.HOURS.toMillis(12);

    long MAX_AGE_GALLERY_LIST_RESPONSE = TimeUnit.HOURS.toMillis(12);

    long MAX_AGE_VIDEOS_RESPONSE = TimeUnit.HOURS.toMillis(12);

    long MAX_AGE_SURVEYS_RESPONSE = TimeUnit.HOURS.toMillis(12);

    long MAX_AGE_ARTICLES_RESPONSE = TimeUnit.HOURS.toMillis(12);

    long MAX_AGE_FEE_STRUCTURES_RESPONSE = TimeUnit.HOURS.toMillis(12);

    long MAX_AGE_ROUTES_RESPONSE = TimeUnit.HOURS.toMillis(12);

    long MAX_AGE_EVENTS_RESPONSE = TimeUnit.HOURS.toMillis(12);

    long MAX_AGE_THOUGHT_FOR_THE_DAY_RESPONSE = TimeUnit.HOURS.toMillis(12);

    long MAX_AGE_NOTIFICATIONS_RESPONSE = TimeUnit.MINUTES.toMillis(30);

    /**
     * Every CACHE_SELECTED_* entry through selected_event takes MAX_AGE_LOGIN_RESPONSE, so they
     * all keep the 1460-day lifetime; each key string differs, and a duplicate key would make two
     * entries share one name.
     */
    CacheConfig CACHE_SELECTED_YEAR = new CacheConfig("selected_year", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_NOTIFICATION = new CacheConfig("selected_notification", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_THOUGHT_FOR_DAY = new CacheConfig("selected_thought_for_day", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_TEACHER = new CacheConfig("selected_teacher", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_STAFF = new CacheConfig("selected_staff", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_STUDENT = new CacheConfig("selected_student", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_ENQUIRY = new CacheConfig("selected_enquiry", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_CLASS = new CacheConfig("selected_class", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_SUBJECT = new CacheConfig("selected_subject", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_DEPARTMENT = new CacheConfig("selected_department", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_STUDENT_WORK = new CacheConfig("selected_student_work", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_SURVEY = new CacheConfig("selected_survey", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_SYLLABUS = new CacheConfig("selected_syllabus", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_ARTICLE = new CacheConfig("selected_article", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_VIDEO = new CacheConfig("selected_video", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_DOCUMENT = new CacheConfig("selected_document", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_DAILY_ACTIVITY = new CacheConfig("selected_daily_activity", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_DAILY_ACTIVITY_OPTION = new CacheConfig("selected_daily_activity_option", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_DAILY_ACTIVITY_SCHEDULE = new CacheConfig("selected_daily_activity_schedule", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_GALLERY = new CacheConfig("selected_gallery", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_GALLERY_IMAGE = new CacheConfig("selected_gallery_image", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_ASSESSMENT = new CacheConfig("selected_assessment", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_SURVEY_QUESTION = new CacheConfig("selected_survey_question", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_FEE_STRUCTURE = new CacheConfig("selected_fee_structure", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_DRIVER = new CacheConfig("selected_driver", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_ROUTE = new CacheConfig("selected_route", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_ROUTE_POINT = new CacheConfig("selected_route_point", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_LEAVE = new CacheConfig("selected_leave", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_CHAT_ROOM = new CacheConfig("selected_chat_room", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SELECTED_EVENT = new CacheConfig("selected_event", MAX_AGE_LOGIN_RESPONSE);

    /**
     * From here the ages are inline TimeUnit calls rather than the MAX_AGE_* fields, so changing a
     * MAX_AGE_* value leaves these untouched; for example this stays two days even if
     * MAX_AGE_TEACHERS_RESPONSE changes.
     */
    CacheConfig CACHE_HELP = new CacheConfig("user_help", TimeUnit.DAYS.toMillis(2));

    CacheConfig CACHE_SCHEDULED_THOUGHTS = new CacheConfig("scheduled_thoughts", TimeUnit.MINUTES.toMillis(30));

    CacheConfig CACHE_NOTIFICATION_TEMPLATES = new CacheConfig("notification_templates", TimeUnit.DAYS.toMillis(1));

    CacheConfig CACHE_SCHEDULED_NOTIFICATIONS = new CacheConfig("scheduled_notifications", TimeUnit.MINUTES.toMillis(30));

    CacheConfig CACHE_SCHEDULED_SMS = new CacheConfig("scheduled_sms", TimeUnit.MINUTES.toMillis(30));

    CacheConfig CACHE_FEE_TEMPLATES = new CacheConfig("fee_templates", TimeUnit.MINUTES.toMillis(30));

    CacheConfig CACHE_DRIVERS = new CacheConfig("transport_drivers", TimeUnit.HOURS.toMillis(12));

    CacheConfig CACHE_ROUTES = new CacheConfig("transport_routes", TimeUnit.HOURS.toMillis(12));

    CacheConfig CACHE_DAILY_ACTIVITIES = new CacheConfig("daily_activities", TimeUnit.HOURS.toMillis(12));

    CacheConfig CACHE_DAILY_CLASS_ACTIVITIES = new CacheConfig("daily_class_activities", TimeUnit.HOURS.toMillis(12));

    CacheConfig CACHE_DAILY_ACTIVITIES_LOG = new CacheConfig("daily_activity_log", TimeUnit.HOURS.toMillis(12));

    CacheConfig CACHE_CHILD_DAILY_ACTIVITIES_LOG = new CacheConfig("daily_child_activity_log", TimeUnit.HOURS.toMillis(12));

    CacheConfig CACHE_SCHOOL_YEARS = new CacheConfig("school_years", TimeUnit.DAYS.toMillis(1));

    CacheConfig CACHE_SCHOOL_YEAR_CLASSES = new CacheConfig("school_year_classes", TimeUnit.DAYS.toMillis(1));

    CacheConfig CACHE_SCHOOL_ENQUIRIES = new CacheConfig("school_enquiries", TimeUnit.DAYS.toMillis(1));

    /**
     * Five minutes is 300,000 ms, the shortest lifetime of any CacheConfig here.
     */
    CacheConfig CACHE_CHAT_ROOMS = new CacheConfig("chat_rooms", TimeUnit.MINUTES.toMillis(5));

    /**
     * Unlike chat_rooms just above, this key takes the 1460-day login age, so the two chat entries
     * expire on very different schedules.
     */
    CacheConfig CACHE_CHAT_ROOM_STATES = new CacheConfig("chat_room_states", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_SETTINGS = new CacheConfig("user_settings", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_TRAINING_VIDEOS = new CacheConfig("training_videos", MAX_AGE_LOGIN_RESPONSE);

    CacheConfig CACHE_APP_UPDATE = new CacheConfig("app_update", MAX_AGE_LOGIN_RESPONSE);

    /**
     * Wrapping Arrays.asList in a new ArrayList gives a resizable list. Each entry includes the
     * leading "@", and since the list is one shared instance, any runtime add or remove is seen by
     * every reader.
     */
    ArrayList<String> COMMON_EMAIL_DOMAINS = new ArrayList<String>(Arrays.asList(
            "@gmail.com",
            "@hotmail.com",
            "@yahoo.com",
            "@outlook.com",
            "@live.com",
            "@aol.com",
            "@msn.com",
            "@rediffmail.com"));

    /**
     * Compiled once at interface initialization; an invalid EMAIL_PATTERN_STR would throw
     * PatternSyntaxException there and fail the whole interface.
     */
    Pattern EMAIL_PATTERN = Pattern.compile(EMAIL_PATTERN_STR);

    /**
     * With matcher().matches() the input must be exactly ten digits, so "9876543210" passes and
     * "+919876543210" fails; with find(), any run of ten digits inside a longer string is
     * accepted.
     */
    Pattern MOBILE_PATTERN = Pattern.compile("\\d{10}");

    String NOT_AVAILABLE = "N/A";

    String NOT_AVAILABLE_TEXT = "Not Available";

    String NO_CLASSES = "No Classes";

    /**
     * Always prints two decimals and at least one integer digit, so 5 gives "5.00" and 0.5 gives
     * "0.50".
     */
    DecimalFormat AMOUNT_FORMAT = new DecimalFormat("#0.00");

    /**
     * An anonymous MPAndroidChart ValueFormatter overriding the four-argument getFormattedValue;
     * the entry, data-set index and view-port handler are ignored, so the output depends only on
     * the value.
     */
    ValueFormatter PERCENTAGE_FORMAT = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Math.floor rounds toward negative infinity before the int cast, so 99.99 prints "99
            // %" and -0.5 prints "-1 %"; a float beyond int range is clamped to Integer.MAX_VALUE
            // or MIN_VALUE by the cast.
            return (int) Math.floor(value) + " %";
        }
    };

    /**
     * Prints at most two decimals, drops trailing zeros and has no required integer digit, so
     * 12.30 gives "12.3", 12 gives "12" and 0.5 gives ".5".
     */
    DecimalFormat PRICE_INPUT_FORMAT = new DecimalFormat("#.##");

    /**
     * The extra optional "#" adds nothing to output here, so this prints the same as
     * AMOUNT_FORMAT: 7 gives "7.00".
     */
    DecimalFormat PRICE_HUNDREDS_OPTIONAL_FORMAT = new DecimalFormat("##0.00");

    /**
     * Zero-pads to at least three integer digits and two decimals, so 7 gives "007.00" and 45.5
     * gives "045.50".
     */
    DecimalFormat PRICE_HUNDREDS_FORMAT = new DecimalFormat("000.00");

    /**
     * The digits after the comma set a grouping size of two, so 12345 prints "1,23,45" and no
     * fraction digits are shown.
     */
    DecimalFormat PRICE_REST_FORMAT = new DecimalFormat(",##");

    // In seconds
    long IMAGE_CACHE_MAX_AGE = TimeUnit.DAYS.toSeconds(7);

    String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";

    String EXTRA_VIDEO_URI = "EXTRA_VIDEO_URI";

    String APPLICATION_OCTET_STREAM = "application/octet-stream";

    String MESSAGE_KEY = "message";

    /**
     * Each ENTITIES_* array holds the singular form at index 0 and the plural at index 1.
     */
    String[] ENTITIES_CLASS = new String[]{"Class", "Classes"};

    String[] ENTITIES_STUDENT = new String[]{"Student", "Students"};

    String[] ENTITIES_LANGUAGE = new String[]{"Language", "Languages"};

    String[] ENTITIES_PROGRAM = new String[]{"Program", "Programs"};

    String TAB_ROUTES = "Routes";

    String TAB_DRIVERS = "Drivers";

    String BUTTON_NAME_VALIDATE_OTP = "Validate OTP";

    String BUTTON_NAME_SEND_OTP = "Send OTP";

    String BUTTON_NAME_RESEND_OTP = "Resend OTP";

    String APPLICATION_JSON = "application/json";

    String INVENIVY_TECHNOLOGIES = "Example Vendor Inc";

    String BROADCAST_RECEIVER_CHAT_ROOM = "su_chat_room_fragment";

    String BROADCAST_RECEIVER_CHAT_ROOMS = "su_chat_rooms_fragment";

    /**
     * Navigation ids run 1 to 27, teacher-side ids 101 to 105 and another block 89 to 99; 810000
     * and 900000 sit far outside every other range. All MENU_ID_* values in this interface are
     * distinct, so a new id must avoid every range already used.
     */
    int MENU_ID_HOME = 1;

    int MENU_ID_CHILD_PROFILE = 2;

    int MENU_ID_DOCUMENT_TYPE = 810000;

    int MENU_ID_NOTIFICATIONS = 3;

    int MENU_ID_MESSAGES = 4;

    int MENU_ID_TEACHERS = 5;

    int MENU_ID_DAILY_DIARY = 6;

    int MENU_ID_HOLIDAYS = 7;

    int MENU_ID_TIME_TABLE = 8;

    int MENU_ID_ATTENDANCE = 9;

    int MENU_ID_NEWS_EVENTS = 10;

    int MENU_ID_CONTACT_US = 11;

    int MENU_ID_SIBLINGS = 12;

    int MENU_ID_DOCUMENTS = 13;

    int MENU_ID_VIDEOS = 14;

    int MENU_ID_SUBJECTS = 15;

    int MENU_ID_STUDENTS = 16;

    int MENU_ID_STAFF = 17;

    int MENU_ID_SYLLABUS = 18;

    int MENU_ID_ARTICLES = 19;

    int MENU_ID_THOUGHT_FOR_THE_DAY = 20;

    int MENU_ID_MESSENGER = 21;

    int MENU_ID_CLASSES = 22;

    int MENU_ID_SCAN_QR_CODE = 23;

    int MENU_ID_ENQUIRY = 24;

    int MENU_ID_DEPARTMENTS = 25;

    int MENU_ID_REPORTS = 26;

    int MENU_ID_PERMISSIONS = 27;

    int MENU_ID_TEACHER_PROFILE = 101;

    int MENU_ID_CLASS_ATTENDANCE = 102;

    int MENU_ID_CLASS_DAILY_DIARY = 103;

    int MENU_ID_DAILY_ACTIVITIES = 104;

    int MENU_ID_ACTIVITY_SCHEDULE = 105;

    int MENU_ID_TRAINING = 89;

    int MENU_ID_SETTINGS = 90;

    int MENU_ID_ROUTES = 91;

    int MENU_ID_SURVEY = 92;

    int MENU_ID_SUGGESTIONS = 93;

    int MENU_ID_ASSESSMENT = 94;

    int MENU_ID_STUDENT_FEE = 95;

    int MENU_ID_TRANSPORT = 96;

    int MENU_ID_LEAVES = 97;

    int MENU_ID_GALLERY = 98;

    int MENU_ID_LOGOUT = 99;

    /**
     * Add ids sit in 230 to 254. For several entities the add, edit and delete ids differ by 100,
     * for example student 231, 331, 431 and subject 230, 330, 430, but others such as driver (246,
     * 340, 443) do not follow that offset, so no id should be derived arithmetically.
     */
    int MENU_ID_ADD_STUDENT = 231;

    int MENU_ID_ADD_SUBJECT = 230;

    int MENU_ID_ADD_EVENT = 232;

    int MENU_ID_ADD_HOLIDAY = 233;

    int MENU_ID_ADD_GALLERY_IMAGE = 234;

    int MENU_ID_ADD_GALLERY = 235;

    int MENU_ID_ADD_DOCUMENT = 236;

    int MENU_ID_ADD_VIDEO = 237;

    int MENU_ID_ADD_TEACHER = 238;

    int MENU_ID_ADD_STAFF = 239;

    int MENU_ID_ADD_CLASS = 240;

    int MENU_ID_ADD_THOUGHT = 241;

    int MENU_ID_ADD_TEACHER_CLASS = 242;

    int MENU_ID_ADD_ENQUIRY = 243;

    int MENU_ID_ADD_SIBLING = 244;

    int MENU_ID_ADD_NOTIFICATION_TEMPLATE = 245;

    int MENU_ID_ADD_DRIVER = 246;

    int MENU_ID_ADD_ROUTE = 247;

    int MENU_ID_ADD_ROUTE_POINT = 248;

    int MENU_ID_ADD_DEPARTMENT = 249;

    int MENU_ID_ADD_DAILY_ACTIVITY = 250;

    int MENU_ID_ADD_DAILY_ACTIVITY_OPTION = 251;

    int MENU_ID_ADD_DAILY_ACTIVITY_SCHEDULE = 252;

    int MENU_ID_ADD_FEE = 253;

    int MENU_ID_ADD_FEE_TEMPLATE = 254;

    /**
     * Edit ids occupy 330 to 350 with 334, 336 and 337 unused.
     */
    int MENU_ID_EDIT_STUDENT = 331;

    int MENU_ID_EDIT_SUBJECT = 330;

    int MENU_ID_EDIT_EVENT = 332;

    int MENU_ID_EDIT_HOLIDAY = 333;

    int MENU_ID_EDIT_GALLERY = 335;

    int MENU_ID_EDIT_TEACHER = 338;

    int MENU_ID_EDIT_STAFF = 339;

    int MENU_ID_EDIT_DRIVER = 340;

    int MENU_ID_EDIT_ROUTE = 341;

    int MENU_ID_EDIT_ROUTE_POINT = 342;

    int MENU_ID_EDIT_PROFILE = 343;

    int MENU_ID_EDIT_CLASS = 344;

    int MENU_ID_EDIT_DEPARTMENT = 345;

    int MENU_ID_EDIT_DAILY_ACTIVITY = 346;

    int MENU_ID_EDIT_DAILY_ACTIVITY_OPTION = 347;

    int MENU_ID_EDIT_DAILY_ACTIVITY_SCHEDULE = 348;

    int MENU_ID_EDIT_FEE = 349;

    int MENU_ID_EDIT_FEE_TEMPLATE = 350;

    int MENU_ID_DELETE_STUDENT = 431;

    int MENU_ID_DELETE_SUBJECT = 430;

    int MENU_ID_DELETE_EVENT = 432;

    int MENU_ID_DELETE_HOLIDAY = 433;

    int MENU_ID_DELETE_GALLERY = 435;

    int MENU_ID_DELETE_DOCUMENT = 436;

    int MENU_ID_DELETE_VIDEO = 437;

    int MENU_ID_DELETE_TEACHER = 438;

    int MENU_ID_DELETE_STAFF = 439;

    int MENU_ID_DELETE_CLASS = 440;

    int MENU_ID_DELETE_THOUGHT = 441;

    int MENU_ID_DELETE_ENQUIRY = 442;

    int MENU_ID_DELETE_DRIVER = 443;

    int MENU_ID_DELETE_ROUTE = 444;

    int MENU_ID_DELETE_ROUTE_POINT = 445;

    int MENU_ID_DELETE_DEPARTMENT = 446;

    int MENU_ID_DELETE_ACTIVITY_LOG = 447;
    
    int MENU_ID_DELETE_DAILY_ACTIVITY = 448;

    int MENU_ID_DELETE_DAILY_ACTIVITY_OPTION = 449;

    int MENU_ID_DELETE_DAILY_ACTIVITY_SCHEDULE = 450;

    int MENU_ID_DELETE_FEE = 451;

    int MENU_ID_DELETE_FEE_TEMPLATE = 452;

    /**
     * These delete ids sit in the 400s below the 430 to 452 block, which itself has no 434.
     */
    int MENU_ID_DELETE_GALLERY_IMAGE = 401;

    int MENU_ID_DELETE_NOTIFICATION = 403;

    int MENU_ID_DELETE_NOTIFICATION_TEMPLATE = 404;

    /**
     * Generic action ids span 200 to 217 and are declared out of numeric order, with 216 listed
     * before 215.
     */
    int MENU_ID_ACTIVATE = 213;

    int MENU_ID_COPY = 214;

    int MENU_ID_SCHEDULED_DAILY_DIARY = 216;

    int MENU_ID_POST_ACTIVITY_LOG = 215;

    int MENU_ID_ARCHIVED_STUDENTS = 217;

    int MENU_ID_DELETE = 212;

    int MENU_ID_EDIT = 211;

    int MENU_ID_VIEW = 210;

    int MENU_ID_NOTIFY = 209;

    int MENU_ID_DOWNLOAD = 208;

    int MENU_ID_SHARE = 207;

    int MENU_ID_SUBMIT_LEAVE = 206;

    int MENU_ID_SUBMIT_SUGGESTION = 205;

    int MENU_ID_POST_DAILY_DIARY = 204;

    int MENU_ID_SEND_NOTIFICATION = 203;

    int MENU_ID_HELP = 202;

    int MENU_ID_RATE_THIS_APP = 201;

    int MENU_ID_REFRESH = 200;

    /**
     * Ids from 801 to 818 form another block; 802 is declared after 809.
     */
    int MENU_ID_SEND_INTRO = 801;

    int MENU_ID_DISABLE_STUDENT = 803;

    int MENU_ID_ENABLE_STUDENT = 804;

    int MENU_ID_SET_PASSWORD = 805;

    int MENU_ID_SET_FATHER_PASSWORD = 806;

    int MENU_ID_SET_MOTHER_PASSWORD = 807;

    int MENU_ID_DOWNLOAD_CONSOLIDATED = 808;

    int MENU_ID_DOWNLOAD_TAX = 809;

    int MENU_ID_STUDENT_ATTENDANCE = 802;

    int MENU_ID_SCHEDULED_NOTIFICATION = 810;

    int MENU_ID_SCHEDULED_SMS = 811;

    int MENU_ID_SCHEDULED_THOUGHT_FOR_THE_DAY	 = 812;

    int MENU_ID_TEMPLATES_NOTIFICATION = 813;

    int MENU_ID_TEMPLATES_SMS = 814;

    int MENU_ID_ENQUIRY_CONVERT = 815;

    int MENU_ID_ROUTE_POINTS = 816;

    int MENU_ID_SWITCH_YEAR = 817;

    int MENU_ID_SWITCH_CLASS = 818;

    int MENU_ID_START_CHAT = 901;

    int MENU_ID_APP_UPDATES = 900000;

    /**
     * Pick codes run 1001 to 1009, one per profile subject.
     */
    int REQUEST_CODE_PICK_STUDENT_PROFILE_PICTURE = 1001;

    int REQUEST_CODE_PICK_PARENT_PROFILE_PICTURE = 1002;

    int REQUEST_CODE_PICK_TEACHER_PROFILE_PICTURE = 1003;

    int REQUEST_CODE_PICK_STAFF_PROFILE_PICTURE = 1004;

    int REQUEST_CODE_PICK_SCHOOL_USER_PROFILE_PICTURE = 1005;

    int REQUEST_CODE_PICK_FATHER_PROFILE_PICTURE = 1006;

    int REQUEST_CODE_PICK_MOTHER_PROFILE_PICTURE = 1007;

    int REQUEST_CODE_PICK_SCHOOL_LOGGED_USER_PROFILE_PICTURE = 1008;

    int REQUEST_CODE_PICK_CHILD_PROFILE_PICTURE = 1009;

    /**
     * Each crop code is its matching pick code plus 1000, so student pick 1001 pairs with crop
     * 2001 and child pick 1009 with crop 2009.
     */
    int REQUEST_CODE_CROP_STUDENT_PROFILE_PICTURE = 2001;

    int REQUEST_CODE_CROP_PARENT_PROFILE_PICTURE = 2002;

    int REQUEST_CODE_CROP_TEACHER_PROFILE_PICTURE = 2003;

    int REQUEST_CODE_CROP_STAFF_PROFILE_PICTURE = 2004;

    int REQUEST_CODE_CROP_SCHOOL_USER_PROFILE_PICTURE = 2005;

    int REQUEST_CODE_CROP_FATHER_PROFILE_PICTURE = 2006;

    int REQUEST_CODE_CROP_MOTHER_PROFILE_PICTURE = 2007;

    int REQUEST_CODE_CROP_SCHOOL_LOGGED_USER_PROFILE_PICTURE = 2008;

    int REQUEST_CODE_CROP_CHILD_PROFILE_PICTURE = 2009;

    String MENU_TITLE_ATTENDANCE = "Attendance";

    String MENU_TITLE_STUDENT_FEE = "Student Fee";

    String MENU_TITLE_FEE_STRUCTURES = "Class Fee Structure";

    String MENU_TITLE_FEE_TEMPLATES = "All Fee Templates";

    String MENU_TITLE_DEFAULT_FEE_TEMPLATE = "Default Fee Template";

    String MENU_TITLE_REPORTS = "Reports";

    String MENU_TITLE_STUDENTS = "Students";

    String ADHOC_PAYMENT = "Adhoc Payment";

    String FEE_PAID = "PAID";

    String MENU_TITLE_SMS_NOTIFICATIONS = "SMS Notifications";
	
    String MENU_TITLE_MOBILE_NOTIFICATIONS = "Mobile Notifications";

    /**
     * Six-hex-digit RGB strings with no alpha channel, one for each star count from 1 to 5.
     */
    String COLOR_CODE_1STAR = "#ff6f31";
    String COLOR_CODE_2STAR = "#ff9f02";
    String COLOR_CODE_3STAR = "#ffcf02";
    String COLOR_CODE_4STAR = "#99cc00";
    String COLOR_CODE_5STAR = "#88b131";

    String MENU_USER_ID = "MENU_USER_ID";

    String MENU_USER_TYPE = "MENU_USER_TYPE";

    String MENU_CLASS = "MENU_CLASS";

    String MENU_ACTION = "MENU_ACTION";

    String MENU_TITLE = "MENU_TITLE";

    String MENU_ID = "MENU_ID";

    /**
     * Each MENU_ACTION_* value equals its own field name, so the strings are unique among
     * themselves and compare by content with equals.
     */
    String MENU_ACTION_VIEW = "MENU_ACTION_VIEW";

    String MENU_ACTION_ADD = "MENU_ACTION_ADD";

    String MENU_ACTION_UPDATE = "MENU_ACTION_UPDATE";

    String MENU_ACTION_DELETE = "MENU_ACTION_DELETE";

    int CARD_THUMBNAIL_NO_IMAGE = -1;

    int FIRST_PAGE = 1;

    String MSG_APP_UPDATE_TITLE = "Software update Available";

    String MSG_APP_UPDATE = "A new version of this app is available for download which is faster and more reliable than ever. Click on the below button to go to the App Store and get the update.";

    /**
     * The literal token FINAL_DATE inside HTML bold tags stays as written unless a caller
     * substitutes it, and the tags mean the text carries HTML markup.
     */
    String MSG_APP_UPDATE_WITH_DATE = "A new version of this app is available for download which is faster and more reliable than ever. Click on the below button to go to the App Store and get the update before <b>FINAL_DATE</b>.";

    String MSG_APP_UPDATE_BUTTON = "Update";

    /**
     * Tied to MENU_ID_HOME, so changing that id also changes the default, which is currently 1.
     */
    int DEFAULT_MENU = MENU_ID_HOME;


}
