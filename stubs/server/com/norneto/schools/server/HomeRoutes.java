// The school server stand-in's routes of home screens, profiles, notifications, thoughts for the day, push notifications, app update and error reports.
package com.norneto.schools.server;

import com.google.gson.JsonObject;
import com.norneto.schools.common.modal.ErrorCode;
import com.norneto.schools.common.modal.PublishSchedule;
import com.norneto.schools.framework.modal.AppUpdate;
import com.norneto.schools.framework.modal.RegisterDeviceRequest;
import com.norneto.schools.parent.modal.BloodGroup;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.ChildExtended;
import com.norneto.schools.parent.modal.Language;
import com.norneto.schools.parent.modal.NotificationMessage;
import com.norneto.schools.parent.modal.NotificationsResponse;
import com.norneto.schools.parent.modal.ParentNotification;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.parent.modal.SchoolUser;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.parent.modal.ThoughtForTheDay;
import com.norneto.schools.parent.modal.ThoughtForTheDayResponse;
import com.norneto.schools.schooluser.modal.NotificationTarget;
import com.norneto.schools.schooluser.modal.NotificationTemplate;
import com.norneto.schools.schooluser.modal.NotificationType;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.State;
import com.norneto.schools.schooluser.modal.StudentRestForm;
import com.norneto.schools.schooluser.modal.UserType;
import com.norneto.schools.transport.modal.SchoolBusDriver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.norneto.schools.server.ParentRoutes.PARENT;
import static com.norneto.schools.server.SchoolServer.failure;
import static com.norneto.schools.server.SchoolServer.ids;
import static com.norneto.schools.server.SchoolServer.reply;
import static com.norneto.schools.server.SchoolUserRoutes.SCHOOL_USER;

public class HomeRoutes {

    /** A parent's notifications come five a page (the dashboard holds the first page). */
    static final int PARENT_PAGE = 5;
    /** The school user's lists come ten a page. */
    static final int SCHOOL_PAGE = 10;

    /**
     * A notification (or SMS) the school sent or scheduled, and whom it goes to: every parent, the
     * parents of some classes or of some students.
     */
    public static class Notice {
        NotificationMessage message;
        NotificationTarget target;
        List<Long> classIds = new ArrayList<>();
        List<Long> studentIds = new ArrayList<>();
        UserType senderType;
        Long senderId;
    }

    /**
     * A push message the server hands to cloud messaging for one registered device: the device's
     * token and the "message" data (a ParentNotification as JSON) that the app receives.
     */
    public static class Push {
        public String deviceRegistrationId;
        public String message;
    }

