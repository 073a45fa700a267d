// The school server stand-in's routes of daily diary, home work, daily activities and student leaves.
package com.norneto.schools.server;

import com.google.gson.JsonObject;
import com.norneto.schools.common.modal.DaysOfWeek;
import com.norneto.schools.common.modal.PublishSchedule;
import com.norneto.schools.parent.modal.Attachment;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.DailyActivity;
import com.norneto.schools.parent.modal.DailyActivityLog;
import com.norneto.schools.parent.modal.DailyActivityLogResponse;
import com.norneto.schools.parent.modal.DailyActivityResponse;
import com.norneto.schools.parent.modal.DailyClassActivity;
import com.norneto.schools.parent.modal.DailyClassActivityResponse;
import com.norneto.schools.parent.modal.LeaveStatus;
import com.norneto.schools.parent.modal.MessageTemplate;
import com.norneto.schools.parent.modal.StudentLeave;
import com.norneto.schools.parent.modal.StudentLeavesResponse;
import com.norneto.schools.parent.modal.StudentWork;
import com.norneto.schools.parent.modal.StudentWorkAssignment;
import com.norneto.schools.parent.modal.StudentWorkResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.UserType;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.norneto.schools.server.ParentRoutes.PARENT;
import static com.norneto.schools.server.SchoolServer.failure;
import static com.norneto.schools.server.SchoolServer.reply;
import static com.norneto.schools.server.SchoolServer.success;
import static com.norneto.schools.server.SchoolUserRoutes.SCHOOL_USER;

public class DiaryRoutes {

    /** Items on one page of the paged lists (diary, activity logs, leaves). */
    static final int PAGE_SIZE = 10;

    static void register(SchoolServer server, SchoolState state) {
        registerParentRoutes(server, state);
        registerDiaryRoutes(server, state);
        registerActivityRoutes(server, state);
        registerLeaveRoutes(server, state);
    }

    // ---- parent app ----

    private static void registerParentRoutes(SchoolServer server, SchoolState state) {
        server.secured("GET", PARENT + "/child/studentwork.json", request -> {
            Child child = state.student(request.longParam("childId"));
            return child == null ? failure("Student does not exist !!", 0)
                    : reply(StudentWorkResponse.class, "success", true, "studentWork", childStudentWork(state, child, page(request)));
        });

        server.secured("GET", PARENT + "/child/dailyactivities.json", request -> {
            Child child = state.student(request.longParam("childId"));
            return child == null ? failure("Student does not exist !!", 0)
                    : reply(DailyActivityLogResponse.class, "success", true, "dailyActivityLogs", childActivityLogs(state, child, page(request)));
        });

        // The child's homework submission: the documents the parent uploaded and the teacher's review.
        server.secured("GET", PARENT + "/child/dailydiary/submission.json", request ->
                submission(state, request.longParam("studentWorkId"), request.longParam("childId")));

        // A document picked on the phone, sent as the request body.
        server.secured("POST", PARENT + "/child/dailydiary/submission/direct.json", request -> {
            Long childId = request.longParam("childId");
            StudentWork work = findStudentWork(state, request.longParam("studentWorkId"));
            if (work == null || state.student(childId) == null || !work.getStudentWorkType().isHomeWork()) {
                return failure("Home Work does not exist !!", 0);
            }
            if (request.body.isEmpty()) {
                return failure("The document is empty !!", 0);
            }
            submission(state, work.getId(), childId).getAttachments().add(reply(StudentWorkAssignment.AssignmentAttachment.class,
                    "id", state.nextId(), "name", request.param("fileName")));
            return success("Document submitted successfully !!");
        });

        // A teacher's attachment of a diary entry: a picture, or a one-page PDF of the entry's task.
        server.secured("GET", PARENT + "/child/dailydiary/attachment/download.json", request -> {
            StudentWork work = findStudentWork(state, request.longParam("studentWorkId"));
            Long attachmentId = request.longParam("attachmentId");
            if (work != null) {
                for (Attachment attachment : work.getAttachments()) {
                    if (attachment.getId().equals(attachmentId)) {
                        return attachment.getName().toLowerCase().endsWith(".png") ? CommonRoutes.placeholderPng(attachment.getName())
                                : pdf(work.getTitle() + ": " + work.getDescription());
                    }
                }
            }
            return failure("Attachment does not exist !!", 0);
        });

        server.secured("GET", PARENT + "/child/dailydiary/submission/attachment/delete.json", request -> {
            StudentWorkAssignment assignment = state.studentWorkSubmissions.get(request.param("studentWorkId") + "/" + request.param("childId"));
            Long attachmentId = request.longParam("attachmentId");
            if (assignment == null || !assignment.getAttachments().removeIf(a -> a.getId().equals(attachmentId))) {
                return failure("Document does not exist !!", 0);
            }
            return success("Document deleted successfully !!");
        });
    }

