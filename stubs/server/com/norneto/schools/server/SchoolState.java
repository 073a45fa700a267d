// The school server stand-in's in-memory demo school, seeded from demo-school.json.
package com.norneto.schools.server;

import com.google.gson.JsonElement;
import com.norneto.schools.framework.modal.RegisterDeviceRequest;
import com.norneto.schools.framework.security.UserPermissions;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.LogMessage;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.parent.modal.School;
import com.norneto.schools.parent.modal.SchoolProfile;
import com.norneto.schools.parent.modal.SchoolUser;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.parent.modal.TeacherSubject;
import com.norneto.schools.parent.utils.EncryptionUtil;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.NotificationTemplate;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SchoolYear;
import com.norneto.schools.schooluser.modal.Subject;
import com.norneto.schools.schooluser.modal.UserType;
import com.norneto.schools.transport.modal.Route;
import com.norneto.schools.transport.modal.RoutePoint;
import com.norneto.schools.transport.modal.SchoolBusDriver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SchoolState {

    /**
     * Who may log in: the user's type and id (a parent, teacher, staff member or driver of the lists
     * below) and the password. The login id is that person's mobile or e-mail.
     */
    public static class Account {
        UserType userType;
        Long userId;
        String password;
        UserPermissions userPermissions;
    }

    /**
     * An OTP "sent" for a forgotten password: the account and the six digits.
     */
    static class Otp {
        final Account account;
        final String code;

        Otp(Account account, String code) {
            this.account = account;
            this.code = code;
        }
    }

    // Seeded from demo-school.json.
    School school;
    SchoolProfile schoolProfile;
    List<SchoolYear> schoolYears = new ArrayList<>();
    List<RegisteredClass> registeredClasses = new ArrayList<>();
    List<Subject> subjects = new ArrayList<>();
    List<Parent> parents = new ArrayList<>();
    List<Child> students = new ArrayList<>();
    List<Teacher> teachers = new ArrayList<>();
    List<SchoolUser> staff = new ArrayList<>();
    List<SchoolBusDriver> drivers = new ArrayList<>();
    List<Route> routes = new ArrayList<>();
    Map<Long, List<RoutePoint>> routePoints = new HashMap<>();
    List<Account> accounts = new ArrayList<>();
    List<NotificationTemplate> notificationTemplates = new ArrayList<>();

    // fees area
    /** Fee templates and the classes' fee structures, in one id space (the app edits both alike). */
    List<FeeRoutes.FeeStructure> feeStructures = new ArrayList<>();
    /** Fee payments made for students; what a student owes and the school's dues are worked out from them. */
    List<FeeRoutes.FeePayment> feePayments = new ArrayList<>();
    // transport area
    /** The driver of each route: route id to driver id. */
    Map<Long, Long> routeDrivers = new HashMap<>();
    /** The students the school put on a route, each at one of its stops. */
    List<TransportAdminRoutes.RouteStudent> routeStudents = new ArrayList<>();
    /** The route and driver notifications the server sent, with the numbers they went to. */
    transient List<TransportAdminRoutes.SentNotification> transportNotifications = new ArrayList<>();
    // content area
    /** The school's galleries; a gallery for no class ids is shared with every class. */
    List<com.norneto.schools.parent.modal.ImageGallery> galleries = new ArrayList<>();
    /** Holidays (type HOLIDAY) and other events; no class ids means every class. */
    List<com.norneto.schools.parent.modal.SchoolEvent> schoolEvents = new ArrayList<>();
    List<com.norneto.schools.parent.modal.SchoolDocument> documents = new ArrayList<>();
    /** The text of a stored document file, by document id (a link has none). */
    Map<String, String> documentFiles = new HashMap<>();
    List<com.norneto.schools.parent.modal.Article> articles = new ArrayList<>();
    /** An article's HTML, by article id. */
    Map<Long, String> articleContents = new HashMap<>();
    List<com.norneto.schools.parent.modal.SchoolVideo> videos = new ArrayList<>();
    /** The class a video is published to, by video id; a video not here is for every class. */
    Map<Long, Long> videoClassIds = new HashMap<>();
    /** An uploaded video's file, by video id. */
    transient Map<Long, byte[]> videoFiles = new HashMap<>();
    /** The apps' training videos: for parents under "PARENT", for school users under "SCHOOL_USER". */
    Map<String, List<com.norneto.schools.parent.modal.SchoolVideo>> trainingVideos = new HashMap<>();
    // staff area
    List<StaffRoutes.DepartmentRecord> departments = new ArrayList<>();
    List<StaffRoutes.ChapterRecord> syllabus = new ArrayList<>();
    List<StaffRoutes.AssessmentRecord> assessments = new ArrayList<>();
    List<com.norneto.schools.schooluser.modal.EnquiryRestForm> enquiries = new ArrayList<>();
    List<StaffRoutes.SuggestionRecord> suggestions = new ArrayList<>();
    List<StaffRoutes.SurveyRecord> surveys = new ArrayList<>();
    List<StaffRoutes.SurveyAnswerRecord> surveyAnswers = new ArrayList<>();
    // chat area
    List<ChatRoutes.Room> chatRooms = new ArrayList<>();
    List<com.norneto.schools.messenger.model.ChatMessage> chatMessages = new ArrayList<>();
    /** The help page's questions of each app (parent, schooluser, transport). */
    Map<String, List<com.norneto.schools.common.modal.HelpQuestion>> helpQuestions = new HashMap<>();
    /** The feedback texts each parent sent with a low app rating. */
    public transient Map<Long, List<String>> parentFeedback = new HashMap<>();
    /** The MQTT broker (tcp://host:port) that chat messages are delivered through; null: none. */
    public transient String mqttBrokerUrl;
    // diary area
    /** Daily diary entries by registered class id; an entry for chosen students lists their ids. */
    Map<Long, List<com.norneto.schools.parent.modal.StudentWork>> studentWork = new HashMap<>();
    /** A child's homework submission, under "studentWorkId/childId". */
    Map<String, com.norneto.schools.parent.modal.StudentWorkAssignment> studentWorkSubmissions = new HashMap<>();
    List<com.norneto.schools.parent.modal.DailyActivity> dailyActivities = new ArrayList<>();
    List<com.norneto.schools.parent.modal.DailyClassActivity> dailyClassActivities = new ArrayList<>();
    /** Published activity logs by registered class id; a log for chosen students lists their ids. */
    Map<Long, List<com.norneto.schools.parent.modal.DailyActivityLog>> dailyActivityLogs = new HashMap<>();
    List<com.norneto.schools.parent.modal.StudentLeave> studentLeaves = new ArrayList<>();
    // home area
    /** Notifications the school sent or scheduled, with their recipients. */
    List<HomeRoutes.Notice> notices = new ArrayList<>();
    /** Thoughts for the day, published or scheduled. */
    List<com.norneto.schools.parent.modal.ThoughtForTheDay> thoughts = new ArrayList<>();
    /** Students' full details as their profile edit form holds them, by student id. */
    Map<Long, com.norneto.schools.schooluser.modal.StudentRestForm> studentProfiles = new HashMap<>();
    /** The newest app version code; a dashboard from an older app is asked to update. */
    public int latestAppVersion = 1;
    /** The last day to update when an update is asked for (null: no deadline). */
    public java.sql.Timestamp appUpdateLastDate;
    /** What the server handed to cloud messaging, oldest first (a test delivers them as the device would get them). */
    public transient List<HomeRoutes.Push> pushes = new ArrayList<>();
    /** Pictures the apps uploaded: profile pictures by "userType userId", notifications' and thoughts' by "resourceType resourceTypeId". */
    transient Map<String, byte[]> pictures = new HashMap<>();
    // students area
    /** The full record of each student as the Add/Edit Student form holds it; a seeded student without one gets it built from its Child. */
    Map<Long, com.norneto.schools.schooluser.modal.StudentRestForm> studentDetails = new HashMap<>();
    /** Students who left the school (archived); they can be activated again. */
    List<Child> archivedStudents = new ArrayList<>();
    /** The students of each group (a registered class of type GROUP), by the group's id. */
    Map<Long, List<Long>> groupMembers = new HashMap<>();
    /** The class attendance taken, one entry per class and day. */
    List<StudentsRoutes.AttendanceDay> attendanceDays = new ArrayList<>();
    /** Check-in and check-out times recorded from the QR details pages. */
    List<StudentsRoutes.TimeRecord> timeRecords = new ArrayList<>();
    /** Parent devices that registered before the server started (joined to devices at start). */
    List<RegisterDeviceRequest> parentDevices = new ArrayList<>();
    /** Parent log-ins that failed, newest last. */
    List<StudentsRoutes.LoginAttempt> parentLoginFailures = new ArrayList<>();
    /** The time of each parent's last successful log-in, by parent id. */
    Map<Long, Long> parentLastLogins = new HashMap<>();
    /** The parent-app download links sent (to a parent's mobile), newest last. */
    List<StudentsRoutes.LoginAttempt> parentAppInvites = new ArrayList<>();

    // Filled while running.
    transient long lastId = 100000;
    transient Map<String, Account> tokens = new HashMap<>();
    transient Map<String, Otp> otps = new HashMap<>();
    /** What the last OTP text message would have said (a test reads it as a person reads the SMS). */
    public transient String lastOtp;
    transient Map<String, RegisterDeviceRequest> devices = new HashMap<>();
    transient List<LogMessage> logMessages = new ArrayList<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * In the seed a student's parents name only their ids; they are replaced by the parents of the
     * parents list, so a change to a parent shows on every child.
     */
    public static SchoolState load(JsonElement seed) {
        SchoolState state = SchoolServer.GSON.fromJson(seed, SchoolState.class);
        for (Child student : state.students) {
            List<Parent> linked = new ArrayList<>();
            for (Parent reference : student.getParents()) {
                linked.add(state.parent(reference.getId()));
            }
            student.setParents(linked);
        }
        return state;
    }

    /**
     * The first label of the school's domain, e.g. "demo" for demo.schoolapp.example.
     */
    /** The school, whose feature flags a test may change. */
    public School school() {
        return school;
    }

    public String schoolCode() {
        return school.getUrl().split("\\.")[0];
    }

    /**
     * True when the schoolUrl the app sends (its domain, or code + ".schoolportal.example") names
     * this school.
     */
    public boolean isSchool(String schoolUrl) {
        return schoolUrl != null && schoolUrl.trim().toLowerCase().split("\\.")[0].equals(schoolCode());
    }

    /** A new id for anything the apps save; above every seeded id. */
    public long nextId() {
        return ++lastId;
    }

    public RegisteredClass registeredClass(Long id) {
        for (RegisteredClass registeredClass : registeredClasses) {
            if (registeredClass.getId().equals(id)) {
                return registeredClass;
            }
        }
        return null;
    }

    public List<Child> studentsOfClass(Long registeredClassId) {
        List<Child> result = new ArrayList<>();
        for (Child student : students) {
            if (registeredClassId != null && registeredClassId.equals(student.getRegisteredClassId())) {
                result.add(student);
            }
        }
        return result;
    }

    public Parent parent(Long id) {
        for (Parent parent : parents) {
            if (parent.getId().equals(id)) {
                return parent;
            }
        }
        return null;
    }

    public Teacher teacher(Long id) {
        for (Teacher teacher : teachers) {
            if (teacher.getId().equals(id)) {
                return teacher;
            }
        }
        return null;
    }

    public SchoolUser staffMember(Long id) {
        for (SchoolUser member : staff) {
            if (member.getId().equals(id)) {
                return member;
            }
        }
        return null;
    }

    public SchoolBusDriver driver(Long id) {
        for (SchoolBusDriver driver : drivers) {
            if (driver.getId().equals(id)) {
                return driver;
            }
        }
        return null;
    }

    public Child student(Long id) {
        for (Child student : students) {
            if (student.getId().equals(id)) {
                return student;
            }
        }
        return null;
    }

    public List<Child> children(Parent parent) {
        List<Child> children = new ArrayList<>();
        for (Child student : students) {
            if (student.getParents().contains(parent)) {
                children.add(student);
            }
        }
        return children;
    }

    /**
     * The teachers who teach a subject in the class.
     */
    public List<Teacher> teachersOfClass(Long registeredClassId) {
        List<Teacher> result = new ArrayList<>();
        for (Teacher teacher : teachers) {
            if (!teacher.getSubjectsString(registeredClassId).isEmpty()) {
                result.add(teacher);
            }
        }
        return result;
    }

    /**
     * The classes with their student counts worked out from the students.
     */
    public List<RegisteredClass> classesWithCounts() {
        List<RegisteredClass> result = new ArrayList<>();
        for (RegisteredClass registeredClass : registeredClasses) {
            int count = 0;
            for (Child student : students) {
                if (registeredClass.getId().equals(student.getRegisteredClassId())) {
                    count++;
                }
            }
            result.add(SchoolServer.reply(RegisteredClass.class, "id", registeredClass.getId(), "className", registeredClass.getClassName(),
                    "classFullName", registeredClass.getClassFullName(), "classType", registeredClass.getClassType(), "studentCount", count));
        }
        return result;
    }

    /**
     * A teacher's classes are those of the subjects taught; other users have none assigned.
     */
    public List<Long> assignedClassIds(Account account) {
        Set<Long> ids = new LinkedHashSet<>();
        Teacher teacher = account.userType == UserType.TEACHER ? teacher(account.userId) : null;
        if (teacher != null && teacher.getSubjects() != null) {
            for (TeacherSubject subject : teacher.getSubjects()) {
                ids.add(subject.getRegisteredClassId());
            }
        }
        return new ArrayList<>(ids);
    }

    /**
     * The mobile and e-mail of the account's person; empty when the person is gone.
     */
    public List<String> loginIds(Account account) {
        switch (account.userType) {
            case PARENT:
                Parent parent = parent(account.userId);
                return parent == null ? List.of() : Arrays.asList(parent.getMobile(), parent.getEmail());
            case TEACHER:
                Teacher teacher = teacher(account.userId);
                return teacher == null ? List.of() : Arrays.asList(teacher.getMobile(), teacher.getEmail());
            case SCHOOL_BUS_DRIVER:
                SchoolBusDriver driver = driver(account.userId);
                return driver == null ? List.of() : Arrays.asList(driver.getMobile());
            default:
                SchoolUser member = staffMember(account.userId);
                return member == null ? List.of() : Arrays.asList(member.getMobile(), member.getEmail());
        }
    }

    /**
     * The account whose person has this mobile or e-mail. A parent is looked up among parents, a
     * driver among drivers, and any other school user among teachers and staff, whatever type the
     * app asked for.
     */
    public Account findAccount(UserType requested, String loginId) {
        if (loginId == null) {
            return null;
        }
        for (Account account : accounts) {
            boolean sameGroup = requested == UserType.PARENT || requested == UserType.SCHOOL_BUS_DRIVER
                    ? account.userType == requested
                    : account.userType != UserType.PARENT && account.userType != UserType.SCHOOL_BUS_DRIVER;
            if (sameGroup) {
                for (String id : loginIds(account)) {
                    if (id != null && id.equalsIgnoreCase(loginId.trim())) {
                        return account;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The account of this user; a school admin and a school staff member are the same kind of user
     * (both in the staff list), so either type finds the other.
     */
    public Account account(UserType userType, Long userId) {
        for (Account account : accounts) {
            boolean sameKind = account.userType == userType || (account.userType.isSchoolUser() && userType.isSchoolUser());
            if (sameKind && account.userId.equals(userId)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The logged-in school user, teacher or driver in the app's GenericUser shape.
     */
    public GenericUser genericUser(Account account) {
        switch (account.userType) {
            case TEACHER:
                Teacher teacher = teacher(account.userId);
                return SchoolServer.reply(GenericUser.class, "userId", teacher.getId(), "userType", account.userType, "name", teacher.getName(),
                        "email", teacher.getEmail(), "mobile", teacher.getMobile(), "gender", teacher.getGender(), "roles", List.of(),
                        "lastModifiedTime", teacher.getLastModifiedTime());
            case SCHOOL_BUS_DRIVER:
                SchoolBusDriver driver = driver(account.userId);
                return SchoolServer.reply(GenericUser.class, "userId", driver.getId(), "userType", account.userType, "name", driver.getName(),
                        "mobile", driver.getMobile(), "gender", driver.getGender(), "roles", List.of(),
                        "lastModifiedTime", driver.getLastModifiedTime());
            default:
                SchoolUser member = staffMember(account.userId);
                return SchoolServer.reply(GenericUser.class, "userId", member.getId(), "userType", account.userType, "name", member.getName(),
                        "email", member.getEmail(), "mobile", member.getMobile(), "gender", member.getGender(),
                        "roles", member.getStaffRole() != null ? List.of(member.getStaffRole().toString()) : List.of(),
                        "lastModifiedTime", member.getLastModifiedTime());
        }
    }

    /**
     * A new random token for the account, kept until the server stops.
     */
    public String issueToken(Account account) {
        String token = randomHex(16);
        tokens.put(token, account);
        return token;
    }

    /**
     * A new OTP for the account; no SMS is sent, the code is printed instead. Returns the context key.
     */
    public String sendOtp(Account account) {
        String key = randomHex(12);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        otps.put(key, new Otp(account, code));
        lastOtp = code;
        System.out.println("OTP for " + account.userType + " " + account.userId + " " + loginIds(account) + ": " + code);
        return key;
    }

    /**
     * The OTP's account when the key and code match one sent, else null.
     */
    public Account checkOtp(String key, String code) {
        Otp otp = key == null ? null : otps.get(key);
        return otp != null && otp.code.equals(code) ? otp.account : null;
    }

    /**
     * The app sends passwords as EncryptionUtil.encrypt3des does: DESede/ECB/PKCS5Padding under
     * EncryptionUtil.KEY, standard Base64. Null when the text does not decrypt.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(EncryptionUtil.TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(EncryptionUtil.KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String randomHex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        StringBuilder hex = new StringBuilder();
        for (byte b : random) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
