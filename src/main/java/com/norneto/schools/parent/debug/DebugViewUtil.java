/*
 * Turns school, parent and transport model objects into card lists, table rows and charts inside a
 * MenuFragment's views. Most show methods fill an ArrayList of SmallInfoCard or a subclass, put
 * one help card in place of a null or empty input, and end with an addAdapter overload. That
 * overload finds R.id.home_card_list and attaches a card adapter, plus an optional search box or
 * endless scroll listener. The table builders instead find a TableLayout by id and append rows
 * made by getRow, getCell and addRow, shading alternate rows. The static DEFAULT_CHAT_IMAGE bitmap
 * and the DAILY_DIARY entry that getStudentWorkCards writes into the fragment's context map are
 * shared state, and several methods change the objects they are given, for example by sorting a
 * work list or setting class and activity names.
 */
package com.norneto.schools.parent.debug;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.norneto.schools.R;
import com.norneto.schools.common.modal.DaysOfWeek;
import com.norneto.schools.common.modal.HelpQuestion;
import com.norneto.schools.common.modal.HelpQuestionsResponse;
import com.norneto.schools.common.modal.SimpleReport;
import com.norneto.schools.framework.customlist.EndlessScrollListener;
import com.norneto.schools.framework.customlist.LazyAdapter;
import com.norneto.schools.framework.download.DownloadTask;
import com.norneto.schools.framework.grid.AutoFitGridLayoutManager;
import com.norneto.schools.framework.grid.GridMenuItem;
import com.norneto.schools.framework.modal.AppUpdate;
import com.norneto.schools.framework.recycler.card.CustomLinearLayoutManager;
import com.norneto.schools.framework.recycler.simple.CustomCardArrayAdapter;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.framework.utils.VideoUtil;
import com.norneto.schools.messenger.model.ChatRoom;
import com.norneto.schools.messenger.model.ChatRoomStates;
import com.norneto.schools.messenger.model.ChatRoomUser;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.LogExceptionHandler;
import com.norneto.schools.parent.menu.MenuBuilder;
import com.norneto.schools.parent.menu.cards.AppUpdateCard;
import com.norneto.schools.parent.menu.cards.ButtonCard;
import com.norneto.schools.parent.menu.cards.ClassesCard;
import com.norneto.schools.parent.menu.cards.EventCard;
import com.norneto.schools.parent.menu.cards.GalleryCard;
import com.norneto.schools.parent.menu.cards.NotificationCard;
import com.norneto.schools.parent.menu.cards.SingleButtonCard;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.cards.SmallInfoExtCard;
import com.norneto.schools.parent.menu.cards.SurveyCard;
import com.norneto.schools.parent.menu.cards.SurveyStatsCard;
import com.norneto.schools.parent.menu.cards.ThoughtForDayCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AssessmentMenuHandler;
import com.norneto.schools.parent.menu.handlers.DailyDiaryAttachmentsMenuHandler;
import com.norneto.schools.parent.menu.handlers.DocumentsMenuHandler;
import com.norneto.schools.parent.menu.handlers.SiblingsMenuHandler;
import com.norneto.schools.parent.menu.handlers.StudentFeeStructuresMenuHandler;
import com.norneto.schools.parent.menu.handlers.StudentLeavesMenuHandler;
import com.norneto.schools.parent.menu.handlers.SurveyDetailsMenuHandler;
import com.norneto.schools.parent.menu.handlers.SurveysMenuHandler;
import com.norneto.schools.parent.menu.handlers.VideosMenuHandler;
import com.norneto.schools.parent.modal.Article;
import com.norneto.schools.parent.modal.Assessment;
import com.norneto.schools.parent.modal.AssessmentCategory;
import com.norneto.schools.parent.modal.AssessmentCriteria;
import com.norneto.schools.parent.modal.AssessmentDetailsResponse;
import com.norneto.schools.parent.modal.AssessmentResult;
import com.norneto.schools.parent.modal.Attachment;
import com.norneto.schools.parent.modal.Attendance;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.ChildExtended;
import com.norneto.schools.parent.modal.ChildMinimal;
import com.norneto.schools.parent.modal.ChildTransport;
import com.norneto.schools.parent.modal.ClassType;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.DailyActivity;
import com.norneto.schools.parent.modal.DailyActivityLog;
import com.norneto.schools.parent.modal.DailyActivityResponse;
import com.norneto.schools.parent.modal.DailyClassActivity;
import com.norneto.schools.parent.modal.FieldPreferences;
import com.norneto.schools.parent.modal.ImageGallery;
import com.norneto.schools.parent.modal.MessageTemplate;
import com.norneto.schools.parent.modal.MonthlyFee;
import com.norneto.schools.parent.modal.NotificationMessage;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.parent.modal.ParentSurveyDetailsResponse;
import com.norneto.schools.parent.modal.ParentSurveyExt;
import com.norneto.schools.parent.modal.PermissionsResponse;
import com.norneto.schools.parent.modal.School;
import com.norneto.schools.parent.modal.SchoolDocument;
import com.norneto.schools.parent.modal.SchoolEvent;
import com.norneto.schools.parent.modal.SchoolFee;
import com.norneto.schools.parent.modal.SchoolFeeStructure;
import com.norneto.schools.parent.modal.SchoolProfile;
import com.norneto.schools.parent.modal.SchoolUser;
import com.norneto.schools.parent.modal.SchoolVideo;
import com.norneto.schools.parent.modal.StudentAssessment;
import com.norneto.schools.parent.modal.StudentAssessmentSummary;
import com.norneto.schools.parent.modal.StudentFeePayment;
import com.norneto.schools.parent.modal.StudentFeeResponse;
import com.norneto.schools.parent.modal.StudentFeeTransaction;
import com.norneto.schools.parent.modal.StudentLeave;
import com.norneto.schools.parent.modal.StudentSchoolFee;
import com.norneto.schools.parent.modal.StudentWork;
import com.norneto.schools.parent.modal.StudentWorkAssignment;
import com.norneto.schools.parent.modal.Suggestion;
import com.norneto.schools.parent.modal.Survey;
import com.norneto.schools.parent.modal.SurveyDetailsResponse;
import com.norneto.schools.parent.modal.SurveyQuestion;
import com.norneto.schools.parent.modal.SurveyResultHolder;
import com.norneto.schools.parent.modal.Syllabus;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.parent.modal.TeacherSubject;
import com.norneto.schools.parent.modal.ThoughtForTheDay;
import com.norneto.schools.parent.modal.TransportResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.menu.handlers.ClassStudentsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.TeacherPermissionsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.TeachersDetailsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.TeachersMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.reports.ParentAppDownloadReportMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.reports.ParentLoginFailureReportMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.reports.StudentsBdayReportMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.reports.StudentsCountReportMenuHandler;
import com.norneto.schools.schooluser.modal.ClassAttendanceResponse;
import com.norneto.schools.schooluser.modal.Department;
import com.norneto.schools.schooluser.modal.EnquiriesResponse;
import com.norneto.schools.schooluser.modal.EnquiryRestForm;
import com.norneto.schools.schooluser.modal.EnquiryStatus;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.NotificationTemplate;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SchoolStats;
import com.norneto.schools.schooluser.modal.Subject;
import com.norneto.schools.transport.modal.Route;
import com.norneto.schools.transport.modal.RoutePoint;
import com.norneto.schools.transport.modal.SchoolBusDriver;
import com.norneto.schools.transport.modal.StudentTransport;
import com.theartofdev.edmodo.cropper.CropImage;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.recyclerview.internal.BaseRecyclerViewAdapter;
import it.gmariotti.cardslib.library.recyclerview.view.CardRecyclerView;
import it.gmariotti.cardslib.library.view.CardListView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers that turn lists of model objects into cards or list rows for a MenuFragment. In
 * most of them a null or empty list becomes a single help card with no listeners, so the list
 * never shows blank.
 *
 * Static helpers that turn model lists into cards for the menu screens. Each show method builds
 * the card list and hands it to addAdapter. A null or empty list always gets one help placeholder
 * card instead of an empty screen.
 *
 * Static helpers that turn lists of school data into cards for a MenuFragment's cards view. Most
 * show methods replace a null or empty list with a single help card that has no listeners, so the
 * view is never left blank.
 *
 * Static helpers that build the card lists for the home dashboard and the fee screen and hand them
 * to the home list. Implementing Constants lets PERCENTAGE_FORMAT be used unqualified.
 *
 * Static helpers that build card lists for menu fragments and attach them to the fragment's card
 * container.
 *
 * Static helpers that fill layout views with enquiry, fee, survey and report tables. Rows are only
 * ever appended and nothing is cleared first, so calling a method twice on the same view adds a
 * second set of rows. Data rows alternate between the even and odd row colours.
 *
 * Builds the fee, assessment, transport and student detail screens in code, filling layouts found
 * by id in the given view.
 */
public class DebugViewUtil implements Constants {


    /**
     * Stays null until the first chat room card is bound, is then decoded once from the chat_96
     * drawable, and from then on the same Bitmap is shown by every chat room card built by
     * getChatRoomCards for the life of the process.
     */
    private static Bitmap DEFAULT_CHAT_IMAGE;
    /**
     * Titles and descriptions for the help cards shown in place of empty lists. Several show
     * methods below write the same wording as string literals instead of using these constants, so
     * changing a text here does not change those cards; search for the literal as well when
     * changing wording.
     */
    public static final String DESC_NO_LEAVES = "You haven't submitted any Leave requests so far";
    public static final String DESC_NO_SUGGESTIONS = "You haven't submitted any Suggestions so far";
    public static final String MSG_CONTACT_SCHOOL = "Please check Network or contact School";
    public static final String MSG_NO_ARTICLES = "No Articles published yet !!";
    public static final String MSG_NO_ASSESSMENTS = "No Assessments published yet !!";
    public static final String MSG_NO_ATTACHMENTS = "No Attachments found !!";
    public static final String MSG_NO_CHAPTERS = "No Chapters found !!";
    public static final String MSG_NO_CHAT_ROOMS = "No Chat Rooms created yet !!";
    public static final String MSG_NO_CHILDREN = "No Associated Children found !!";
    public static final String MSG_NO_CLASSES = "No Classes assigned yet !!";
    public static final String MSG_NO_DAILY_ACTIVITIES = "No Activities published yet !!";
    public static final String MSG_NO_DEPARTMENTS = "No Departments found !!";
    public static final String MSG_NO_DOCUMENTS = "No Documents published yet !!";
    public static final String MSG_NO_EVENTS = "No Events published yet !!";
    public static final String MSG_NO_FEE_RECEIPTS = "No Fee payments made yet !!";
    public static final String MSG_NO_FEE_STRUCTURES = "No Fee Structures published yet !!";
    public static final String MSG_NO_FEE_TEMPLATES = "No Fee Templates found !!";
    public static final String MSG_NO_GALLERIES = "No Galleries published yet !!";
    public static final String MSG_NO_GROUPS = "No Groups found !!";
    public static final String MSG_NO_HOLIDAYS = "No Holidays published yet !!";
    public static final String MSG_NO_HOMEWORK = "Daily Diary not published yet !!";
    public static final String MSG_NO_LEAVES = "No Leaves submitted yet !!";
    public static final String MSG_NO_NOTIFICATIONS = "No Notifications published yet !!";
    public static final String MSG_NO_NOTIFICATION_TEMPLATES = "No Notifications Templates found !!";
    public static final String MSG_NO_ROUTES = "No Routes assigned yet !!";
    public static final String MSG_NO_STAFF = "No Staff assigned yet !!";
    public static final String MSG_NO_STUDENTS = "No Students found !!";
    public static final String MSG_NO_SUBJECTS = "No Subjects found !!";
    public static final String MSG_NO_SUGGESTIONS = "No Suggestions submitted yet !!";
    public static final String MSG_NO_SURVEYS = "No Surveys published yet !!";
    public static final String MSG_NO_SURVEY_QUESTIONS = "No Survey Questions found for this Survey !!";
    public static final String MSG_NO_TEACHERS = "No Teachers assigned yet !!";
    public static final String MSG_NO_THOUGHTS_FOR_THE_DAY = "No Thoughts for the Day published yet !!";
    public static final String MSG_NO_TRAININGS = "No Training Videos available !!";
    public static final String MSG_NO_VIDEOS = "No Videos published yet !!";

    /**
     * Delegates with a null applicableClasses, so the group-or-class wording of the help card and
     * the search hint depends on what ClassType.parse returns for null.
     */
    public static void showSchoolUserClasses(MenuFragment parent, View rootView,
                                             GenericUser selectedTeacher, List<RegisteredClass> classes,
                                             String desc, boolean useDesc,
                                             SmallInfoCard.OnInfoCardClickListener classClickListener,
                                             SmallInfoCard.OnInfoCardLongClickListener classLongClickListener) {
        showSchoolUserClasses(parent, rootView, selectedTeacher, classes, desc,
                useDesc, classClickListener, classLongClickListener, null);
    }