    /**
     * The diary a child sees, newest first: the entries of the child's class that went to the whole
     * class or to this child, without the ones still scheduled for later.
     */
    public static List<StudentWork> childStudentWork(SchoolState state, Child child, int page) {
        List<StudentWork> works = new ArrayList<>();
        for (StudentWork work : state.studentWork.getOrDefault(child.getRegisteredClassId(), List.of())) {
            if (isPublished(work) && (work.getStudentIds().isEmpty() || work.getStudentIds().contains(child.getId()))) {
                works.add(copy(work, List.of(), null));
            }
        }
        works.sort(Comparator.comparing(StudentWork::getForDate).reversed());
        return page(works, page);
    }

    /** The activities published for a child's class or for the child, newest first. */
    public static List<DailyActivityLog> childActivityLogs(SchoolState state, Child child, int page) {
        List<DailyActivityLog> logs = new ArrayList<>();
        for (DailyActivityLog log : state.dailyActivityLogs.getOrDefault(child.getRegisteredClassId(), List.of())) {
            if (log.getStudentIds().isEmpty() || log.getStudentIds().contains(child.getId())) {
                logs.add(reply(DailyActivityLog.class, "id", log.getId(), "activityName", log.getActivityName(),
                        "description", log.getDescription(), "timestamp", log.getTimestamp(), "studentIds", List.of()));
            }
        }
        logs.sort(Comparator.comparing(DailyActivityLog::getTimestamp).reversed());
        return page(logs, page);
    }

    private static StudentWorkAssignment submission(SchoolState state, Long studentWorkId, Long childId) {
        return state.studentWorkSubmissions.computeIfAbsent(studentWorkId + "/" + childId, key ->
                reply(StudentWorkAssignment.class, "status", StudentWorkAssignment.SubmissionStatus.SUBMITTED,
                        "comments", "Not reviewed yet", "attachments", new ArrayList<>()));
    }

    // ---- school user app: class daily diary ----

    private static void registerDiaryRoutes(SchoolServer server, SchoolState state) {
        server.secured("POST", SCHOOL_USER + "/classes/study/save.json", request -> {
            RegisteredClass registeredClass = state.registeredClass(request.longParam("registeredClassId"));
            if (registeredClass == null) {
                return failure("Class does not exist !!", 0);
            }
            return saveDiary(state, request, registeredClass, List.of());
        });

        server.secured("POST", SCHOOL_USER + "/students/study/save.json", request -> {
            List<Long> studentIds = longs(request.param("studentIds"));
            if (studentIds.isEmpty() || state.student(studentIds.get(0)) == null) {
                return failure("At least one Student required!", 0);
            }
            return saveDiary(state, request, state.registeredClass(state.student(studentIds.get(0)).getRegisteredClassId()), studentIds);
        });

        server.secured("GET", SCHOOL_USER + "/classes/study/delete.json", request -> {
            List<Long> ids = longs(request.param("studentWorkIds"));
            int deleted = 0;
            for (List<StudentWork> works : state.studentWork.values()) {
                for (Iterator<StudentWork> it = works.iterator(); it.hasNext(); ) {
                    if (ids.contains(it.next().getId())) {
                        it.remove();
                        deleted++;
                    }
                }
            }
            return deleted == 0 ? failure("Daily Diary does not exist !!", 0) : success(deleted + " Daily Diary item(s) deleted successfully !!");
        });

        server.secured("GET", SCHOOL_USER + "/classes/study.json", request ->
                classStudentWork(state, request.longParam("registeredClassId"), false, page(request)));
        server.secured("GET", SCHOOL_USER + "/students/study.json", request ->
                classStudentWork(state, null, false, page(request)));
        server.secured("GET", SCHOOL_USER + "/classes/study/scheduled.json", request ->
                classStudentWork(state, request.longParam("registeredClassId"), true, page(request)));
        server.secured("GET", SCHOOL_USER + "/students/study/scheduled.json", request ->
                classStudentWork(state, null, true, page(request)));
    }

