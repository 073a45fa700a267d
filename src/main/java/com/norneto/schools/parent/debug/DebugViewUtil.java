package com.norneto.schools.parent.debug;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import com.norneto.schools.R;
import com.norneto.schools.framework.customlist.LazyAdapter;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.cards.SmallInfoExtCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.SiblingsMenuHandler;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.ClassType;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.DailyActivity;
import com.norneto.schools.parent.modal.PermissionsResponse;
import com.norneto.schools.parent.modal.SchoolUser;
import com.norneto.schools.parent.modal.StudentWork;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.parent.modal.TeacherSubject;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.menu.handlers.ClassStudentsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.TeacherPermissionsMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.TeachersMenuHandler;
import com.norneto.schools.schooluser.modal.ClassAttendanceResponse;
import com.norneto.schools.schooluser.modal.EnquiryRestForm;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.RegisteredClass;

import it.gmariotti.cardslib.library.internal.Card;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers that turn lists of model objects into cards or list rows for a MenuFragment. In
 * most of them a null or empty list becomes a single help card with no listeners, so the list
 * never shows blank.
 */
public class DebugViewUtil implements Constants {

    private static Bitmap DEFAULT_CHAT_IMAGE;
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

    public static void showSchoolUserClasses(MenuFragment parent, View rootView,
                                             GenericUser selectedTeacher, List<RegisteredClass> classes,
                                             String desc, boolean useDesc,
                                             SmallInfoCard.OnInfoCardClickListener classClickListener,
                                             SmallInfoCard.OnInfoCardLongClickListener classLongClickListener) {
        // Forwards with applicableClasses null.
        showSchoolUserClasses(parent, rootView, selectedTeacher, classes, desc,
                useDesc, classClickListener, classLongClickListener, null);
    }