    /**
     * Builds one card per class with a ClassFilter so the search box can match it. When useDesc is
     * true every card shows desc. Otherwise a class with a non-null student count shows
     * getStudentCountDesc and a class without one falls back to desc. For example, with useDesc
     * false, a class with count 30 shows its count text and a class with a null count shows desc.
     * A null or empty list yields one help card with no listeners, worded for groups or classes.
     */
    public static void showSchoolUserClasses(MenuFragment parent, View rootView,
                                             GenericUser selectedTeacher, List<RegisteredClass> classes,
                                             String desc, boolean useDesc,
                                             SmallInfoCard.OnInfoCardClickListener classClickListener,
                                             SmallInfoCard.OnInfoCardLongClickListener classLongClickListener,
                                             String applicableClasses) {
        ArrayList<Card> cards = new ArrayList<>();

        SmallInfoCard infoCard;
        // isGroup switches both the help card title and the search hint between group and class
        // wording, so those two stay in step.
        ClassType classType = ClassType.parse(applicableClasses);
        boolean isGroup = classType.isGroup();
        if (classes != null && classes.size() > 0) {
            for (RegisteredClass clazz : classes) {
                String aDesc = useDesc ? desc : clazz.getStudentCount() != null ?
                        clazz.getStudentCountDesc() : desc;
                infoCard = new SmallInfoCard(parent.getMenuActivity(), R.drawable.classroom_96,
                        clazz.getClassFullName(), aDesc, false, clazz,
                        classClickListener, classLongClickListener);
                infoCard.setCardFilter(new ViewUtil.ClassFilter());
                cards.add(infoCard);
            }
        } else {
            infoCard = new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64,
                    isGroup ? MSG_NO_GROUPS : MSG_NO_CLASSES, MSG_CONTACT_SCHOOL, null, null);
            cards.add(infoCard);
        }
        // Passing a search hint is what makes addAdapter add a search view; the hint is used only
        // when home_card_list is a CardRecyclerView.
        addAdapter(parent, rootView, cards, isGroup ? "Group name" : "Class name");
    }

    /**
     * Fills the attendance ListView with one row per child and reveals the submit button. A null
     * response, a null child list or an empty list instead shows one help row. The row layout
     * changes with it: custom_list_row_attendance2 for real children and custom_list_row for the
     * help row, so the adapter receives whichever layout matches the rows it is handed.
     */
    public static void showClassAttendance(MenuFragment parent, View view,
                                           final RegisteredClass clazz,
                                           ClassAttendanceResponse attendance) {
        ArrayList<Map<String, String>> tutorial_history = new ArrayList<>();
        int rowLayout;
        if (attendance != null && attendance.getChildren() != null
                && attendance.getChildren().size() > 0) {
            Map<String, String> row;
            for (Child child : attendance.getChildren()) {
                // Each row carries the child's name, the class full name as second line, a
                // gender-based profile drawable as fallback and the child's image URL; getGender
                // must be non-null for every child.
                row = LazyAdapter.getListRow(child.getName(), clazz.getClassFullName(),
                        child.getGender().isFemale() ? R.drawable.profile_girl : R.drawable.profile_boy,
                        ParentRESTClient.getInstance().getChildImageUrl(child));
                tutorial_history.add(row);
            }
            rowLayout = R.layout.custom_list_row_attendance2;
        } else {
            tutorial_history.add(LazyAdapter.getListRow(MSG_NO_STUDENTS, MSG_CONTACT_SCHOOL,
                    R.drawable.help_64));
            rowLayout = R.layout.custom_list_row;
        }

        ListView custom_list = (ListView) view.findViewById(R.id.custom_list);
        custom_list.setAdapter(new ClassStudentsMenuHandler.CustomListLazyAdapter2(parent.getMenuActivity(),
                tutorial_history, rowLayout));
        // The button is made visible and wired even when only the help row is listed; the listener
        // receives the button itself, the fragment and the root view.
        final Button submitAttendance = (Button) view.findViewById(R.id.submitAttendance);
        submitAttendance.setVisibility(View.VISIBLE);
        submitAttendance.setOnClickListener(new ClassStudentsMenuHandler.SubmitAttendanceListener(submitAttendance,
                parent, view));
    }


    /**
     * Lists each permission name and relabels the shared submit button as Update.
     * permissionsResponse and its name list are read without null checks. The click sends the same
     * permissionsResponse object that was given to PermissionsLazyAdapter, so the request carries
     * that object's state at the moment of the click, not a copy taken when the screen was built.
     */
    public static void showPermissions(MenuFragment parent, View view, final Long teacherId,
                                       final PermissionsResponse permissionsResponse) {
        ArrayList<Map<String, String>> tutorial_history = new ArrayList<>();
        Map<String, String> row;
        for (PermissionsResponse.PermissionName name : permissionsResponse.getPermissionNames()) {
            // Any display name containing Thought is shown as just Thoughts in both the title and
            // the description; -1 goes where the other list rows pass a drawable id.
            row = LazyAdapter.getListRow(name.getDisplayName().contains("Thought") ? "Thoughts" :
                    name.getDisplayName(), name.getDisplayName().contains("Thought") ? "Thoughts" :
                    name.getDisplayName(), -1);
            tutorial_history.add(row);
        }

        ListView custom_list = (ListView) view.findViewById(R.id.custom_list);
        custom_list.setAdapter(new TeacherPermissionsMenuHandler.PermissionsLazyAdapter(parent.getMenuActivity(),
                tutorial_history, permissionsResponse));
        // The Update button reuses the view with id submitAttendance; only its text, visibility
        // and listener are changed here.
        final Button submitAttendance = (Button) view.findViewById(R.id.submitAttendance);
        submitAttendance.setText("Update");
        submitAttendance.setVisibility(View.VISIBLE);
        submitAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // teacherId and permissionsResponse are captured as final values, so every click
                // posts for the teacher this screen was built for, and the response handler gets
                // the fragment and view to refresh.
                SchoolUserRESTClient.getInstance().updateTeacherPermissions(teacherId,
                        permissionsResponse,
                        new TeacherPermissionsMenuHandler.UpdateTeacherPermissionsResponseHandler(parent, view));
            }
        });
    }

    /**
     * Shows a child's teachers, one card per teacher, all sharing one OpenPopupCardClickListener.
     * The subject text comes from getSubjectsString for the child's registered class id, so child
     * must be non-null whenever teachers has items. isChat picks the constructor that also takes
     * the teacher's image URL; without it the card shows only the gender drawable. No search hint
     * is passed, so this list gets no search box.
     */
    public static void showTeachers(MenuFragment parent, View view, Child child,
                                    List<Teacher> teachers, boolean isChat) {
        ArrayList<Card> cards = new ArrayList<>();
        SmallInfoCard infoCard;
        if (teachers != null && teachers.size() > 0) {
            SmallInfoCard.OpenPopupCardClickListener listener = new SmallInfoCard.OpenPopupCardClickListener();
            for (Teacher mgr : teachers) {
                String classTaught = mgr.getSubjectsString(child.getRegisteredClassId());
                if (isChat) {
                    infoCard = new SmallInfoCard(parent.getMenuActivity(),
                            mgr.getGender().isFemale() ? R.drawable.teacher_female :
                                    R.drawable.teacher_male,
                            ParentRESTClient.getInstance().getTeacherImageUrl(mgr), mgr.getName(),
                            classTaught, mgr, listener);

                    cards.add(infoCard);
                } else {
                    infoCard = new SmallInfoCard(parent.getMenuActivity(),
                            mgr.getGender().isFemale() ? R.drawable.teacher_female :
                                    R.drawable.teacher_male,
                            mgr.getName(), classTaught, mgr, listener);

                    cards.add(infoCard);
                }
            }
        } else {
            infoCard = new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64,
                    MSG_NO_TEACHERS, MSG_CONTACT_SCHOOL, null, null);
            cards.add(infoCard);
        }
        addAdapter(parent, view, cards);
    }

    /**
     * Same staff list with neither click nor long-click listener, so parent users can view and
     * search it but taps do nothing.
     */
    public static void showParentSchoolUsers(MenuFragment parent, View rootView, List<SchoolUser> users) {
        showSchoolUsers(parent, rootView, users, null, null);
    }

    /**
     * One card per staff member, using the gender drawable as fallback for the staff image URL and
     * the staff role as the description line. getGender and getStaffRole must be non-null for
     * every user. Each card carries a StaffFilter so the search hint text given to addAdapter can
     * be matched.
     */
    public static void showSchoolUsers(MenuFragment parent, View rootView, List<SchoolUser> users,
                                       SmallInfoCard.OnInfoCardClickListener listener,
                                       SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        ArrayList<Card> cards = new ArrayList<>();
        SmallInfoCard infoCard;
        if (users != null && users.size() > 0) {
            for (SchoolUser user : users) {
                infoCard = new SmallInfoCard(parent.getMenuActivity(),
                        user.getGender().isFemale() ? R.drawable.teacher_female : R.drawable.teacher_male,
                        ParentRESTClient.getInstance()
                        .getSchoolStaffImageUrl(user), user.getName(), user.getStaffRole().getStaffRole(),
                        true, user, listener, longClickListener);
                infoCard.setCardFilter(new ViewUtil.StaffFilter());
                cards.add(infoCard);
            }
        } else {
            infoCard = new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64,
                    MSG_NO_STAFF, MSG_CONTACT_SCHOOL, null, null);
            cards.add(infoCard);
        }
        addAdapter(parent, rootView, cards, "Staff name, mobile, email");
    }


    /**
     * Describes each teacher by how many distinct classes their subjects cover. Class names go
     * into a LinkedHashSet, so repeats collapse: subjects Maths/5A, Science/5A and Maths/6B give
     * two names and the text Teaching 2 Classes; one name gives Teaching 1 Class; no subjects
     * gives No Classes assigned. getSubjects must be non-null. Each card gets the teacher's image
     * URL and a TeacherFilter.
     */
    public static void showTeachers(TeachersMenuHandler.TeachersFragment parent,
                                    View view, List<Teacher> teachers,
                                    SmallInfoCard.OptionsClickListener optionsClickListener) {
        ArrayList<Card> cards = new ArrayList<>();
        SmallInfoCard infoCard;
        if (teachers != null && teachers.size() > 0) {
            for (Teacher mgr : teachers) {
                StringBuilder builder = new StringBuilder();
                if (mgr.getSubjects().size() > 0) {
                    Set<String> classes = new LinkedHashSet<>();
                    for (TeacherSubject subject : mgr.getSubjects()) {
                        classes.add(subject.getClassName());
                    }
                    builder.append(classes.size() == 1 ? "Teaching 1 Class" :
                            "Teaching " + classes.size() + " Classes");
                } else {
                    builder.append("No Classes assigned");
                }
                // the fragment handles both clicks and long clicks
                infoCard = new SmallInfoCard(parent.getMenuActivity(),
                        mgr.getGender().isFemale() ? R.drawable.teacher_female : R.drawable.teacher_male,
                        ParentRESTClient.getInstance().getTeacherImageUrl(mgr),
                        mgr.getName(), builder.toString(), true, mgr, parent, parent);
                infoCard.setCardFilter(new ViewUtil.TeacherFilter());
                cards.add(infoCard);
            }
        } else {
            infoCard = new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64,
                    MSG_NO_TEACHERS, MSG_CONTACT_SCHOOL, null, null);
            cards.add(infoCard);
        }

        addAdapter(parent, view, cards, "Teacher name, mobile, email");
    }

    /**
     * Siblings reuse the child card builder with a SiblingsClickListener and no long-click
     * listener.
     */
    public static void showSiblings(MenuFragment parent, View rootView, List<Child> siblings) {
        showChildren(parent, rootView, siblings, true, new SiblingsMenuHandler.SiblingsClickListener(), null);
    }

    /**
     * Student lists go through the same child card builder with the caller's listeners and the
     * image-loading variant.
     */
    public static void showStudents(MenuFragment parent, View rootView, List<Child> students,
                                    SmallInfoCard.OnInfoCardClickListener listener,
                                    SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        showChildren(parent, rootView, students, true, listener, longClickListener);
    }

    /**
     * Builds one card per child with a StudentFilter. withImage picks between the constructor
     * taking the child's image URL, with student drawables as fallback, and the one without a URL
     * that uses profile drawables. The description is the full class name when it is non-null,
     * otherwise the plain registered class. Both callers in this class pass true. A null or empty
     * list yields one help card.
     */
    private static void showChildren(MenuFragment parent, View rootView, List<Child> children,
                                     boolean withImage,
                                     SmallInfoCard.OnInfoCardClickListener listener,
                                     SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        ArrayList<Card> cards = new ArrayList<>();
        if (children != null && children.size() > 0) {
            for (Child child : children) {
                if (withImage) {
                    SmallInfoCard studentCard1 = new SmallInfoCard(parent.getMenuActivity(),
                            child.getGender().isFemale() ? R.drawable.student_girl : R.drawable.student_boy,
                            ParentRESTClient.getInstance().getChildImageUrl(child),
                            child.getName(), child.getRegisteredClassFullName() != null ? child.getRegisteredClassFullName() :
                            child.getRegisteredClass(), false, child, listener,
                            longClickListener);
                    studentCard1.setCardFilter(new ViewUtil.StudentFilter());
                    cards.add(studentCard1);
                } else {
                    SmallInfoCard studentCard = new SmallInfoCard(parent.getMenuActivity(),
                            child.getGender().isFemale() ? R.drawable.profile_girl : R.drawable.profile_boy,
                            child.getName(), child.getRegisteredClassFullName() != null ? child.getRegisteredClassFullName() :
                            child.getRegisteredClass(), false, child, listener,
                            longClickListener);
                    studentCard.setCardFilter(new ViewUtil.StudentFilter());
                    cards.add(studentCard);
                }
            }
        } else {
            SmallInfoCard studentCard = new SmallInfoCard(parent.getMenuActivity(),
                    R.drawable.help_64,
                    MSG_NO_CHILDREN, MSG_CONTACT_SCHOOL, null, null);
            cards.add(studentCard);
        }
        addAdapter(parent, rootView, cards, "Parent/Student name, class, mobile");
    }

    /**
     * Each card's body is an HTML block of class, admission date, leaving date, leaving reason and
     * comments, one per line. StringUtil.nullSafeText wraps every field except the class name. No
     * filter is set and no search hint is passed, so this list gets no search box.
     */
    public static void showArchivedStudents(MenuFragment parent, View rootView, List<Child> children,
                                            SmallInfoCard.OnInfoCardClickListener listener,
                                            SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        ArrayList<Card> cards = new ArrayList<>();
        if (children != null && children.size() > 0) {
            for (Child child : children) {

                SmallInfoCard studentCard = new SmallInfoCard(parent.getMenuActivity(),
                        child.getGender().isFemale() ? R.drawable.student_girl : R.drawable.student_boy,
                        ParentRESTClient.getInstance().getChildImageUrl(child),
                        child.getName(), "<b>Class</b>: " + child.getRegisteredClassFullName() +
                        "<br/><b>Admission Date</b>: " + StringUtil.nullSafeText(child.getAdmissionDate()) +
                        "<br/><b>Leaving Date</b>: " + StringUtil.nullSafeText(child.getLeavingDate()) +
                        "<br/><b>Leaving Reason</b>: " + StringUtil.nullSafeText(child.getLeavingReason()) +
                        "<br/><b>Comments</b>: " + StringUtil.nullSafeText(child.getLeavingComments()), true, child,
                        listener, longClickListener);
                cards.add(studentCard);
            }
        } else {
            SmallInfoCard studentCard = new SmallInfoCard(parent.getMenuActivity(),
                    R.drawable.help_64,
                    MSG_NO_CHILDREN, MSG_CONTACT_SCHOOL, null, null);
            cards.add(studentCard);
        }
        addAdapter(parent, rootView, cards);
    }


    /**
     * One card per enquiry with a body listing enquired class, enquiry date, next follow-up date
     * and father's mobile; a missing value shows N/A. The same timestamp, taken once before the
     * loop, goes into every image URL built in this call. getGender must be non-null. Each card
     * carries an EnquiryFilter for the search box.
     */
    public static void showEnquiries(MenuFragment parent, View rootView, List<EnquiryRestForm> enquiries,
                                     SmallInfoCard.OnInfoCardClickListener listener,
                                     SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        ArrayList<Card> cards = new ArrayList<>();
        SmallInfoCard infoCard;
        if (enquiries != null && enquiries.size() > 0) {
            Timestamp imageTimestamp = new Timestamp(System.currentTimeMillis());
            for (EnquiryRestForm enquiry : enquiries) {
                StringBuilder enquiryDetails = new StringBuilder();
                enquiryDetails.append("<b> Enquired Class</b> : " + (StringUtil.hasText(enquiry.getEnquiryClassName()) ? enquiry.getEnquiryClassName() : "N/A"));
                enquiryDetails.append("<br/><b> Enquiry Date</b> : " + (enquiry.getEnquiryDate() != null ? AppContext.formatDate(enquiry.getEnquiryDate()) : "N/A"));
                enquiryDetails.append("<br/><b> Followup Date</b> : " + (enquiry.getNextFollowupDate() != null ? AppContext.formatDate(enquiry.getNextFollowupDate()) : "N/A"));
                enquiryDetails.append("<br/><b> Parent Mobile</b> : " + (StringUtil.hasText(enquiry.getFatherMobile()) ? enquiry.getFatherMobile() : "N/A"));

                infoCard = new SmallInfoCard(parent.getMenuActivity(),
                        enquiry.getGender().isFemale() ? R.drawable.student_girl : R.drawable.student_boy,
                        ParentRESTClient.getInstance().getChildImageUrl(enquiry.getId(), imageTimestamp),
                        enquiry.getStudentName(), enquiryDetails.toString(), true, enquiry, listener,
                        longClickListener);
                infoCard.setCardFilter(new ViewUtil.EnquiryFilter());
                cards.add(infoCard);
            }
        } else {
            infoCard = new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64,
                    "No Enquiries found !!", MSG_CONTACT_SCHOOL, null, null);
            cards.add(infoCard);
        }
        addAdapter(parent, rootView, cards, "Parent/Student name, class, mobile");
    }


    /**
     * Writes classFullName onto every work item, changing the caller's objects, then builds the
     * grouped diary cards with cardType -1, which keeps attachment and recipient links.
     * getStudentWorkCards also sorts the caller's list in place. The result is copied into a new
     * ArrayList before it is attached.
     */
    public static void showHomeWorkCards(MenuFragment parent, View view,
                                         List<StudentWork> works, String classFullName) {
        if (works != null)
            for (StudentWork work : works) work.setRegisteredClass(classFullName);
        List<Card> cards = getStudentWorkCards(parent, view, works, -1);
        addAdapter(parent, view, new ArrayList<>(cards));
    }

    /**
     * Same grouping as showHomeWorkCards, with the caller's click and long-click listeners.
     * dateData reaches addAdapter as its scroll listener argument and takes effect only when it is
     * an EndlessScrollListener of the kind that matches the list view. No search box is added.
     */
    public static void showHomeWorkCardsExtended(MenuFragment parent, View view, List<StudentWork> homeWorks,
                                                 String classFullName,
                                                 SmallInfoCard.OnInfoCardClickListener clickListener,
                                                 SmallInfoCard.OnInfoCardLongClickListener longClickListener,
                                                 Object dateData) {
        if (homeWorks != null)
            for (StudentWork homeWork : homeWorks) homeWork.setRegisteredClass(classFullName);
        addAdapter(parent, view, getStudentWorkCards(parent, view, homeWorks, -1, clickListener,
                longClickListener), dateData, null);
    }

    /**
     * Cards for diary items scheduled for later. The title is the formatted scheduled date and the
     * footer comes from getScheduledAtDescription, which is null for a null date. The body HTML
     * shows type, title and description, plus a Sent to line when the student count has text. Each
     * item is also stamped with classFullName, changing the caller's objects.
     */
    public static void showScheduledWorkCardsExtended(MenuFragment parent, View view, List<StudentWork> scheduledHomeWorks,
                                                      String classFullName,
                                                      SmallInfoCard.OnInfoCardClickListener schedulerClickListener,
                                                      SmallInfoCard.OnInfoCardLongClickListener schedulerLongClickListener,
                                                      Object dateData) {
        if (scheduledHomeWorks != null)
            for (StudentWork scheduledHomeWork : scheduledHomeWorks)
                scheduledHomeWork.setRegisteredClass(classFullName);
        ArrayList<Card> cards = new ArrayList<>();
        Card infoCard;
        if (scheduledHomeWorks != null && scheduledHomeWorks.size() > 0) {
            // sw is final because the anonymous listener below reads its student ids when the card
            // is clicked, long after this loop has finished.
            for (final StudentWork sw : scheduledHomeWorks) {
                String title = "<font color=\"#C70039\">" + sw.getStudentWorkType().getType() +
                        "</font> / <font color=\"#FF5733\">" + sw.getTitle() + "</font>  <br/> " + sw.getDescription() + (StringUtil.hasText(sw.getStudentCount()) ?
                        (" <br/> <u><font color=\"#A2B4C9\">Sent to " + sw.getStudentCount() + "</font></u>") : "");
                List<SmallInfoCard.OnInfoCardClickListener> studentsCardListeners = new ArrayList<>();
                // A secondary listener that pops up the recipient list is attached only when the
                // item has student ids; getStudentIds must be non-null.
                if (sw.getStudentIds().size() > 0) {
                    studentsCardListeners.add(new SmallInfoCard.OnInfoCardClickListener() {
                        @Override
                        public void onClick(Card card, View view, Object data) {
                            ViewUtil.showStudentsAlert(view.getContext(), sw.getStudentIds());
                        }
                    });
                }
                infoCard = new SmallInfoExtCard(parent.getMenuActivity(), R.drawable.homework,
                        AppContext.formatDate(sw.getScheduledAt()), title,
                        getScheduledAtDescription(sw.getScheduledAt()),
                        sw, schedulerClickListener, schedulerLongClickListener, studentsCardListeners);
                cards.add(infoCard);
            }
        } else {
            // The help card here uses the constructor with a boolean flag, unlike most help cards,
            // and its text says no scheduled diary was found.
            infoCard = new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64,
                    "No Scheduled Diary found !!", MSG_CONTACT_SCHOOL, true, null, null);
            cards.add(infoCard);
        }
        addAdapter(parent, view, cards, dateData, null);
    }


    /**
     * One card per master activity with its templates text as description. The empty case tells
     * the user to add activities with the Add button rather than check the network.
     */
    public static void showDailyActivities(MenuFragment parent, View rootView,
                                           final List<DailyActivity> activities,
                                           SmallInfoCard.OnInfoCardClickListener listener,
                                           SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        ArrayList<Card> cards = new ArrayList<>();
        SmallInfoCard infoCard;
        if (activities != null && activities.size() > 0) {
            for (final DailyActivity activity : activities) {
                infoCard = new SmallInfoCard(parent.getMenuActivity(), R.drawable.activity_master_96,
                        activity.getName(), activity.getTemplatesString(), true, activity, listener,
                        longClickListener);
                cards.add(infoCard);
            }
        } else {
            infoCard = new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64,
                    "No Daily Activities found !!", "Please click on <b>Add button</b> and add" +
                    " required Activities", true, null, null);
            cards.add(infoCard);
        }
        addAdapter(parent, rootView, cards);
    }


    /**
     * Joins each class activity to its master activity by id through dailyActivityResponse, which
     * must be non-null when the list has items; a class activity whose id is not found is skipped.
     * The description lists the days that are on, one per line, in DaysOfWeek.DAYS_OF_WEEK order,
     * so two days give two lines with one break between them. The master name is also copied onto
     * each class activity, changing the caller's object.
     */
    public static void showDailyClassActivities(MenuFragment menuFragment, View rootView, List<DailyClassActivity> dailyClassActivities, DailyActivityResponse dailyActivityResponse, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (dailyClassActivities != null && dailyClassActivities.size() > 0) {
            for(DailyClassActivity dailyClassActivity : dailyClassActivities) {

                DailyActivity dailyActivity = dailyActivityResponse.getDailyActivity(dailyClassActivity.getDailyActivityId());
                if (dailyActivity == null) {
                    continue;
                }

                DaysOfWeek daysOfWeek = dailyClassActivity.getDaysOfWeek();

                StringBuilder cardHtml = new StringBuilder();
                for(String day : DaysOfWeek.DAYS_OF_WEEK) {
                    if (daysOfWeek.isDayOn(day)) {
                        // The length check puts a break only between day names, never before the
                        // first, so an activity with no days on leaves the builder empty and gets
                        // the Not scheduled text.
                        if (cardHtml.length() > 0) {
                            cardHtml.append("<br/>");
                        }
                        cardHtml.append(day);
                    }
                }

                dailyClassActivity.setActivityName(dailyActivity.getName());

                SmallInfoCard infoCard;
                cards.add(infoCard = new SmallInfoCard(menuFragment.getMenuActivity(),
                        R.drawable.activity_class_96, dailyActivity.getName(),
                        cardHtml.length() > 0 ?
                        "This Activity has been scheduled for the following Week Days<br/><br/>" + cardHtml.toString() :
                        "Not scheduled for any Week Days",
                        true, dailyClassActivity, onInfoCardClickListener, onInfoCardLongClickListener));
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Daily Activities found !!", "Please click on <b>Add button</b> and add required Activities", true, null, null));
        }
        addAdapter(menuFragment, rootView, cards);
    }

    /**
     * One card per activity option with its name and message; the empty case prompts the user to
     * add options.
     */
    public static void showDailyActivityOptions(MenuFragment menuFragment, View rootView, List<MessageTemplate> activityOptions, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (activityOptions != null && activityOptions.size() > 0) {
            for(MessageTemplate activityOption : activityOptions) {

                SmallInfoCard infoCard;
                cards.add(infoCard = new SmallInfoCard(menuFragment.getMenuActivity(),
                        R.drawable.activity_option_96, activityOption.getName(),
                        activityOption.getMessage(),
                        true, activityOption, onInfoCardClickListener, onInfoCardLongClickListener));
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Activity Options found !!", "Please click on <b>Add button</b> and add required Activity options", true, null, null));
        }
        addAdapter(menuFragment, rootView, cards);
    }

    /**
     * Delegates to getDailyActivityCards with index -1, so the full constructors are used and a
     * teacher sees recipient listeners. bodyCallback goes to addAdapter as the possible endless
     * scroll listener; no search box is added.
     */
    public static void showDailyActivityLogsExtended(boolean isTeacher, MenuFragment menuFragment, View rootView, List<DailyActivityLog> dailyActivityLogs, String filterHint, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener, Object bodyCallback) {

        addAdapter(menuFragment, rootView, getDailyActivityCards(isTeacher, menuFragment, rootView, dailyActivityLogs, -1, onInfoCardClickListener, onInfoCardLongClickListener), bodyCallback, null);
    }

    /**
     * One card per log, titled with the formatted timestamp and with the activity name and
     * description as the HTML body; for a teacher, a log with recipients also gets a Sent to line.
     * A positive index selects the indexed constructor with no recipient listener. Zero or below
     * uses the plain constructor and, for a teacher log with recipients, adds a secondary listener
     * that pops up the student list. A null or empty list yields one help card built with the same
     * index.
     */
    public static List<Card> getDailyActivityCards(final boolean isTeacher, final MenuFragment fragment, final View rootView, List<DailyActivityLog> dailyActivityLogs, int index, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        List<Card> cards = new ArrayList<Card>();
        if (dailyActivityLogs != null && dailyActivityLogs.size() > 0) {

            for(final DailyActivityLog dailyActivityLog : dailyActivityLogs) {

                // getTimestamp must be non-null for AppContext.formatDate; the same date string is
                // the card title in every branch.
                String smallInfoTitle = AppContext.formatDate(dailyActivityLog.getTimestamp());
                String smallInfoText = "<font color=\"#C70039\">" + dailyActivityLog.getActivityName() + "</font> <br/> " + dailyActivityLog.getDescription();
                if (isTeacher) {
                    smallInfoText += (dailyActivityLog.getStudentIds().size() > 0 ?
                            " <br/> <u><font color=\"#A2B4C9\">Sent to " + dailyActivityLog.getStudentCount() + "</font></u>" : "");
                }

                if (index > 0) {
                    cards.add(new SmallInfoCard(fragment.getMenuActivity(),
                            index, R.drawable.activity_96, smallInfoTitle,
                            smallInfoText, true, dailyActivityLog, onInfoCardClickListener, onInfoCardLongClickListener));
                } else {
                    // Only this branch builds a listener list, so recipient pop-ups exist only for
                    // teachers, for logs with student ids, and for index zero or below.
                    if (isTeacher && dailyActivityLog.getStudentIds().size() > 0) {

                        List<SmallInfoCard.OnInfoCardClickListener> onInfoCardClickListeners = new ArrayList<SmallInfoCard.OnInfoCardClickListener>();
                        onInfoCardClickListeners.add(new SmallInfoCard.OnInfoCardClickListener() {
                            @Override
                            public void onClick(Card card, View view, Object cardTag) {
                                ViewUtil.showStudentsAlert(view.getContext(), dailyActivityLog.getStudentIds());
                            }
                        });
                        cards.add(new SmallInfoCard(fragment.getMenuActivity(),
                                R.drawable.activity_96, smallInfoTitle,
                                smallInfoText, true, dailyActivityLog, onInfoCardClickListener, onInfoCardLongClickListener, onInfoCardClickListeners));

                    } else {
                        cards.add(new SmallInfoCard(fragment.getMenuActivity(),
                                R.drawable.activity_96, smallInfoTitle,
                                smallInfoText, true, dailyActivityLog, onInfoCardClickListener, onInfoCardLongClickListener));
                    }
                }
            }
        } else {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(),
                    index, R.drawable.help_64, "No Activities published yet !!", "Please check Network or contact School", true));
        }
        return cards;
    }

    /**
     * Parent galleries get the caller's click listener and no long-click listener.
     */
    public static void showParentGalleries(MenuFragment menuFragment, View rootView, List<ImageGallery> docs, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener) {
        showGalleryCards(menuFragment, rootView, docs, onInfoCardClickListener, null);
    }

    /**
     * The middle line counts the gallery's images: one item reads 1 Image, three read 3 Images,
     * and a null or empty item list reads No Images. The footer is the published date, or null
     * when getLastModifiedTime is null. No filter or search hint is set here, unlike
     * showGalleryAdminCards.
     */
    public static void showGalleryCards(MenuFragment menuFragment, View rootView, List<ImageGallery> docs, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (docs != null && docs.size() > 0) {
            for(ImageGallery doc : docs) {
                SmallInfoExtCard infoCard;
                cards.add(infoCard = new SmallInfoExtCard(menuFragment.getMenuActivity(),
                        R.drawable.gallery,
                        doc.getName(),
                        doc.getItems() != null && doc.getItems().size() > 0 ?
                                (doc.getItems().size() + (doc.getItems().size() > 1 ? " Images" : " Image")) :
                                "No Images",
                        getPublishedDescription(doc.getLastModifiedTime()),
                        doc, onInfoCardClickListener, onInfoCardLongClickListener));
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Galleries published yet !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards);
    }

    /**
     * Admin galleries use GalleryCard, which takes no image count, and each card carries a
     * GalleryFilter so the Gallery name, description search box can match it.
     */
    public static void showGalleryAdminCards(MenuFragment menuFragment, View rootView, List<ImageGallery> docs, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (docs != null && docs.size() > 0) {
            for(ImageGallery doc : docs) {
                GalleryCard infoCard;
                cards.add(infoCard = new GalleryCard(menuFragment.getMenuActivity(),
                        R.drawable.gallery,
                        doc.getName(),
                        getPublishedDescription(doc.getLastModifiedTime()),
                        doc, onInfoCardClickListener, onInfoCardLongClickListener));
                infoCard.setCardFilter(new ViewUtil.GalleryFilter());
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Galleries published yet !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards, "Gallery name, description");
    }

    /**
     * Parent document list: with null listeners the two-listener overload supplies a
     * DocumentClickListener as the click handler.
     */
    public static void showStudentDocumentsCards(MenuFragment menuFragment, View rootView, List<SchoolDocument> docs) {
        showStudentDocumentsCards(menuFragment, rootView, docs, null, null);
    }

    /**
     * When documents exist and no click listener is given, a DocumentClickListener is used; the
     * help card keeps null listeners either way. A null description falls back to the document
     * name. Each ClassesCard also receives the document's class names and a DocumentFilter for the
     * search box.
     */
    public static void showStudentDocumentsCards(MenuFragment menuFragment, View rootView, List<SchoolDocument> docs, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (docs != null && docs.size() > 0) {

            if (onInfoCardClickListener == null) {
                onInfoCardClickListener = new DocumentsMenuHandler.DocumentClickListener();
            }

            for(SchoolDocument doc : docs) {
                ClassesCard infoCard;
                cards.add(infoCard = new ClassesCard(menuFragment.getMenuActivity(),
                        doc.getIcon(),
                        doc.getName(),
                        doc.getDescription() != null ? doc.getDescription() : doc.getName(),
                        getPublishedDescription(doc.getLastUpdated()),
                        doc.getClassNames(), doc, onInfoCardClickListener, onInfoCardLongClickListener));
                infoCard.setCardFilter(new ViewUtil.DocumentFilter());
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Documents published yet !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards, "Document name, description");
    }

    /**
     * Returns null, not an empty string, for a null date, and callers pass that null straight to
     * the card; otherwise the text is Published on followed by CommonUtil's long date.
     */
    public static String getPublishedDescription(Date publishedTime) {
        return publishedTime != null ? "Published on " + CommonUtil.getLongDisplayDate(publishedTime) : null;
    }

    /**
     * Same null rule as getPublishedDescription, but the text starts with Scheduled at and uses
     * CommonUtil's long date-and-time form.
     */
    public static String getScheduledAtDescription(Date publishedTime) {
        return publishedTime != null ? "Scheduled at " + CommonUtil.getLongDisplayDateTime(publishedTime) : null;
    }

    /**
     * Parent video list: with null listeners the fuller overload falls back to a
     * VideoClickListener.
     */
    public static void showStudentVideosCards(MenuFragment menuFragment, View rootView, List<SchoolVideo> docs) {
        showStudentVideosCards(menuFragment, rootView, docs, null, null);
    }

    /**
     * Every card shares one LayoutParams of 90 by 60 dp, converted to pixels once per call and
     * centred, for the thumbnail that VideoUtil derives from the video URL. A VideoClickListener
     * is the default when no click listener is given. A null description falls back to the name,
     * and each card carries a VideoFilter.
     */
    public static void showStudentVideosCards(MenuFragment menuFragment, View rootView, List<SchoolVideo> docs, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (docs != null && docs.size() > 0) {

            if (onInfoCardClickListener == null) {
                onInfoCardClickListener = new VideosMenuHandler.VideoClickListener();
            }

            FrameLayout.LayoutParams thumbnailLayoutParams = new FrameLayout.LayoutParams(ViewUtil.dpToPx(menuFragment.getMenuActivity(), 90), ViewUtil.dpToPx(menuFragment.getMenuActivity(), 60));
            thumbnailLayoutParams.gravity = Gravity.CENTER;

            for(SchoolVideo doc : docs) {
                SmallInfoExtCard infoCard;
                cards.add(infoCard = new SmallInfoExtCard(menuFragment.getMenuActivity(),
                        R.drawable.videos_96,
                        VideoUtil.getVideoThumbnail(doc.getVideoUrl()),
                        doc.getName(),
                        doc.getDescription() != null ? doc.getDescription() : doc.getName(),
                        getPublishedDescription(doc.getLastUpdated()),
                        doc, onInfoCardClickListener, onInfoCardLongClickListener));
                infoCard.setThumbnailLayoutParams(thumbnailLayoutParams);
                infoCard.setCardFilter(new ViewUtil.VideoFilter());
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Videos published yet !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards, "Video name, description");
    }

    /**
     * Same card layout and shared thumbnail params as showStudentVideosCards, but with no default
     * click listener, so a null listener leaves the cards without one; the search hint names
     * trainings.
     */
    public static void showTrainingVideosCards(MenuFragment menuFragment, View rootView, List<SchoolVideo> docs, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (docs != null && docs.size() > 0) {

            FrameLayout.LayoutParams thumbnailLayoutParams = new FrameLayout.LayoutParams(ViewUtil.dpToPx(menuFragment.getMenuActivity(), 90), ViewUtil.dpToPx(menuFragment.getMenuActivity(), 60));
            thumbnailLayoutParams.gravity = Gravity.CENTER;

            for(SchoolVideo doc : docs) {
                SmallInfoExtCard infoCard;
                cards.add(infoCard = new SmallInfoExtCard(menuFragment.getMenuActivity(),
                        R.drawable.videos_96,
                        VideoUtil.getVideoThumbnail(doc.getVideoUrl()),
                        doc.getName(),
                        doc.getDescription() != null ? doc.getDescription() : doc.getName(),
                        getPublishedDescription(doc.getLastUpdated()),
                        doc, onInfoCardClickListener, onInfoCardLongClickListener));
                infoCard.setThumbnailLayoutParams(thumbnailLayoutParams);
                infoCard.setCardFilter(new ViewUtil.VideoFilter());
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Training Videos available !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards, "Training name, description");
    }

    /**
     * The icon comes from the leave status and the body from leave2Html, so leave type, status and
     * start date must be non-null. Every card shares one StudentLeaveClickListener and has no
     * long-click listener. The leading -1 is the same index argument that getSuggestionsCards
     * passes as -1.
     */
    public static void showStudentLeaveCards(MenuFragment menuFragment, View rootView, List<StudentLeave> leaves) {

        ArrayList<Card> cards = new ArrayList<Card>();

        StudentLeavesMenuHandler.StudentLeaveClickListener clickListener = new StudentLeavesMenuHandler.StudentLeaveClickListener();
        if (leaves != null && leaves.size() > 0) {
            for (StudentLeave leave : leaves) {
                cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                        -1, leave.getLeaveStatus().getResourceId(),
                        AppContext.formatDate(leave.getStartDate()),
                        leave2Html(leave), true, leave, clickListener, null));
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Leaves submitted yet !!", "You haven't submitted any Leave requests so far", null, null));
        }
        addAdapter(menuFragment, rootView, cards);
    }

    /**
     * Builds the leave body as HTML. A null end date means a single-day leave, shown as one Date
     * line; otherwise Start and End lines are shown. getLeaveType, getLeaveStatus and getStartDate
     * must be non-null. The &nbsp; runs differ per label (4 before Type and Start, 5 before Date,
     * 6 before End, 1 before Status), so keep each run paired with its label when editing.
     */
    protected static String leave2Html(StudentLeave studentLeave) {
        StringBuilder builder = new StringBuilder();
        builder.append("&nbsp;&nbsp;&nbsp;&nbsp;<b>Type</b> : ");
        builder.append(studentLeave.getLeaveType().getType());
        builder.append("<br/>");
        if (studentLeave.getEndDate() == null) {
            builder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<b>Date</b> : ");
            builder.append(CommonUtil.getLongDisplayDate(studentLeave.getStartDate()));
        } else {
            builder.append("&nbsp;&nbsp;&nbsp;&nbsp;<b>Start</b> : ");
            builder.append(CommonUtil.getLongDisplayDate(studentLeave.getStartDate()));
            builder.append("<br/>");
            builder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<b>End</b> : ");
            builder.append(CommonUtil.getLongDisplayDate(studentLeave.getEndDate()));
        }
        builder.append("<br/>&nbsp;<b>Status</b> : ");
        builder.append(studentLeave.getLeaveStatus().toString());
        return builder.toString();
    }

    /**
     * Admin leave list: cards come from getStudentLeaveCards, and bodyCallback is given to
     * addAdapter as the scroll listener, wired to the new adapter only when it is a matching
     * EndlessScrollListener.
     */
    public static void showStudentLeaveCards4Admin(MenuFragment menuFragment, View rootView, List<StudentLeave> leaves, Object bodyCallback, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener) {

        List<Card> cards = new ArrayList<Card>();
        if (leaves != null && leaves.size() > 0) {
            cards.addAll(getStudentLeaveCards(menuFragment, rootView, leaves, onInfoCardClickListener));
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Leaves submitted yet !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards, bodyCallback, null);
    }

    /**
     * Returns an empty list for null or empty input, leaving the help card to the caller. Each
     * card is titled with the start date and leave type joined by a colon, for example a date
     * followed by : Sick, and lists student, class and leave status. Leave status and type must be
     * non-null for every leave.
     */
    public static List<SmallInfoCard> getStudentLeaveCards(MenuFragment menuFragment, View rootView, List<StudentLeave> leaves, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener) {

        List<SmallInfoCard> cards = new ArrayList<SmallInfoCard>();
        if (leaves != null && leaves.size() > 0) {
            for (StudentLeave leave : leaves) {
                String studentText = leave.getStudentName();
                String classText = leave.getRegisteredClass();
                String leaveStatus = leave.getLeaveStatus().getStatus();
                cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                        leave.getLeaveStatus().getResourceId(),
                        AppContext.formatDate(leave.getStartDate()) + " : " + leave.getLeaveType().getType(),
                        "<b>Student</b> : " + studentText + "<br/>"
                                + "<b>Class</b> : " + classText + "<br/>"
                                + "<b>Leave Status</b> : " + leaveStatus, true, leave, onInfoCardClickListener));
            }
        }
        return cards;
    }

    /**
     * One card per driver. The body shows the mobile, or N/A, then a Routes Assigned heading with
     * one route per line, or No Routes Assigned for an empty list; getRoutes must be non-null.
     * Each card loads the driver image URL and carries a DriverFilter.
     */
    public static void showDriversCards(MenuFragment menuFragment, View rootView, List<SchoolBusDriver> drivers, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (drivers != null && drivers.size() > 0) {
            for(SchoolBusDriver driver : drivers) {
                String html = "<b>Mobile</b> : " + (StringUtil.hasText(driver.getMobile()) ? driver.getMobile() : "N/A");
                html += "<br/>";
                html += "<b>Routes Assigned</b>";
                if (driver.getRoutes().isEmpty()) {
                    html += "<br/>No Routes Assigned";
                } else {
                    for(String route : driver.getRoutes()) {
                        html += "<br/>" + route;
                    }
                }
                SmallInfoCard infoCard = new SmallInfoCard(menuFragment.getMenuActivity(), R.drawable.driver_96,
                        SchoolUserRESTClient.getInstance().getDriverImageUrl(driver),
                        driver.getName(),
                        html, true, driver, onInfoCardClickListener, onInfoCardLongClickListener);
                infoCard.setCardFilter(new ViewUtil.DriverFilter());
                cards.add(infoCard);
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Drivers available !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards, "Driver name, mobile, email");
    }

    /**
     * The title appends the route code in brackets with no space only when the code has text, so
     * name East with code 4 becomes East(4) and a blank code leaves East. Starting and ending
     * points are always listed, while vehicle number and driver name lines appear only when they
     * have text. Each card carries a RouteFilter.
     */
    public static void showRoutesCards(MenuFragment menuFragment, View rootView, List<Route> routes, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (routes != null && routes.size() > 0) {
            for(Route route : routes) {
                StringBuilder html = new StringBuilder();
                html.append("<b> Starting Point</b> : " + route.getStartingPoint() + "<br/>");
                html.append("<b> Ending Point</b> : " + route.getEndingPoint());

                if (StringUtil.hasText(route.getVehicleNumber()))
                    html.append("<br/><b> Vehicle Number</b> : " + route.getVehicleNumber());

                if (StringUtil.hasText(route.getDriverName()))
                    html.append("<br/><b> Driver Name</b> : " + route.getDriverName());

                SmallInfoCard infoCard;
                cards.add(infoCard = new SmallInfoCard(menuFragment.getMenuActivity(), R.drawable.bus_96,
                        route.getRouteName() + (StringUtil.hasText(route.getRouteCode()) ? ("(" + route.getRouteCode() + ")") : ""),
                        html.toString(), true, route, onInfoCardClickListener, onInfoCardLongClickListener));
                infoCard.setCardFilter(new ViewUtil.RouteFilter());
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Routes assigned yet !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards, "Route name, code, point, driver");
    }

    /**
     * One card per route point with pickup and drop times on two lines; no filter or search box is
     * set.
     */
    public static void showRoutePointCards(MenuFragment menuFragment, View rootView, List<RoutePoint> routePoints, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (routePoints != null && routePoints.size() > 0) {
            for(RoutePoint routePoint : routePoints) {
                String pickupPointTimingHtml = "<b> Pickup Time</b> : " +routePoint.getPickupTimeString() + "<br/>";
                String dropPointTimingHtml = "<b> Drop Time</b> : " + routePoint.getDropTimeString();

                SmallInfoCard infoCard;
                cards.add(infoCard = new SmallInfoCard(menuFragment.getMenuActivity(), R.drawable.bus_96, routePoint.getPointName(),
                        pickupPointTimingHtml + dropPointTimingHtml, true, routePoint, onInfoCardClickListener, onInfoCardLongClickListener));
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, ""
                    + "Not Route points defined", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards);
    }

    /**
     * The image URL is built from the student id and the transport record's last modified time,
     * and the card's single listener argument is null, so taps do nothing.
     */
    public static void showRouteStudentsCards(MenuFragment menuFragment, View rootView, List<StudentTransport> studentTransports) {
        ArrayList<Card> cards = new ArrayList<Card>();
        if (studentTransports != null && studentTransports.size() > 0) {
            for(StudentTransport studentTransport : studentTransports) {
                SmallInfoCard infoCard;
                cards.add(infoCard = new SmallInfoCard(menuFragment.getMenuActivity(), studentTransport.getGender().isFemale() ? R.drawable.profile_girl : R.drawable.profile_boy,
                        ParentRESTClient.getInstance().getChildImageUrl(studentTransport.getStudentId(), studentTransport.getLastModifiedTime()), studentTransport.getStudentName(),
                        studentTransport.getRegisteredClassFullName(), studentTransport, null));
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Routes assigned yet !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards);
    }

	/**
	 * Delegates with showRouteDetails false, which gives the simple card with point and times and
	 * keeps the caller's listeners.
	 */
	public static void showRouteStudentCards(MenuFragment parent, View view, List<ChildTransport> children, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {
		showRouteStudentCards(parent, view, children, onInfoCardClickListener, onInfoCardLongClickListener, false);
	}
	
	/**
	 * Two layouts. With showRouteDetails the card uses card_small_content_mobile, puts the point
	 * name as subtitle and adds both parents' names and mobiles; a mobile that
	 * CommonUtil.isValidMobile accepts becomes a tel link and any other value is shown as plain
	 * text. That branch passes null listeners, so the given listeners are used only by the simple
	 * branch, which lists point, pickup and drop times. Both branches set a ChildTransportFilter.
	 */
	public static void showRouteStudentCards(MenuFragment parent, View view, List<ChildTransport> children, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener, boolean showRouteDetails) {
		ArrayList<Card> cards = new ArrayList<Card>();
		if (children != null && children.size() > 0) {
			for (ChildTransport child : children) {
				StringBuilder desc = new StringBuilder();
				 
				if(showRouteDetails) {
					desc.append("<b> Pickup Time</b> : "+child.getPickupTime()+"<br/>")
					.append("<b> Drop Time</b> : "+child.getDropTime()); 
					desc.append("<br/><br/><b>Father Name</b> : " + child.getFatherName())
					.append("<br/><b>Father Mobile</b> : "+ (CommonUtil.isValidMobile(child.getFatherMobile()) ? 
								"<a href=\"tel:"+child.getFatherMobile()+"\">"+child.getFatherMobile()+"</a>" : child.getFatherMobile())  ); 
					 
					desc.append("<br/><br/><b>Mother Name</b> : " + child.getMotherName())
					.append("<br/><b>Mother Mobile</b> : "+ (CommonUtil.isValidMobile(child.getMotherMobile()) ? 
								"<a href=\"tel:"+child.getMotherMobile()+"\">"+child.getMotherMobile()+"</a>" : child.getMotherMobile())  ); 
					 
					// The leave line needs both the on-leave flag and a leave date; the same flag
					// gives the card the error header background, and -1 otherwise.
					final boolean displayOnLeave = child.isOnLeave() && child.getLeaveDate()!=null;
					if(displayOnLeave)
						desc.append("<br/><br/><font color=\"#C70039\"><b>On Leave</b> : "+ AppContext.formatDate(child.getLeaveDate()) );
					
			        SmallInfoCard routeCard = new SmallInfoCard(parent.getMenuActivity(), R.layout.card_small_content_mobile, child.getGender().isFemale() ? R.drawable.student_girl : R.drawable.student_boy, ParentRESTClient.getInstance().getChildImageUrl(child), child.getName(),  
							displayOnLeave? R.drawable.card_error_header_background : -1, child.getPointName(), desc.toString(), Boolean.TRUE, child, null, null);
			        routeCard.setCardFilter(new ViewUtil.ChildTransportFilter());
					cards.add(routeCard);
				} 
				else  {
					desc.append("<b> Point Name</b> : "+child.getPointName()+"<br/>")
					.append("<b> Pickup Time</b> : "+child.getPickupTime()+"<br/>")
					.append("<b> Drop Time</b> : "+child.getDropTime());
					SmallInfoCard routeCard = new SmallInfoCard(parent.getMenuActivity(), child.getGender().isFemale() ? R.drawable.student_girl : R.drawable.student_boy, ParentRESTClient.getInstance().getChildImageUrl(child), child.getName(),  
							desc.toString(), Boolean.TRUE, child, onInfoCardClickListener, onInfoCardLongClickListener);
					routeCard.setCardFilter(new ViewUtil.ChildTransportFilter());
					cards.add(routeCard);
				}
			}
		} else {
			cards.add(new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64, "No Routes assigned yet !!","Please check Network or contact School", null, null));
		}
		addAdapter(parent, view, cards, "Student name, class, pickup point");
	}

	
	/**
	 * One card per class fee structure, all sharing one SchoolFeeStructureClickListener; the class
	 * full name is the title.
	 */
	public static void showStudentFeeStructuresCards(MenuFragment parent, View view, List<SchoolFeeStructure> structures) {
		ArrayList<Card> cards = new ArrayList<Card>();
		if (structures != null && structures.size() > 0) {
			StudentFeeStructuresMenuHandler.SchoolFeeStructureClickListener feeStructureClickListener=new StudentFeeStructuresMenuHandler.SchoolFeeStructureClickListener();
			for (SchoolFeeStructure structure : structures) {
				SmallInfoCard card = new SmallInfoCard(parent.getMenuActivity(), R.drawable.user_group2, structure.getClassFullName(), "Class Fee Structure", structure, feeStructureClickListener);
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64, "No Fee Structures published yet !!","Please check Network or contact School", null, null));
		}
		addAdapter(parent, view, cards);
	}
	
	 
	/**
	 * Chat room cards come from getChatRoomCards. parentObject is handed to addAdapter as the
	 * possible scroll listener, and viewHolderListener reaches the recycler adapter only when
	 * home_card_list is a CardRecyclerView.
	 */
	public static void showChatRooms(MenuFragment parent, View view, List<ChatRoom> chatRooms, final Object parentObject, CustomCardArrayAdapter.ViewHolderListener viewHolderListener, SmallInfoCard.OnInfoCardClickListener onCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onLongCardClickListener) {
		List<Card> cards = new ArrayList<Card>(); 
		if (chatRooms != null && chatRooms.size() > 0) {
			cards.addAll( getChatRoomCards(parent, view, chatRooms, onCardClickListener, onLongCardClickListener) );
		} else {
			cards.add(new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64, "No Chat Rooms created yet !!","Please check Network or contact School", null, null));
		}
		addAdapter(parent, view, cards, parentObject, viewHolderListener);
	}	
	
	
	/**
	 * Each card is an anonymous SmallInfoCard over card_small_chat_room with empty title and text;
	 * all content is filled in setupInnerViewElements from the ChatRoom stored as card context.
	 * The text therefore reflects ChatRoomStates whenever the library calls that method, not when
	 * the card was built, so unread counts and the recent message update on rebinding. An empty or
	 * null input returns an empty list.
	 */
	public static List<SmallInfoCard> getChatRoomCards(MenuFragment parent, View view, List<ChatRoom> chatRooms, SmallInfoCard.OnInfoCardClickListener onCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onLongCardClickListener) {
		ArrayList<SmallInfoCard> cards = new ArrayList<SmallInfoCard>();
		if (chatRooms != null && chatRooms.size() > 0) {
			for (final ChatRoom room : chatRooms) {
				SmallInfoCard smallInfoCard=new SmallInfoCard(parent.getMenuActivity(), R.layout.card_small_chat_room, -1, -1, "", "", Boolean.FALSE, room, onCardClickListener, onLongCardClickListener) {
					public void setupInnerViewElements(ViewGroup viewGroup, View view) {
						ChatRoom chatRoom=(ChatRoom)this.getCardContext();
						ViewUtil.setTextView(viewGroup, R.id.list_title, chatRoom.deriveChatRoomName());
						ViewUtil.setTextView(viewGroup, R.id.list_description1, chatRoom.getTrimmedSubject() );
						// The snippet is rendered as HTML only when it contains an <i> tag; any
						// other text, including other markup, is set as plain text.
						String recentMessageSnippet=ChatRoomStates.getTrimmedRecentMessage(chatRoom);
						if(recentMessageSnippet.contains("<i>"))
							ViewUtil.setHtmlView(viewGroup, R.id.list_description2, recentMessageSnippet);
						else 
							ViewUtil.setTextView(viewGroup, R.id.list_description2, recentMessageSnippet);
						
						int unreadMessageCount=ChatRoomStates.getUnreadMessageCount(chatRoom.getId());
						// The badge panel is shown only for a positive count; a count of zero
						// hides the whole panel.
						if(unreadMessageCount>0) {
							ViewUtil.showView(viewGroup, new int[] {R.id.unreadMsgCountPanel});
							ViewUtil.setTextView(viewGroup,R.id.unreadMsgCount, String.valueOf(unreadMessageCount));
						}
						else
							ViewUtil.hideView(viewGroup, R.id.unreadMsgCountPanel);
						// Decoded with the fragment's resources on the first bind and kept in the
						// static field, so later cards reuse one Bitmap instead of decoding again.
						if(DEFAULT_CHAT_IMAGE==null) 
							DEFAULT_CHAT_IMAGE=BitmapFactory.decodeResource(parent.getResources(),R.drawable.chat_96);
						 	
						ImageView iv=(ImageView)viewGroup.findViewById(R.id.list_imageview);
						// The default image is set before any remote load, so rooms without a
						// private chat partner show chat_96 and a partner's picture replaces it
						// only when ImageUtil loads it.
						iv.setImageBitmap(DEFAULT_CHAT_IMAGE);
						ChatRoomUser chatPartner=chatRoom.getPrivateChatPartner();
						if(chatPartner!=null) {
							ImageUtil.loadImage(iv, SchoolUserRESTClient.getInstance().getSchoolUserImageUrl(chatPartner) );
						}
					}
				};
				cards.add(smallInfoCard);
			}
		} 
		return cards;
	}
	
	/**
	 * One card per suggestion, titled with its formatted timestamp and showing the message; cards
	 * have no data and no listeners.
	 */
	public static void showSuggestionsCards(MenuFragment parent, View view, List<Suggestion> suggestions) {
		ArrayList<Card> cards = new ArrayList<Card>();
		if (suggestions != null && suggestions.size() > 0) {
			for (final Suggestion suggestion : suggestions) {
				SmallInfoCard card = new SmallInfoCard(parent.getMenuActivity(),R.drawable.box,AppContext.formatDate(suggestion.getTimestamp()),  
						suggestion.getMessage(), null, null);
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64, "No Suggestions submitted yet !!","You haven't submitted any Suggestions so far", null,null));
		}
		addAdapter(parent, view, cards);
	}
	
	/**
	 * Parent surveys use the parent-side SurveyClickListener.
	 */
	public static void showParentSurveyCards(MenuFragment parent, View view, List<Survey> surveys) {
		showSurveyCards(parent, view, surveys, new SurveysMenuHandler.SurveyClickListener());
	}
	
	/**
	 * The admin listener has the same simple name as the parent one but comes from the school user
	 * package, hence the full class name.
	 */
	public static void showAdminSurveyCards(MenuFragment parent, View view, List<Survey> surveys) {
		showSurveyCards(parent, view, surveys, new com.norneto.schools.schooluser.menu.handlers.SurveysMenuHandler.SurveyClickListener());
	}
	
	/**
	 * One SmallInfoExtCard per survey with its description and a published footer from the
	 * creation timestamp, all sharing the given click listener.
	 */
	private static void showSurveyCards(MenuFragment parent, View view, List<Survey> surveys, SmallInfoCard.OnInfoCardClickListener cardClickListener) {
		ArrayList<Card> cards = new ArrayList<Card>();
		if (surveys != null && surveys.size() > 0) {
			for (final Survey survey : surveys) {
				SmallInfoExtCard card = new SmallInfoExtCard(parent.getMenuActivity(), R.drawable.survey_96, survey.getName(),
						 survey.getDescription(), getPublishedDescription(survey.getCreationTimestamp()), survey, cardClickListener);
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64, "No Surveys published yet !!","Please check Network or contact School", null, null));
		}
		addAdapter(parent, view, cards);
	}
	
	/**
	 * surveyDetailsResponse must be non-null. One SurveyResultHolder per call is shared by every
	 * SurveyCard and by the SubmitSurveyListener, so the answers the cards record are what the
	 * listener reads when the final button card is pressed. Question cards are numbered from 1
	 * through the pre-increment, and the button card always comes last.
	 */
	public static void showSurveyDetailsCards(MenuFragment parent, View view, Long surveyId, Long ownerId, SurveyDetailsResponse surveyDetailsResponse) {
		ArrayList<Card> cards = new ArrayList<Card>();
		if (surveyDetailsResponse.getSurveyQuestions() != null && surveyDetailsResponse.getSurveyQuestions().size() > 0) {
			SurveyResultHolder surveyResultHolder = new SurveyResultHolder(surveyDetailsResponse);
			SurveyDetailsMenuHandler.SubmitSurveyListener submitSurveyListener = new SurveyDetailsMenuHandler.SubmitSurveyListener(parent, view, surveyId, ownerId, surveyResultHolder);
			int surveyCardNo = 0;
			for (final SurveyQuestion surveyQuestion : surveyDetailsResponse.getSurveyQuestions()) {
				SurveyCard card = new SurveyCard(parent.getMenuActivity(), ++surveyCardNo, surveyQuestion, surveyDetailsResponse.getParentSurvey(surveyQuestion), surveyResultHolder);
				cards.add(card);
			}
			ButtonCard buttonCard=new ButtonCard(parent.getMenuActivity(),"Click the below button after providing your input.", "Submit Survey", submitSurveyListener);
			cards.add(buttonCard);
		} else {
			cards.add(new SmallInfoCard(parent.getMenuActivity(),R.drawable.help_64, "No Survey Questions found for this Survey !!","Please check Network or contact School", null, null));
		}
		addAdapter(parent, view, cards);
	}
	
	/**
	 * initStats runs once per call, before any SurveyStatsCard is created, and every card receives
	 * the whole response and the fragment; cards are numbered from 1.
	 */
	public static void showSurveyStatsCards(MenuFragment parent, View view, Long selectedChildId, SurveyDetailsResponse surveyDetailsResponse) {
		ArrayList<Card> cards = new ArrayList<Card>();
		if (surveyDetailsResponse.getSurveyQuestions() != null && surveyDetailsResponse.getSurveyQuestions().size() > 0) {
			surveyDetailsResponse.initStats();
			int surveyCardNo = 0;
			for (final SurveyQuestion surveyQuestion : surveyDetailsResponse.getSurveyQuestions()) {
				SurveyStatsCard card = new SurveyStatsCard(parent.getMenuActivity(), ++surveyCardNo, surveyQuestion, surveyDetailsResponse, parent);
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64, "No Survey Questions found for this Survey !!","Please check Network or contact School", null, null));
		}
		addAdapter(parent, view, cards);
	}

	
	/**
	 * Admin suggestions list; context goes to addAdapter as the possible endless scroll listener.
	 */
	public static void showAdminSuggestionsCards(MenuFragment parent, View view, List<Suggestion> suggestions, Object context) {
		List<Card> cards = new ArrayList<Card>();
		if (suggestions != null && suggestions.size() > 0) {
			cards.addAll(getSuggestionsCards(parent, view, suggestions));
		} else {
			cards.add(new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64, "No Suggestions submitted yet !!","Please check Network or contact School", null, null));
		}
		addAdapter(parent, view, cards, context, null);
	}	
	
	/**
	 * With more than one child, each is numbered Child 1, Child 2 and so on; exactly one child is
	 * labelled Child; no children adds no child line. getChildren must be non-null. The message
	 * follows after an extra blank line. Cards use index -1 and no listeners, and empty input
	 * returns an empty list.
	 */
	public static List<SmallInfoCard> getSuggestionsCards(MenuFragment parent, View view, List<Suggestion> suggestions) {
		List<SmallInfoCard> cards = new ArrayList<SmallInfoCard>();
		if (suggestions != null && suggestions.size() > 0) {
			for (final Suggestion suggestion : suggestions) {
				StringBuilder desc=new StringBuilder(); 
				desc.append("<b>Parent</b> : ").append(suggestion.getParentName()).append("<br/>");
				if(suggestion.getChildren().size()>1) {
					int childNumber=0;
					for(ChildMinimal child: suggestion.getChildren())
						desc.append("<b>Child " + (++childNumber) + "</b> : " + child.getChildName()).append("<br/>");
				}
				else if(suggestion.getChildren().size()==1) 
					desc.append("<b>Child</b> : " + suggestion.getChildren().get(0).getChildName()).append("<br/>"); 
				desc.append("<br/>").append(suggestion.getMessage());
				SmallInfoCard suggestionCard=new SmallInfoCard(parent.getMenuActivity(),-1,R.drawable.box,AppContext.formatDate(suggestion.getTimestamp()), desc.toString(),Boolean.TRUE);
				cards.add(suggestionCard);
			}
		}
		return cards;
	}	
	
	
	
	/**
	 * Clears the help layout and rebuilds it; a null response leaves whatever was there. Each
	 * question is bold and each answer plain, both at size 16 with padding 8. Every question after
	 * the first starts with a <br/> so consecutive pairs are separated by a gap.
	 */
	public static void showHelp(MenuFragment parent, View view, HelpQuestionsResponse helpQuestionsResponse) {
		if(helpQuestionsResponse!=null) {
			LinearLayout helpLayout=(LinearLayout)view.findViewById(R.id.helpLayout);
			if(helpLayout.getChildCount()>0) helpLayout.removeAllViews();
			int index=0;
			for(HelpQuestion question: helpQuestionsResponse.getQuestions()) {
				helpLayout.addView(ViewUtil.newTextView(parent.getMenuActivity(), 16, true, 8, (index==0? "" : "<br/>") + question.getQuestion()));
				helpLayout.addView(ViewUtil.newTextView(parent.getMenuActivity(), 16, false, 8, question.getAnswer()));
				index++;
			}
		}
	}
	
	public static void showContactUs(MenuFragment parent, View view, School school, SchoolProfile schoolProfile) {
		 LinearLayout contactLayout=(LinearLayout)view.findViewById(R.id.contactLayout);
		 if(contactLayout.getChildCount()>0) contactLayout.removeAllViews();
		 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, true, 8, school.getName()));
		 if(StringUtil.hasText(schoolProfile.getBranch()))
			 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, schoolProfile.getBranch() + (schoolProfile.getBranch().toLowerCase().contains("branch") ? "" : " Branch" ) ));  
		 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, schoolProfile.getAddress1()+","));
		 if(StringUtil.hasText(schoolProfile.getAddress2()))
			 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, schoolProfile.getAddress2()+","));
		 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, schoolProfile.getTown()+","));
		 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, schoolProfile.getState() + " - " + schoolProfile.getPostcode() ));
		 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, "Email : "+schoolProfile.getContactEmail()));
		 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, "Phone : "+schoolProfile.getContactPhone()));
		 if(StringUtil.hasText(schoolProfile.getWebsiteLink()))
			 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, "Website : "+schoolProfile.getWebsiteLink()));
		 if(StringUtil.hasText(schoolProfile.getFacebookPage()))
			 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, "Facebook : "+schoolProfile.getFacebookPage()));
		 
		 WebView webview=(WebView)view.findViewById(R.id.webview);
		 // The map is shown only when both latitude and longitude are greater than zero; zero or
		 // negative coordinates hide the webview instead.
		 if(schoolProfile.getLatitude()>0 && schoolProfile.getLongitude()>0) {
			 webview.getSettings().setJavaScriptEnabled(true);
			 // embed a Google Maps iframe centered on the school's coordinates
			 String gmapUrl="https://maps.google.com/maps?q="+schoolProfile.getLatitude()+","+ schoolProfile.getLongitude() +"&hl=en;z=14&amp;output=embed";
			 String urlscript="<html><body style=\"margin:0;padding:0;\"><iframe frameborder=\"0\" scrolling=\"no\" marginheight=\"0\" marginwidth=\"0\" src=\""+gmapUrl+"\"></iframe></body></html>";
			 // loadData takes the HTML string directly; JavaScript is enabled just before so the
			 // embedded iframe can run inside the webview.
			 webview.loadData(urlscript, "text/html", "UTF-8");
		 }
		 else webview.setVisibility(View.GONE);
	}
	
	/**
	 * Parent holiday list: null listeners make showHolidays fall back to a popup click listener.
	 */
	public static void showParentHolidays(MenuFragment parent, View view, List<SchoolEvent> schoolHolidays) {
		showHolidays(parent, view, schoolHolidays, null, null);
	}
		
	/**
	 * Defaults the click listener to an OpenPopupCardClickListener only when holidays exist. Each
	 * EventCard has the formatted event date, a null description and an EventFilter for the search
	 * box.
	 */
	public static void showHolidays(MenuFragment parent, View view, List<SchoolEvent> schoolHolidays, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {
		ArrayList<Card> cards = new ArrayList<Card>();
		if (schoolHolidays != null && schoolHolidays.size() > 0) { 
			if(onInfoCardClickListener==null) onInfoCardClickListener=new SmallInfoCard.OpenPopupCardClickListener();
			for (final SchoolEvent schoolEvent : schoolHolidays) {
				EventCard card = new EventCard(parent.getMenuActivity(), R.drawable.holiday3, AppContext.formatDate(schoolEvent.getEventDate()), null, schoolEvent, onInfoCardClickListener, onInfoCardLongClickListener);
				card.setCardFilter(new ViewUtil.EventFilter());
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64, "No Holidays published yet !!","Please check Network or contact School", null, null));
		}
		addAdapter(parent, view, cards, "Holiday name, date, description");
	}
	
	/**
	 * Builds a holiday's HTML body: a Holiday line, then the date lines, then an optional Class
	 * line.
	 */
	protected static String schoolHoliday2Html(SchoolEvent schoolHoliday) {
		StringBuilder desc=new StringBuilder();
		desc.append("<b>Holiday</b> : ").append(schoolHoliday.getName());
		desc.append("<br/>");
		// With no end date the holiday shows a single date; otherwise it shows separate start and
		// end lines. Differing runs of &nbsp; indent each label.
		if(schoolHoliday.getEventEndDate()==null)
			desc.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;").append("<b>Date</b> : ").append(CommonUtil.getLongDisplayDate(schoolHoliday.getEventDate()));
		else {
			desc.append("&nbsp;&nbsp;&nbsp;&nbsp;").append("<b>Start</b> : ").append(CommonUtil.getLongDisplayDate(schoolHoliday.getEventDate()));
			desc.append("<br/>");
			desc.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;").append("<b>End</b> : ").append(CommonUtil.getLongDisplayDate(schoolHoliday.getEventEndDate()));
		}
		
		// The Class line is indented with three &nbsp; and is added only when the class name has
		// text, so school-wide holidays omit it.
		if(StringUtil.hasText(schoolHoliday.getClassName()) )
			desc.append("<br/>").append("&nbsp;&nbsp;&nbsp;").append("<b>Class</b> : ").append(schoolHoliday.getClassName());
		return desc.toString();
	}
	
	/**
	 * Parent event list: null listeners make showSchoolEvents fall back to a popup click listener.
	 */
	public static void showParentSchoolEvents(MenuFragment parent, View view, List<SchoolEvent> schoolEvents) {
		showSchoolEvents(parent, view, schoolEvents , null, null);
	}


	/**
	 * Same pattern as showHolidays but with the people drawable; the default popup listener is
	 * created only when events exist.
	 */
	public static void showSchoolEvents(MenuFragment fragment, View cardsView, List<SchoolEvent> events
			, SmallInfoCard.OnInfoCardClickListener cardClickListener
			, SmallInfoCard.OnInfoCardLongClickListener cardLongClickListener) {
		final List<Card> cards = new ArrayList<Card>();
		if(events != null && events.size() > 0) {
			if(cardClickListener == null) cardClickListener = new SmallInfoCard.OpenPopupCardClickListener();
			for(final SchoolEvent event : events) {
				EventCard eventCard = new EventCard(
						fragment.getMenuActivity(), R.drawable.people
						, AppContext.formatDate(event.getEventDate()), null, event
						, cardClickListener, cardLongClickListener);
				eventCard.setCardFilter(new ViewUtil.EventFilter());
				cards.add(eventCard);
			}
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64
					, "No Events published yet !!"
					, "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards, "Event name, date, description");
	}

	/**
	 * Event body with its own &nbsp; runs: two before Event, Start and Class, three before Date
	 * and four before End, which differ from the holiday body's runs; keep each run with its
	 * label.
	 */
	protected static String schoolEvent2Html(final SchoolEvent event) {
		StringBuilder html = new StringBuilder();
		html.append("&nbsp;&nbsp;<b>Event</b> : ").append(event.getName()).append("<br/>");
		if(event.getEventEndDate() == null) {
			html.append("&nbsp;&nbsp;&nbsp;<b>Date</b> : ").append(CommonUtil.getLongDisplayDate(event.getEventDate()));
		} else {
			html.append("&nbsp;&nbsp;<b>Start</b> : ").append(CommonUtil.getLongDisplayDate(event.getEventDate())).append("<br/>");
			html.append("&nbsp;&nbsp;&nbsp;&nbsp;<b>End</b> : ").append(CommonUtil.getLongDisplayDate(event.getEventEndDate()));
		}
		if(StringUtil.hasText(event.getClassName())) {
			html.append("<br/>&nbsp;&nbsp;<b>Class</b> : ").append(event.getClassName());
		}
		return html.toString();
	}

	/**
	 * Parent notification list. extra is the possible scroll listener and viewHolderListener goes
	 * to the recycler adapter.
	 */
	public static void showParentNotifications(MenuFragment fragment, View cardsView
			, List<NotificationMessage> notificationMessages, Object extra, CustomCardArrayAdapter.ViewHolderListener viewHolderListener) {
		final List<Card> cards = new ArrayList<Card>();
		if(notificationMessages != null && notificationMessages.size() > 0) {
			cards.addAll(getParentNotificationCards(fragment, cardsView, notificationMessages));
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64
					, "No Notifications published yet !!"
					, "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards, extra, viewHolderListener);
	}

	/**
	 * Chooses the card type per message. A message with no id or no image extension gets a
	 * SmallInfoExtCard; otherwise it gets a NotificationCard, which also receives the message.
	 * Both show getMessageHtml, a published footer and one shared popup click listener. The list
	 * is iterated without a null check; showParentNotifications calls this only with a non-empty
	 * list.
	 */
	public static List<SmallInfoCard> getParentNotificationCards(MenuFragment fragment, View cardsView, List<NotificationMessage> notificationMessages) {
		SmallInfoCard.OpenPopupCardClickListener cardClickListener = new SmallInfoCard.OpenPopupCardClickListener();
		final List<SmallInfoCard> cards = new ArrayList<SmallInfoCard>();
		for(final NotificationMessage message : notificationMessages) {
			SmallInfoCard card = null;
			if(!StringUtil.hasText(message.getId()) || !StringUtil.hasText(message.getImageExt())) {
				card = new SmallInfoExtCard(fragment.getMenuActivity()
						, NotificationCard.getResource(message)
						, message.getSubject()
						, message.getMessageHtml()
						, true, getPublishedDescription(message.getNotificationDate())
						, message, cardClickListener);
			} else {
				card = new NotificationCard(fragment.getMenuActivity()
						, NotificationCard.getResource(message)
						, message.getSubject()
						, message.getMessageHtml()
						, true, getPublishedDescription(message.getNotificationDate())
						, message, cardClickListener);
			}
			cards.add(card);
		}
		return cards;
	}

	/**
	 * Dashboard variant: it shows the plain getMessage text instead of getMessageHtml, passes 3 as
	 * the constructors' leading int and attaches no listeners.
	 */
	private static SmallInfoCard getNotificationDashboardCard(MenuFragment fragment, View cardsView, final NotificationMessage message) {
		SmallInfoCard card = null;
		if(!StringUtil.hasText(message.getId()) || !StringUtil.hasText(message.getImageExt())) {
			card = new SmallInfoExtCard(
					fragment.getMenuActivity()
					, 3
					, NotificationCard.getResource(message)
					, message.getSubject()
					, message.getMessage()
					, getPublishedDescription(message.getNotificationDate()));
		} else {
			card = new NotificationCard(
					fragment.getMenuActivity()
					, 3
					, NotificationCard.getResource(message)
					, message.getSubject()
					, message.getMessage()
					, getPublishedDescription(message.getNotificationDate())
					, message);
		}
		return card;
	}

	/**
	 * Null input returns an empty list. A thought with no id or no image extension gets a
	 * SmallInfoExtCard whose footer follows the schedule: sendNow shows the published date and any
	 * other schedule shows the scheduled date and time. A thought with an image uses
	 * ThoughtForDayCard, which gets no footer text here.
	 */
	public static List<SmallInfoCard> getThoughtForTheDayCards(MenuFragment fragment, View cardsView, List<ThoughtForTheDay> thoughtForTheDays
					, SmallInfoCard.OnInfoCardClickListener cardClickListener, SmallInfoCard.OnInfoCardLongClickListener cardLongClickListener) {
		List<SmallInfoCard> cards = new ArrayList<SmallInfoCard>();
		if(thoughtForTheDays == null) return cards;
		for(final ThoughtForTheDay thought : thoughtForTheDays) {
			SmallInfoCard card = null;
			if(thought.getId() == null || !StringUtil.hasText(thought.getImageExt())) {
				String description = (thought.getSchedule().sendNow() ? getPublishedDescription(thought.getPublishedOn()) : getScheduledAtDescription(thought.getScheduledAt()));
				card = new SmallInfoExtCard(fragment.getMenuActivity()
						, R.drawable.idea_96
						, "Thought for the Day"
						, thought.getThought()
						, true
						, description
						, thought, cardClickListener, cardLongClickListener);
			} else {
				card = new ThoughtForDayCard(fragment.getMenuActivity(), R.drawable.idea_96
						, "Thought for the Day", thought.getThought(), true
						, thought
						, cardClickListener, cardLongClickListener);
			}
			cards.add(card);
		}
		return cards;
	}

	/**
	 * Dashboard variant with 20 as the constructors' leading int and no listeners; the footer is
	 * always the published description, whatever the schedule.
	 */
	private static SmallInfoCard getThoughtForTheDayCard(MenuFragment fragment, View cardsView, final ThoughtForTheDay thought) {
		SmallInfoCard card = null;
		if(thought.getId() == null || !StringUtil.hasText(thought.getImageExt())) {
			card = new SmallInfoExtCard(fragment.getMenuActivity(), 20
					, R.drawable.idea_96, "Thought for the Day", thought.getThought()
					, getPublishedDescription(thought.getPublishedOn()));
		} else {
			card = new ThoughtForDayCard(fragment.getMenuActivity()
					, 20
					, R.drawable.idea_96
					, "Thought for the Day"
					, thought.getThought()
					, thought);
		}
		return card;
	}

	/**
	 * Admin notification list; extra is the possible scroll listener, and the click and long-click
	 * listeners go to every card.
	 */
	public static void showAdminNotifications(MenuFragment fragment, View cardsView, List<NotificationMessage> notificationMessages
													, Object extra, CustomCardArrayAdapter.ViewHolderListener viewHolderListener
													, SmallInfoCard.OnInfoCardClickListener clickListener
													, SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
		final List<Card> cards = new ArrayList<Card>();
		if(notificationMessages != null && notificationMessages.size() > 0) {
			cards.addAll(getAdminNotificationCards(fragment, cardsView, notificationMessages, clickListener, longClickListener));
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64
					, "No Notifications published yet !!"
					, "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards, extra, viewHolderListener);
	}

	/**
	 * The date line and the footer both follow the schedule: a send-now message uses its
	 * notification date and Published on, a scheduled one uses scheduledAt and Scheduled at. The
	 * body HTML puts date and recipients above the message. SMS messages are titled SMS only on
	 * the no-image path; the NotificationCard path keeps the subject.
	 */
	public static List<SmallInfoCard> getAdminNotificationCards(MenuFragment fragment, View cardsView, List<NotificationMessage> notificationMessages
			, SmallInfoCard.OnInfoCardClickListener clickListener
			, SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
		final List<SmallInfoCard> cards = new ArrayList<SmallInfoCard>();
		if(notificationMessages != null && notificationMessages.size() > 0) {
			for(final NotificationMessage message : notificationMessages) {
				// A null notification type counts as not SMS.
				final boolean isSMS = (message.getNotificationType() != null && message.getNotificationType().isSMS());
				Timestamp date = message.getSchedule().sendNow() ? message.getNotificationDate() : message.getScheduledAt();
				String description = (message.getSchedule().sendNow() ? getPublishedDescription(message.getNotificationDate()) : getScheduledAtDescription(message.getScheduledAt()));
				StringBuilder html = new StringBuilder();
				html.append("<font color=\"#C70039\">Date : </font>").append(AppContext.formatDate(date))
						.append("<br/><font color=\"#FF5733\">Recipients : </font>").append(message.getRecipients())
						.append("<br/><br/>").append(message.getMessageHtml());
				SmallInfoCard card = null;
				if(!StringUtil.hasText(message.getId()) || !StringUtil.hasText(message.getImageExt())) {
					card = new SmallInfoExtCard(fragment.getMenuActivity()
							, NotificationCard.getResource(message)
							, isSMS ? "SMS" : message.getSubject()
							, html.toString()
							, true, description
							, message, clickListener, longClickListener);
				} else {
					card = new NotificationCard(fragment.getMenuActivity()
							, NotificationCard.getResource(message)
							, message.getSubject()
							, html.toString()
							, true, description
							, message, clickListener, longClickListener);
				}
				cards.add(card);
			}
		}
		return cards;
	}

	/**
	 * Admin thoughts list: uses getThoughtForTheDayCards with the caller's listeners and passes
	 * extra as the possible scroll listener.
	 */
	public static void showThoughtsForTheDay(MenuFragment fragment, View cardsView, List<ThoughtForTheDay> thoughtForTheDays, Object extra, SmallInfoCard.OnInfoCardClickListener clickListener, SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
		final List<Card> cards = new ArrayList<Card>();
		if(thoughtForTheDays != null && thoughtForTheDays.size() > 0) {
			cards.addAll(getThoughtForTheDayCards(fragment, cardsView, thoughtForTheDays, clickListener, longClickListener));
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64
					, "No Thoughts for the Day published yet !!"
					, "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards, extra, null);
	}

	/**
	 * getNotificationType must be non-null for every template; SMS templates get the message icon
	 * and the others the notifications icon.
	 */
	public static void showNotificationTemplates(MenuFragment fragment, View cardsView, List<NotificationTemplate> notificationTemplates, SmallInfoCard.OnInfoCardClickListener clickListener, SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
		final List<Card> cards = new ArrayList<Card>();
		if(notificationTemplates != null && notificationTemplates.size() > 0) {
			for(final NotificationTemplate notificationTemplate : notificationTemplates) {
				SmallInfoCard card = null;
				card = new SmallInfoCard(
						fragment.getMenuActivity()
						, notificationTemplate.getNotificationType().isSMS() ? R.drawable.message : R.drawable.notifications
						, notificationTemplate.getTemplateName()
						, notificationTemplate.getMessage()
						, true, notificationTemplate, clickListener, longClickListener);
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64
					, "No Notifications Templates found !!"
					, "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards);
	}

	/**
	 * One card per assessment with its term name, all sharing one AssessmentClickListener.
	 */
	public static void showAssessments(MenuFragment fragment, View cardsView, List<Assessment> assessments) {
		final List<Card> cards = new ArrayList<Card>();
		if(assessments != null && assessments.size() > 0) {
			AssessmentMenuHandler.AssessmentClickListener cardClickListener = new AssessmentMenuHandler.AssessmentClickListener();
			for(final Assessment assessment : assessments) {
				Card card = new SmallInfoCard(fragment.getMenuActivity()
						, R.drawable.grade_96, assessment.getName(), assessment.getTermName()
						, assessment, cardClickListener);
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64
					, "No Assessments published yet !!"
					, "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards);
	}

	/**
	 * One card per article with a published footer as description and an ArticleFilter for the
	 * Article name search box.
	 */
	public static void showArticles(MenuFragment fragment, View cardsView, List<Article> articles, SmallInfoCard.OnInfoCardClickListener cardClickListener) {
		final List<Card> cards = new ArrayList<Card>();
		if(articles != null && articles.size() > 0) {
			for(final Article article : articles) {
				SmallInfoCard card = new SmallInfoCard(fragment.getMenuActivity()
						, R.drawable.article
						, article.getName()
						, getPublishedDescription(article.getCreationTimestamp())
						, article, cardClickListener);
				card.setCardFilter(new ViewUtil.ArticleFilter());
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64
					, "No Articles published yet !!"
					, "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards, "Article name");
	}

	/**
	 * There is no help card here: an empty list shows an empty view, and reports must be non-null.
	 */
	public static void showReports(MenuFragment fragment, View cardsView, List<SimpleReport> reports, SmallInfoCard.OnInfoCardClickListener cardClickListener) {
		final List<Card> cards = new ArrayList<Card>();
		for(final SimpleReport report : reports) {
			Card card = new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.combo_chart_96, report.getName(), report.getDescription()
					, report, cardClickListener);
			cards.add(card);
		}
		addAdapter(fragment, cardsView, cards);
	}

	/**
	 * The last line is coloured by install state, #31B404 with Yes and #DF013A with No. Missing
	 * mobiles show N/A. Each SingleButtonCard carries the button label Send Parent App, and
	 * cardClickListener receives the StudentAppDownload object. One timestamp per call goes into
	 * every image URL, and each card has a StudentAppDownloadFilter.
	 */
	public static void showAppDownloadReport(MenuFragment fragment, View cardsView,
												List<ParentAppDownloadReportMenuHandler.StudentAppDownload> studentAppDownloads,
												SmallInfoCard.OnInfoCardClickListener cardClickListener) {
		final List<Card> cards = new ArrayList<Card>();
		if(studentAppDownloads != null && studentAppDownloads.size() > 0) {
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			for(final ParentAppDownloadReportMenuHandler.StudentAppDownload studentAppDownload : studentAppDownloads) {
				String color = studentAppDownload.isInstalled() ? "#31B404" : "#DF013A";
				StringBuilder description = new StringBuilder();
				description.append("<b>Father Name</b>: ").append(studentAppDownload.getFatherName())
						.append("<br/><b>Father Mobile</b>: ").append(StringUtil.hasText(studentAppDownload.getFatherMobile()) ? studentAppDownload.getFatherMobile() : "N/A")
						.append("<br/><br/><b>Mother Name</b>: ").append(studentAppDownload.getMotherName())
						.append("<br/><b>Mother Mobile</b>: ").append(StringUtil.hasText(studentAppDownload.getMotherMobile()) ? studentAppDownload.getMotherMobile() : "N/A")
						.append("<br/><br/><font color=\"").append(color).append("\"><b>App Installed</b>: ").append(studentAppDownload.isInstalled() ? "Yes" : "No").append("</font>");
				SingleButtonCard card = new SingleButtonCard(fragment.getMenuActivity()
						, studentAppDownload.getGender().isFemale() ? R.drawable.student_girl : R.drawable.student_boy
						, ParentRESTClient.getInstance().getChildImageUrl(studentAppDownload.getStudentId(), timestamp)
						, studentAppDownload.getStudentName(), description.toString()
						, true
						, studentAppDownload, "Send Parent App"
						, cardClickListener);
				card.setCardFilter(new ViewUtil.StudentAppDownloadFilter());
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64, "No Associated Children found !!", "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards, "Parent/Student name, class, mobile");
	}

	/**
	 * Children are listed as name / class, one per line. Last login and failed login times use
	 * formatInputTime, or N/A when null. Each card shows the parent image from the parent id URL,
	 * uses gender-based fallbacks and offers a Reset Password button wired to cardClickListener.
	 */
	public static void showParentLoginFailureReport(MenuFragment fragment, View cardsView,
							 List<ParentLoginFailureReportMenuHandler.ParentLoginFailure> parentLoginFailures,
							 SmallInfoCard.OnInfoCardClickListener cardClickListener) {
		final List<Card> cards = new ArrayList<Card>();
		if(parentLoginFailures != null && parentLoginFailures.size() > 0) {
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			for(final ParentLoginFailureReportMenuHandler.ParentLoginFailure parentLoginFailure : parentLoginFailures) {
				StringBuilder children = new StringBuilder();
				for(final ParentLoginFailureReportMenuHandler.ChildMini child : parentLoginFailure.getChildren()) {
					// The hasText check on what has been built so far adds a break before every
					// child except the first.
					if(StringUtil.hasText(children.toString())) {
						children.append("<br/>");
					}
					children.append(child.getName()).append(" / ").append(child.getClassFullName());
				}
				StringBuilder description = new StringBuilder();
				description.append(children.toString())
						.append("<br/><br/><b>Parent Mobile</b>: ").append(StringUtil.hasText(parentLoginFailure.getParentMobile()) ? parentLoginFailure.getParentMobile() : "N/A")
						.append("<br/><font color=\"#31B404\"><b>Last Login</b>: &nbsp;&nbsp;&nbsp;").append(parentLoginFailure.getLastLoginTime() != null ? AppContext.formatInputTime(parentLoginFailure.getLastLoginTime()) : "N/A").append("</font>")
						.append("<br/><font color=\"#DF013A\"><b>Failed Login</b>: ").append(parentLoginFailure.getLastLoginFailureTime() != null ? AppContext.formatInputTime(parentLoginFailure.getLastLoginFailureTime()) : "N/A").append("</font>");
				SingleButtonCard card = new SingleButtonCard(fragment.getMenuActivity()
						, parentLoginFailure.getGender().isFemale() ? R.drawable.teacher_female : R.drawable.teacher_male
						, ParentRESTClient.getInstance().getParentImageUrl(parentLoginFailure.getParentId(), timestamp)
						, parentLoginFailure.getParentName(), description.toString()
						, true
						, parentLoginFailure, "Reset Password"
						, cardClickListener);
				card.setCardFilter(new ViewUtil.ParentLoginFailureFilter());
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64
					, "No recent Parent login failures", "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards, "Parent/Student name, class, mobile");
	}

	/**
	 * School user dashboard: homework, notifications and thoughts are null, so only the header
	 * cards, grid menus, stats and events appear. Stats are shown only when the user has the
	 * school admin role.
	 */
	public static void showDashboard(MenuFragment fragment, View dashboardPane, GenericUser user, List<SchoolEvent> upcomingEvents, List<SchoolEvent> recentEvents, SchoolStats schoolStats) {
		showDashboard(fragment, dashboardPane, null, null, null, upcomingEvents, recentEvents, user.hasSchoolAdminRole(), schoolStats);
	}

	/**
	 * Parent dashboard: showStats is false and the stats are null, so no snapshot card can be
	 * built.
	 */
	public static void showDashboard(MenuFragment fragment, View dashboardPane, List<StudentWork> childrenHomeworks, List<NotificationMessage> recentNotifications, List<ThoughtForTheDay> thoughtsForTheDay, List<SchoolEvent> upcomingEvents, List<SchoolEvent> recentEvents) {
		showDashboard(fragment, dashboardPane, childrenHomeworks, recentNotifications, thoughtsForTheDay, upcomingEvents, recentEvents, false, null);
	}

	/**
	 * Adds two grid cards, each an anonymous SmallInfoCard over card_grid_menu_noscroll whose
	 * setupInnerViewElements lays out one of the two parent menu lists. Both lists are fetched
	 * once here and captured, so later binds reuse them.
	 */
	protected static void addParentGridMenus(MenuFragment menuFragment, ArrayList<Card> cards) 
	{
		final List<GridMenuItem> menuItems = MenuBuilder.getParentGridMenuItems();
		final List<GridMenuItem> menuItems2 = MenuBuilder.getParentGridMenuItems2();
		
		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_noscroll, -1, -1, "", "", true,
				null, null, null) {
				@Override
				public void setupInnerViewElements(ViewGroup parent, View view)
				{
					AutoFitGridLayoutManager.setupGridMenus(parent, menuItems);
				}
			});

		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_noscroll, -1, -1, "", "", true,
				null, null, null) {
			@Override
			public void setupInnerViewElements(ViewGroup parent, View view)
			{
				AutoFitGridLayoutManager.setupGridMenus(parent, menuItems2);
			}
		});
	}
	
	/**
	 * Adds the two school user grid cards, an optional School Snapshot stats card and a version
	 * card that opens the Play Store when clicked. The stats card needs showStats true and a
	 * non-null schoolStats.
	 */
	protected static void addGridMenus(MenuFragment menuFragment, ArrayList<Card> cards,
								SchoolStats schoolStats, boolean showStats) 
	{
		final List<GridMenuItem> menuItems = com.norneto.schools.schooluser.menu.MenuBuilder.getSchoolUserGridMenuItems();
		final List<GridMenuItem> menuItems2 = com.norneto.schools.schooluser.menu.MenuBuilder.getSchoolUserGridMenuItems2();
		
		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_noscroll, -1, -1, "", "", true,
				null, null, null) {
				@Override
				public void setupInnerViewElements(ViewGroup parent, View view)
				{
					AutoFitGridLayoutManager.setupGridMenus(parent, menuItems);
				}
			});

		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_noscroll, -1, -1, "", "", true,
				null, null, null) {
			@Override
			public void setupInnerViewElements(ViewGroup parent, View view)
			{
				AutoFitGridLayoutManager.setupGridMenus(parent, menuItems2);
			}
		});
		
		if (showStats && schoolStats != null)
		{
			final School school = AppContext.getSchool();
			// The school year is appended in brackets only when it has text; otherwise the title
			// is just School Snapshot.
			String title = "School Snapshot"+
				(StringUtil.hasText(AppContext.getSchool().getSchoolYear()) ? " ("+AppContext.getSchool().getSchoolYear()+")" : "");
			
			cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_noscroll, -1, -1, "", "",
					true, null, null, null) {
				@Override
				public void setupInnerViewElements(ViewGroup parent, View view)
				{
					// The items are rebuilt from the captured schoolStats each time the card's
					// views are set up. Staff is included only when the school's isShowStaff is
					// true, giving seven or eight items in the order listed.
					List<GridMenuItem> statsItems = new ArrayList<GridMenuItem>();
					statsItems.add(new GridMenuItem("Students",
										String.valueOf(schoolStats.getTotalStudents())));
					statsItems.add(new GridMenuItem("Parents",
										String.valueOf(schoolStats.getTotalParents())));
					statsItems.add(new GridMenuItem("Teachers",
										String.valueOf(schoolStats.getTotalTeachers())));
					statsItems.add(new GridMenuItem("Classes",
										String.valueOf(schoolStats.getTotalClasses())));
					if (school.isShowStaff()) {
						statsItems.add(new GridMenuItem("Staff",
											String.valueOf(schoolStats.getTotalStaffs())));
					}
					statsItems.add(new GridMenuItem("Enquiries",
										String.valueOf(schoolStats.getTotalEnquiries())));
					statsItems.add(new GridMenuItem("Subjects",
										String.valueOf(schoolStats.getTotalSubjects())));
					statsItems.add(new GridMenuItem("Departments",
							String.valueOf(schoolStats.getTotalDepartments())));

					AutoFitGridLayoutManager.setupGridMenus(parent, R.layout.recycler_view_item2, title, statsItems, null);
				}
			});
		}
		
		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_version, new SmallInfoCard.OnInfoCardClickListener() {
				@Override
				public void onClick(Card card, View view, Object cardData)
				{
					AppContext.gotoPlayStore();
				}
			}) {
			@Override
			public void setupInnerViewElements(ViewGroup parent, View view)
			{
				ViewUtil.setTextView(parent, R.id.app_title, "School Unique");
				ViewUtil.setTextView(parent, R.id.version, LogExceptionHandler.getAppVersion());
				ViewUtil.setTextView(parent, R.id.copyright, LogExceptionHandler.getCopyright());
			}
		});
	}
	
	/**
	 * Transport apps get two grid cards from the transport MenuBuilder and no stats or version
	 * card.
	 */
	protected static void addTransportGridMenus(MenuFragment menuFragment, ArrayList<Card> cards, SchoolStats schoolStats) 
	{
		final List<GridMenuItem> menuItems = com.norneto.schools.transport.menu.MenuBuilder.getSchoolUserGridMenuItems();
		final List<GridMenuItem> menuItems2 = com.norneto.schools.transport.menu.MenuBuilder.getSchoolUserGridMenuItems2();
		
		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_noscroll, -1, -1, "", "", true,
				null, null, null) {
				@Override
				public void setupInnerViewElements(ViewGroup parent, View view)
				{
					AutoFitGridLayoutManager.setupGridMenus(parent, menuItems);
				}
			});

		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_noscroll, -1, -1, "", "", true,
				null, null, null) {
			@Override
			public void setupInnerViewElements(ViewGroup parent, View view)
			{
				AutoFitGridLayoutManager.setupGridMenus(parent, menuItems2);
			}
		});
	}
	
	/**
	 * Shows the fee grid menu and a card with a pie chart and summary table. The pie has two
	 * entries, received at x index 0 and dues at 1, labelled in the same order; usePercentValues
	 * and PERCENTAGE_FORMAT show each as a share of the total. For example, 7500 received and 2500
	 * due give 75 and 25 percent slices and a Total Amount of 10000. The floats are final because
	 * the anonymous card reads them whenever its views are set up.
	 */
	public static void showFeeManagementMenu(MenuFragment menuFragment, final View view, final float paymentAmount,
			final float paymentDues)
	{
		ArrayList<Card> cards = new ArrayList<Card>();
		final List<GridMenuItem> menuItems = com.norneto.schools.schooluser.menu.MenuBuilder.getFeeGridMenuItems();
		
		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_noscroll, -1, -1, "", "", true,
				null, null, null) {
				@Override
				public void setupInnerViewElements(ViewGroup parent, View view)
				{
					AutoFitGridLayoutManager.setupGridMenus(parent, menuItems);
				}
			});

		// Pie chart for Fee Stats
		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_small_pie_chart, -1, -1, "", "", true,
				null, null, null) {
			@Override
			public void setupInnerViewElements(ViewGroup parent, View view)
			{
				ViewUtil.setTextView(parent, R.id.pageTitle,
						"Fee Stats (" + AppContext.getSchool().getSchoolYear() + ")");
				
				int textColor = ColorTemplate.rgb("#000080");
				PieChart pieChart = (PieChart) parent.findViewById(R.id.pieChart);
				
				List<Entry> pieEntries = new ArrayList<Entry>();
				pieEntries.add(new Entry(paymentAmount, 0));
				pieEntries.add(new Entry(paymentDues, 1));
				
				PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
				pieDataSet.setValueTextSize(14);
				pieDataSet.setValueTextColor(textColor);
				
				pieDataSet.setSliceSpace(5f);
				pieDataSet.setSelectionShift(10f);
				
				pieDataSet.setValueFormatter(PERCENTAGE_FORMAT);
				
				List<String> values = Arrays.asList("Payments Received", "Payments Due");
				pieDataSet.setColors(Arrays.asList(ColorTemplate.rgb("#26c6da"), ColorTemplate.rgb("#f28723")));
				
				// The labels list and the colours list must stay in the same order as the entries,
				// received first and due second, or slices and labels no longer match.
				PieData pieData = new PieData(values, pieDataSet);
				pieChart.setData(pieData);
				pieChart.setDescription("");
				pieChart.setTouchEnabled(true);
				pieChart.setRotationEnabled(true);
				pieChart.setDrawHoleEnabled(true);
				pieChart.setUsePercentValues(true);
				
				pieChart.getLegend().setEnabled(true);
				pieChart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
				
				pieChart.animateY(1000);
				
				int evenRowColor = R.color.table_primary_even_row;
				int oddRowColor = R.color.table_primary_odd_row;
				int headerColor = R.color.table_primary_header;
				
				// Cells below use getCell's overload with gravity 5, no linkify and 28 by 2 dp
				// padding, and rows get four times the 3 dp unit on each side.
				int padding = ViewUtil.dpToPx(AppContext.getMenuActivity(), 3);
				
				TableLayout table = (TableLayout) parent.findViewById(R.id.statusTable);
				// The table is cleared first, so each run of this setup leaves exactly the header,
				// two data rows and the footer instead of adding more rows.
				table.removeAllViews();
				
				TableRow header = new TableRow(menuFragment.getMenuActivity());
				header.setPadding(padding*4, padding, padding*4, padding);
				header.addView(DebugViewUtil.getCell(menuFragment, "Payment Details", true, 5, false, 28, 2));
				header.addView(DebugViewUtil.getCell(menuFragment, "Amount", true, 5, false, 28, 2));
				header.setBackgroundResource(headerColor);
				table.addView(header);
				
				TableRow feeReceivedRow = new TableRow(menuFragment.getMenuActivity());
				feeReceivedRow.setPadding(padding*4, padding, padding*4, padding);
				feeReceivedRow.setBackgroundResource(evenRowColor);
				feeReceivedRow.addView(DebugViewUtil.getCell(menuFragment, "Payments Received", false, 5, false, 28, 2));
				feeReceivedRow.addView(DebugViewUtil.getCell(menuFragment, CommonUtil.formatCurrency(paymentAmount), false, 5, false, 28, 2));
				table.addView(feeReceivedRow);
				
				TableRow feeDuesRow = new TableRow(menuFragment.getMenuActivity());
				feeDuesRow.setPadding(padding*4, padding, padding*4, padding);
				feeDuesRow.setBackgroundResource(oddRowColor);
				feeDuesRow.addView(DebugViewUtil.getCell(menuFragment, "Payments Due", false, 5, false, 28, 2));
				feeDuesRow.addView(DebugViewUtil.getCell(menuFragment, CommonUtil.formatCurrency(paymentDues), false, 5, false, 28, 2));
				table.addView(feeDuesRow);
				
				TableRow footer = new TableRow(menuFragment.getMenuActivity());
				footer.setPadding(padding*4, padding, padding*4, padding);
				footer.setBackgroundResource(headerColor);
				footer.addView(DebugViewUtil.getCell(menuFragment, "Total Amount", true, 5, false, 28, 2));
				// The footer adds the two floats before formatting, so it always equals the sum of
				// the two rows above.
				footer.addView(DebugViewUtil.getCell(menuFragment, CommonUtil.formatCurrency(paymentAmount + paymentDues), true, 5, false, 28, 2));
				table.addView(footer);
			}
		});
		
		addAdapter(menuFragment, view, cards);
	}
	
	/**
	 * Older dashboard layout that puts menu items into two LinearLayout rows and a stats card with
	 * fixed text ids. With fewer than 8 items row 2 is hidden and every item goes into row 1. With
	 * 8 or more they alternate by index, so 9 items put indices 0, 2, 4, 6 and 8 in row 1 and the
	 * other four in row 2.
	 */
	@Deprecated
	protected static void addHorizontalScrollMenus(MenuFragment menuFragment, ArrayList<Card> cards,
			SchoolStats schoolStats, boolean showStats) 
	{
		final LayoutInflater inflater = menuFragment.getLayoutInflater();
		
		final List<GridMenuItem> menuItems = com.norneto.schools.schooluser.menu.MenuBuilder.getSchoolUserGridMenuItems();
		final boolean showTwoRows = menuItems.size() >= 8;
		
		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu, -1, -1, "", "", true, null,
				null, null) {
				@Override
				public void setupInnerViewElements(ViewGroup parent, View view)
				{
					 LinearLayout row1 = (LinearLayout) parent.findViewById(R.id.grid_row_1);
					 LinearLayout row2 = (LinearLayout) parent.findViewById(R.id.grid_row_2);
					 if (!showTwoRows) {
						 row2.setVisibility(View.GONE);
					 }
					 for(int index = 0; index < menuItems.size(); index++)
					 {
						 final GridMenuItem menuItem = menuItems.get(index);

						 // The item is inflated against the card's parent for layout params but
						 // not attached, because it is added to row 1 or row 2 below.
						 View menuView = inflater.inflate(R.layout.card_grid_menu_item, parent, false);
						 ViewUtil.setTextView(menuView, R.id.grid_item_label, menuItem.getLabel());
						 ViewUtil.setImageView(menuView, R.id.grid_item_icon, menuItem.getIcon());
						 
						 menuView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View clickedView)
							{
								// A positive menu id reloads that page through the dynamic menu;
								// otherwise a non-null handler class is shown; an item with
								// neither does nothing.
								if (menuItem.getMenuId() > 0) {
									AppContext.getDynamicMenu().reloadPage(menuItem.getMenuId());
								} else if (menuItem.getMenuHandlerClazz() != null) {
									AppContext.showPage(menuItem.getMenuHandlerClazz());
								}
							}
						 });

						 if (!showTwoRows) {
							 row1.addView(menuView);
						 } else {
							 if (index % 2 == 0) {
								 row1.addView(menuView);
			            	} else {
			            		row2.addView(menuView);
			            	}
						 }
					 }
				}
			});
		
		if (showStats && schoolStats != null)
		{
			final School school = AppContext.getSchool();
			cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_stats, -1, -1, "", "", true, null,
					null, null) {
				@Override
				public void setupInnerViewElements(ViewGroup parent, View view)
				{
					ViewUtil.setTextView(parent, R.id.grid_student_count, String.valueOf(schoolStats.getTotalStudents()));
					ViewUtil.setTextView(parent, R.id.grid_parent_count, String.valueOf(schoolStats.getTotalParents()));
					ViewUtil.setTextView(parent, R.id.grid_teacher_count, String.valueOf(schoolStats.getTotalTeachers()));
					ViewUtil.setTextView(parent, R.id.grid_class_count, String.valueOf(schoolStats.getTotalClasses()));
					if (school.isShowStaff()) {
						ViewUtil.setTextView(parent, R.id.grid_staff_count, String.valueOf(schoolStats.getTotalStaffs()));
					} else {
						// With staff hidden only the staff count view is hidden; the other seven
						// counts are always set.
						ViewUtil.hideView(parent, R.id.grid_staff_count);
					}
					ViewUtil.setTextView(parent, R.id.grid_enquiry_count, String.valueOf(schoolStats.getTotalEnquiries()));
					ViewUtil.setTextView(parent, R.id.grid_subject_count, String.valueOf(schoolStats.getTotalSubjects()));
					ViewUtil.setTextView(parent, R.id.grid_department_count, String.valueOf(schoolStats.getTotalDepartments()));
				}
			});
		}
	}
	
	/**
	 * Assembles the home cards in a fixed order: school intro, optional app update, optional
	 * student card, grid menus for the app type, up to two thoughts, up to two notifications, up
	 * to two diary cards, recent then upcoming events, and a version card for the parent app. Each
	 * optional section is skipped when its list is null, and events are first reduced by
	 * CommonUtil.getLatest. The cards replace the home list through addAdapter with no search box.
	 */
	public static void showDashboard(MenuFragment menuFragment, 
									final View view,
									List<StudentWork> studentWork,
									List<NotificationMessage> notificationMessages,
									List<ThoughtForTheDay> thoughtForTheDays,
									List<SchoolEvent> upcomingEvents,
									List<SchoolEvent> schoolEvents,
									boolean showStats,
									final SchoolStats schoolStats)
	{
		ArrayList<Card> cards = new ArrayList<Card>();
	
		String defaultMessage = "Welcome to " + AppContext.getSchool().getName();
		// The school's intro message is used when it has text; otherwise the card says Welcome to
		// followed by the school name.
		String message = StringUtil.hasText(AppContext.getSchool().getIntroMessage()) ?
				AppContext.getSchool().getIntroMessage() : defaultMessage;
		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.drawable.school_intro_logo, AppContext.getSchoolLogoUrl(),
									AppContext.getSchool().getName(), message, true, null, new SmallInfoCard.OnInfoCardClickListener() {
			@Override
			public void onClick(Card card, View view, Object cardData)
			{
				AppContext.showPage(11);
			}
		}));
		
		AppUpdate appUpdate = AppContext.getAppUpdate();
		if (appUpdate != null && appUpdate.requiresUpdate())
		{
			// With no last date the plain update message is used; otherwise the FINAL_DATE token
			// in the longer message is replaced by the long display form of that date, shown in
			// bold.
			final String updateMsg = (appUpdate.getLastDateForUpdate() == null ?
				"A new version of this app is available for download which is faster and more " +
				"reliable than ever. Click on the below button to go to the App Store and get the update." :
				("A new version of this app is available for download which is faster and more " +
				"reliable than ever. Click on the below button to go to the App Store and get the update before <b>FINAL_DATE</b>.").
				replace("FINAL_DATE", CommonUtil.getLongDisplayDate(appUpdate.getLastDateForUpdate())));
			cards.add(new AppUpdateCard(menuFragment.getMenuActivity(), updateMsg, "Update", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// menuFragment is read inside the listener, so the Update button calls
					// updateThisApp on the fragment that built this dashboard.
					menuFragment.updateThisApp();
				}
			}));
		}
		
		// The student card needs both the parent app and a selected child; its footer names the
		// logged-in parent, so getParentProfile and its parent must be non-null here.
		if (AppContext.getAppType().isParentApp() && AppContext.getSelectedChild() != null)
		{
			Child child = AppContext.getSelectedChild();
			cards.add(new SmallInfoExtCard(menuFragment.getMenuActivity(), AppContext.getSelectedChild().getGender().isFemale() ?
					R.drawable.student_girl : R.drawable.student_boy,
					ParentRESTClient.getInstance().getChildImageUrl(child),
					"Student Card", child.getName(), child.getRegisteredClassFullName(),
					"Logged in as " + AppContext.getParentProfile().getParent().getName(), child,
					new SmallInfoCard.OnInfoCardClickListener() {
				@Override
				public void onClick(Card card, View view, Object cardData)
				{
					AppContext.showPage(2);
				}
			}));
		}
		
		// App types are checked in the order parent, school, transport, and only the first
		// matching branch adds grid menus.
		if (AppContext.getAppType().isParentApp())
		{
			addParentGridMenus(menuFragment, cards);
		}
		else if (AppContext.getAppType().isSchoolApp())
		{
			addGridMenus(menuFragment, cards, schoolStats, showStats);
		}
		else if (AppContext.getAppType().isTrasApp())
		{
			addTransportGridMenus(menuFragment, cards, schoolStats);
		}
	
		// At most two thoughts on the home page
		if (thoughtForTheDays != null) {
			for(int index = 0; index < 2 && index < thoughtForTheDays.size(); index++) {
				cards.add(getThoughtForTheDayCard(menuFragment, view, thoughtForTheDays.get(index)));
			}
		}
		
		// At most two notifications on the home page
		if (notificationMessages != null) {
			for(int index = 0; index < 2 && index < notificationMessages.size(); index++) {
				cards.add(getNotificationDashboardCard(menuFragment, view, notificationMessages.get(index)));
			}
		}

		// Builds up to six student work cards and shows the first two
		if (studentWork != null)
		{
			// The 6 goes in as getStudentWorkCards' cardType: a positive cardType selects the
			// compact indexed constructor with no listeners and no attachment link text. That
			// method builds one card per date, and only the first two are kept. It also sorts
			// studentWork in place and writes the DAILY_DIARY entry.
			List<? extends Card> selectedWorks = getStudentWorkCards(menuFragment, view, studentWork, 6);
			for(int index = 0; index < Math.min(2, selectedWorks.size()); index++) {
				cards.add(selectedWorks.get(index));
			}
		}

		if (schoolEvents != null)
		{
			// Every event returned by CommonUtil.getLatest becomes a card, with null listeners and
			// the holiday drawable for this list.
			List<SchoolEvent> selectedEvents = CommonUtil.getLatest(schoolEvents);
			for(int index = 0; index < selectedEvents.size(); index++)
			{
				SchoolEvent event = selectedEvents.get(index);
				cards.add(new EventCard(menuFragment.getMenuActivity(), R.drawable.holiday3, AppContext.formatDate(event.getEventDate()),
										null, event, null, null));
			}
		}
		
		if (upcomingEvents != null)
		{
			List<SchoolEvent> selectedEvents = CommonUtil.getLatest(upcomingEvents);
			for(int index = 0; index < selectedEvents.size(); index++)
			{
				SchoolEvent event = selectedEvents.get(index);
				cards.add(new EventCard(menuFragment.getMenuActivity(), R.drawable.people, AppContext.formatDate(event.getEventDate()),
										null, event, null, null));
			}
		}
		// School apps get their version card from addGridMenus and transport apps get none, so
		// only the parent app adds one here, as the last card.
		if (AppContext.getAppType().isParentApp()) {
			cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_version, new SmallInfoCard.OnInfoCardClickListener() {
				@Override
				public void onClick(Card card, View view, Object cardData)
				{
					AppContext.gotoPlayStore();
				}
			}) {
				@Override
				public void setupInnerViewElements(ViewGroup parent, View view)
				{
					ViewUtil.setTextView(parent, R.id.app_title, "School Unique");
					ViewUtil.setTextView(parent, R.id.version, LogExceptionHandler.getAppVersion());
					ViewUtil.setTextView(parent, R.id.copyright, LogExceptionHandler.getCopyright());
				}
			});
		}
		addAdapter(menuFragment, view, cards);
	}
	
	/**
	 * Attaches the cards to the home list, which may be either a CardListView or a
	 * CardRecyclerView; an endless scroll listener of the matching kind is wired in when given.
	 */
	protected static void addAdapter(MenuFragment menuFragment, View view, List<Card> cards, Object scrollListener,
								CustomCardArrayAdapter.ViewHolderListener listener)
	{
		View listView = view.findViewById(R.id.home_card_list);
		if (listView instanceof CardListView)
		{
			// The view is fetched again by the same id, so it is the same object as listView.
			CardListView cardListView = (CardListView) view.findViewById(R.id.home_card_list);
			com.norneto.schools.framework.customlist.CustomCardArrayAdapter adapter =
					new com.norneto.schools.framework.customlist.CustomCardArrayAdapter(menuFragment.getMenuActivity(), cards);
			cardListView.setAdapter(adapter);
			cardListView.setBackgroundResource(R.color.custom_card_container_layout_color);
			// Only the customlist EndlessScrollListener is accepted here and only the recycler one
			// below; a listener of the other kind, or any other object, is silently ignored, so
			// callers must pass the type matching the layout in use. A new adapter is made on
			// every call, so the listener is pointed at it each time.
			if (scrollListener != null && scrollListener instanceof EndlessScrollListener)
			{
				EndlessScrollListener endlessScrollListener = (EndlessScrollListener) scrollListener;
				endlessScrollListener.setCardArrayAdapter(adapter);
				cardListView.setOnScrollListener(endlessScrollListener);
			}
		}
		else if (listView instanceof CardRecyclerView)
		{
			CardRecyclerView recyclerView = (CardRecyclerView) listView;
			CustomCardArrayAdapter adapter = new CustomCardArrayAdapter(menuFragment.getMenuActivity(), cards, listener);
			// customizeRecyclerView sets the layout manager before the listener reads it two lines
			// down; reversing the order would give the listener whatever layout manager the view
			// had before.
			customizeRecyclerView(menuFragment, recyclerView, adapter);
			if (scrollListener != null
					&& scrollListener instanceof com.norneto.schools.framework.recycler.simple.EndlessScrollListener)
			{
				com.norneto.schools.framework.recycler.simple.EndlessScrollListener endlessScrollListener =
						(com.norneto.schools.framework.recycler.simple.EndlessScrollListener) scrollListener;
				endlessScrollListener.setLayoutManager(recyclerView.getLayoutManager());
				endlessScrollListener.setCardArrayAdapter(adapter);
				recyclerView.addOnScrollListener(endlessScrollListener);
			}
		}
	}
	
	/**
	 * The (String) cast selects the overload that takes a ViewHolderListener and search text; with
	 * two bare nulls both five-argument overloads would apply and the call would not compile.
	 */
	protected static void addAdapter(MenuFragment menuFragment, final View view,
								List<Card> cards)
	{
		addAdapter(menuFragment, view, cards, null, (String) null);
	}
	
	/**
	 * s is typed String, so this resolves to the search-text overload with no ViewHolderListener;
	 * a null or empty s means no search box.
	 */
	protected static void addAdapter(MenuFragment menuFragment, View view, List<Card> cards, String s)
	{
		addAdapter(menuFragment, view, cards, null, s);
	}


    /**
     * Unlike the scroll-listener overload, the CardListView branch here uses the library's plain
     * CardArrayAdapter and ignores both listener and searchText. On a CardRecyclerView a search
     * view is added to addTo only when searchText has text, and it is given the adapter before
     * customizeRecyclerView attaches that adapter to the list.
     */
    protected static void addAdapter(MenuFragment fragment, View addTo, List<Card> cards,
                                     CustomCardArrayAdapter.ViewHolderListener listener, String searchText) {
        View view = addTo.findViewById(R.id.home_card_list);
        if (view instanceof CardListView) {
            CardListView listView = (CardListView) view;
            listView.setAdapter(new CardArrayAdapter(fragment.getMenuActivity(), cards));
            listView.setBackgroundResource(R.color.custom_card_container_layout_color);
        } else if (view instanceof CardRecyclerView) {
            CardRecyclerView recyclerView = (CardRecyclerView) view;
            CustomCardArrayAdapter adapter = new CustomCardArrayAdapter(fragment.getMenuActivity(), cards, listener);
            if (StringUtil.hasText(searchText)) {
                ViewUtil.addSearchView(addTo, adapter, searchText);
            }
            customizeRecyclerView(fragment, recyclerView, adapter);
        }
    }

    /**
     * Prepares a CardRecyclerView with a CustomLinearLayoutManager, the given adapter and the card
     * container background. Padding is built from a 1 dp unit: 5 dp left and right, 4 dp top and 1
     * dp bottom. Any touch on the list hides the soft keyboard, and the listener returns false so
     * the touch still reaches the list for scrolling and clicks. The same view it was given is
     * returned.
     */
    protected static CardRecyclerView customizeRecyclerView(final MenuFragment fragment,
                                                            CardRecyclerView ret, BaseRecyclerViewAdapter adapter) {
        ret.setHasFixedSize(false);
        ret.setLayoutManager(new CustomLinearLayoutManager(fragment.getMenuActivity()));
        // Set CardArrayRecyclerViewAdapter
        ret.setAdapter(adapter);
        ret.setBackgroundResource(R.color.custom_card_container_layout_color);
        ret.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard(view.getContext());
                return false;
            }
        });

        int paddingDP = 1;
        int padding = ViewUtil.dpToPx(fragment.getMenuActivity(), paddingDP);
        ret.setPadding((5 * padding), (4 * padding), (5 * padding), (padding));

        return ret;
    }


    /**
     * Overload without click or long-click listeners; with cardType -1 the cards still get
     * attachment and recipient secondary listeners.
     */
    public static List<Card> getStudentWorkCards(final MenuFragment fragment, View root,
                                                 List<StudentWork> studentWorkList, int cardType) {
        return getStudentWorkCards(fragment, root, studentWorkList, cardType, null, null);
    }

    /**
     * Sorts the caller's list in place, newest for-date first and by title A to Z within one date;
     * getForDate and getTitle must be non-null. Items are grouped by formatted date in a
     * LinkedHashMap, which keeps that order, and each date becomes one card whose body joins its
     * items with a blank line. For example, two items for one day and one for the previous day
     * give two cards, the first holding two sections.
     */
    public static List<Card> getStudentWorkCards(final MenuFragment fragment, View root,
                                                 List<StudentWork> studentWorkList,
                                                 int cardType, SmallInfoCard.OnInfoCardClickListener secCrdListener,
                                                 SmallInfoCard.OnInfoCardLongClickListener long_click_listener) {
        List<Card> cards = new ArrayList<>();
        if (studentWorkList != null && studentWorkList.size() > 0) {
            Collections.sort(studentWorkList, new Comparator<StudentWork>() {
                @Override
                public int compare(StudentWork lhs, StudentWork rhs) {
                    // Comparing rhs to lhs reverses the natural order, so later dates come first.
                    int date_compare = rhs.getForDate().compareTo(lhs.getForDate());
                    if (date_compare != 0) {
                        return date_compare;
                    } else {
                        return lhs.getTitle().compareTo(rhs.getTitle());
                    }
                }
            });
            Map<String, List<StudentWork>> map = new LinkedHashMap<>();
            for (StudentWork studentWork : studentWorkList) {
                String date = AppContext.formatDate(studentWork.getForDate());
                if (!map.containsKey(date)) {
                    map.put(date, new ArrayList<StudentWork>());
                }
                map.get(date).add(studentWork);
            }
            // Stored under DAILY_DIARY before the cards are built, replacing any earlier entry, so
            // code that reads it sees the same grouping the cards show.
            fragment.getContextMap().put("DAILY_DIARY", map);
            for (final String date : map.keySet()) {

                boolean haveAttachments = false;
                StringBuilder title = new StringBuilder();
                StringBuilder desc = new StringBuilder();
                List<SmallInfoCard.OnInfoCardClickListener> secondaryList = new ArrayList<>();
                for (final StudentWork studentWork : map.get(date)) {
                    if (desc.length() > 0) {
                        desc.append("<br/><br/>");
                        title.append("\n\n");
                    }
                    // Reset for each item, so only items that themselves have attachments or are
                    // homework get the link text and the attachments listener. It can become true
                    // only when cardType is -1; any other value, including 0, leaves every item
                    // without the link.
                    haveAttachments = false;
                    if (cardType == -1) {
                        if ((studentWork.getAttachments().size() > 0) || studentWork.getStudentWorkType().isHomeWork()) {
                            haveAttachments = true;
                        }
                    }
                    String attach_title = "Attachments";
                    // Homework items always get the link, even with no attachments, and its label
                    // mentions submission as well.
                    if (studentWork.getStudentWorkType().isHomeWork()) {
                        attach_title = "Attachments & Submission";
                    }
                    // setting html text
                    desc.append(
                            "<font color=\"#C70039\">" + studentWork.getStudentWorkType().getType() +
                                    "</font> / <font color=\"#FF5733\">" + studentWork.getTitle() +
                                    "</font>" + "  <br/> " + studentWork.getDescription() +
                                    (haveAttachments ? "<br/><u><font color=\"#A2B4C9\">" + attach_title + "</font></u>" : "") +
                                    (StringUtil.hasText(studentWork.getStudentCount()) ? " <br/> <u><font color=\"#A2B4C9\">Sent to " + studentWork.getStudentCount() + "</font></u>" : "")
                    );

                    // Secondary listeners pile up across all items of one date, so one card can
                    // carry several attachment and recipient listeners, in item order.
                    if (haveAttachments) {
                        secondaryList.add(new SmallInfoCard.OnInfoCardClickListener() {
                            @Override
                            public void onClick(Card card, View view, Object object) {
                                // The selected work is stored in AppContext before the page opens,
                                // so the attachments page can read it from there.
                                AppContext.setSelectedStudentWork(studentWork);
                                AppContext.showPage(DailyDiaryAttachmentsMenuHandler.class);
                            }
                        });
                    }
                    if (studentWork.getStudentIds().size() > 0) {
                        secondaryList.add(new SmallInfoCard.OnInfoCardClickListener() {
                            @Override
                            public void onClick(Card newCard, View view, Object object) {
                                ViewUtil.showStudentsAlert(view.getContext(), studentWork.getStudentIds());
                            }
                        });
                    }
                    // appending title
                    title.append(studentWork.getStudentWorkType().getType() + " / " + studentWork.getTitle() + "\n" + studentWork.getDescription());
                }
                // A positive cardType uses the indexed constructor with no listeners and no
                // plain-text title; otherwise the card gets the plain-text title, the click and
                // long-click listeners and the collected secondary listeners.
                if (cardType > 0) {
                    cards.add(new SmallInfoCard(fragment.getMenuActivity(), cardType, R.drawable.homework,
                            date, desc.toString(), true));
                } else {
                    cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.homework,
                            date, desc.toString(), true, title.toString(), secCrdListener, long_click_listener, secondaryList));
                }
            }
        } else {
            // The help card is built with the same cardType, including -1, as the cards it stands
            // in for.
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), cardType, R.drawable.help_64,
                    "Daily Diary not published yet !!", "Please check Network or contact School", true));
        }
        return cards;
    }

    /**
     * When the work has attachments, the first card is an inline form from
     * fragment_diary_attachments showing date, subject and description, followed by one card per
     * attachment, each with the same click listener. With none the list stays empty and a help
     * card is added; unlike most help cards, it also carries the click listener. getAttachments
     * must be non-null.
     */
    public static void showStudentWorkAttachments(final MenuFragment fragment, View root,
                                                  final StudentWork studentWork, SmallInfoCard.OnInfoCardClickListener listener) {
        ArrayList<Card> cards = new ArrayList<>();

        if (studentWork.getAttachments().size() > 0) {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.layout.fragment_diary_attachments) {


                @Override
                public void setupInnerViewElements(ViewGroup contentLayout, View parent) {
                    ViewUtil.setTextView(contentLayout, R.id.pageTitle, "Daily Diary");
                    ViewUtil.setEditTextView(contentLayout, R.id.date, AppContext.formatDate(studentWork.getForDate()));
                    ViewUtil.setEditTextView(contentLayout, R.id.subject, studentWork.getTitle());
                    ViewUtil.setEditTextView(contentLayout, R.id.description, studentWork.getDescription());
                    fragment.mandatoryFields(contentLayout, new int[]{R.id.dateLabel, R.id.subjectLabel, R.id.descriptionLabel});
                }
            });

            for (Attachment attc : studentWork.getAttachments()) {
                cards.add(new SmallInfoCard(fragment.getMenuActivity(), attc.getIcon(), attc.getName(),
                        studentWork.getStudentWorkType().getType() + " Attachment", false, attc, listener, null));
            }
        }
        if (cards.size() == 0) {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.help_64,
                    "No Attachments found !!", "Please check Network or contact School", null, listener));
        }
        addAdapter(fragment, root, cards);
    }

    /**
     * Same shape as showStudentWorkAttachments, with a teacher feedback form showing status and
     * comments. Each attachment is linked back to its assignment before its card is built, so a
     * listener given the attachment can reach the assignment. getStatus must be non-null when
     * attachments exist.
     */
    public static void showStudentWorkAssignment(final MenuFragment fragment, View root,
                                                 final StudentWorkAssignment studentWorkAssignment,
                                                 SmallInfoCard.OnInfoCardClickListener listener, SmallInfoCard.OnInfoCardLongClickListener long_click_listener) {
        ArrayList<Card> cards = new ArrayList<>();


        if (studentWorkAssignment.getAttachments().size() > 0) {

            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.layout.fragment_doc_submission) {
                @Override
                public void setupInnerViewElements(ViewGroup contentLayout, View parent) {
                    ViewUtil.setTextView(contentLayout, R.id.pageTitle, "Teacher Feedback");
                    ViewUtil.setEditTextView(contentLayout, R.id.status, studentWorkAssignment.getStatus().toString());
                    ViewUtil.setEditTextView(contentLayout, R.id.comments, studentWorkAssignment.getComments());
                    fragment.mandatoryFields(contentLayout, new int[]{R.id.statusLabel, R.id.commentsLabel});
                }
            });
            for (StudentWorkAssignment.AssignmentAttachment attc : studentWorkAssignment.getAttachments()) {
                attc.setStudentWorkAssignment(studentWorkAssignment);

                cards.add(new SmallInfoCard(fragment.getMenuActivity(), attc.getIcon(), attc.getName(),
                        "Submitted Document", false, attc, listener, long_click_listener));
            }
        }
        if (cards.size() == 0) {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.help_64,
                    "No Attachments found !!", "Please check Network or contact School", null, listener));
        }
        addAdapter(fragment, root, cards);
    }


    /**
     * One card per item, with no sorting or grouping. Items whose schedule says later get a
     * SmallInfoExtCard titled with the scheduled date and a Scheduled at footer; the rest get a
     * SmallInfoCard titled with the for-date. Unlike the other get methods, this one also attaches
     * the cards to the view through addAdapter before returning them. The cast and copy turn the
     * List<SmallInfoCard> into the List<Card> addAdapter expects.
     */
    public static List<SmallInfoCard> getDirectStudentWorkCards(final MenuFragment fragment, View root,
                                                                List<StudentWork> studentWorkList, SmallInfoCard.OnInfoCardClickListener secCrdListener,
                                                                SmallInfoCard.OnInfoCardLongClickListener long_click_listener) {
        List<SmallInfoCard> cards = new ArrayList<>();
        if (studentWorkList != null && studentWorkList.size() > 0) {

            for (final StudentWork studentWork : studentWorkList) {
                String date = AppContext.formatDate(studentWork.getForDate());
                String desc =
                        "<font color=\"#C70039\">" + studentWork.getStudentWorkType().getType() +
                                "</font> / <font color=\"#FF5733\">" + studentWork.getTitle() +
                                "</font>" + "  <br/> " + studentWork.getDescription() +
                                (StringUtil.hasText(studentWork.getStudentCount()) ? " <br/> <u><font color=\"#A2B4C9\">Sent to " + studentWork.getStudentCount() + "</font></u>" : "");

                List<SmallInfoCard.OnInfoCardClickListener> secondaryList = new ArrayList<>();

                if (studentWork.getStudentIds().size() > 0) {
                    secondaryList.add(new SmallInfoCard.OnInfoCardClickListener() {
                        @Override
                        public void onClick(Card newCard, View view, Object object) {
                            ViewUtil.showStudentsAlert(view.getContext(), studentWork.getStudentIds());
                        }
                    });
                }
                if (studentWork.getSchedule().scheduleLater()) {
                    cards.add(new SmallInfoExtCard(fragment.getMenuActivity(), R.drawable.homework,
                            AppContext.formatDate(studentWork.getScheduledAt()),
                            desc, getScheduledAtDescription(studentWork.getScheduledAt()),
                            studentWork,
                            secCrdListener, long_click_listener, secondaryList));
                } else {
                    cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.homework,
                            date, desc.toString(), true, studentWork, secCrdListener, long_click_listener, secondaryList));
                }
            }
        } else {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.help_64,
                    "No Diary Items found !!", "Please check Network or contact School", null, null));
        }
        addAdapter(fragment, root, new ArrayList<>((List<? extends Card>) cards));

        return cards;
    }

    /**
     * Flattens departments into one card per subject, described by its department name. The help
     * card depends on the final card count, so departments that all have no subjects still give
     * the No Subjects found card. getSubjects must be non-null.
     */
    public static void showAdminSubjects(MenuFragment fragment, View root,
                                         List<Department> departmentList, SmallInfoCard.OnInfoCardClickListener listener,
                                         SmallInfoCard.OnInfoCardLongClickListener long_click_listener) {
        ArrayList<Card> cards = new ArrayList<>();
        if (departmentList != null && departmentList.size() > 0) {
            for (Department department : departmentList) {
                for (Subject subject : department.getSubjects()) {
                    cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.subjects_96,
                            subject.getName(), department.getName(), false, subject, listener, long_click_listener));
                }
            }
        }
        if (cards.size() == 0) {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.help_64,
                    "No Subjects found !!", "Please check Network or contact School", null, null));
        }

        addAdapter(fragment, root, cards);
    }

    /**
     * Each department card lists its subjects one per line, or No Subjects associated when it has
     * none; a null or empty list gives the help card.
     */
    public static void showAdminDepartments(MenuFragment fragment, View root,
                                            List<Department> departmentList, SmallInfoCard.OnInfoCardClickListener listener,
                                            SmallInfoCard.OnInfoCardLongClickListener long_click_listener) {
        ArrayList<Card> cards = new ArrayList<>();
        if (departmentList != null && departmentList.size() > 0) {
            for (Department department : departmentList) {
                StringBuilder sb_sub = new StringBuilder();
                if (department.getSubjects().size() > 0) {
                    for (Subject subject : department.getSubjects()) {
                        if (sb_sub.length() > 0) {
                            sb_sub.append("<br/>");
                        }
                        sb_sub.append(subject.getName());
                    }
                } else {
                    sb_sub.append("No Subjects associated");
                }
                cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.department_96,
                        department.getName(), sb_sub.toString(), true, department, listener, long_click_listener));
            }
        }
        if (cards.size() == 0) {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.help_64,
                    "No Departments found !!", "Please check Network or contact School", null, null));
        }
        addAdapter(fragment, root, cards);
    }

    /**
     * One card per subject leading to its syllabus, all sharing the given click listener.
     */
    public static void showSubjectsForSyllabus(MenuFragment fragment, View root,
                                               List<Subject> subjectList,
                                               SmallInfoCard.OnInfoCardClickListener clickListener) {
        ArrayList<Card> cards = new ArrayList<>();
        if (subjectList != null && subjectList.size() > 0) {
            for (Subject subject : subjectList) {
                cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.subjects_96,
                        subject.getName(), "Syllabus", subject, clickListener));
            }
        } else {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.help_64,
                    "No Subjects found !!", "Please check Network or contact School", null, null));
        }
        addAdapter(fragment, root, cards);
    }

    /**
     * The icon follows the status: completed shows leave_approved, in progress shows inprogress,
     * and pending or any other status keeps pending. A completed chapter with a completion date
     * reads Chapter Completed on and the date; otherwise the text is Chapter plus the status, even
     * for a completed chapter with no date. The status colour code wraps the whole line.
     */
    public static void showSyllabusCards(MenuFragment fragment, View root,
                                         List<Syllabus> syllabusList, SmallInfoCard.OnInfoCardClickListener listener) {
        ArrayList<Card> cards = new ArrayList<>();
        if (syllabusList != null && syllabusList.size() > 0) {
            for (Syllabus syllabus : syllabusList) {
                int progress_icon = R.drawable.pending;
                progress_icon = (syllabus.getSyllabusStatus().isCompleted() ? R.drawable.leave_approved : (syllabus.getSyllabusStatus().isInProgress() ?
                        R.drawable.inprogress : (syllabus.getSyllabusStatus().isPending() ? R.drawable.pending : progress_icon)));

                StringBuilder sb = new StringBuilder();
                sb.append("<font color=\"");
                sb.append(syllabus.getSyllabusStatus().getColorCode());
                sb.append("\">");
                if (syllabus.getSyllabusStatus().isCompleted() && syllabus.getCompletionDate() != null) {
                    sb.append("<b>Chapter Completed on ");
                    sb.append(AppContext.formatDate(syllabus.getCompletionDate()));
                    sb.append("</b>");
                } else {
                    sb.append("<b>Chapter ");
                    sb.append(syllabus.getSyllabusStatus().getStatus());
                    sb.append("</b>");
                }
                sb.append("</font>");
                cards.add(new SmallInfoCard(fragment.getMenuActivity(), progress_icon,
                        syllabus.getTitle(), sb.toString(), true, syllabus, listener));
            }
        } else {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.help_64,
                    "No Chapters found !!", "Please check Network or contact School", null, null));
        }

        addAdapter(fragment, root, cards);
    }

    /**
     * The label cell gets gravity 5 and the value cell 3, the values of Gravity.RIGHT and
     * Gravity.LEFT, so labels sit right and values left.
     */
    private static TableRow getRow(MenuFragment fragment, int padding, int odd_rowCount, String colText1, String colText2) {
        return getRow(fragment, padding, odd_rowCount, colText1, 5, colText2, 3);
    }

    /**
     * Odd odd_rowCount values get the shaded background and even values none, so a caller counting
     * from 0 shades every second row starting with the second. A value with no text shows as N/A,
     * and the label is always bold.
     */
    private static TableRow getRow(MenuFragment fragment, int padding, int odd_rowCount, String colText1, int gravity1, String colText2, int gravity2) {
        TableRow row_1 = new TableRow(fragment.getMenuActivity());
        if (odd_rowCount % 2 == 1) {
            row_1.setBackgroundResource(R.color.table_style1_odd_row);
        }
        row_1.setPadding(padding, padding, padding, padding);
        row_1.addView(getCell(fragment, colText1, true, gravity1));
        row_1.addView(getCell(fragment, StringUtil.hasNoText(colText2) ? "N/A" : colText2, false, gravity2));
        return row_1;
    }

    /**
     * Builds a full-width header: one TextView spanning both columns, centred horizontally, 20 dip
     * serif bold with 5 dp padding. The gravity argument places the text inside that cell, and
     * shading follows the same odd-count rule as the two-column rows.
     */
    private static TableRow getRow(MenuFragment fragment, int padding, int odd_rowCount, String colText, int gravity) {
        TableRow row_1 = new TableRow(fragment.getMenuActivity());
        if (odd_rowCount % 2 == 1) {
            row_1.setBackgroundResource(R.color.table_style1_odd_row);
        }
        TableRow.LayoutParams lp = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT
        );
        lp.span = 2;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        int paddingDP = 5;
        // Header cell spanning both columns
        TextView headerLabel = new TextView(fragment.getMenuActivity());
        headerLabel.setText(colText);
        headerLabel.setPadding(ViewUtil.dpToPx(fragment.getMenuActivity(), paddingDP),
                ViewUtil.dpToPx(fragment.getMenuActivity(), paddingDP),
                ViewUtil.dpToPx(fragment.getMenuActivity(), paddingDP), ViewUtil.dpToPx(fragment.getMenuActivity(), paddingDP));
        headerLabel.setGravity(gravity);
        headerLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        headerLabel.setLayoutParams(lp);
        headerLabel.setTypeface(Typeface.SERIF, Typeface.BOLD);
        row_1.setPadding(padding, padding, padding, padding);
        row_1.addView(headerLabel);
        return row_1;
    }

    /**
     * Spanning image row that shows the drawable at once and, when url has text, asks ImageUtil to
     * load the remote image into the same view. The image is the row's only child, which
     * showStudentProfile relies on when it fetches it with getChildAt(0).
     */
    private static TableRow getImageRow(MenuFragment fragment, int padding, int odd_rowCount, int drawable, String url) {
        TableRow row_1 = new TableRow(fragment.getMenuActivity());
        if (odd_rowCount % 2 == 1) {
            row_1.setBackgroundResource(R.color.table_style1_odd_row);
        }
        TableRow.LayoutParams lp = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT
        );
        lp.span = 2;
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        ImageView profileImage = new ImageView(fragment.getMenuContext());

        profileImage.setLayoutParams(lp);

        int paddingDP = 10;
        profileImage.setPadding(ViewUtil.dpToPx(fragment.getMenuContext(), paddingDP),
                ViewUtil.dpToPx(fragment.getMenuContext(), paddingDP),
                ViewUtil.dpToPx(fragment.getMenuContext(), paddingDP),
                ViewUtil.dpToPx(fragment.getMenuContext(), paddingDP));
        profileImage.setScaleType(ImageView.ScaleType.CENTER);
        profileImage.setImageDrawable(fragment.getResources().getDrawable(drawable));
        row_1.setPadding(padding, padding, padding, padding);
        row_1.addView(profileImage);
        // The drawable stays as placeholder until the remote image is loaded
        if (StringUtil.hasText(url)) {
            ImageUtil.loadScaledImage(profileImage, url);
        }
        return row_1;
    }


	/**
	 * Bar value labels as whole numbers: the float is cast to int, dropping any fraction, so 12.7
	 * shows as 12 and 0.9 as 0.
	 */
	static class MyFormatter implements ValueFormatter {
		
	    @Override 
	    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
	        return ""+(int)value;
	    }
	}
	/**
	 * Clears and rebuilds the profile table on every call. index counts every row, including the
	 * title and image rows, and getRow shades odd indices, so each optional field switched off by
	 * FieldPreferences shifts the shading of all later rows. Parent image rows appear only when
	 * the Child has a father or mother object, but the parents' name, mobile and email rows are
	 * always added from extended.
	 */
	public static void showStudentProfile(final MenuFragment fragment, View view, Child child,  ChildExtended extended) {
		FieldPreferences fieldPreferences = AppContext.getSchool().getFieldPreferences();
		TableLayout layout = (TableLayout) view.findViewById(R.id.child_profile_table);
		layout.removeAllViews();
		int padding = ViewUtil.dpToPx(fragment.getMenuActivity(), 10);
		int index=0;
		layout.addView(getRow(fragment, padding, index++, "Child Profile", 1));
	
		layout.addView(getImageRow(fragment, padding, index++, R.drawable.placeholder_small, ParentRESTClient.getInstance().getChildImageUrl(child)));
		layout.addView(getRow(fragment, padding, index++, "Child Name", extended.getName()));
		layout.addView(getRow(fragment, padding, index++, "Admission Number", extended.getAdmissionNumber()));
		if (fieldPreferences.isRollNumber()) {
			layout.addView(getRow(fragment, padding, index++, "Roll Number", extended.getRollNumber()));
		}
		if (fieldPreferences.isRegistrationNumber()) {
			layout.addView(getRow(fragment, padding, index++, "Registration Number", extended.getRegistrationNumber()));
		}
		layout.addView(getRow(fragment, padding, index++, "Gender", extended.getGender().toString()));
		layout.addView(getRow(fragment, padding, index++, "Date of Birth", AppContext.formatDate(extended.getDateOfBirth())));
		layout.addView(getRow(fragment, padding, index++, "Class", extended.getRegisteredClassFullName()));
		if (fieldPreferences.isAadhaarNumber()) {
			layout.addView(getRow(fragment, padding, index++, "Aadhaar Number", extended.getAadhaarNumber()));
		}
		if (fieldPreferences.isCaste()) {
			layout.addView(getRow(fragment, padding, index++, "Caste", extended.getCaste()));
		}
		if (fieldPreferences.isReligion()) {
			layout.addView(getRow(fragment, padding, index++, "Religion", extended.getReligion()));
		}
		if (fieldPreferences.isNationality()) {
			layout.addView(getRow(fragment, padding, index++, "Nationality", extended.getNationality()));
		}
		if (fieldPreferences.isMotherTongue()) {
			layout.addView(getRow(fragment, padding, index++, "Mother Tongue", extended.getMotherTongue()));
		}
		if (fieldPreferences.isLanguagesKnown()) {
			// Concatenating with an empty string turns a null CSV into the text null, which getRow
			// then shows as it is instead of N/A.
			layout.addView(getRow(fragment, padding, index++, "Languages Known", extended.getLanguagesCSV()+""));
		}
		if (fieldPreferences.isBloodGroup()) {
			layout.addView(getRow(fragment, padding, index++, "Blood Group", extended.getBloodGroup()));
		}
		if (fieldPreferences.isAllergies()) {
			layout.addView(getRow(fragment, padding, index++, "Allergies", extended.getAllergies()));
		}
		Parent father = child.getFather();
		if (father!=null) {
			// Tapping the father's image starts CropImage's image chooser with request code 1006,
			// and the mother's uses 1007; the activity's result handling must tell the two apart
			// by these codes.
			final TableRow fatherImageRow = getImageRow(fragment, padding, index++, R.drawable.father, ParentRESTClient.getInstance().getParentImageUrl(father));
			ImageView fatherImage = (ImageView) fatherImageRow.getChildAt(0);
			fatherImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent chooserIntent = CropImage.getPickImageChooserIntent(fragment.getMenuActivity());
					fragment.getMenuActivity().startActivityForResult(chooserIntent, 1006);
				}
			});
			layout.addView(fatherImageRow);
		}
		layout.addView(getRow(fragment, padding, index++, "Father Name", extended.getFatherName()));
		layout.addView(getRow(fragment, padding, index++, "Father Mobile", extended.getFatherMobile()));
		layout.addView(getRow(fragment, padding, index++, "Father Email", extended .getFatherEmail()));
		if (fieldPreferences.isParentAadhaarNumber()) {
			layout.addView(getRow(fragment, padding, index++, "Father Aadhaar #", extended.getFatherAadhaarNumber()));
		}
		if (fieldPreferences.isParentDOB()) {
			layout.addView(getRow(fragment, padding, index++, "Father DOB", AppContext.formatDate(extended.getFatherDOB())));
		}
		if (fieldPreferences.isParentProfession()) {
			layout.addView(getRow(fragment, padding, index++, "Father Profession", extended.getFatherProfession()));
		}
		if (fieldPreferences.isParentQualification()) {
			layout.addView(getRow(fragment, padding, index++, "Father Qualification", extended.getFatherQualification()));
		}
	
		Parent mother = child.getMother();
		if (mother!=null) {
			final TableRow motherImageRow = getImageRow(fragment, padding, index++, R.drawable.mother, ParentRESTClient.getInstance().getParentImageUrl(mother));
			ImageView motherImage = (ImageView) motherImageRow.getChildAt(0);
			motherImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent chooserIntent = CropImage.getPickImageChooserIntent(fragment.getMenuActivity());
					fragment.getMenuActivity().startActivityForResult(chooserIntent, 1007);
				}
			});
			layout.addView(motherImageRow);
		}
		layout.addView(getRow(fragment, padding, index++, "Mother Name", extended.getMotherName()));
		layout.addView(getRow(fragment, padding, index++, "Mother Mobile", extended.getMotherMobile()));
		layout.addView(getRow(fragment, padding, index++, "Mother Email", extended.getMotherEmail()));
		if (fieldPreferences.isParentAadhaarNumber()) {
			layout.addView(getRow(fragment, padding, index++, "Mother Aadhaar #", extended.getMotherAadhaarNumber()));
		}
		if (fieldPreferences.isParentDOB()) {
			layout.addView(getRow(fragment, padding, index++, "Mother DOB", AppContext.formatDate(extended.getMotherDOB())));
		}
		if (fieldPreferences.isParentProfession()) {
			layout.addView(getRow(fragment, padding, index++, "Mother Profession", extended.getMotherProfession()));
		}
		if (fieldPreferences.isParentQualification()) {
			layout.addView(getRow(fragment, padding, index++, "Mother Qualification", extended.getMotherQualification()));
		}
	}
	/**
	 * Fills the editable profile form instead of building rows. The calls with a trailing boolean
	 * pass the matching FieldPreferences flag, and ViewUtil.setFormEditText decides what a false
	 * flag does to the field. Dates use formatInputDate here rather than formatDate, so they
	 * appear in the input format the form expects.
	 */
	public static void showStudentProfile2(final MenuFragment fragment, View view, Child child,  ChildExtended extended) {
		FieldPreferences fieldPreferences = AppContext.getSchool().getFieldPreferences();
		ViewUtil.setFormEditText(view, R.id.studentNameLabel, R.id.studentName, extended.getName());
		ViewUtil.setFormEditText(view, R.id.genderLabel, R.id.gender, extended.getGender().toString());
		ViewUtil.setFormEditText(view, R.id.dateOfBirthLabel, R.id.dateOfBirth, AppContext.formatInputDate(extended.getDateOfBirth()));
		ViewUtil.setFormEditText(view, R.id.registeredClassLabel, R.id.registeredClass, extended.getRegisteredClassFullName());
		ViewUtil.setFormEditText(view, R.id.bloodGroupLabel, R.id.bloodGroup, extended.getBloodGroup());
		ViewUtil.setFormEditText(view, R.id.studentAadhaarNumberLabel, R.id.studentAadhaarNumber, extended.getAadhaarNumber(), fieldPreferences.isAadhaarNumber());
		ViewUtil.setFormEditText(view, R.id.nationalityLabel, R.id.nationality, extended.getNationality(), fieldPreferences.isNationality());
		ViewUtil.setFormEditText(view, R.id.religionLabel, R.id.religion, extended.getReligion(), fieldPreferences.isReligion());
		ViewUtil.setFormEditText(view, R.id.studentCasteLabel, R.id.studentCaste, extended.getCaste(), fieldPreferences.isCaste());
		ViewUtil.setFormEditText(view, R.id.motherTongueLabel, R.id.motherTongue, extended.getMotherTongue(), fieldPreferences.isMotherTongue());

		ViewUtil.setFormEditText(view, R.id.languagesKnownLabel, R.id.languagesKnown, extended.getLanguagesCSV(), fieldPreferences.isLanguagesKnown());
		ViewUtil.setFormEditText(view, R.id.allergiesLabel, R.id.allergies, extended.getAllergies(), fieldPreferences.isAllergies());
		
		ViewUtil.setFormEditText(view, R.id.addressLine1Label, R.id.addressLine1, extended.getAddressLine1());
		ViewUtil.setFormEditText(view, R.id.addressLine2Label, R.id.addressLine2, extended.getAddressLine2());
		ViewUtil.setFormEditText(view, R.id.cityLabel, R.id.city, extended.getCity());
		ViewUtil.setFormEditText(view, R.id.stateLabel, R.id.state, extended.getState());
		ViewUtil.setFormEditText(view, R.id.postalCodeLabel, R.id.postalCode, extended.getPostalCode());

		ViewUtil.setFormEditText(view, R.id.fatherNameLabel, R.id.fatherName, extended.getFatherName());
		ViewUtil.setFormEditText(view, R.id.fatherMobileLabel, R.id.fatherMobile, extended.getFatherMobile());
		ViewUtil.setFormEditText(view, R.id.fatherEmailLabel, R.id.fatherEmail, extended .getFatherEmail());
		ViewUtil.setFormEditText(view, R.id.fatherAadhaarNumberLabel, R.id.fatherAadhaarNumber, extended.getFatherAadhaarNumber(), fieldPreferences.isParentAadhaarNumber());
		ViewUtil.setFormEditText(view, R.id.fatherDOBLabel, R.id.fatherDOB, AppContext.formatInputDate(extended.getFatherDOB()), fieldPreferences.isParentDOB());
		ViewUtil.setFormEditText(view, R.id.fatherProfessionLabel, R.id.fatherProfession, extended.getFatherProfession(), fieldPreferences.isParentProfession());
		ViewUtil.setFormEditText(view, R.id.fatherQualificationLabel, R.id.fatherQualification, extended.getFatherQualification(), fieldPreferences.isParentQualification());

		ViewUtil.setFormEditText(view, R.id.motherNameLabel, R.id.motherName, extended.getMotherName());
		ViewUtil.setFormEditText(view, R.id.motherMobileLabel, R.id.motherMobile, extended.getMotherMobile());
		ViewUtil.setFormEditText(view, R.id.motherEmailLabel, R.id.motherEmail, extended.getMotherEmail());
		ViewUtil.setFormEditText(view, R.id.motherAadhaarNumberLabel, R.id.motherAadhaarNumber, extended.getMotherAadhaarNumber(), fieldPreferences.isParentAadhaarNumber());
		ViewUtil.setFormEditText(view, R.id.motherDOBLabel, R.id.motherDOB, AppContext.formatInputDate(extended.getMotherDOB()), fieldPreferences.isParentDOB());
		ViewUtil.setFormEditText(view, R.id.motherProfessionLabel, R.id.motherProfession, extended.getMotherProfession(), fieldPreferences.isParentProfession());
		ViewUtil.setFormEditText(view, R.id.motherQualificationLabel, R.id.motherQualification, extended.getMotherQualification(), fieldPreferences.isParentQualification());
	}
	
	/**
	 * Appends one row per subject to teacher_classes without clearing it first. Shading uses
	 * rowIndex+1, so the first, third and other odd-numbered rows are shaded. Each row ends with a
	 * red Delete cell wired to a DeleteSubjectListener for that subject, with trailing spaces
	 * widening the cell. getSubjects must be non-null.
	 */
	public static void showTeacherProfile(final MenuFragment fragment, final View view, Teacher teacher) {
		TableLayout table = (TableLayout) view.findViewById(R.id.teacher_classes);
		int padding = ViewUtil.dpToPx(fragment.getMenuActivity(), 4);
		List<TeacherSubject> subjects = teacher.getSubjects();
		if (subjects.isEmpty()) {
			// With no subjects, a single shaded row (odd_rowCount 1) is added and the method
			// returns before the loop.
			table.addView(getRow(fragment, padding, 1, "No Classes assigned", " "));
			return;
		}
		for (int rowIndex=0; rowIndex < subjects.size(); rowIndex++) {
			TeacherSubject subject = subjects.get(rowIndex);
			TableRow row= new TableRow(fragment.getMenuActivity());

			if ((rowIndex+1)%2 == 1) {
				row.setBackgroundResource(R.color.table_style1_odd_row);
			}
			row.setPadding(padding, padding, padding, padding);
			row.addView(getCell(fragment, subject.getSubjectName() + " / " + subject.getClassName(), true, 3));
			TextView delete = getCell(fragment, "Delete    ", true, 5);
			delete.setTextColor(Color.parseColor("#FF0000"));
			delete.setOnClickListener(new TeachersDetailsMenuHandler.DeleteSubjectListener(fragment, view, subject));
			row.addView(delete);
			table.addView(row);
		}		

	}
	/**
	 * Makes the classes section and table visible, then appends one row per class with the school
	 * year on the left and the class name on the right. A null or empty list gives one shaded row
	 * whose right cell says No Class assigned in red.
	 */
	public static void showTeacherProfileReadonly(final MenuFragment fragment, final View view,
			List<RegisteredClass> classes) {
		ViewUtil.showView(view, new int[] {R.id.teacher_classes_top});
		TableLayout table = (TableLayout) view.findViewById(R.id.teacher_classes);
		table.setVisibility(View.VISIBLE);
		int padding = ViewUtil.dpToPx(fragment.getMenuActivity(), 4);
		if (classes==null || classes.isEmpty()) {
			TableRow row= new TableRow(fragment.getMenuActivity());
			row.setBackgroundResource(R.color.table_style1_odd_row);
			row.setPadding(padding, padding, padding, padding);
			row.addView(getCell(fragment, AppContext.getSchool().getSchoolYear(), true, 3));
			TextView clsName = getCell(fragment, "No Class assigned   ", true,5);
			clsName.setTextColor(Color.parseColor("#FF0000"));
			row.addView(clsName);
			table.addView(row);
			return;
		}
			
		for (int rowIndex=0; rowIndex<classes.size(); rowIndex++) {
			RegisteredClass cls = classes.get(rowIndex);
			TableRow row= new TableRow(fragment.getMenuActivity());

			if ((rowIndex+1)%2 == 1) {
				row.setBackgroundResource(R.color.table_style1_odd_row);
			}
			row.setPadding(padding, padding, padding, padding);
			row.addView(getCell(fragment, AppContext.getSchool().getSchoolYear(), true, 3));
			row.addView(getCell(fragment, cls.getClassName() + "   ", true, 5));
			table.addView(row);
		}		

	}
	
	/**
	 * A null list is treated as empty: no month rows, an Overall row of zeros, and both charts
	 * hidden. Each month adds its conducted and present counts to the totals and gets a row with
	 * month, conducted, present and percentage. The totals row continues the alternation: three
	 * months shade even, odd, even, and the totals row gets the odd colour. Rows are appended to
	 * student_attendance without clearing.
	 */
	public static void showAttendance(final MenuFragment fragment,View view,
			List<Attendance> attendanceList) {
		if (attendanceList==null) {
			attendanceList = new ArrayList<>(0);
		}
		TableLayout table = (TableLayout) view.findViewById(R.id.student_attendance);
		int padding = ViewUtil.dpToPx(fragment.getMenuActivity(), 5);

		int bgColor = R.color.table_primary_even_row;
		int totalConducted=0, totalPresent=0;
		if (attendanceList!=null && attendanceList.size()>0) {
			for (int i=0; i<attendanceList.size(); i++) {
				Attendance a = attendanceList.get(i);
				totalConducted+= a.getConducted();
				totalPresent+= a.getPresent();
				TableRow tr = new TableRow(fragment.getMenuActivity());
				tr.setPadding(padding, padding, padding, padding);
				if (i%2==0) {
					tr.setBackgroundResource(R.color.table_primary_even_row);
				} else {
					tr.setBackgroundResource(R.color.table_primary_odd_row);
				}
				tr.addView(getCell(fragment, a.getMonth()));
				tr.addView(getCell(fragment, a.getConducted()));
				tr.addView(getCell(fragment, a.getPresent()));
				// CommonUtil.getPercent gets present first and conducted second, the same order as
				// for the totals row.
				tr.addView(getCell(fragment, CommonUtil.getPercent(a.getPresent(), a.getConducted())));
				table.addView(tr);
			}
			if (attendanceList.size()%2 == 0) {
				bgColor = R.color.table_primary_even_row;
			} else {
				bgColor = R.color.table_primary_odd_row;
			}
		}
		//Show totals
		TableRow totalRow = new TableRow(fragment.getMenuActivity());
		totalRow.setPadding(padding, padding, padding, padding);
		totalRow.addView(getCell(fragment, "Overall", true));
		totalRow.addView(getCell(fragment, totalConducted, true));
		totalRow.addView(getCell(fragment, totalPresent, true));
		totalRow.addView(getCell(fragment, CommonUtil.getPercent(totalPresent, totalConducted), true));
		totalRow.setBackgroundResource(bgColor);
		table.addView(totalRow);


		//PIE CHART
		int chartTextColor = ColorTemplate.rgb("#000080");
		PieChart chart = (PieChart) view.findViewById(R.id.pieChart);
		if (attendanceList==null || attendanceList.size() == 0) {
			chart.setVisibility(View.GONE);
		} else {
			chart.setVisibility(View.VISIBLE);
			List<Entry> entries = new ArrayList<>();
			// Absent is conducted minus present; 40 conducted and 34 present give slices of 34 and
			// 6, shown as shares through PERCENTAGE_FORMAT with usePercentValues.
			int absent = totalConducted-totalPresent;
			entries.add(new Entry(totalPresent, 0));
			entries.add(new Entry(absent, 1));

			PieDataSet dataSet = new PieDataSet(entries, "");

			dataSet.setValueTextSize(15f);
			dataSet.setValueTextColor(chartTextColor);

			// Set the spacing of the shards
			dataSet.setSliceSpace(5f);

			// How far a selected slice protrudes from the chart
			dataSet.setSelectionShift(10f);
			dataSet.setValueFormatter(PERCENTAGE_FORMAT);

			List<String> list = new ArrayList<>();
			list.add("Present");
			list.add("Absent");
			ArrayList<Integer> colors = new ArrayList<Integer>();
			colors.add(ColorTemplate.rgb("#54cf27"));
			colors.add(ColorTemplate.rgb("#ff8522"));
			dataSet.setColors(colors);
			PieData pieData = new PieData(list, dataSet);
			chart.setData(pieData);

			chart.setDescription("");
            chart.setRotationEnabled(false);
            chart.setDrawHoleEnabled(false);
            chart.setUsePercentValues(true);

			chart.getLegend().setEnabled(false);
			chart.animateY(1000);
		}
		
		//HORIZONTAL BAR CHART
		HorizontalBarChart barChart = (HorizontalBarChart) view.findViewById(R.id.barChart);
		if (attendanceList==null || attendanceList.size() == 0) {
			barChart.setVisibility(View.GONE);
		} else {
			barChart.setVisibility(View.VISIBLE);
			List<BarEntry> present = new ArrayList<>();
			List<BarEntry> conducted = new ArrayList<>();
			List<String> monthNames = new ArrayList<>();
			
			for (int i=0; i<attendanceList.size(); i++) {
				Attendance a = attendanceList.get(i);
				// Present and conducted bars share the x index i, so each month's pair is grouped
				// under one label.
				present.add(new BarEntry(a.getPresent(), i));
				conducted.add(new BarEntry(a.getConducted(), i));
				// The label is the first three letters in upper case, so January becomes JAN;
				// month names must have at least three characters.
				monthNames.add(a.getMonth().toUpperCase().substring(0, 3));
			}
					        
	        BarDataSet setComp1 = new BarDataSet(present, "Present");
	        setComp1.setColor(ColorTemplate.rgb("#2ecc71"));
	        setComp1.setValueTextSize(12f);
	        setComp1.setValueTextColor(chartTextColor);
	        setComp1.setValueFormatter(new MyFormatter());
	        
	        BarDataSet setComp2 = new BarDataSet(conducted, "Conducted");
	        setComp2.setColor(ColorTemplate.rgb("#f1c40f"));
	        setComp2.setValueTextSize(12f);
	        setComp2.setValueTextColor(chartTextColor);
	        setComp2.setValueFormatter(new MyFormatter());

	        List<IBarDataSet> dataSets = new ArrayList<>();
	        dataSets.add(setComp1);
	        dataSets.add(setComp2);
	        
	        BarData data = new BarData(monthNames, dataSets);
	        
	        barChart.setData(data);

	        barChart.getAxisLeft().setDrawGridLines(false);
	        barChart.getAxisRight().setDrawGridLines(false);
	        barChart.setBackgroundColor(Color.TRANSPARENT);
            barChart.setDrawGridBackground(false);
            barChart.setPinchZoom(false);
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setScaleEnabled(false);
            XAxis xaxis = barChart.getXAxis();
            xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xaxis.setTextSize(12f);
            xaxis.setTextColor(chartTextColor);
            xaxis.setDrawGridLines(false);
            xaxis.setDrawAxisLine(false);

			barChart.setDescription("");

			barChart.animateY(1000);

			// 80dp of height per month
			int barHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 80*monthNames.size(), view.getResources().getDisplayMetrics()
			);
			// Six months give a height of 480 dp in pixels; invalidate is called after the height
			// is changed on the existing layout params.
			barChart.getLayoutParams().height = barHeight;
			barChart.invalidate();


        } 
    }


    /**
     * Downloads or opens one fee receipt PDF for the transaction id given at construction.
     */
    private static class ReceiptClickListener implements View.OnClickListener {
        private Long studentFeeTransactionId;
        public ReceiptClickListener(Long studentFeeTransactionId) {
            this.studentFeeTransactionId = studentFeeTransactionId;
        }
        @Override
        public void onClick(View v) {
            // The student comes from the selected child in the parent app and from the selected
            // student otherwise, so one of them must be set when the cell is tapped.
            Long stuId = (AppContext.getAppType().isParentApp() ? AppContext.getSelectedChild() : AppContext.getSelectedStudent()).getId();
            String url = ParentRESTClient.getInstance().getFeeReceipt(stuId, studentFeeTransactionId);
            String receiptFileName = "fee-receipt-"+studentFeeTransactionId+ ".pdf";
            DownloadTask downloadTask = new DownloadTask(v.getContext(), url, receiptFileName);
            // If DownloadTask finds fee-receipt-<id>.pdf already on disk the popup says Opening,
            // otherwise Downloading; execute runs in both cases.
            if (downloadTask.downloadedFileExists()) {
                AppContext.longTermPopup("Opening Fee Receipt");
            } else {
                AppContext.longTermPopup("Downloading Fee Receipt");
            }
            downloadTask.execute();
        }
    }

    /**
     * Appends a header, one row per status in the stats map and a total row to enquiryStatusTable,
     * without clearing it. All cells use getCell's padding overload with 28 dp horizontal and 2 dp
     * vertical padding and centred text. The total is summed from the map values while the rows
     * are built, and a total of zero hides the pie chart.
     */
    public static void showEnquiryStats(MenuFragment instance, View view, EnquiriesResponse enquiriesResponse) {
        TableLayout table = (TableLayout) view.findViewById(R.id.enquiryStatusTable);
        int cellPadding = ViewUtil.dpToPx(instance.getMenuActivity(), 3);
        int primaryTableHeaderColorId = R.color.table_primary_header;
        int rowIdx = 0;
        TableRow tableRow = new TableRow(instance.getMenuActivity());
        tableRow.setPadding(4*cellPadding,cellPadding,4*cellPadding,cellPadding);
        tableRow.addView(getCell(instance, "Enquiry Status", true, 28, 2));
        tableRow.addView(getCell(instance, "Total", true, 28, 2));
        tableRow.setBackgroundResource(primaryTableHeaderColorId);
        table.addView(tableRow);
        Map<EnquiryStatus, Integer> stats = enquiriesResponse.getEnquiryStats();
        int total = 0;
        if (stats.size() > 0) {
            for (EnquiryStatus enquiryStatus : stats.keySet()) {
                // Each value is read twice, once for the total and once for the cell, so the total
                // row always equals the sum of the rows above it.
                total += stats.get(enquiryStatus);
                tableRow = new TableRow(instance.getMenuActivity());
                tableRow.setPadding(4*cellPadding, cellPadding, 4*cellPadding, cellPadding);
                int primaryTableRowColorId;
                if (rowIdx++ % 2 == 0) {
                    primaryTableRowColorId = R.color.table_primary_even_row;
                } else {
                    primaryTableRowColorId = R.color.table_primary_odd_row;
                }
                tableRow.setBackgroundResource(primaryTableRowColorId);
                tableRow.addView(getCell(instance, enquiryStatus.toString(), false, 28, 2));
                tableRow.addView(getCell(instance, stats.get(enquiryStatus), false, 28, 2));
                table.addView(tableRow);
            }
        }
        tableRow = new TableRow(instance.getMenuActivity());
        tableRow.setPadding(4*cellPadding,cellPadding,4*cellPadding,cellPadding);
        tableRow.addView(getCell(instance, "Total", true, 28, 2));
        tableRow.addView(getCell(instance, total, true, 28, 2));
        tableRow.setBackgroundResource(primaryTableHeaderColorId);
        table.addView(tableRow);
        int mTitleColor = ColorTemplate.rgb("#000080");
        //PieChart Depiction
        PieChart chart = (PieChart) view.findViewById(R.id.pieChart);
        if (total == 0) {
            chart.setVisibility(View.GONE);
        } else {
            chart.setVisibility(View.VISIBLE);
            List<Entry> yValues = new ArrayList<Entry>();
            List<String> xValues = new ArrayList<String>();
            List<Integer> colors = Arrays.asList(
                    ColorTemplate.rgb("#26c6da"),
                    ColorTemplate.rgb("#b388ff"),
                    ColorTemplate.rgb("#f28723"),
                    ColorTemplate.rgb("#1de9b6"),
                    ColorTemplate.rgb("#64dd17")
            );
            int counter = 0;
            // Pie entries walk every EnquiryStatus value in enum order, not only those in the map,
            // with the x index counting from 0; the labels list is filled in the same loop so each
            // label stays with its slice.
            for (EnquiryStatus enquiry : EnquiryStatus.values()) {
                xValues.add(enquiry.toString());
                yValues.add(new Entry(stats.get(enquiry), counter++));
            }
            PieDataSet dataSet = new PieDataSet(yValues, "");
            dataSet.setColors(colors);
            dataSet.setValueTextSize(14);
            dataSet.setValueTextColor(mTitleColor);
            dataSet.setSliceSpace(5);
            dataSet.setSelectionShift(10);
            dataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Floors the percentage; values of 5 or less print nothing, so a 4.9 percent
                    // slice has no label and a 37.6 percent slice reads 37 %.
                    int val = (int) Math.floor(value);
                    if (val <= 5)
                        return "";
                    else
                        return val + " %";
                }
            });
            chart.setData(new PieData(xValues, dataSet));
            chart.setDescription("");
            chart.setTouchEnabled(true);
            chart.setRotationEnabled(true);
            chart.setDrawHoleEnabled(true);
            chart.setUsePercentValues(true);
            chart.setDrawSliceText(false);
            chart.getLegend().setEnabled(true);
            chart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            chart.animateY(1000);
        }
    }

    /**
     * Shows a not-available message and hides the fee table when the response, its fee structure
     * or its school fee list is missing or empty. Otherwise it appends, without clearing, a table
     * of fees, student-specific fees and totals, an optional recurring-fee table by month, and a
     * payment history table with receipt links. getTransactionHistory must be non-null.
     */
    public static void showStudentFee(MenuFragment instance, View view, StudentFeeResponse studentFeeResponse) {
        if (studentFeeResponse == null || studentFeeResponse.getSchoolFeeStructure() == null || studentFeeResponse.getSchoolFeeStructure().getSchoolFees().isEmpty()) {
            ViewUtil.hideView(view, R.id.student_fee);
            ViewUtil.setTextView(view, R.id.no_student_fee, "Fee information not available !!");
            return;
        }

        // One LayoutParams of width 0 and weight 1 is shared by every cell, so the three columns
        // split the row width equally whatever their text length.
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        int cellPadding = ViewUtil.dpToPx(instance.getMenuActivity(), 5);
        int primaryTableRowColorId = R.color.table_primary_even_row;
        TableLayout feeTable = (TableLayout) view.findViewById(R.id.student_fee);
        TableRow tableRow = new TableRow(instance.getMenuActivity());
        tableRow.setBackgroundResource(R.color.table_primary_header);
        tableRow.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        tableRow.addView(getCell(instance, "School Fee", true, 3, rowParams));
        tableRow.addView(getCell(instance, "Amount", true, 5, rowParams));
        tableRow.addView(getCell(instance, "Payments" + "    ", true, 5, rowParams));
        feeTable.addView(tableRow);
        // cntr runs on from the school fee rows into the student-specific rows, and the total row
        // continues it: two school fees and one specific fee shade even, odd, even, and with cntr
        // at 3 the total row gets the odd colour.
        int cntr = 0;
        StudentFeePayment studentFeePayment = new StudentFeePayment(studentFeeResponse.getSchoolFeeStructure(), studentFeeResponse);
        for (int i = 0; i < studentFeeResponse.getSchoolFeeStructure().getSchoolFees().size(); i++) {
            SchoolFee fee = studentFeeResponse.getSchoolFeeStructure().getSchoolFees().get(i);
            StudentSchoolFee studentSchoolFee = studentFeePayment.getStudentSchoolFees(fee);
            tableRow = new TableRow(instance.getMenuActivity());
            tableRow.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
            if (cntr++ % 2 == 0) {
                primaryTableRowColorId = R.color.table_primary_even_row;
            } else {
                primaryTableRowColorId = R.color.table_primary_odd_row;
            }
            tableRow.setBackgroundResource(primaryTableRowColorId);
            tableRow.addView(getCell(instance, fee.getFeeDisplayName(), false, 3, rowParams));
            tableRow.addView(getCell(instance, CommonUtil.formatCurrency(studentSchoolFee.getAmount()), false, 5, rowParams));
            tableRow.addView(getCell(instance, CommonUtil.formatCurrency(studentSchoolFee.getPayment()) + "    ", false, 5, rowParams));
            feeTable.addView(tableRow);
        }
        List<StudentSchoolFee> studentSpecificFees = studentFeePayment.getStudentSpecificFees();
        for (int i = 0; i < studentSpecificFees.size(); i++) {
            StudentSchoolFee studentSpecificFee = studentSpecificFees.get(i);
            tableRow = new TableRow(instance.getMenuActivity());
            tableRow.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
            if (cntr++ % 2 == 0) {
                primaryTableRowColorId = R.color.table_primary_even_row;
            } else {
                primaryTableRowColorId = R.color.table_primary_odd_row;
            }
            tableRow.setBackgroundResource(primaryTableRowColorId);
            tableRow.addView(getCell(instance, studentSpecificFee.getStudentSpecificFeeName(), false, 3, rowParams));
            tableRow.addView(getCell(instance, CommonUtil.formatCurrency(studentSpecificFee.getAmount()), false, 5, rowParams));
            tableRow.addView(getCell(instance, CommonUtil.formatCurrency(studentSpecificFee.getPayment()) + "    ",false, 5, rowParams));
            feeTable.addView(tableRow);
        }
        if (cntr % 2 == 0) {
            primaryTableRowColorId = R.color.table_primary_even_row;
        } else {
            primaryTableRowColorId = R.color.table_primary_odd_row;
        }
        tableRow = new TableRow(instance.getMenuActivity());
        tableRow.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        tableRow.setBackgroundResource(primaryTableRowColorId);
        tableRow.addView(getCell(instance, "Total Amount", true, 3, rowParams));
        tableRow.addView(getCell(instance, CommonUtil.formatCurrency(studentFeePayment.getTotalAmountToPay()), true, 5, rowParams));
        tableRow.addView(getCell(instance, CommonUtil.formatCurrency(studentFeePayment.getTotalPaymentsMade()) + "    ",true, 5, rowParams));
        feeTable.addView(tableRow);


        //Now display the recurring fee table
        TextView studentRecurringFeeTitle = (TextView) view.findViewById(R.id.student_recurring_fee_title);
        TableLayout studentRecurringFeeTable = (TableLayout) view.findViewById(R.id.student_recurring_fee);
        if (studentFeeResponse.getSchoolFeeStructure() == null ||
                !studentFeeResponse.getSchoolFeeStructure().hasRecurringSchoolFee()) {
            studentRecurringFeeTitle.setVisibility(View.GONE);
            studentRecurringFeeTable.setVisibility(View.GONE);
        } else {
            studentRecurringFeeTitle.setVisibility(View.VISIBLE);
            TableRow tableRowRecurring = new TableRow(instance.getMenuActivity());
            tableRowRecurring.setBackgroundResource(R.color.table_primary_header);
            tableRowRecurring.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
            tableRowRecurring.addView(getCell(instance, "School Fee", true, 3, rowParams));
            tableRowRecurring.addView(getCell(instance, "Amount", true, 5, rowParams));
            tableRowRecurring.addView(getCell(instance, "Payments" + "    ", true, 5, rowParams));
            studentRecurringFeeTable.addView(tableRowRecurring);
            // Rows are built for each recurring fee and each month of the school year, fee by fee;
            // months with no StudentSchoolFee are skipped without using a shading step, and with
            // no months only the header row appears.
            if (studentFeeResponse.getMonthsBySchoolYear() != null && studentFeeResponse.getMonthsBySchoolYear().size() > 0) {
                List<SchoolFee> recurringSchoolFees = studentFeeResponse.getSchoolFeeStructure().getRecurringSchoolFees();
                int rowIdx = 0;
                for (int i = 0; i < recurringSchoolFees.size(); i++) {
                    SchoolFee fee = recurringSchoolFees.get(i);
                    for (MonthlyFee monthlyFee : studentFeeResponse.getMonthsBySchoolYear()) {
                        StudentSchoolFee studentSchoolFee = studentFeePayment.getStudentSchoolFees(fee, monthlyFee.getFeeDate());
                        if (studentSchoolFee == null) {
                            continue;
                        }
                        tableRow = new TableRow(instance.getMenuActivity());
                        tableRow.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
                        if (rowIdx++ % 2 == 0) {
                            primaryTableRowColorId = R.color.table_primary_even_row;
                        } else {
                            primaryTableRowColorId = R.color.table_primary_odd_row;
                        }
                        tableRow.setBackgroundResource(primaryTableRowColorId);
                        // Html.fromHtml gives a Spanned, which getCell keeps as is, so the month
                        // name shows in bold on a second line under the fee name.
                        tableRow.addView(getCell(instance,Html.fromHtml(fee.getFeeDisplayName() + "<br/><b>" + monthlyFee.getMonthName() + "</b>"), false, 3, rowParams));
                        tableRow.addView(getCell(instance, CommonUtil.formatCurrency(studentSchoolFee.getAmount()), false, 5, rowParams));
                        tableRow.addView(getCell(instance, CommonUtil.formatCurrency(studentSchoolFee.getPayment()) + "    ",false, 5, rowParams));
                        studentRecurringFeeTable.addView(tableRow);
                    }
                }
            }
        }

        //Now Display the students payment history
        if (studentFeeResponse.getTransactionHistory().size() > 0) {
            TextView paymentHistoryTitle = (TextView) view.findViewById(R.id.payment_history_title);
            paymentHistoryTitle.setVisibility(View.VISIBLE);
            TableLayout paymentHistoryTable = (TableLayout) view.findViewById(R.id.payment_history);
            TableRow tableRowTransactionHistory = new TableRow(instance.getMenuActivity());
            tableRowTransactionHistory.setBackgroundResource(R.color.table_primary_header);
            tableRowTransactionHistory.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
            tableRowTransactionHistory.addView(getCell(instance, "Date", true, 3, rowParams));
            tableRowTransactionHistory.addView(getCell(instance, "Amount", true, 5, rowParams));
            tableRowTransactionHistory.addView(getCell(instance, "Receipt" + "    ", true, 5, rowParams));
            paymentHistoryTable.addView(tableRowTransactionHistory);
            int colorPrimaryBlue = Color.parseColor("#3498DB");
            for (int i = 0; i < studentFeeResponse.getTransactionHistory().size(); i++) {
                StudentFeeTransaction transaction = studentFeeResponse.getTransactionHistory().get(i);
                tableRow = new TableRow(instance.getMenuActivity());
                tableRow.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
                if (i % 2 == 0) {
                    primaryTableRowColorId = R.color.table_primary_even_row;
                } else {
                    primaryTableRowColorId = R.color.table_primary_odd_row;
                }
                tableRow.setBackgroundResource(primaryTableRowColorId);
                tableRow.addView(getCell(instance, AppContext.formatDate(transaction.getTimestamp()), false, 3, rowParams));
                tableRow.addView(getCell(instance, CommonUtil.formatCurrency(transaction.getAmount()), false, 5, rowParams));
                // The receipt cell is bold, blue and opens a ReceiptClickListener for its
                // transaction id; the other cells in the row are not clickable.
                TextView receiptCell = getCell(instance, "Receipt" + "    ", true, 5, rowParams);
                receiptCell.setTextColor(colorPrimaryBlue);
                receiptCell.setOnClickListener(new ReceiptClickListener(transaction.getId()));
                tableRow.addView(receiptCell);
                paymentHistoryTable.addView(tableRow);
            }
        }
    }

    /**
     * Shows the survey name, one question and a two-column table of parents and results, with
     * column 1 stretching. Each parent's left cell is HTML: the name in bold, then each child's
     * name and class in colour. A non-empty comment adds a second row spanning both columns. Rows
     * are appended without clearing, and getParentSurveys and each getChildren must be non-null.
     */
    public static void showParentSurveys(MenuFragment instance, View view, Survey survey, ParentSurveyDetailsResponse parentSurveyDetailsResponse, SurveyQuestion defaultQuestion) {
        TextView surveyName = (TextView) view.findViewById(R.id.survey_name);
        TextView surveyQuestion = (TextView) view.findViewById(R.id.survey_question);
        surveyName.setText(survey.getName());
        surveyQuestion.setText(defaultQuestion.getQuestion());
        int cellPadding = ViewUtil.dpToPx(instance.getMenuActivity(), 5);
        int cntr = 0;
        int primaryTableRowColorId = R.color.table_primary_even_row;
        TableLayout parentSurveyTable = (TableLayout) view.findViewById(R.id.parent_survey);
        parentSurveyTable.setColumnStretchable(1, true);
        TableRow cSuveyHeaderTR = new TableRow(instance.getMenuActivity());
        cSuveyHeaderTR.setBackgroundResource(R.color.table_primary_header);
        cSuveyHeaderTR.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        cSuveyHeaderTR.addView(getCell(instance, "Parent", true, 3));
        cSuveyHeaderTR.addView(getCell(instance, "Result", true, 3));
        parentSurveyTable.addView(cSuveyHeaderTR);
        List<ParentSurveyExt> parentSurveys = parentSurveyDetailsResponse.getParentSurveys();
        for (int i = 0; i < parentSurveys.size(); i++) {
            ParentSurveyExt parentSurvey = parentSurveys.get(i);
            TableRow tableRow = new TableRow(instance.getMenuActivity());
            tableRow.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
            if (cntr++ % 2 == 0) {
                primaryTableRowColorId = R.color.table_primary_even_row;
            } else {
                primaryTableRowColorId = R.color.table_primary_odd_row;
            }
            tableRow.setBackgroundResource(primaryTableRowColorId);
            String parentNameChildren = "<b>" + parentSurvey.getParentName() + "</b>";
            for (ChildMinimal childMinimal : parentSurvey.getChildren()) {
                parentNameChildren += "<br/><br/>" + "<font color=\"#C70039\">" + childMinimal.getChildName() + "</font>" + "<br/>" +
                        "<font color=\"#196f3d\">Class: " + childMinimal.getRegisteredClass() + "</font>";
            }
            tableRow.addView(getCell(instance, Html.fromHtml(parentNameChildren), false, 3));
            tableRow.addView(getCell(instance, parentSurvey.getSurveyResult().toString(), true, 3));
            parentSurveyTable.addView(tableRow);
            if (StringUtil.hasText(parentSurvey.getComments())) {
                tableRow = new TableRow(instance.getMenuActivity());
                tableRow.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
                // i equals the value cntr had before its increment for the parent row, so the
                // comment row gets the same shade as the row it belongs to.
                if (i % 2 == 0) {
                    primaryTableRowColorId = R.color.table_primary_even_row;
                } else {
                    primaryTableRowColorId = R.color.table_primary_odd_row;
                }
                tableRow.setBackgroundResource(primaryTableRowColorId);
                TextView tv = getCell(instance, parentSurvey.getComments(), false, 3);
                TableRow.LayoutParams tlp = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT);
                tlp.span = 2;
                tv.setLayoutParams(tlp);
                tableRow.addView(tv);
                parentSurveyTable.addView(tableRow);
            }
        }
    }

    /**
     * Inflates two view_table blocks and adds them to student_count_report: overall totals of
     * boys, girls and students with fixed shading, then one row per class with alternating
     * shading. A class with a null student count shows 0. Nothing is removed first, so each call
     * appends two more tables. Inflating with a null root means the layout_ attributes on
     * view_table's root element are not applied.
     */
    public static void showStudentCountReport(LayoutInflater inflater, MenuFragment instance, View view, StudentsCountReportMenuHandler.StudentsCountReportResponse studentsCountReportResponse) {
        LinearLayout studentCountReportLayout = (LinearLayout) view.findViewById(R.id.student_count_report);
        LinearLayout tableOverallCountsLayout = (LinearLayout) inflater.inflate(R.layout.view_table, null);

        //is overall count - we use totals
        ViewUtil.setTextView(tableOverallCountsLayout, R.id.table_title, "School Student Count");
        ViewUtil.setTextView(tableOverallCountsLayout, R.id.tableHeaderLeft, "Metric");
        ViewUtil.setTextView(tableOverallCountsLayout, R.id.tableHeaderRight, "Count");
        TableLayout tableOverallCounts = (TableLayout) tableOverallCountsLayout.findViewById(R.id.table);
        addRow(inflater, tableOverallCounts, R.color.table_primary_even_row, "Total Boys", studentsCountReportResponse.getTotalMale());
        addRow(inflater, tableOverallCounts, R.color.table_primary_odd_row, "Total Girls", studentsCountReportResponse.getTotalFemale());
        addRow(inflater, tableOverallCounts, R.color.table_primary_even_row, "Total Students", studentsCountReportResponse.getTotalStudents());
        studentCountReportLayout.addView(tableOverallCountsLayout);

        LinearLayout tableClasswiseCountsLayout = (LinearLayout) inflater.inflate(R.layout.view_table, null);
        ViewUtil.setTextView(tableClasswiseCountsLayout, R.id.table_title, "Class Student Count");
        ViewUtil.setTextView(tableClasswiseCountsLayout, R.id.tableHeaderLeft, "Class");
        ViewUtil.setTextView(tableClasswiseCountsLayout, R.id.tableHeaderRight, "Count");
        TableLayout tableClasswiseCounts  = (TableLayout) tableClasswiseCountsLayout.findViewById(R.id.table);
        int row = 0;
        for (RegisteredClass rc : studentsCountReportResponse.getRegisteredClasses()) {
            addRow(inflater, tableClasswiseCounts, (row++ % 2 == 0) ? R.color.table_primary_even_row : R.color.table_primary_odd_row,
                    rc.getClassFullName(), rc.getStudentCount() != null ? rc.getStudentCount().toString() : String.valueOf(0));
        }
        studentCountReportLayout.addView(tableClasswiseCountsLayout);
    }

    /**
     * One table per month in the order given; a month with no students gets a single No Birthdays
     * this month row from the one-cell layout, and rows within a month alternate shading from
     * even.
     */
    public static void showStudentBdayReport(LayoutInflater inflater, MenuFragment instance, View view, StudentsBdayReportMenuHandler.StudentsBdayReportResponse studentsBdayReportResponse) {
        LinearLayout studentBdayReportLayout = (LinearLayout) view.findViewById(R.id.student_bday_report);

        for (StudentsBdayReportMenuHandler.MonthlyBdays monthlyBdays : studentsBdayReportResponse.getStudentsBdaysByMonth()) {
            LinearLayout layoutMonth = (LinearLayout) inflater.inflate(R.layout.view_table, null);
            ViewUtil.setTextView(layoutMonth, R.id.table_title, monthlyBdays.getMonthName());
            ViewUtil.setTextView(layoutMonth, R.id.tableHeaderLeft, "Student");
            ViewUtil.setTextView(layoutMonth, R.id.tableHeaderRight, "Birthday");
            TableLayout tableBdays = (TableLayout) layoutMonth.findViewById(R.id.table);
            if (monthlyBdays.getStudents().size() > 0) {
                int row = 0;
                for (StudentsBdayReportMenuHandler.StudentBday studentBday : monthlyBdays.getStudents()) {
                    addRow(inflater, tableBdays, (row++ % 2 == 0) ? R.color.table_primary_even_row : R.color.table_primary_odd_row,
                            studentBday.getStudentName(), studentBday.getDateOfBirth());
                }
            } else {
                addRow(inflater, tableBdays, R.color.table_primary_even_row, "No Birthdays this month");
            }
            studentBdayReportLayout.addView(layoutMonth);
        }
    }

    /**
     * Inflates view_table_row without a parent, fills its leftCell and rightCell and appends the
     * row to table.
     */
    private static void addRow(LayoutInflater inflater, TableLayout table, int tableRowBackground, String text1, String text2) {
        TableRow tableRow = (TableRow) inflater.inflate(R.layout.view_table_row, null);
        tableRow.setBackgroundResource(tableRowBackground);
        TextView tv1 = (TextView) tableRow.findViewById(R.id.leftCell);
        TextView tv2 = (TextView) tableRow.findViewById(R.id.rightCell);
        tv1.setText(text1);
        tv2.setText(text2);
        table.addView(tableRow);
    }

    /**
     * One-cell variant using view_table_row_default and its cell id, for message rows such as the
     * empty birthday month.
     */
    private static void addRow(LayoutInflater inflater, TableLayout table, int tableRowBackground, String text) {
        TableRow tableRow = (TableRow) inflater.inflate(R.layout.view_table_row_default, null);
        tableRow.setBackgroundResource(tableRowBackground);
        TextView tv = (TextView) tableRow.findViewById(R.id.cell);
        tv.setText(text);
        table.addView(tableRow);
    }


    /**
     * Appends the structure's fees and a total to student_fee, with columns 1 and 2 stretchable,
     * and when the structure has recurring fees, a second table listing them. The total is a
     * double summed from each fee's amount while the rows are built. Rows alternate from even, and
     * the total row gets even when the fee count is even and odd otherwise, so three fees shade
     * even, odd, even with an odd total.
     */
    public static void showSchoolFeeStructure(MenuFragment menuFragment, View view, SchoolFeeStructure schoolFeeStructure) {
        TextView textView;
        int left = ViewUtil.dpToPx(menuFragment.getMenuActivity(), 5);
        int top = left;
        int right = left;
        int bottom = left;

        int rowBackgroundColor = R.color.table_primary_even_row;
        TableLayout studentFeeTable = (TableLayout) view.findViewById(R.id.student_fee);
        studentFeeTable.setColumnStretchable(1, true);
        studentFeeTable.setColumnStretchable(2, true);

        TableRow feeDetailsHeaderRow = new TableRow(menuFragment.getMenuActivity());
        feeDetailsHeaderRow.setBackgroundResource(R.color.table_primary_header);
        feeDetailsHeaderRow.setPadding(left, top, right, bottom);


        feeDetailsHeaderRow.addView(getCell(menuFragment, "School Fee", true, Gravity.LEFT ));
        feeDetailsHeaderRow.addView(getCell(menuFragment, "Amount" + "    ", true, Gravity.RIGHT));
        studentFeeTable.addView(feeDetailsHeaderRow);


        double totalAmount = 0;
        for(int i = 0; i < schoolFeeStructure.getSchoolFees().size(); i++) {

            SchoolFee fee = (SchoolFee) schoolFeeStructure.getSchoolFees().get(i);
            totalAmount += fee.getAmount();
            TableRow row = new TableRow(menuFragment.getMenuActivity());
            row.setPadding(left, top, right, bottom);

            if(i%2 == 0) {
                row.setBackgroundResource(R.color.table_primary_even_row);
            }else {
                row.setBackgroundResource(R.color.table_primary_odd_row);
            }
            row.addView(getCell(menuFragment, fee.getFeeDisplayName(), false, Gravity.LEFT));
            row.addView(getCell(menuFragment, CommonUtil.formatCurrency(fee.getAmount()) + "    ", false, Gravity.RIGHT));
            studentFeeTable.addView(row);

        }

        int totalBackground = R.color.table_primary_odd_row;
        if(schoolFeeStructure.getSchoolFees().size() % 2 == 0) {
            totalBackground = R.color.table_primary_even_row;
        }

        TableRow totalRow = new TableRow(menuFragment.getMenuActivity());
        totalRow.setPadding(left, top, right, bottom);
        totalRow.setBackgroundResource(totalBackground);

        totalRow.addView(getCell(menuFragment, "Total Amount", true, Gravity.LEFT ));
        totalRow.addView(getCell(menuFragment, CommonUtil.formatCurrency(totalAmount) + "    ", true, Gravity.RIGHT ));
        studentFeeTable.addView(totalRow);

        if(schoolFeeStructure.hasRecurringSchoolFee()) {
            textView = (TextView) view.findViewById(R.id.student_recurring_fee_title);
            textView.setVisibility(View.VISIBLE);

            TableLayout recuringStudentFeeTable = (TableLayout) view.findViewById(R.id.student_recurring_fee);
            recuringStudentFeeTable.setColumnStretchable(1, true);
            recuringStudentFeeTable.setColumnStretchable(2, true);

            feeDetailsHeaderRow = new TableRow(menuFragment.getMenuActivity());
            feeDetailsHeaderRow.setBackgroundResource(R.color.table_primary_header);
            feeDetailsHeaderRow.setPadding(left, top, right, bottom);


            feeDetailsHeaderRow.addView(getCell(menuFragment, "School Fee", true, Gravity.LEFT ));
            feeDetailsHeaderRow.addView(getCell(menuFragment, "Amount" + "    ", true, Gravity.RIGHT));
            recuringStudentFeeTable.addView(feeDetailsHeaderRow);


            List<SchoolFee> recurringSchoolFees = schoolFeeStructure.getRecurringSchoolFees();
            for(int i = 0; i < recurringSchoolFees.size(); i++) {
                SchoolFee fee = recurringSchoolFees.get(i);
                TableRow row = new TableRow(menuFragment.getMenuActivity());
                row.setPadding(left, top, right, bottom);

                if(i%2 == 0) {
                    row.setBackgroundResource(R.color.table_primary_even_row);
                }else {
                    row.setBackgroundResource(R.color.table_primary_odd_row);
                }
                CharSequence feeDisplayName = fee.getFeeDisplayName();
                // When the school year month range has text it is added in bold on a second line
                // of the fee name; the name is turned into a Spanned so getCell keeps the markup.
                feeDisplayName = Html.fromHtml(feeDisplayName + (StringUtil.hasText(schoolFeeStructure.getSchoolYearMonthRange()) ?
                        ( "<br/><b>" + schoolFeeStructure.getSchoolYearMonthRange() + "</b>" ) : "" ));



                row.addView(getCell(menuFragment, feeDisplayName, false, Gravity.LEFT ));
                row.addView(getCell(menuFragment, CommonUtil.formatCurrency(fee.getAmount()) + "    ", false, Gravity.RIGHT));
                recuringStudentFeeTable.addView(row);

            }

        }
    }

    /**
     * Builds one vertical container holding every category and adds it to the assessment_details
     * ScrollView. Results are found through a map from criteria id to StudentAssessment, so a
     * later entry with the same criteria id replaces an earlier one. A marks category becomes a
     * table with maximum and obtained marks; any other category becomes a header TextView followed
     * by one TextView per criterion with the result name or N/A. A ScrollView holds only one
     * direct child, so this runs once per view.
     */
    public static void showAssessmentDetails(MenuFragment menuFragment, View view, AssessmentDetailsResponse assessmentDetails) {
        Map<Long, StudentAssessment> assessmentResultMap = new HashMap<Long, StudentAssessment>();
        List<StudentAssessment> studentAssessments = assessmentDetails.getStudentAssessments();

        for(StudentAssessment studentAssessment : studentAssessments) {
            assessmentResultMap.put(studentAssessment.getAssessmentCriteriaId(), studentAssessment);
        }

        ScrollView allAssessments = (ScrollView) view.findViewById(R.id.assessment_details);
        LinearLayout assessmentDetailsContainer = new LinearLayout(menuFragment.getMenuActivity());
        assessmentDetailsContainer.setOrientation(LinearLayout.VERTICAL);
        assessmentDetailsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        int top = ViewUtil.dpToPx(menuFragment.getMenuActivity(), 5);
        int right = top;
        int bottom = top;
        int left = top;

        int rowBackgroundColor;
        boolean first = true;

        int paddingInDp = 10;
        int spacing = ViewUtil.dpToPx(menuFragment.getMenuActivity(), paddingInDp);

        for(AssessmentCategory assessmentCategory : assessmentDetails.getAssessmentCategories()) {
            int rowCount = 0;

            StudentAssessmentSummary summary = assessmentDetails.getSummary(assessmentCategory.getId());

            TableLayout studentAssessmentTable = new TableLayout(menuFragment.getMenuActivity());
            studentAssessmentTable.setLayoutParams(layoutParams);

            // Only the tables after the first one get a top gap
            if(!first) {
                // These 20 values are raw pixels, unlike the dp-converted padding elsewhere. The
                // bottom gap is added only when no summary follows, so a summary sits right under
                // its table.
                studentAssessmentTable.setPadding(0, 20, 0, (summary != null) ? 0 : 20);
            }else {
                studentAssessmentTable.setPadding(0, 0, 0, (summary != null) ? 0 : 20);
                first = false;
            }

            TableRow assessmentDetailsHeaderRow = new TableRow(menuFragment.getMenuActivity());
            assessmentDetailsHeaderRow.setBackgroundResource(R.color.table_primary_header);
            assessmentDetailsHeaderRow.setPadding(left, top, right, bottom);

            // Marks tables stretch columns 1 and 2, and the newline gives the two marks headers
            // two lines each.
            if(assessmentCategory.isMarks()) {
                studentAssessmentTable.setColumnStretchable(1, true);
                studentAssessmentTable.setColumnStretchable(2, true);


                assessmentDetailsHeaderRow.addView(getCell(menuFragment, assessmentCategory.getName(), true, Gravity.LEFT));
                assessmentDetailsHeaderRow.addView(getCell(menuFragment, "Maximum\nMarks", true, Gravity.CENTER));
                assessmentDetailsHeaderRow.addView(getCell(menuFragment, "Obtained\nMarks", true, Gravity.CENTER));

                studentAssessmentTable.addView(assessmentDetailsHeaderRow);
            }else {
                TextView textView = getCell(menuFragment, assessmentCategory.getName(), true, Gravity.LEFT);
                textView.setBackgroundResource(R.color.table_primary_header);
                textView.setPadding(spacing, spacing, spacing, spacing);
                assessmentDetailsContainer.addView(textView);
            }

            for(AssessmentCriteria assessmentCriteria : assessmentCategory.getCriteriaList()) {
                rowBackgroundColor = (rowCount++ % 2 == 0) ? R.color.table_primary_even_row : R.color.table_primary_odd_row;
                StudentAssessment assessment = assessmentResultMap.get(assessmentCriteria.getId());
                AssessmentResult assessmentResult = null;
                if(assessment != null) {
                    // The result is resolved through the category by the assessment's result id;
                    // with no StudentAssessment for the criterion it stays null and the cells show
                    // N/A.
                    assessmentResult = assessmentCategory.getResultById(assessment.getAssessmentResultId());
                }

                if(assessmentCategory.isMarks()) {
                    TableRow row = new TableRow(menuFragment.getMenuActivity());
                    row.setBackgroundResource(rowBackgroundColor);
                    row.setPadding(left, top, right, bottom);

                    row.addView(getCell(menuFragment, assessmentCriteria.getDescription(), false, Gravity.LEFT));
                    row.addView(getCell(menuFragment, (assessment != null) ? StringUtil.nullSafeText(assessmentResult.getMaxValue()) : "N/A", false, Gravity.CENTER));
                    row.addView(getCell(menuFragment, (assessment != null) ? StringUtil.nullSafeText(assessment.getSecuredResult()) : "N/A", false, Gravity.CENTER));
                    studentAssessmentTable.addView(row);
                }else {
                    TextView textView = getCell(menuFragment, Html.fromHtml(
                            "<b>" +
                            assessmentCriteria.getDescription() +
                            "</b> <br/><br/>" + ((assessmentResult != null) ? assessmentResult.getName() : "N/A")



                    ), false, Gravity.LEFT);
                    textView.setBackgroundResource(rowBackgroundColor);
                    textView.setPadding(spacing, spacing, spacing, spacing);

                    assessmentDetailsContainer.addView(textView);


                }

            }

            // A marks table is added to the container only after all its rows are built, so it
            // sits after any earlier views and before this category's summary; non-marks views
            // were added directly as they were made.
            if(assessmentCategory.isMarks()) {
                assessmentDetailsContainer.addView(studentAssessmentTable);
            }

            if(summary != null) {
                // rowCount carries on from the criteria, so after three criteria shaded even, odd,
                // even, the summary gets the odd colour.
                rowBackgroundColor = (rowCount++ % 2 == 0) ? R.color.table_primary_even_row : R.color.table_primary_odd_row;

                TextView textView = getCell(menuFragment, Html.fromHtml("<b>Summary</b> <br/><br/>" + summary.getSummary()), false,
                        Gravity.LEFT);
                textView.setBackgroundResource(rowBackgroundColor);
                textView.setPadding(spacing, spacing, spacing, spacing);

                assessmentDetailsContainer.addView(textView);
            }

        }
        // The overall summary adds a header and a body whose bottom padding is four times the
        // spacing, leaving room below the last text.
        StudentAssessmentSummary overallSummary = assessmentDetails.getOverallSummary();
        if(overallSummary != null) {
            TextView textView = getCell(menuFragment, "Overall Summary", true,
                    Gravity.LEFT);
            textView.setBackgroundResource(R.color.table_primary_header);
            textView.setPadding(spacing, spacing, spacing, spacing);

            assessmentDetailsContainer.addView(textView);

            rowBackgroundColor = R.color.table_primary_even_row;

            textView = getCell(menuFragment, overallSummary.getSummary(), false,
                    Gravity.LEFT);
            textView.setBackgroundResource(rowBackgroundColor);
            textView.setPadding(spacing, spacing, spacing, spacing * 4);

            assessmentDetailsContainer.addView(textView);
        }

        allAssessments.addView(assessmentDetailsContainer);
    }

    /**
     * With a response that has a point name, fills student_transport with six label and value
     * rows, shows the driver image loaded from the driver id URL, and fills driverDetails with the
     * name and a linkified mobile. Otherwise one key-only row holding the message is added.
     * AppContext.getSelectedChild must be non-null in the first case, and rows are appended
     * without clearing.
     */
    public static void showStudentTransport(MenuFragment menuFragment, View view, TransportResponse response) {
        TableLayout studentTransport = (TableLayout) view.findViewById(R.id.student_transport);
        if(response != null && response.getPointName() != null) {

            Child selectedChild = AppContext.getSelectedChild();
            addTableRowZeroWidth(menuFragment, studentTransport, "Student:", selectedChild.getName(), false);
            addTableRowZeroWidth(menuFragment, studentTransport, "Class:", selectedChild.getRegisteredClass(), false);
            addTableRowZeroWidth(menuFragment, studentTransport, "Destination:", response.getPointName(), false);
            // The route code is added in brackets only when it is non-null; an empty code still
            // adds empty brackets.
            addTableRowZeroWidth(menuFragment, studentTransport, "Route:", response.getRouteName() + ((response.getRouteCode() != null) ? "(" + response.getRouteCode() + ")" : ""), false);
            addTableRowZeroWidth(menuFragment, studentTransport, "Pickup Time:", response.getPickupTime(), false);
            addTableRowZeroWidth(menuFragment, studentTransport, "Drop Time:", response.getDropTime(), false);

            ImageView driverProfilePic = (ImageView) view.findViewById(R.id.driverProfilePic);
            driverProfilePic.setVisibility(View.VISIBLE);
            String defaultImageUrl = ParentRESTClient.getInstance().getDriverImageUrl(response.getDriverId());
            ImageUtil.loadScaledImage(driverProfilePic, defaultImageUrl);

            TableLayout driverDetailsTable = (TableLayout) view.findViewById(R.id.driverDetails);
            addTableRowZeroWidth(menuFragment, driverDetailsTable, "Driver Name:", StringUtil.nullSafeText(response.getDriverName()), false);
            addTableRowZeroWidth(menuFragment, driverDetailsTable, "Driver Mobile:", StringUtil.nullSafeText(response.getDriverMobile()), true);
        }else {
            addTableRow(menuFragment, studentTransport, "Student is not availing Transport", null);
        }
    }

    /**
     * A missing father or mother object shows N/A for both name and mobile, while a present
     * parent's null name or mobile goes through nullSafeText. The mobile fields use the
     * setTextView overload with true, the name fields the plain one.
     */
    public static void showStudentDetails(MenuFragment menuFragment, View view, Child selectedChild) {
        ViewUtil.setTextView(view, R.id.studentName, selectedChild.getName());
        ViewUtil.setTextView(view, R.id.registeredClass, selectedChild.getRegisteredClassFullName());

        Parent father = selectedChild.getFather();
        if(father != null) {
            ViewUtil.setTextView(view, R.id.fatherName, StringUtil.nullSafeText(father.getName()));
            ViewUtil.setTextView(view, R.id.fatherMobile, StringUtil.nullSafeText(father.getMobile()), true);
        }else {
            ViewUtil.setTextView(view, R.id.fatherName, "N/A");
            ViewUtil.setTextView(view, R.id.fatherMobile, "N/A");
        }

        Parent mother = selectedChild.getMother();
        if(mother != null) {
            ViewUtil.setTextView(view, R.id.motherName, StringUtil.nullSafeText(mother.getName()));
            ViewUtil.setTextView(view, R.id.motherMobile, StringUtil.nullSafeText(mother.getMobile()), true);

        }else {
            ViewUtil.setTextView(view, R.id.motherName, "N/A");
            ViewUtil.setTextView(view, R.id.motherMobile, "N/A");
        }


    }

    /**
     * Delegates with linkify false.
     */
    private static void addTableRow(MenuFragment menuFragment, TableLayout attendanceTable, String key, String value) {
        addTableRow(menuFragment, attendanceTable, key, value, false);
    }

    /**
     * A null value leaves the row with only the bold, right-aligned key cell, which
     * showStudentTransport uses for its message row.
     */
    private static void addTableRow(MenuFragment menuFragment, TableLayout attendanceTable, String key, String value, boolean linkify) {
        TableRow row = new TableRow(menuFragment.getMenuActivity());
        row.addView(getCell(menuFragment, key, true, Gravity.RIGHT));
        if(value != null) {
            row.addView(getCell(menuFragment, value, false, Gravity.LEFT, linkify));
        }
        attendanceTable.addView(row);
    }

    /**
     * Both cells share one LayoutParams of width 0 and weight 1, so label and value each take half
     * the row regardless of text length; labels align right and values left.
     */
    private static void addTableRowZeroWidth(MenuFragment menuFragment, TableLayout attendanceTable, String key, String value, boolean linkify) {
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
        TableRow row = new TableRow(menuFragment.getMenuActivity());
        TextView cell = getCell(menuFragment, key, true, Gravity.RIGHT);
        cell.setLayoutParams(layoutParams);
        row.addView(cell);
        if(value != null) {
            cell = getCell(menuFragment, value, false, Gravity.LEFT, linkify);
            cell.setLayoutParams(layoutParams);
            row.addView(cell);
        }
        attendanceTable.addView(row);
    }

    /**
     * Plain centred cell, not bold, with the default 5 dp padding.
     */
    protected static TextView getCell(MenuFragment menuFragment, Object text) {
        return getCell(menuFragment, text, false);
    }

    /**
     * Centred cell; the 5 dp default padding comes from the gravity overload.
     */
    protected static TextView getCell(MenuFragment menuFragment, Object text, boolean bold) {
        return getCell(menuFragment, text, bold, Gravity.CENTER);
    }

    /**
     * Builds the cell without links and then replaces its layout params with the ones given, which
     * callers share across a whole table.
     */
    protected static TextView getCell(MenuFragment menuFragment, Object text, boolean bold, int gravity, TableRow.LayoutParams layoutParams) {
        TextView cell = getCell(menuFragment, text, bold, gravity, false);
        cell.setLayoutParams(layoutParams);
        return cell;
    }

    /**
     * Delegates with linkify false.
     */
    protected static TextView getCell(MenuFragment menuFragment, Object text, boolean bold, int gravity) {
        return getCell(menuFragment, text, bold, gravity, false);
    }

    /**
     * Default padding of 5 dp on every side.
     */
    protected static TextView getCell(MenuFragment menuFragment, Object text, boolean bold, int gravity, boolean linkify) {
        return getCell(menuFragment, text, bold, gravity, linkify, 5, 5);
    }

    /**
     * Chosen over the gravity and linkify overload by its parameter types: two trailing ints mean
     * horizontal and vertical padding in dp, with centred text, as in getCell(f, Total, true, 28,
     * 2).
     */
    protected static TextView getCell(MenuFragment menuFragment, Object text, boolean bold, int horizontalPadding, int verticalPadding) {
        return getCell(menuFragment, text, bold, Gravity.CENTER, false, horizontalPadding, verticalPadding);
    }

    /**
     * Padding arguments are in dp and converted here. Spanned text is set as it is so HTML
     * formatting survives; anything else goes through String.valueOf, so an Integer count prints
     * as digits and null prints as null. With linkify, Linkify.ALL turns every pattern it covers
     * in the text into links.
     */
    protected static TextView getCell(MenuFragment menuFragment, Object text, boolean bold, int gravity, boolean linkify, int horizontalPadding, int verticalPadding) {
        horizontalPadding = ViewUtil.dpToPx(menuFragment.getMenuActivity(), horizontalPadding);
        verticalPadding = ViewUtil.dpToPx(menuFragment.getMenuActivity(), verticalPadding);
        int left = horizontalPadding;
        int top = verticalPadding;
        int right = horizontalPadding;
        int bottom = verticalPadding;

        TextView cell = new TextView(menuFragment.getMenuActivity());
        if(text instanceof Spanned) {
            cell.setText((CharSequence) text);
        }else {
            cell.setText(String.valueOf(text));
        }
        cell.setPadding(left, top, right, bottom);
        cell.setGravity(gravity);
        if(bold) {
            cell.setTypeface(null, Typeface.BOLD);
        }
        if(linkify) {
            Linkify.addLinks(cell, Linkify.ALL);
        }
        return cell;
    }

    /**
     * Only an Activity context is handled; any other context is ignored and the keyboard stays as
     * it is.
     */
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            hideKeyboard((Activity) context);
        }
    }

    /**
     * Hides the keyboard from the focused view's window, if there is one, then sets the window's
     * soft input mode to always hidden, which applies even when nothing has focus. Any exception
     * is printed and kept from reaching the caller, such as the list's touch listener.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null)
            return;

        try {
            View v = activity.getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            activity.getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