    /**
     * One diary request gives a class work and a home work entry, each where its text was typed.
     * The texts come URL-encoded.
     */
    private static Object saveDiary(SchoolState state, SchoolServer.Request request, RegisteredClass registeredClass, List<Long> studentIds) {
        JsonObject diary = SchoolServer.GSON.fromJson(request.body, JsonObject.class);
        String title = decode(text(diary, "title"));
        String classWork = decode(text(diary, "classWork"));
        String homeWork = decode(text(diary, "homeWork"));
        if (title.isBlank()) {
            return failure("Title is required!", 0);
        }
        if (classWork.isBlank() && homeWork.isBlank()) {
            return failure("Classwork or Homework is required!", 0);
        }
        PublishSchedule schedule = PublishSchedule.parse(text(diary, "schedule"));
        Date scheduledAt = SchoolServer.GSON.fromJson(diary.get("scheduledAt"), Date.class);
        Date forDate = SchoolServer.GSON.fromJson(diary.get("forDate"), Date.class);
        if (schedule.scheduleLater()) {
            if (scheduledAt == null || scheduledAt.before(new Date())) {
                return failure("Select a future date and time to schedule the Daily Diary !!", 0);
            }
            forDate = CommonUtil.trim2StartOfDay(scheduledAt).getTime();
        } else if (forDate == null) {
            forDate = CommonUtil.trim2StartOfDay(new Date()).getTime();
        }
        List<StudentWork> works = state.studentWork.computeIfAbsent(registeredClass.getId(), id -> new ArrayList<>());
        String studentCount = studentIds.isEmpty() ? null : studentIds.size() + (studentIds.size() == 1 ? " Student" : " Students");
        for (StudentWork.StudentWorkType type : StudentWork.StudentWorkType.values()) {
            String description = type.isHomeWork() ? homeWork : classWork;
            if (!description.isBlank()) {
                works.add(reply(StudentWork.class, "id", state.nextId(), "studentWorkType", type, "title", title,
                        "description", description, "forDate", new Timestamp(forDate.getTime()),
                        "registeredClass", registeredClass.getClassFullName(), "studentCount", studentCount,
                        "studentIds", new ArrayList<>(studentIds), "attachments", new ArrayList<>(), "schedule", schedule,
                        "scheduledAt", schedule.scheduleLater() ? new Timestamp(scheduledAt.getTime()) : null));
            }
        }
        return success(schedule.scheduleLater() ? "Daily Diary scheduled successfully !!" : "Daily Diary published successfully !!");
    }

    /**
     * A class's diary (a null class: the entries sent to chosen students of any class), either
     * published or still scheduled, newest first.
     */
    private static StudentWorkResponse classStudentWork(SchoolState state, Long registeredClassId, boolean scheduled, int page) {
        List<StudentWork> works = new ArrayList<>();
        for (Map.Entry<Long, List<StudentWork>> entry : state.studentWork.entrySet()) {
            for (StudentWork work : entry.getValue()) {
                boolean inList = registeredClassId != null ? entry.getKey().equals(registeredClassId) : !work.getStudentIds().isEmpty();
                if (inList && isPublished(work) != scheduled) {
                    works.add(work);
                }
            }
        }
        works.sort(Comparator.comparing((StudentWork work) -> scheduled ? work.getScheduledAt() : work.getForDate()).reversed());
        return reply(StudentWorkResponse.class, "success", true, "studentWork", page(works, page));
    }

    static boolean isPublished(StudentWork work) {
        return work.getSchedule() == null || !work.getSchedule().scheduleLater() || !work.getScheduledAt().after(new Date());
    }

    static StudentWork findStudentWork(SchoolState state, Long id) {
        for (List<StudentWork> works : state.studentWork.values()) {
            for (StudentWork work : works) {
                if (work.getId().equals(id)) {
                    return work;
                }
            }
        }
        return null;
    }

    private static StudentWork copy(StudentWork work, List<Long> studentIds, String studentCount) {
        return reply(StudentWork.class, "id", work.getId(), "studentWorkType", work.getStudentWorkType(), "title", work.getTitle(),
                "description", work.getDescription(), "forDate", work.getForDate(), "studentCount", studentCount,
                "studentIds", studentIds, "attachments", work.getAttachments(), "schedule", work.getSchedule(),
                "scheduledAt", work.getScheduledAt());
    }