    public static void showSchoolUserClasses(MenuFragment parent, View rootView,
                                             GenericUser selectedTeacher, List<RegisteredClass> classes,
                                             String desc, boolean useDesc,
                                             SmallInfoCard.OnInfoCardClickListener classClickListener,
                                             SmallInfoCard.OnInfoCardLongClickListener classLongClickListener,
                                             String applicableClasses) {
        ArrayList<Card> cards = new ArrayList<>();

        SmallInfoCard infoCard;
        // The shorter overload reaches this with applicableClasses null. The resulting isGroup
        // decides both the empty-list title and the search hint passed to addAdapter.
        ClassType classType = ClassType.parse(applicableClasses);
        boolean isGroup = classType.isGroup();
        if (classes != null && classes.size() > 0) {
            for (RegisteredClass clazz : classes) {
                // When useDesc is set, every card shows desc. Otherwise each class shows its
                // student-count text only if getStudentCount() is non-null, and falls back to desc
                // per class, so one list can mix both.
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
        // The search hint follows isGroup, matching the empty-list title.
        addAdapter(parent, rootView, cards, isGroup ? "Group name" : "Class name");
    }

    public static void showClassAttendance(MenuFragment parent, View view,
                                           final RegisteredClass clazz,
                                           ClassAttendanceResponse attendance) {
        ArrayList<Map<String, String>> tutorial_history = new ArrayList<>();
        int rowLayout;
        if (attendance != null && attendance.getChildren() != null
                && attendance.getChildren().size() > 0) {
            Map<String, String> row;
            // clazz is read only inside this loop, so it is dereferenced only when there is at
            // least one child.
            for (Child child : attendance.getChildren()) {
                row = LazyAdapter.getListRow(child.getName(), clazz.getClassFullName(),
                        child.getGender().isFemale() ? R.drawable.profile_girl : R.drawable.profile_boy,
                        ParentRESTClient.getInstance().getChildImageUrl(child));
                tutorial_history.add(row);
            }
            // The attendance row layout is used only for real students. The single help row uses
            // the plain custom_list_row layout instead.
            rowLayout = R.layout.custom_list_row_attendance2;
        } else {
            tutorial_history.add(LazyAdapter.getListRow(MSG_NO_STUDENTS, MSG_CONTACT_SCHOOL,
                    R.drawable.help_64));
            rowLayout = R.layout.custom_list_row;
        }

        ListView custom_list = (ListView) view.findViewById(R.id.custom_list);
        custom_list.setAdapter(new ClassStudentsMenuHandler.CustomListLazyAdapter2(parent.getMenuActivity(),
                tutorial_history, rowLayout));
        // The submit button is shown and wired even when the list holds only the help row.
        final Button submitAttendance = (Button) view.findViewById(R.id.submitAttendance);
        submitAttendance.setVisibility(View.VISIBLE);
        submitAttendance.setOnClickListener(new ClassStudentsMenuHandler.SubmitAttendanceListener(submitAttendance,
                parent, view));
    }


    public static void showPermissions(MenuFragment parent, View view, final Long teacherId,
                                       final PermissionsResponse permissionsResponse) {
        ArrayList<Map<String, String>> tutorial_history = new ArrayList<>();
        Map<String, String> row;
        // permissionsResponse and its permission name list are iterated without null checks, so
        // both must be present.
        for (PermissionsResponse.PermissionName name : permissionsResponse.getPermissionNames()) {
            // Any display name containing "Thought" is shortened to "Thoughts". The same text
            // fills both the title and the description of the row.
            row = LazyAdapter.getListRow(name.getDisplayName().contains("Thought") ? "Thoughts" :
                    name.getDisplayName(), name.getDisplayName().contains("Thought") ? "Thoughts" :
                    name.getDisplayName(), -1);
            tutorial_history.add(row);
        }

        ListView custom_list = (ListView) view.findViewById(R.id.custom_list);
        // The adapter and the Update click handler share the same permissionsResponse instance.
        // The handler sends that instance as it stands at click time, not a copy taken here.
        custom_list.setAdapter(new TeacherPermissionsMenuHandler.PermissionsLazyAdapter(parent.getMenuActivity(),
                tutorial_history, permissionsResponse));
        // The attendance button in this layout is reused for permissions: it is relabelled
        // "Update" and given its own listener.
        final Button submitAttendance = (Button) view.findViewById(R.id.submitAttendance);
        submitAttendance.setText("Update");
        submitAttendance.setVisibility(View.VISIBLE);
        submitAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchoolUserRESTClient.getInstance().updateTeacherPermissions(teacherId,
                        permissionsResponse,
                        new TeacherPermissionsMenuHandler.UpdateTeacherPermissionsResponseHandler(parent, view));
            }
        });
    }

    public static void showTeachers(MenuFragment parent, View view, Child child,
                                    List<Teacher> teachers, boolean isChat) {
        ArrayList<Card> cards = new ArrayList<>();
        SmallInfoCard infoCard;
        if (teachers != null && teachers.size() > 0) {
            // One listener instance is shared by every teacher card.
            SmallInfoCard.OpenPopupCardClickListener listener = new SmallInfoCard.OpenPopupCardClickListener();
            for (Teacher mgr : teachers) {
                // child is used only when teachers is non-empty, and in that case it must not be
                // null.
                String classTaught = mgr.getSubjectsString(child.getRegisteredClassId());
                // In chat mode the card also loads the teacher's image URL; otherwise only the
                // gendered drawable is shown.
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
        // No search hint is passed here, and no card filter is set, unlike the staff-side teacher
        // list.
        addAdapter(parent, view, cards);
    }

    public static void showParentSchoolUsers(MenuFragment parent, View rootView, List<SchoolUser> users) {
        // The parent-side staff list passes no click or long-click listeners.
        showSchoolUsers(parent, rootView, users, null, null);
    }

    public static void showSchoolUsers(MenuFragment parent, View rootView, List<SchoolUser> users,
                                       SmallInfoCard.OnInfoCardClickListener listener,
                                       SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        ArrayList<Card> cards = new ArrayList<>();
        SmallInfoCard infoCard;
        if (users != null && users.size() > 0) {
            for (SchoolUser user : users) {
                // The description is the staff role text, reached through getStaffRole() without a
                // null check.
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


    public static void showTeachers(TeachersMenuHandler.TeachersFragment parent,
                                    View view, List<Teacher> teachers,
                                    SmallInfoCard.OptionsClickListener optionsClickListener) {
        ArrayList<Card> cards = new ArrayList<>();
        SmallInfoCard infoCard;
        if (teachers != null && teachers.size() > 0) {
            for (Teacher mgr : teachers) {
                StringBuilder builder = new StringBuilder();
                // getSubjects() is dereferenced without a null check, so every Teacher must carry
                // a list. When the list is empty the card says "No Classes assigned".
                if (mgr.getSubjects().size() > 0) {
                    // Classes are counted by distinct class name. Subjects in classes A, A and B
                    // read "Teaching 2 Classes", and a single class reads "Teaching 1 Class".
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

    public static void showSiblings(MenuFragment parent, View rootView, List<Child> siblings) {
        // Siblings and students both use the image variant of showChildren. They differ only in
        // the listeners passed.
        showChildren(parent, rootView, siblings, true, new SiblingsMenuHandler.SiblingsClickListener(), null);
    }

    public static void showStudents(MenuFragment parent, View rootView, List<Child> students,
                                    SmallInfoCard.OnInfoCardClickListener listener,
                                    SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        showChildren(parent, rootView, students, true, listener, longClickListener);
    }

    private static void showChildren(MenuFragment parent, View rootView, List<Child> children,
                                     boolean withImage,
                                     SmallInfoCard.OnInfoCardClickListener listener,
                                     SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        ArrayList<Card> cards = new ArrayList<>();
        if (children != null && children.size() > 0) {
            for (Child child : children) {
                if (withImage) {
                    // The subtitle prefers the registered class full name and falls back to
                    // getRegisteredClass() when the full name is null.
                    SmallInfoCard studentCard1 = new SmallInfoCard(parent.getMenuActivity(),
                            child.getGender().isFemale() ? R.drawable.student_girl : R.drawable.student_boy,
                            ParentRESTClient.getInstance().getChildImageUrl(child),
                            child.getName(), child.getRegisteredClassFullName() != null ? child.getRegisteredClassFullName() :
                            child.getRegisteredClass(), false, child, listener,
                            longClickListener);
                    studentCard1.setCardFilter(new ViewUtil.StudentFilter());
                    cards.add(studentCard1);
                } else {
                    // Without an image the card uses the profile drawables in place of the student
                    // ones.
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

    public static void showArchivedStudents(MenuFragment parent, View rootView, List<Child> children,
                                            SmallInfoCard.OnInfoCardClickListener listener,
                                            SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        ArrayList<Card> cards = new ArrayList<>();
        if (children != null && children.size() > 0) {
            for (Child child : children) {

                // The description is HTML-style markup. Every field except the class name goes
                // through nullSafeText.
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
        // Archived cards get no filter, and the adapter gets no search hint.
        addAdapter(parent, rootView, cards);
    }


    public static void showEnquiries(MenuFragment parent, View rootView, List<EnquiryRestForm> enquiries,
                                     SmallInfoCard.OnInfoCardClickListener listener,
                                     SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        ArrayList<Card> cards = new ArrayList<>();
        SmallInfoCard infoCard;
        if (enquiries != null && enquiries.size() > 0) {
            // A single timestamp is taken per call and used in every enquiry image URL, so all
            // images in one listing share it.
            Timestamp imageTimestamp = new Timestamp(System.currentTimeMillis());
            for (EnquiryRestForm enquiry : enquiries) {
                StringBuilder enquiryDetails = new StringBuilder();
                // A missing class, date or mobile shows "N/A". Dates are formatted through
                // AppContext.formatDate.
                enquiryDetails.append("<b> Enquired Class</b> : " + (StringUtil.hasText(enquiry.getEnquiryClassName()) ? enquiry.getEnquiryClassName() : "N/A"));
                enquiryDetails.append("<br/><b> Enquiry Date</b> : " + (enquiry.getEnquiryDate() != null ? AppContext.formatDate(enquiry.getEnquiryDate()) : "N/A"));
                enquiryDetails.append("<br/><b> Followup Date</b> : " + (enquiry.getNextFollowupDate() != null ? AppContext.formatDate(enquiry.getNextFollowupDate()) : "N/A"));
                // Only the father's mobile is shown under the "Parent Mobile" label.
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


    public static void showHomeWorkCards(MenuFragment parent, View view,
                                         List<StudentWork> works, String classFullName) {
        // Each work is stamped with the class name before its card is built, so the caller's
        // objects are changed in place.
        if (works != null)
            for (StudentWork work : works) work.setRegisteredClass(classFullName);
        List<Card> cards = getStudentWorkCards(parent, view, works, -1);
        // The card list is copied into a new ArrayList before being handed to addAdapter.
        addAdapter(parent, view, new ArrayList<>(cards));
    }

    public static void showHomeWorkCardsExtended(MenuFragment parent, View view, List<StudentWork> homeWorks,
                                                 String classFullName,
                                                 SmallInfoCard.OnInfoCardClickListener clickListener,
                                                 SmallInfoCard.OnInfoCardLongClickListener longClickListener,
                                                 Object dateData) {
        // The same stamping as the plain homework view, done before the cards are built.
        if (homeWorks != null)
            for (StudentWork homeWork : homeWorks) homeWork.setRegisteredClass(classFullName);
        addAdapter(parent, view, getStudentWorkCards(parent, view, homeWorks, -1, clickListener,
                longClickListener), dateData, null);
    }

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
            for (final StudentWork sw : scheduledHomeWorks) {
                // The title is HTML: the type and title in fixed colours, then the description. A
                // "Sent to" line is appended only when getStudentCount() has text.
                String title = "<font color=\"#C70039\">" + sw.getStudentWorkType().getType() +
                        "</font> / <font color=\"#FF5733\">" + sw.getTitle() + "</font>  <br/> " + sw.getDescription() + (StringUtil.hasText(sw.getStudentCount()) ?
                        (" <br/> <u><font color=\"#A2B4C9\">Sent to " + sw.getStudentCount() + "</font></u>") : "");
                List<SmallInfoCard.OnInfoCardClickListener> studentsCardListeners = new ArrayList<>();
                // getStudentIds() must not be null. The extra listener that lists the recipients
                // is added only when at least one id exists; otherwise an empty listener list goes
                // to the card.
                if (sw.getStudentIds().size() > 0) {
                    studentsCardListeners.add(new SmallInfoCard.OnInfoCardClickListener() {
                        @Override
                        public void onClick(Card card, View view, Object data) {
                            ViewUtil.showStudentsAlert(view.getContext(), sw.getStudentIds());
                        }
                    });
                }
                // The card heading is the formatted scheduled time. The description comes from
                // getScheduledAtDescription for that same value.
                infoCard = new SmallInfoExtCard(parent.getMenuActivity(), R.drawable.homework,
                        AppContext.formatDate(sw.getScheduledAt()), title,
                        getScheduledAtDescription(sw.getScheduledAt()),
                        sw, schedulerClickListener, schedulerLongClickListener, studentsCardListeners);
                cards.add(infoCard);
            }
        } else {
            // This placeholder uses the constructor with the extra true flag, as the
            // daily-activities placeholder does.
            infoCard = new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64,
                    "No Scheduled Diary found !!", MSG_CONTACT_SCHOOL, true, null, null);
            cards.add(infoCard);
        }
        // dateData is forwarded unchanged to addAdapter, with no search hint.
        addAdapter(parent, view, cards, dateData, null);
    }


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
}