    static void register(SchoolServer server, SchoolState state) {
        // The parent app: the child's notifications and the school's thoughts, page by page.
        server.secured("GET", PARENT + "/child/notifications.json", request -> {
            Child child = state.student(request.longParam("childId"));
            Parent parent = state.parent(request.longParam("parentId"));
            if (child == null || parent == null || !child.getParents().contains(parent)) {
                return failure("User does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
            }
            return reply(NotificationsResponse.class, "success", true,
                    "notificationMessages", page(childNotifications(state, child), page(request), PARENT_PAGE));
        });
        server.secured("GET", PARENT + "/school/thought-for-the-day.json", request ->
                reply(ThoughtForTheDayResponse.class, "success", true, "thoughtsForTheDay", page(thoughts(state, false), page(request), SCHOOL_PAGE)));

        // The parent app's child profile: shown from, and edited into, the student's details.
        server.secured("GET", PARENT + "/school/students/details.json", request -> {
            Child child = state.student(request.longParam("studentId"));
            return child == null ? failure("Student does not exist !!", 0) : childExtended(state, child);
        });
        server.secured("GET", PARENT + "/school/students/details/all.json", request -> {
            Child child = state.student(request.longParam("studentId"));
            return child == null ? failure("Student does not exist !!", 0) : studentForm(state, child);
        });
        server.secured("POST", PARENT + "/school/students/update.json", request -> {
            StudentRestForm form = request.body(StudentRestForm.class);
            Child child = state.student(SchoolServer.GSON.fromJson(request.body, JsonObject.class).get("id").getAsLong());
            Parent parent = request.account.userType == UserType.PARENT ? state.parent(request.account.userId) : null;
            if (child == null || parent == null || !child.getParents().contains(parent)) {
                return failure("Student does not exist !!", 0);
            }
            if (!state.school.isAllowParentsToUpdate()) {
                return failure("The school does not allow parents to update the profile !!", 0);
            }
            saveStudentForm(state, child, form);
            return reply(SimpleResponse.class, "success", true, "message", "Profile updated successfully !!");
        });

        // The school-user app: sent and scheduled notifications, sending, deleting and templates.
        server.secured("GET", SCHOOL_USER + "/school/notifications.json", request ->
                reply(NotificationsResponse.class, "success", true, "notificationMessages",
                        page(schoolNotifications(state, false, null), page(request), SCHOOL_PAGE)));
        server.secured("GET", SCHOOL_USER + "/notifications/scheduled.json", request ->
                reply(NotificationsResponse.class, "success", true, "notificationMessages",
                        page(schoolNotifications(state, true, false), page(request), SCHOOL_PAGE)));
        server.secured("GET", SCHOOL_USER + "/sms/scheduled.json", request ->
                reply(NotificationsResponse.class, "success", true, "notificationMessages",
                        page(schoolNotifications(state, true, true), page(request), SCHOOL_PAGE)));
        server.secured("POST", SCHOOL_USER + "/school/notifications/send2.json", request -> sendNotification(state, request));
        server.secured("GET", SCHOOL_USER + "/school/notifications/delete.json", request -> {
            List<String> ids = List.of(String.valueOf(request.param("notificationIds")).split(","));
            int before = state.notices.size();
            state.notices.removeIf(notice -> ids.contains(notice.message.getId()));
            return reply(SimpleResponse.class, "success", true, "message", (before - state.notices.size()) + " Notification(s) deleted !!");
        });
        server.secured("POST", SCHOOL_USER + "/school/notifications/templates/save.json", request -> {
            NotificationTemplate sent = request.body(NotificationTemplate.class);
            if (isBlank(decode(sent.getTemplateName())) || isBlank(decode(sent.getMessage())) || sent.getNotificationType() == null) {
                return failure("Template name, type and message are required !!", 0);
            }
            NotificationTemplate template = reply(NotificationTemplate.class, "id", sent.getId() != null ? sent.getId() : state.nextId(),
                    "templateName", decode(sent.getTemplateName()), "subject", decode(sent.getSubject()), "message", decode(sent.getMessage()),
                    "notificationType", sent.getNotificationType());
            state.notificationTemplates.removeIf(old -> old.getId().equals(template.getId()));
            state.notificationTemplates.add(template);
            return reply(SimpleResponse.class, "success", true, "message", "Template saved successfully !!");
        });
        server.secured("GET", SCHOOL_USER + "/school/notifications/templates/delete.json", request -> {
            Long id = request.longParam("notificationTemplateId");
            return state.notificationTemplates.removeIf(template -> template.getId().equals(id))
                    ? reply(SimpleResponse.class, "success", true, "message", "Template deleted successfully !!")
                    : failure("Template does not exist !!", 0);
        });

        // Thoughts for the day: the school user's published and scheduled lists, sending and deleting.
        server.secured("GET", SCHOOL_USER + "/school/thought-for-the-day.json", request ->
                reply(ThoughtForTheDayResponse.class, "success", true, "thoughtsForTheDay", page(thoughts(state, false), page(request), SCHOOL_PAGE)));
        server.secured("GET", SCHOOL_USER + "/school/thought-for-the-day/scheduled.json", request ->
                reply(ThoughtForTheDayResponse.class, "success", true, "thoughtsForTheDay", page(thoughts(state, true), page(request), SCHOOL_PAGE)));
        server.secured("POST", SCHOOL_USER + "/school/thought-for-the-day/send.json", request -> {
            PublishSchedule schedule = PublishSchedule.valueOf(request.param("schedule"));
            Long scheduledAt = request.longParam("scheduledAt");
            boolean image = !request.body.isEmpty();
            if (isBlank(request.param("thought")) && !image) {
                return failure("Provide either text or image !!", 0);
            }
            if (schedule.scheduleLater() && (scheduledAt == null || scheduledAt <= System.currentTimeMillis())) {
                return failure("Choose a time in the future to schedule !!", 0);
            }
            Timestamp now = new Timestamp(System.currentTimeMillis());
            long id = state.nextId();
            if (image) {
                state.pictures.put("THOUGHT_FOR_THE_DAY " + id, request.bytes);
            }
            state.thoughts.add(reply(ThoughtForTheDay.class, "id", id, "thought", request.param("thought"),
                    "imageExt", image ? "png" : null, "schedule", schedule, "publishedOn", now,
                    "scheduledAt", schedule.scheduleLater() ? new Timestamp(scheduledAt) : null));
            if (schedule.sendNow()) {
                publish(state, ParentNotification.ParentNotificationType.THOUGHT_FOR_THE_DAY, "Thought for the Day: " + request.param("thought"),
                        state.students, request.account);
            }
            return reply(SimpleResponse.class, "success", true, "message",
                    schedule.sendNow() ? "Thought for the Day published !!" : "Thought for the Day scheduled !!");
        });
        server.secured("GET", SCHOOL_USER + "/school/thought-for-the-day/delete.json", request -> {
            Long id = request.longParam("thoughtForTheDayId");
            return state.thoughts.removeIf(thought -> thought.getId().equals(id))
                    ? reply(SimpleResponse.class, "success", true, "message", "Thought for the Day deleted !!")
                    : failure("Thought for the Day does not exist !!", 0);
        });

        // The school user's own profile; the dashboard then shows the new details.
        server.secured("POST", SCHOOL_USER + "/profile/update.json", request -> {
            SchoolUser sent = SchoolServer.GSON.fromJson(request.body, SchoolUser.class);
            SchoolState.Account account = state.account(UserType.valueOf(request.param("userType")), request.longParam("userId"));
            if (account == null || account != request.account) {
                return failure("User does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
            }
            Timestamp now = new Timestamp(System.currentTimeMillis());
            if (account.userType == UserType.TEACHER) {
                Teacher teacher = state.teacher(account.userId);
                teacher.setFirstName(sent.getFirstName());
                teacher.setLastName(sent.getLastName());
                teacher.setName(sent.getFirstName() + " " + sent.getLastName());
                teacher.setGender(sent.getGender());
                teacher.setMobile(sent.getMobile());
                teacher.setEmail(sent.getEmail());
                teacher.setLastModifiedTime(now);
            } else if (account.userType == UserType.SCHOOL_BUS_DRIVER) {
                SchoolBusDriver driver = state.driver(account.userId);
                driver.setFirstName(sent.getFirstName());
                driver.setLastName(sent.getLastName());
                driver.setGender(sent.getGender());
                driver.setMobile(sent.getMobile());
            } else {
                SchoolUser member = state.staffMember(account.userId);
                member.setFirstName(sent.getFirstName());
                member.setLastName(sent.getLastName());
                member.setGender(sent.getGender());
                member.setMobile(sent.getMobile());
                member.setEmail(sent.getEmail());
                member.setLastModifiedTime(now);
            }
            return reply(SimpleResponse.class, "success", true, "message", "Profile updated successfully !!");
        });

        // Profile pictures, uploaded from the parent app or the school-user and transport apps.
        server.secured("POST", PARENT + "/user/profile/picture/update.json", request -> savePicture(state, request));
        server.secured("POST", SCHOOL_USER + "/user/profile/picture/update.json", request -> savePicture(state, request));
    }

    /**
     * Keeps an uploaded profile picture of a student, parent, teacher, staff member or driver and
     * dates the person's record, so the apps ask for the new picture.
     */
    static Object savePicture(SchoolState state, SchoolServer.Request request) {
        UserType userType = UserType.valueOf(request.param("userType"));
        Long userId = request.longParam("userId");
        if (request.bytes.length == 0) {
            return failure("No picture received !!", 0);
        }
        Timestamp now = new Timestamp(System.currentTimeMillis());
        if (userType == UserType.CHILD && state.student(userId) != null) {
            state.student(userId).setLastModifiedTime(now);
        } else if (userType == UserType.PARENT && state.parent(userId) != null) {
            state.parent(userId).setLastModifiedTime(now);
        } else if (userType == UserType.TEACHER && state.teacher(userId) != null) {
            state.teacher(userId).setLastModifiedTime(now);
        } else if (userType.isSchoolUser() && userType != UserType.TEACHER && state.staffMember(userId) != null) {
            state.staffMember(userId).setLastModifiedTime(now);
        } else if (userType != UserType.SCHOOL_BUS_DRIVER || state.driver(userId) == null) {
            return failure("User does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
        }
        state.pictures.put(userType + " " + userId, request.bytes);
        return reply(SimpleResponse.class, "success", true, "message", "Profile picture updated !!");
    }

    /**
     * The uploaded picture that a /displayimg request names by userType and userId, or by
     * resourceType and resourceTypeId (a notification's or a thought's), else null.
     */
    static byte[] picture(SchoolState state, SchoolServer.Request request) {
        return request.param("userType") == null ? state.pictures.get(request.param("resourceType") + " " + request.param("resourceTypeId"))
                : state.pictures.get(request.param("userType") + " " + request.param("userId"));
    }

    /** The error reports the apps uploaded, oldest first (the server's error log). */
    public static List<com.norneto.schools.parent.modal.LogMessage> errorLog(SchoolState state) {
        return state.logMessages;
    }

    /**
     * The app update the server asks of an app that reports its version code.
     */
    static AppUpdate appUpdate(SchoolState state, SchoolServer.Request request) {
        String current = request.param("currentVersion");
        boolean old = current != null && Integer.parseInt(current) < state.latestAppVersion;
        return reply(AppUpdate.class, "requiresUpdate", old, "requiresForceUpdate", false,
                "lastDateForUpdate", old ? state.appUpdateLastDate : null);
    }

    /**
     * The published notifications that reach the child's parents, newest first.
     */
    static List<NotificationMessage> childNotifications(SchoolState state, Child child) {
        List<NotificationMessage> result = new ArrayList<>();
        for (Notice notice : state.notices) {
            boolean reaches = notice.target.allParents()
                    || (notice.target.classParents() && notice.classIds.contains(child.getRegisteredClassId()))
                    || (notice.target.studentParents() && notice.studentIds.contains(child.getId()));
            if (reaches && isPublished(notice)) {
                result.add(shown(state, notice));
            }
        }
        result.sort(Comparator.comparing(NotificationMessage::getNotificationDate).reversed());
        return result;
    }

    /**
     * The school's published notifications (newest first), or those still scheduled (soonest
     * first), the SMS or the push ones.
     */
    static List<NotificationMessage> schoolNotifications(SchoolState state, boolean scheduled, Boolean sms) {
        List<NotificationMessage> result = new ArrayList<>();
        for (Notice notice : state.notices) {
            if (isPublished(notice) != scheduled && (sms == null || sms == notice.message.getNotificationType().isAnySMS())) {
                result.add(shown(state, notice));
            }
        }
        Comparator<NotificationMessage> order = scheduled ? Comparator.comparing(NotificationMessage::getScheduledAt)
                : Comparator.comparing(NotificationMessage::getNotificationDate).reversed();
        result.sort(order);
        return result;
    }

    static boolean isPublished(Notice notice) {
        return notice.message.getSchedule().sendNow() || notice.message.getScheduledAt().getTime() <= System.currentTimeMillis();
    }

    /**
     * The message as the apps show it: a scheduled one is dated when it goes out, and the
     * recipients are named.
     */
    static NotificationMessage shown(SchoolState state, Notice notice) {
        NotificationMessage message = notice.message;
        Timestamp date = message.getSchedule().sendNow() ? message.getNotificationDate() : message.getScheduledAt();
        return reply(NotificationMessage.class, "id", message.getId(), "subject", message.getSubject(), "message", message.getMessage(),
                "imageExt", message.getImageExt(), "recipients", recipients(state, notice), "notificationType", message.getNotificationType(),
                "schedule", message.getSchedule(), "notificationDate", date, "scheduledAt", message.getScheduledAt());
    }

    static String recipients(SchoolState state, Notice notice) {
        if (notice.target.allParents()) {
            return NotificationTarget.ALL_PARENTS.toString();
        }
        List<String> names = new ArrayList<>();
        if (notice.target.classParents()) {
            for (Long classId : notice.classIds) {
                RegisteredClass registeredClass = state.registeredClass(classId);
                names.add(registeredClass != null ? registeredClass.getClassFullName() : "Class " + classId);
            }
        } else {
            for (Long studentId : notice.studentIds) {
                // EnquirySendSMS sends the enquiries' ids in the students' place.
                Child student = state.student(studentId);
                String enquiry = StaffRoutes.enquiryStudentName(state, studentId);
                names.add(student != null ? student.getName() : enquiry != null ? enquiry : "Student " + studentId);
            }
        }
        return String.join(", ", names);
    }

    /**
     * The school's thoughts: the published ones newest first, or the scheduled ones soonest first.
     */
    static List<ThoughtForTheDay> thoughts(SchoolState state, boolean scheduled) {
        List<ThoughtForTheDay> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (ThoughtForTheDay thought : state.thoughts) {
            boolean published = thought.getSchedule().sendNow() || thought.getScheduledAt().getTime() <= now;
            if (published != scheduled) {
                result.add(thought);
            }
        }
        Comparator<ThoughtForTheDay> byDate = Comparator.comparing(thought ->
                thought.getSchedule().sendNow() ? thought.getPublishedOn() : thought.getScheduledAt());
        result.sort(scheduled ? byDate : byDate.reversed());
        return result;
    }

    /**
     * Sends (or schedules) a notification: push, or SMS where the school has SMS, to all parents,
     * the parents of classes or of students.
     */
    static Object sendNotification(SchoolState state, SchoolServer.Request request) {
        NotificationType type = NotificationType.valueOf(request.param("notificationType"));
        NotificationTarget target = NotificationTarget.valueOf(request.param("notificationTarget"));
        PublishSchedule schedule = PublishSchedule.valueOf(request.param("schedule"));
        Long scheduledAt = request.longParam("scheduledAt");
        if (type.isPushNotification() && !state.school.isMobileNotificationEnabled()) {
            return failure("Mobile notifications are not enabled for the school !!", 0);
        }
        if (type.isSMS() && !state.school.isSmsEnabled()) {
            return failure("SMS is not enabled for the school !!", 0);
        }
        if (isBlank(request.param("message")) || (type.isPushNotification() && isBlank(request.param("subject")))) {
            return failure("Subject and message are required !!", 0);
        }
        if (schedule.scheduleLater() && (scheduledAt == null || scheduledAt <= System.currentTimeMillis())) {
            return failure("Choose a time in the future to schedule !!", 0);
        }
        Notice notice = new Notice();
        notice.target = target;
        notice.classIds = ids(request.param("registeredClassIds"));
        notice.studentIds = ids(request.param("studentIds"));
        if ((target.classParents() && notice.classIds.isEmpty()) || (target.studentParents() && notice.studentIds.isEmpty())) {
            return failure("Choose the recipients !!", 0);
        }
        notice.senderType = request.account.userType;
        notice.senderId = request.account.userId;
        notice.message = reply(NotificationMessage.class, "id", String.valueOf(state.nextId()),
                "subject", type.isPushNotification() ? request.param("subject") : "SMS", "message", request.param("message"),
                "imageExt", request.body.isEmpty() ? null : "png", "notificationType", type, "schedule", schedule,
                "notificationDate", new Timestamp(System.currentTimeMillis()),
                "scheduledAt", schedule.scheduleLater() ? new Timestamp(scheduledAt) : null);
        state.notices.add(notice);
        if (!request.body.isEmpty()) {
            state.pictures.put("NOTIFICATION_MESSAGE " + notice.message.getId(), request.bytes);
        }
        if (schedule.sendNow() && type.isPushNotification()) {
            publish(state, ParentNotification.ParentNotificationType.NOTIFICATIONS, notice.message.getSubject(),
                    reached(state, notice), request.account);
        }
        return reply(SimpleResponse.class, "success", true, "message",
                schedule.sendNow() ? "Notification sent to " + recipients(state, notice) + " !!" : "Notification scheduled !!");
    }

    /**
     * The students whose parents a notice reaches.
     */
    static List<Child> reached(SchoolState state, Notice notice) {
        List<Child> result = new ArrayList<>();
        for (Child student : state.students) {
            if (notice.target.allParents() || (notice.target.classParents() && notice.classIds.contains(student.getRegisteredClassId()))
                    || (notice.target.studentParents() && notice.studentIds.contains(student.getId()))) {
                result.add(student);
            }
        }
        return result;
    }

    /**
     * Pushes to every registered device that the news concerns: a parent's device about the
     * parent's children among those given, and every other school user's device (not the
     * sender's) about the school.
     */
    static void publish(SchoolState state, ParentNotification.ParentNotificationType type, String text, List<Child> children,
                        SchoolState.Account sender) {
        for (RegisterDeviceRequest device : state.devices.values()) {
            JsonObject registered = SchoolServer.GSON.toJsonTree(device).getAsJsonObject();
            ParentNotification notification = new ParentNotification();
            notification.setNotificationType(type);
            notification.setMessage(text);
            if (registered.has("parentId")) {
                Parent parent = state.parent(registered.get("parentId").getAsLong());
                List<Long> childIds = new ArrayList<>();
                for (Child child : children) {
                    if (child.getParents().contains(parent)) {
                        childIds.add(child.getId());
                    }
                }
                if (childIds.isEmpty()) {
                    continue;
                }
                notification.setParentId(parent.getId());
                notification.setChildIds(childIds);
            } else {
                UserType userType = UserType.valueOf(registered.get("userType").getAsString());
                Long userId = registered.get("userId").getAsLong();
                if (state.account(userType, userId) == sender) {
                    continue;
                }
                notification.setUserType(userType);
                notification.setUserId(userId);
            }
            Push push = new Push();
            push.deviceRegistrationId = registered.get("deviceRegistrationId").getAsString();
            push.message = SchoolServer.GSON.toJson(notification);
            state.pushes.add(push);
        }
    }

    /**
     * The student's details as the edit form holds them: those saved, else made from the student
     * and the parents.
     */
    static StudentRestForm studentForm(SchoolState state, Child child) {
        StudentRestForm saved = state.studentProfiles.get(child.getId());
        if (saved != null) {
            return saved;
        }
        String[] name = child.getName().split(" ", 2);
        Parent father = child.getFather();
        Parent mother = child.getMother();
        StudentRestForm form = reply(StudentRestForm.class, "id", child.getId(), "registeredClassId", child.getRegisteredClassId(),
                "studentFirstName", name[0], "studentLastName", name.length > 1 ? name[1] : "", "gender", child.getGender(),
                "dateOfBirth", SchoolServer.GSON.toJsonTree(child).getAsJsonObject().get("dateOfBirth"), "bloodGroup", BloodGroup.O_POSITIVE, "stateCode", State.KARNATAKA.getCode());
        if (father != null) {
            String[] fatherName = father.getName().split(" ", 2);
            form.setFatherFirstName(fatherName[0]);
            form.setFatherLastName(fatherName.length > 1 ? fatherName[1] : "");
            form.setFatherMobile(father.getMobile());
            form.setFatherEmail(father.getEmail());
        }
        if (mother != null) {
            String[] motherName = mother.getName().split(" ", 2);
            form.setMotherFirstName(motherName[0]);
            form.setMotherLastName(motherName.length > 1 ? motherName[1] : "");
            form.setMotherMobile(mother.getMobile());
            form.setMotherEmail(mother.getEmail());
        }
        return form;
    }

    /**
     * Keeps the edited details; the student's name and birth date and the parents' names and
     * contacts change with them.
     */
    static void saveStudentForm(SchoolState state, Child child, StudentRestForm form) {
        form.setRegisteredClassId(child.getRegisteredClassId());
        state.studentProfiles.put(child.getId(), form);
        Timestamp now = new Timestamp(System.currentTimeMillis());
        child.setName((form.getStudentFirstName() + " " + nonNull(form.getStudentLastName())).trim());
        if (form.getDateOfBirth() != null) {
            child.setDateOfBirth(new Timestamp(form.getDateOfBirth().getTime()));
        }
        child.setLastModifiedTime(now);
        Parent father = child.getFather();
        if (father != null) {
            father.setName((form.getFatherFirstName() + " " + nonNull(form.getFatherLastName())).trim());
            father.setMobile(form.getFatherMobile());
            father.setEmail(form.getFatherEmail());
            father.setLastModifiedTime(now);
        }
        Parent mother = child.getMother();
        if (mother != null) {
            mother.setName((form.getMotherFirstName() + " " + nonNull(form.getMotherLastName())).trim());
            mother.setMobile(form.getMotherMobile());
            mother.setEmail(form.getMotherEmail());
            mother.setLastModifiedTime(now);
        }
    }

    /**
     * The profile page's view of the student's details; the choices as their display text.
     */
    static ChildExtended childExtended(SchoolState state, Child child) {
        StudentRestForm form = studentForm(state, child);
        State address = State.fromCode(form.getStateCode());
        return reply(ChildExtended.class, "success", true, "name", child.getName(), "admissionNumber", form.getAdmissionNumber(),
                "gender", form.getGender(), "dateOfBirth", SchoolServer.GSON.toJsonTree(child).getAsJsonObject().get("dateOfBirth"), "registeredClassFullName", child.getRegisteredClassFullName(),
                "aadhaarNumber", form.getAadhaarNumber(), "caste", form.getCaste(), "religion", text(form.getReligion()),
                "nationality", text(form.getNationality()), "motherTongue", text(form.getMotherTongue()),
                "languagesCSV", form.getLanguagesKnown() != null ? Language.toCSV(form.getLanguagesKnown()) : null,
                "bloodGroup", text(form.getBloodGroup()), "allergies", form.getAllergies(), "addressLine1", form.getAddressLine1(),
                "addressLine2", form.getAddressLine2(), "city", form.getCity(), "state", address != null ? address.getName() : null,
                "postalCode", form.getPostalCode(),
                "fatherName", join(form.getFatherFirstName(), form.getFatherLastName()), "fatherMobile", form.getFatherMobile(),
                "fatherEmail", form.getFatherEmail(), "fatherAadhaarNumber", form.getFatherAadhaarNumber(), "fatherDOB", form.getFatherDOB(),
                "fatherProfession", form.getFatherProfession(), "fatherQualification", form.getFatherQualification(),
                "motherName", join(form.getMotherFirstName(), form.getMotherLastName()), "motherMobile", form.getMotherMobile(),
                "motherEmail", form.getMotherEmail(), "motherAadhaarNumber", form.getMotherAadhaarNumber(), "motherDOB", form.getMotherDOB(),
                "motherProfession", form.getMotherProfession(), "motherQualification", form.getMotherQualification());
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int page(SchoolServer.Request request) {
        Long page = request.longParam("page");
        return page == null || page < 1 ? 1 : page.intValue();
    }

    /** The app URL-encodes a template's texts inside the JSON it posts. */
    static String decode(String text) {
        return text == null ? null : URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    static String nonNull(String text) {
        return text == null ? "" : text;
    }

    static String join(String first, String last) {
        return first == null ? null : (first + " " + nonNull(last)).trim();
    }

    static String text(Object choice) {
        return choice == null ? null : choice.toString();
    }
}