    // ---- school user app: daily activities ----

    private static void registerActivityRoutes(SchoolServer server, SchoolState state) {
        server.secured("GET", SCHOOL_USER + "/school/daily/activity.json", request ->
                reply(DailyActivityResponse.class, "success", true, "dailyActivities", state.dailyActivities));

        server.secured("GET", SCHOOL_USER + "/school/daily/activity/save.json", request -> {
            String name = trimmed(request.param("name"));
            if (name.isEmpty()) {
                return failure("Activity name is required!", 0);
            }
            if (activityNamed(state, name) != null) {
                return failure("Activity " + name + " already exists !!", 0);
            }
            state.dailyActivities.add(reply(DailyActivity.class, "id", state.nextId(), "name", name, "templates", new ArrayList<>()));
            return success("Activity " + name + " has been added successfully !!");
        });

        server.secured("GET", SCHOOL_USER + "/school/daily/activity/update.json", request -> {
            DailyActivity activity = activity(state, request.longParam("dailyActivityId"));
            String name = trimmed(request.param("name"));
            if (activity == null || name.isEmpty()) {
                return failure(activity == null ? "Activity does not exist !!" : "Activity name is required!", 0);
            }
            state.dailyActivities.set(state.dailyActivities.indexOf(activity),
                    reply(DailyActivity.class, "id", activity.getId(), "name", name, "templates", activity.getTemplates()));
            return success("Activity " + name + " has been updated successfully !!");
        });

        server.secured("GET", SCHOOL_USER + "/school/daily/activity/delete.json", request -> {
            DailyActivity activity = activity(state, request.longParam("dailyActivityId"));
            if (activity == null) {
                return failure("Activity does not exist !!", 0);
            }
            state.dailyActivities.remove(activity);
            state.dailyClassActivities.removeIf(schedule -> schedule.getDailyActivityId().equals(activity.getId()));
            return success("Activity " + activity.getName() + " has been deleted successfully !!");
        });

        // Options: the ready texts of an activity; each answer carries the changed activity.
        server.secured("GET", SCHOOL_USER + "/school/daily/activity/addoption.json", request -> {
            DailyActivity activity = activity(state, request.longParam("dailyActivityId"));
            String name = trimmed(request.param("name"));
            String message = trimmed(request.param("message"));
            if (activity == null || name.isEmpty() || message.isEmpty()) {
                return failure(activity == null ? "Activity does not exist !!" : "Activity Option and Activity performed are required!", 0);
            }
            activity.getTemplates().add(reply(MessageTemplate.class, "id", state.nextId(), "name", name, "message", message));
            return activityReply(activity);
        });

        server.secured("GET", SCHOOL_USER + "/school/daily/activity/updateoption.json", request -> {
            DailyActivity activity = activity(state, request.longParam("dailyActivityId"));
            MessageTemplate option = option(activity, request.longParam("templateId"));
            String name = trimmed(request.param("name"));
            String message = trimmed(request.param("message"));
            if (option == null || name.isEmpty() || message.isEmpty()) {
                return failure(option == null ? "Activity Option does not exist !!" : "Activity Option and Activity performed are required!", 0);
            }
            activity.getTemplates().set(activity.getTemplates().indexOf(option),
                    reply(MessageTemplate.class, "id", option.getId(), "name", name, "message", message));
            return activityReply(activity);
        });

        server.secured("GET", SCHOOL_USER + "/school/daily/activity/deleteoption.json", request -> {
            DailyActivity activity = activity(state, request.longParam("dailyActivityId"));
            MessageTemplate option = option(activity, request.longParam("templateId"));
            if (option == null) {
                return failure("Activity Option does not exist !!", 0);
            }
            activity.getTemplates().remove(option);
            return activityReply(activity);
        });

        // Schedules: on which week days a class does an activity.
        server.secured("GET", SCHOOL_USER + "/class/daily/activity.json", request ->
                reply(DailyClassActivityResponse.class, "success", true, "dailyClassActivities", state.dailyClassActivities));

        server.secured("GET", SCHOOL_USER + "/class/daily/activity/add.json", request -> {
            Long classId = request.longParam("registeredClassId");
            DailyActivity activity = activity(state, request.longParam("dailyActivityId"));
            if (state.registeredClass(classId) == null || activity == null) {
                return failure("Class or Activity does not exist !!", 0);
            }
            for (DailyClassActivity schedule : state.dailyClassActivities) {
                if (schedule.getRegisteredClassId().equals(classId) && schedule.getDailyActivityId().equals(activity.getId())) {
                    return failure("Activity " + activity.getName() + " is already scheduled for this class !!", 0);
                }
            }
            state.dailyClassActivities.add(schedule(state.nextId(), classId, activity.getId(), request.param("daysOfWeek")));
            return activityReply(activity);
        });

        server.secured("GET", SCHOOL_USER + "/class/daily/activity/update.json", request -> {
            DailyClassActivity schedule = classActivity(state, request.longParam("dailyClassActivityId"));
            DailyActivity activity = activity(state, request.longParam("dailyActivityId"));
            if (schedule == null || activity == null) {
                return failure("Activity Schedule does not exist !!", 0);
            }
            state.dailyClassActivities.set(state.dailyClassActivities.indexOf(schedule),
                    schedule(schedule.getId(), schedule.getRegisteredClassId(), activity.getId(), request.param("daysOfWeek")));
            return activityReply(activity);
        });

        server.secured("GET", SCHOOL_USER + "/class/daily/activity/delete.json", request -> {
            DailyClassActivity schedule = classActivity(state, request.longParam("dailyClassActivityId"));
            if (schedule == null) {
                return failure("Activity Schedule does not exist !!", 0);
            }
            state.dailyClassActivities.remove(schedule);
            return success("Activity Schedule has been deleted successfully !!");
        });

        // Publishing: what each activity was about on a day, for a class or for chosen students.
        server.secured("POST", SCHOOL_USER + "/class/daily/activity/log/save.json", request -> {
            Map<String, String> form = form(request);
            Long classId = Long.valueOf(form.get("registeredClassId"));
            return state.registeredClass(classId) == null ? failure("Class does not exist !!", 0)
                    : saveActivityLogs(state, form, classId, List.of());
        });
        server.secured("POST", SCHOOL_USER + "/students/daily/activity/log/save.json", request -> {
            Map<String, String> form = form(request);
            List<Long> studentIds = longs(form.get("students"));
            if (studentIds.isEmpty() || state.student(studentIds.get(0)) == null) {
                return failure("At least one Student required!", 0);
            }
            return saveActivityLogs(state, form, state.student(studentIds.get(0)).getRegisteredClassId(), studentIds);
        });

        server.secured("GET", SCHOOL_USER + "/class/daily/activity/log.json", request ->
                activityLogs(state, request.longParam("registeredClassId"), page(request)));
        server.secured("GET", SCHOOL_USER + "/students/daily/activity/log.json", request ->
                activityLogs(state, null, page(request)));

        server.secured("GET", SCHOOL_USER + "/students/daily/activity/log/delete.json", request -> {
            List<Long> ids = longs(request.param("dailyActivityLogIds"));
            boolean deleted = false;
            for (List<DailyActivityLog> logs : state.dailyActivityLogs.values()) {
                deleted |= logs.removeIf(log -> ids.contains(log.getId()));
            }
            return deleted ? success("Activity deleted successfully !!") : failure("Activity does not exist !!", 0);
        });
    }

    private static Object saveActivityLogs(SchoolState state, Map<String, String> form, Long classId, List<Long> studentIds) {
        String selectedDate = form.get("selectedDate");
        Timestamp timestamp = new Timestamp(selectedDate != null ? Long.parseLong(selectedDate) : CommonUtil.trim2StartOfDay(new Date()).getTime().getTime());
        List<DailyActivityLog> logs = state.dailyActivityLogs.computeIfAbsent(classId, id -> new ArrayList<>());
        int count = 0;
        for (DailyActivity activity : state.dailyActivities) {
            String message = trimmed(form.get(activity.getId() + "_message"));
            if (!message.isEmpty()) {
                logs.add(reply(DailyActivityLog.class, "id", state.nextId(), "activityName", activity.getName(), "description", message,
                        "timestamp", timestamp, "studentIds", new ArrayList<>(studentIds), "studentCount", studentIds.size()));
                count++;
            }
        }
        return count == 0 ? failure("Please provide Activity Performed for atleast one Activity !!", 0)
                : success(count + (count == 1 ? " Activity" : " Activities") + " published successfully !!");
    }

    /** A class's published activities (a null class: those sent to chosen students), newest first. */
    private static DailyActivityLogResponse activityLogs(SchoolState state, Long registeredClassId, int page) {
        List<DailyActivityLog> logs = new ArrayList<>();
        for (Map.Entry<Long, List<DailyActivityLog>> entry : state.dailyActivityLogs.entrySet()) {
            for (DailyActivityLog log : entry.getValue()) {
                if (registeredClassId != null ? entry.getKey().equals(registeredClassId) : !log.getStudentIds().isEmpty()) {
                    logs.add(log);
                }
            }
        }
        logs.sort(Comparator.comparing(DailyActivityLog::getTimestamp).reversed());
        return reply(DailyActivityLogResponse.class, "success", true, "dailyActivityLogs", page(logs, page));
    }

    private static DailyActivityResponse activityReply(DailyActivity activity) {
        return reply(DailyActivityResponse.class, "success", true, "dailyActivities", List.of(activity));
    }

    /** The week days named (e.g. "Monday,Friday") as DaysOfWeek flags: Sunday 1, Monday 2 … Saturday 64. */
    private static DailyClassActivity schedule(long id, Long classId, Long activityId, String daysOfWeek) {
        long days = 0;
        for (String day : daysOfWeek == null ? new String[0] : daysOfWeek.split(",")) {
            int index = DaysOfWeek.DAYS_OF_WEEK.indexOf(day.trim());
            if (index >= 0) {
                days |= index == 6 ? 1L : 2L << index;
            }
        }
        return reply(DailyClassActivity.class, "id", id, "registeredClassId", classId, "dailyActivityId", activityId,
                "daysOfWeek", reply(DaysOfWeek.class, "days", days));
    }

    private static DailyActivity activity(SchoolState state, Long id) {
        for (DailyActivity activity : state.dailyActivities) {
            if (activity.getId().equals(id)) {
                return activity;
            }
        }
        return null;
    }

    private static DailyActivity activityNamed(SchoolState state, String name) {
        for (DailyActivity activity : state.dailyActivities) {
            if (activity.getName().equalsIgnoreCase(name)) {
                return activity;
            }
        }
        return null;
    }

    private static MessageTemplate option(DailyActivity activity, Long id) {
        if (activity != null) {
            for (MessageTemplate option : activity.getTemplates()) {
                if (option.getId().equals(id)) {
                    return option;
                }
            }
        }
        return null;
    }

    private static DailyClassActivity classActivity(SchoolState state, Long id) {
        for (DailyClassActivity schedule : state.dailyClassActivities) {
            if (schedule.getId().equals(id)) {
                return schedule;
            }
        }
        return null;
    }

    // ---- student leaves (both apps) ----

    private static void registerLeaveRoutes(SchoolServer server, SchoolState state) {
        server.secured("GET", PARENT + "/child/leaves.json", request ->
                reply(StudentLeavesResponse.class, "success", true, "studentLeaves", childLeaves(state, request.longParam("childId"))));

        server.secured("POST", PARENT + "/child/leaves/submit.json", request -> {
            Child child = state.student(request.longParam("childId"));
            StudentLeave form = request.body(StudentLeave.class);
            String reason = decode(form.getReason());
            if (child == null) {
                return failure("Student does not exist !!", 0);
            }
            if (reason.isBlank()) {
                return failure("Please enter the Reason for Leave !!", 0);
            }
            if (form.getStartDate() == null || form.getEndDate() == null) {
                return failure("Please select the Start and End dates of the Leave !!", 0);
            }
            if (form.getEndDate().before(form.getStartDate())) {
                return failure("Leave End date cannot be before the Start date !!", 0);
            }
            Timestamp now = new Timestamp(System.currentTimeMillis());
            state.studentLeaves.add(reply(StudentLeave.class, "id", String.valueOf(state.nextId()), "studentId", child.getId(),
                    "studentName", child.getName(), "registeredClass", child.getRegisteredClassFullName(),
                    "leaveType", form.getLeaveType(), "leaveStatus", LeaveStatus.PENDING, "startDate", form.getStartDate(),
                    "endDate", form.getEndDate(), "reason", reason.trim(), "dateSubmitted", now, "lastModifiedTime", now));
            return success("Leave submitted successfully !!");
        });

        server.secured("GET", PARENT + "/child/leaves/cancel.json", request -> {
            StudentLeave leave = leave(state, request.param("studentLeaveId"));
            if (leave == null || !leave.getLeaveStatus().isPending()) {
                return failure(leave == null ? "Leave does not exist !!" : "Only a pending Leave can be cancelled !!", 0);
            }
            setLeaveStatus(state, leave, LeaveStatus.CANCELLED);
            return success("Leave has been cancelled !!");
        });

        // A teacher sees the leaves of the classes taught; other school users every leave.
        server.secured("GET", SCHOOL_USER + "/students/leaves.json", request -> {
            SchoolState.Account account = state.account(UserType.valueOf(request.param("userType")), request.longParam("userId"));
            if (account == null) {
                return failure("User does not exist !!", 0);
            }
            List<Long> classIds = account.userType == UserType.TEACHER ? state.assignedClassIds(account) : null;
            List<StudentLeave> leaves = new ArrayList<>();
            for (StudentLeave leave : state.studentLeaves) {
                Child student = state.student(leave.getStudentId());
                if (classIds == null || (student != null && classIds.contains(student.getRegisteredClassId()))) {
                    leaves.add(leave);
                }
            }
            leaves.sort(Comparator.comparing(StudentLeave::getDateSubmitted).reversed());
            return reply(StudentLeavesResponse.class, "success", true, "studentLeaves", page(leaves, page(request)));
        });

        server.secured("GET", SCHOOL_USER + "/students/leaves/update.json", request -> {
            StudentLeave leave = leave(state, request.param("studentLeaveId"));
            LeaveStatus status = LeaveStatus.valueOf(request.param("leaveStatus"));
            if (leave == null || leave.getLeaveStatus().isCancelled()) {
                return failure(leave == null ? "Leave does not exist !!" : "The Leave has been cancelled !!", 0);
            }
            setLeaveStatus(state, leave, status);
            return success("Student Leave has been " + status.getStatus() + " !!");
        });
    }

    /** A child's leaves, the latest first. */
    public static List<StudentLeave> childLeaves(SchoolState state, Long childId) {
        List<StudentLeave> leaves = new ArrayList<>();
        for (StudentLeave leave : state.studentLeaves) {
            if (leave.getStudentId().equals(childId)) {
                leaves.add(leave);
            }
        }
        leaves.sort(Comparator.comparing(StudentLeave::getStartDate).reversed());
        return leaves;
    }

    private static StudentLeave leave(SchoolState state, String id) {
        for (StudentLeave leave : state.studentLeaves) {
            if (leave.getId().equals(id)) {
                return leave;
            }
        }
        return null;
    }

    private static void setLeaveStatus(SchoolState state, StudentLeave leave, LeaveStatus status) {
        state.studentLeaves.set(state.studentLeaves.indexOf(leave), reply(StudentLeave.class, "id", leave.getId(),
                "studentId", leave.getStudentId(), "studentName", leave.getStudentName(), "registeredClass", leave.getRegisteredClass(),
                "leaveType", leave.getLeaveType(), "leaveStatus", status, "startDate", leave.getStartDate(), "endDate", leave.getEndDate(),
                "reason", leave.getReason(), "dateSubmitted", leave.getDateSubmitted(),
                "lastModifiedTime", new Timestamp(System.currentTimeMillis())));
    }

    // ---- helpers ----

    /** A one-page PDF that shows one line of text. */
    static byte[] pdf(String line) {
        String text = line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 12 Tf 50 780 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static int page(SchoolServer.Request request) {
        Long page = request.longParam("page");
        return page == null || page < 1 ? 1 : page.intValue();
    }

    private static <T> List<T> page(List<T> items, int page) {
        int from = Math.min(items.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + PAGE_SIZE)));
    }

    /** A form-encoded body (the app's RequestParams posts) joined with the query parameters. */
    private static Map<String, String> form(SchoolServer.Request request) {
        Map<String, String> form = new HashMap<>(request.params);
        for (String pair : request.body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return form;
    }

    private static List<Long> longs(String csv) {
        List<Long> ids = new ArrayList<>();
        for (String id : csv == null ? new String[0] : csv.split(",")) {
            if (!id.isBlank()) {
                ids.add(Long.valueOf(id.trim()));
            }
        }
        return ids;
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private static String trimmed(String text) {
        return text == null ? "" : text.trim();
    }

    private static String decode(String text) {
        return text == null ? "" : URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
