// The school server stand-in's routes of students, classes and groups, attendance, time tables, QR codes and reports.
package com.norneto.schools.server;

import com.norneto.schools.common.modal.ErrorCode;
import com.norneto.schools.framework.modal.RegisterDeviceRequest;
import com.norneto.schools.parent.modal.Attendance;
import com.norneto.schools.parent.modal.AttendanceResponse;
import com.norneto.schools.parent.modal.BloodGroup;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.ClassType;
import com.norneto.schools.parent.modal.ClassesResponse;
import com.norneto.schools.parent.modal.Gender;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.parent.modal.ParentType;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.StudentDetailsResponse;
import com.norneto.schools.parent.modal.StudentLeavingReason;
import com.norneto.schools.schooluser.menu.handlers.reports.ParentAppDownloadReportMenuHandler.StudentAppDownload;
import com.norneto.schools.schooluser.menu.handlers.reports.ParentAppDownloadReportMenuHandler.StudentsAppDownloadReportResponse;
import com.norneto.schools.schooluser.menu.handlers.reports.ParentLoginFailureReportMenuHandler.ChildMini;
import com.norneto.schools.schooluser.menu.handlers.reports.ParentLoginFailureReportMenuHandler.ParentLoginFailure;
import com.norneto.schools.schooluser.menu.handlers.reports.ParentLoginFailureReportMenuHandler.ParentLoginFailureResponse;
import com.norneto.schools.schooluser.menu.handlers.reports.StudentsBdayReportMenuHandler.MonthlyBdays;
import com.norneto.schools.schooluser.menu.handlers.reports.StudentsBdayReportMenuHandler.StudentBday;
import com.norneto.schools.schooluser.menu.handlers.reports.StudentsBdayReportMenuHandler.StudentsBdayReportResponse;
import com.norneto.schools.schooluser.menu.handlers.reports.StudentsCountReportMenuHandler.StudentsCountReportResponse;
import com.norneto.schools.schooluser.modal.ClassAttendanceResponse;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SimpleStudentListResponse;
import com.norneto.schools.schooluser.modal.StudentAttendanceRequest;
import com.norneto.schools.schooluser.modal.StudentListResponse;
import com.norneto.schools.schooluser.modal.StudentRestForm;
import com.norneto.schools.schooluser.modal.UserType;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static com.norneto.schools.server.ParentRoutes.PARENT;
import static com.norneto.schools.server.SchoolServer.failure;
import static com.norneto.schools.server.SchoolServer.ids;
import static com.norneto.schools.server.SchoolServer.reply;
import static com.norneto.schools.server.SchoolServer.success;
import static com.norneto.schools.server.SchoolUserRoutes.SCHOOL_USER;

public class StudentsRoutes {

    /** The attendance of one class on one day (yyyy-MM-dd): the students present, absent and on leave. */
    static class AttendanceDay {
        Long id;
        Long registeredClassId;
        String date;
        List<Long> presentStudents = new ArrayList<>();
        List<Long> absentStudents = new ArrayList<>();
        List<Long> leaveStudents = new ArrayList<>();
    }

    /** A check-in or check-out of a student, teacher or staff member on one day. */
    static class TimeRecord {
        UserType userType;
        Long userId;
        String date;
        Long inTime;
        Long outTime;
    }

    /** A parent and a time (epoch milliseconds): a failed log-in, or the app link sent. */
    static class LoginAttempt {
        Long parentId;
        Long time;

        LoginAttempt(Long parentId, Long time) {
            this.parentId = parentId;
            this.time = time;
        }
    }

    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH);
    private static final long THIRTY_DAYS = 30L * 24 * 60 * 60 * 1000;

    static void register(SchoolServer server, SchoolState state) {
        // Devices that registered before this start count as registered.
        for (RegisterDeviceRequest device : state.parentDevices) {
            state.devices.put((String) get(device, "deviceId"), device);
        }

        // Classes and groups; a teacher gets the assigned classes only.
        server.secured("GET", SCHOOL_USER + "/school/classes.json", request -> {
            boolean includeGroups = "true".equals(request.param("includeGroups"));
            List<RegisteredClass> classes = new ArrayList<>();
            for (RegisteredClass registeredClass : classesWithCounts(state)) {
                if ((includeGroups || !registeredClass.getParsedClassType().isGroup()) && mayTakeAttendance(state, request.account, registeredClass)) {
                    classes.add(registeredClass);
                }
            }
            return reply(ClassesResponse.class, "success", true, "registeredClasses", classes);
        });
        server.secured("GET", SCHOOL_USER + "/school/classes/save.json", request -> {
            String name = trimmed(request.param("className"));
            if (name == null) {
                return failure("Class name is required !!", 0);
            }
            if (classByName(state, name) != null) {
                return failure("Class/Group " + name + " already exists !!", 0);
            }
            ClassType classType = ClassType.parse(request.param("classType"));
            state.registeredClasses.add(reply(RegisteredClass.class, "id", state.nextId(), "className", name, "classFullName", name,
                    "classType", classType.name()));
            return success(classType.toString() + " " + name + " saved successfully !!");
        });
        server.secured("GET", SCHOOL_USER + "/school/classes/update.json", request -> {
            RegisteredClass registeredClass = state.registeredClass(request.longParam("registeredClassId"));
            String name = trimmed(request.param("className"));
            if (registeredClass == null) {
                return failure("Class does not exist !!", 0);
            }
            if (name == null) {
                return failure("Class name is required !!", 0);
            }
            RegisteredClass other = classByName(state, name);
            if (other != null && other != registeredClass) {
                return failure("Class/Group " + name + " already exists !!", 0);
            }
            registeredClass.setClassName(name);
            set(registeredClass, "classFullName", name);
            for (Child student : state.studentsOfClass(registeredClass.getId())) {
                placeInClass(student, registeredClass);
            }
            return success(registeredClass.getClassTypeDescription() + " " + name + " updated successfully !!");
        });
        server.secured("GET", SCHOOL_USER + "/school/classes/delete.json", request -> {
            RegisteredClass registeredClass = state.registeredClass(request.longParam("registeredClassId"));
            if (registeredClass == null) {
                return failure("Class does not exist !!", 0);
            }
            if (!classStudents(state, registeredClass).isEmpty()) {
                return failure("Cannot delete a Class/Group with Students !!", 0);
            }
            state.registeredClasses.remove(registeredClass);
            state.groupMembers.remove(registeredClass.getId());
            return success(registeredClass.getClassTypeDescription() + " " + registeredClass.getClassName() + " deleted successfully !!");
        });
        server.secured("GET", SCHOOL_USER + "/class/students.json", request -> {
            RegisteredClass registeredClass = state.registeredClass(request.longParam("registeredClassId"));
            if (registeredClass == null) {
                return failure("Class does not exist !!", 0);
            }
            return reply(StudentListResponse.class, "success", true, "children", classStudents(state, registeredClass));
        });
        server.secured("GET", SCHOOL_USER + "/classes/students/add.json", request -> {
            RegisteredClass group = state.registeredClass(request.longParam("registeredClassId"));
            if (group == null || !group.getParsedClassType().isGroup()) {
                return failure("Students can be added only to a Group !!", 0);
            }
            List<Long> members = state.groupMembers.computeIfAbsent(group.getId(), id -> new ArrayList<>());
            int added = 0;
            for (Long studentId : ids(request.param("studentIds"))) {
                if (state.student(studentId) != null && !members.contains(studentId)) {
                    members.add(studentId);
                    added++;
                }
            }
            return success(added + " Student(s) added to Group " + group.getClassName() + " !!");
        });
        server.secured("GET", SCHOOL_USER + "/classes/group/membership/delete.json", request -> {
            List<Long> members = state.groupMembers.get(request.longParam("registeredClassId"));
            if (members == null || !members.remove(request.longParam("studentId"))) {
                return failure("Student is not a member of the Group !!", 0);
            }
            return success("Student removed from Group !!");
        });

        // Students.
        server.secured("GET", SCHOOL_USER + "/school/year/students.json", request -> {
            boolean known = false;
            for (com.norneto.schools.schooluser.modal.SchoolYear year : state.schoolYears) {
                known |= year.getId().equals(request.longParam("schoolYearId"));
            }
            return reply(SimpleStudentListResponse.class, "success", true, "children", known ? state.students : List.of());
        });
        server.secured("GET", SCHOOL_USER + "/school/students/details/basic.json", request -> {
            Child student = state.student(request.longParam("studentId"));
            if (student == null) {
                return failure("Student does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
            }
            Parent father = student.getFather();
            Parent mother = student.getMother();
            return reply(StudentDetailsResponse.class, "success", true, "name", student.getName(), "gender", student.getGender(),
                    "dateOfBirth", dateOfBirth(student), "registeredClassFullName", student.getRegisteredClassFullName(),
                    "fatherId", father != null ? father.getId() : null, "fatherName", father != null ? father.getName() : null,
                    "fatherMobile", father != null ? father.getMobile() : null, "fatherEmail", father != null ? father.getEmail() : null,
                    "fatherLastModifiedTime", father != null ? father.getLastModifiedTime() : null,
                    "motherId", mother != null ? mother.getId() : null, "motherName", mother != null ? mother.getName() : null,
                    "motherMobile", mother != null ? mother.getMobile() : null, "motherEmail", mother != null ? mother.getEmail() : null,
                    "motherLastModifiedTime", mother != null ? mother.getLastModifiedTime() : null);
        });
        server.secured("GET", SCHOOL_USER + "/school/students/details/all.json", request -> {
            Child student = state.student(request.longParam("studentId"));
            return student == null ? failure("Student does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode()) : details(state, student);
        });
        server.secured("POST", SCHOOL_USER + "/students/save.json", request -> saveStudent(state, request.body(StudentRestForm.class), null));
        server.secured("POST", SCHOOL_USER + "/students/update.json", request -> {
            StudentRestForm form = request.body(StudentRestForm.class);
            Child student = state.student((Long) get(form, "id"));
            return student == null ? failure("Student does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode())
                    : saveStudent(state, form, student);
        });
        server.secured("GET", SCHOOL_USER + "/students/sibling/save.json", request -> {
            Child sibling = state.student(request.longParam("siblingId"));
            RegisteredClass registeredClass = state.registeredClass(request.longParam("registeredClassId"));
            String name = trimmed(request.param("studentName"));
            if (sibling == null) {
                return failure("Student does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
            }
            if (name == null || registeredClass == null) {
                return failure("Student name and class are required !!", 0);
            }
            Child student = reply(Child.class, "id", state.nextId(), "name", name, "gender", Gender.parse(request.param("gender")),
                    "dateOfBirth", request.longParam("dateOfBirth"), "admissionDate", System.currentTimeMillis());
            placeInClass(student, registeredClass);
            student.setParents(new ArrayList<>(sibling.getParents()));
            state.students.add(student);
            return success("Sibling " + name + " of " + sibling.getName() + " added successfully !!");
        });
        server.secured("GET", SCHOOL_USER + "/students/move-to-class.json", request -> {
            Child student = state.student(request.longParam("studentId"));
            RegisteredClass registeredClass = state.registeredClass(request.longParam("registeredClassId"));
            if (student == null || registeredClass == null || registeredClass.getParsedClassType().isGroup()) {
                return failure("Unable to move Student to the requested Class !!", 0);
            }
            if (registeredClass.getId().equals(student.getRegisteredClassId())) {
                return failure(student.getName() + " is already in " + registeredClass.getClassFullName() + " !!", 0);
            }
            placeInClass(student, registeredClass);
            return success(student.getName() + " moved to " + registeredClass.getClassFullName() + " !!");
        });
        server.secured("GET", SCHOOL_USER + "/school/students/archive.json", request -> {
            Child student = state.student(request.longParam("studentId"));
            if (student == null) {
                return failure("Student does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
            }
            StudentLeavingReason reason = StudentLeavingReason.OTHERS;
            for (StudentLeavingReason value : StudentLeavingReason.values()) {
                if (value.toString().equals(request.param("leavingReason")) || value.name().equals(request.param("leavingReason"))) {
                    reason = value;
                }
            }
            set(student, "leavingDate", new Timestamp(request.longParam("leavingDate") != null ? request.longParam("leavingDate") : System.currentTimeMillis()));
            set(student, "leavingReason", reason);
            set(student, "leavingComments", request.param("leavingComments"));
            state.students.remove(student);
            for (List<Long> members : state.groupMembers.values()) {
                members.remove(student.getId());
            }
            state.archivedStudents.add(student);
            return success("Student " + student.getName() + " archived successfully !!");
        });
        server.secured("GET", SCHOOL_USER + "/school/students/archived.json", request ->
                reply(StudentListResponse.class, "success", true, "children", state.archivedStudents));
        server.secured("GET", SCHOOL_USER + "/school/students/activate.json", request -> {
            Child student = archived(state, request.longParam("studentId"));
            if (student == null) {
                return failure("Archived Student does not exist !!", 0);
            }
            state.archivedStudents.remove(student);
            set(student, "leavingDate", null);
            set(student, "leavingReason", null);
            set(student, "leavingComments", null);
            List<Parent> parents = new ArrayList<>();
            for (Parent parent : student.getParents()) {
                parents.add(state.parent(parent.getId()));
            }
            student.setParents(parents);
            state.students.add(student);
            return success("Student " + student.getName() + " activated successfully !!");
        });
        server.secured("GET", SCHOOL_USER + "/school/students/delete.json", request -> {
            Long id = request.longParam("studentId");
            Child student = state.student(id) != null ? state.student(id) : archived(state, id);
            if (student == null) {
                return failure("Student does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
            }
            state.students.remove(student);
            state.archivedStudents.remove(student);
            state.studentDetails.remove(id);
            for (List<Long> members : state.groupMembers.values()) {
                members.remove(id);
            }
            return success("Student " + student.getName() + " deleted successfully !!");
        });

        // The parent app's download link and log-in id sent to the parents of a student who have a mobile.
        server.secured("GET", SCHOOL_USER + "/notifications/parent-app-launch/send.json", request -> {
            Child student = state.student(request.longParam("studentId"));
            if (student == null) {
                return failure("Student does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
            }
            List<String> sentTo = new ArrayList<>();
            for (Parent parent : student.getParents()) {
                if (trimmed(parent.getMobile()) != null) {
                    state.parentAppInvites.add(new LoginAttempt(parent.getId(), System.currentTimeMillis()));
                    sentTo.add(parent.getName() + " (" + parent.getMobile() + ")");
                }
            }
            return sentTo.isEmpty() ? failure("No parent of " + student.getName() + " has a mobile number !!", 0)
                    : success("Parent App details sent to " + String.join(", ", sentTo) + " !!");
        });

        // Attendance: a student's months, a class's day, and the day taken.
        server.secured("GET", SCHOOL_USER + "/student/attendance.json", request -> monthlyAttendance(state, request.longParam("studentId")));
        server.secured("GET", PARENT + "/child/attendance.json", request -> monthlyAttendance(state, request.longParam("childId")));
        server.secured("GET", SCHOOL_USER + "/classes/attendance.json", request -> {
            RegisteredClass registeredClass = state.registeredClass(request.longParam("registeredClassId"));
            if (registeredClass == null) {
                return failure("Class does not exist !!", 0);
            }
            if (!mayTakeAttendance(state, request.account, registeredClass)) {
                return failure("Class " + registeredClass.getClassFullName() + " is not assigned to you !!", 0);
            }
            AttendanceDay day = attendanceDay(state, registeredClass.getId(), day(request.longParam("calendarTime")));
            return reply(ClassAttendanceResponse.class, "success", true, "registeredClassId", registeredClass.getId(),
                    "attendanceDateId", day != null ? day.id : null, "children", classStudents(state, registeredClass),
                    "presentStudents", day != null ? day.presentStudents : List.of(), "absentStudents", day != null ? day.absentStudents : List.of(),
                    "leaveStudents", day != null ? day.leaveStudents : List.of());
        });
        server.secured("POST", SCHOOL_USER + "/classes/attendance2.json", request -> {
            StudentAttendanceRequest taken = request.body(StudentAttendanceRequest.class);
            RegisteredClass registeredClass = state.registeredClass(taken.getRegisteredClassId());
            if (registeredClass == null || ((Date) get(taken, "calendarDate")) == null) {
                return failure("Class and date are required !!", 0);
            }
            if (!mayTakeAttendance(state, request.account, registeredClass)) {
                return failure("Class " + registeredClass.getClassFullName() + " is not assigned to you !!", 0);
            }
            String date = day(((Date) get(taken, "calendarDate")).getTime());
            @SuppressWarnings("unchecked") List<Long> absent = (List<Long>) get(taken, "absentStudents");
            @SuppressWarnings("unchecked") List<Long> leave = (List<Long>) get(taken, "leaveStudents");
            AttendanceDay day = attendanceDay(state, registeredClass.getId(), date);
            if (day == null) {
                day = new AttendanceDay();
                day.id = state.nextId();
                day.registeredClassId = registeredClass.getId();
                day.date = date;
                state.attendanceDays.add(day);
            }
            day.presentStudents.clear();
            day.absentStudents = new ArrayList<>(absent != null ? absent : List.of());
            day.leaveStudents = new ArrayList<>(leave != null ? leave : List.of());
            for (Child student : classStudents(state, registeredClass)) {
                if (!day.absentStudents.contains(student.getId()) && !day.leaveStudents.contains(student.getId())) {
                    day.presentStudents.add(student.getId());
                }
            }
            return success("Attendance Submitted Successfully!");
        });

        // Check-in and check-out from the QR details pages.
        server.secured("GET", SCHOOL_USER + "/students/time-tracker/daily/update.json", request ->
                state.student(request.longParam("childId")) == null ? failure("Student does not exist !!", 0)
                        : recordTime(state, UserType.CHILD, request.longParam("childId"), request));
        server.secured("GET", SCHOOL_USER + "/school-user/time-tracker/daily/update.json", request -> {
            UserType userType = UserType.valueOf(request.param("userType"));
            SchoolState.Account person = new SchoolState.Account();
            person.userType = userType;
            person.userId = request.longParam("userId");
            return state.loginIds(person).isEmpty() ? failure("User does not exist !!", 0) : recordTime(state, userType, person.userId, request);
        });

        // Reports.
        server.secured("GET", SCHOOL_USER + "/reports/students/count.json", request -> {
            int male = 0;
            int female = 0;
            for (Child student : state.students) {
                if (student.getGender() != null && student.getGender().isFemale()) {
                    female++;
                } else {
                    male++;
                }
            }
            List<RegisteredClass> classes = new ArrayList<>();
            for (RegisteredClass registeredClass : classesWithCounts(state)) {
                if (!registeredClass.getParsedClassType().isGroup()) {
                    classes.add(registeredClass);
                }
            }
            return reply(StudentsCountReportResponse.class, "success", true, "totalMale", String.valueOf(male), "totalFemale", String.valueOf(female),
                    "totalStudents", String.valueOf(state.students.size()), "registeredClasses", classes);
        });
        server.secured("GET", SCHOOL_USER + "/reports/students/bdaycard.json", request -> {
            Map<Integer, List<Child>> byMonth = new TreeMap<>();
            for (Child student : state.students) {
                if (dateOfBirth(student) != null) {
                    byMonth.computeIfAbsent(localDate(dateOfBirth(student).getTime()).getMonthValue(), month -> new ArrayList<>()).add(student);
                }
            }
            List<MonthlyBdays> months = new ArrayList<>();
            for (Map.Entry<Integer, List<Child>> entry : byMonth.entrySet()) {
                entry.getValue().sort(Comparator.comparing(student -> localDate(dateOfBirth(student).getTime()).getDayOfMonth()));
                List<StudentBday> students = new ArrayList<>();
                for (Child student : entry.getValue()) {
                    students.add(reply(StudentBday.class, "studentName", student.getName() + " (" + student.getRegisteredClassFullName() + ")",
                            "dateOfBirth", localDate(dateOfBirth(student).getTime()).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH))));
                }
                MonthlyBdays month = new MonthlyBdays();
                month.setMonthName(java.time.Month.of(entry.getKey()).getDisplayName(TextStyle.FULL, Locale.ENGLISH));
                month.setStudents(students);
                months.add(month);
            }
            return reply(StudentsBdayReportResponse.class, "success", true, "studentsBdaysByMonth", months);
        });
        server.secured("GET", SCHOOL_USER + "/reports/parents/app/download.json", request -> {
            List<Long> installedParents = new ArrayList<>();
            for (RegisterDeviceRequest device : state.devices.values()) {
                if (get(device, "userType") == UserType.PARENT) {
                    installedParents.add((Long) get(device, "userId"));
                }
            }
            List<StudentAppDownload> rows = new ArrayList<>();
            for (Child student : state.students) {
                Parent father = student.getFather();
                Parent mother = student.getMother();
                boolean installed = false;
                for (Parent parent : student.getParents()) {
                    installed |= installedParents.contains(parent.getId());
                }
                rows.add(reply(StudentAppDownload.class, "studentId", student.getId(), "studentName", student.getName(), "gender", student.getGender(),
                        "classFullName", student.getRegisteredClassFullName(), "fatherName", father != null ? father.getName() : null,
                        "fatherMobile", father != null ? father.getMobile() : null, "motherName", mother != null ? mother.getName() : null,
                        "motherMobile", mother != null ? mother.getMobile() : null, "installed", installed));
            }
            return reply(StudentsAppDownloadReportResponse.class, "success", true, "studentInstalls", rows);
        });
        server.secured("GET", SCHOOL_USER + "/reports/parents/login/failure.json", request -> {
            Map<Long, Long> lastFailures = new LinkedHashMap<>();
            long since = System.currentTimeMillis() - THIRTY_DAYS;
            for (LoginAttempt attempt : state.parentLoginFailures) {
                if (attempt.time >= since && state.parent(attempt.parentId) != null) {
                    lastFailures.merge(attempt.parentId, attempt.time, Math::max);
                }
            }
            List<ParentLoginFailure> rows = new ArrayList<>();
            for (Map.Entry<Long, Long> entry : lastFailures.entrySet()) {
                Parent parent = state.parent(entry.getKey());
                List<ChildMini> children = new ArrayList<>();
                for (Child child : state.children(parent)) {
                    children.add(reply(ChildMini.class, "id", child.getId(), "name", child.getName(), "classFullName", child.getRegisteredClassFullName()));
                }
                Long lastLogin = state.parentLastLogins.get(parent.getId());
                rows.add(reply(ParentLoginFailure.class, "parentId", parent.getId(), "parentName", parent.getName(),
                        "gender", parent.getParentType() != null && parent.getParentType().isMother() ? Gender.FEMALE : Gender.MALE,
                        "parentMobile", parent.getMobile(), "lastLoginTime", lastLogin, "lastLoginFailureTime", entry.getValue(), "children", children));
            }
            rows.sort(Comparator.comparing((ParentLoginFailure row) -> row.getLastLoginFailureTime().getTime()).reversed());
            return reply(ParentLoginFailureResponse.class, "success", true, "loginFailures", rows);
        });
    }

    /** A failed parent log-in, for the Parent Login Failure report. */
    static void loginFailed(SchoolState state, Long parentId) {
        state.parentLoginFailures.add(new LoginAttempt(parentId, System.currentTimeMillis()));
    }

    /**
     * The classes with their student counts: a class counts its students, a group its members.
     */
    static List<RegisteredClass> classesWithCounts(SchoolState state) {
        List<RegisteredClass> result = new ArrayList<>();
        for (RegisteredClass registeredClass : state.registeredClasses) {
            result.add(reply(RegisteredClass.class, "id", registeredClass.getId(), "className", registeredClass.getClassName(),
                    "classFullName", registeredClass.getClassFullName(), "classType", registeredClass.getClassType(),
                    "studentCount", classStudents(state, registeredClass).size()));
        }
        return result;
    }

    /** The students of a class, or the members of a group. */
    static List<Child> classStudents(SchoolState state, RegisteredClass registeredClass) {
        if (!registeredClass.getParsedClassType().isGroup()) {
            return state.studentsOfClass(registeredClass.getId());
        }
        List<Child> members = new ArrayList<>();
        for (Long id : state.groupMembers.getOrDefault(registeredClass.getId(), List.of())) {
            if (state.student(id) != null) {
                members.add(state.student(id));
            }
        }
        return members;
    }

    private static RegisteredClass classByName(SchoolState state, String name) {
        for (RegisteredClass registeredClass : state.registeredClasses) {
            if (name.equalsIgnoreCase(registeredClass.getClassName()) || name.equalsIgnoreCase(registeredClass.getClassFullName())) {
                return registeredClass;
            }
        }
        return null;
    }

    private static Timestamp dateOfBirth(Child student) {
        return (Timestamp) get(student, "dateOfBirth");
    }

    private static Child archived(SchoolState state, Long id) {
        for (Child student : state.archivedStudents) {
            if (student.getId().equals(id)) {
                return student;
            }
        }
        return null;
    }

    private static void placeInClass(Child student, RegisteredClass registeredClass) {
        set(student, "registeredClassId", registeredClass.getId());
        student.setRegisteredClass(registeredClass.getClassName());
        set(student, "registeredClassFullName", registeredClass.getClassFullName());
        set(student, "registeredClassType", registeredClass.getParsedClassType());
    }

    /**
     * A school user may see and take the attendance of any class; a teacher only of an assigned class.
     */
    private static boolean mayTakeAttendance(SchoolState state, SchoolState.Account account, RegisteredClass registeredClass) {
        return account.userType != UserType.TEACHER || state.assignedClassIds(account).contains(registeredClass.getId());
    }

    /**
     * The student's form as saved, or one made from the student and parents when none was saved.
     */
    static StudentRestForm details(SchoolState state, Child student) {
        StudentRestForm form = state.studentDetails.get(student.getId());
        if (form == null) {
            String[] names = splitName(student.getName());
            form = reply(StudentRestForm.class, "id", student.getId(), "studentFirstName", names[0], "studentLastName", names[1],
                    "gender", student.getGender(), "dateOfBirth", dateOfBirth(student), "bloodGroup", BloodGroup.parse(null),
                    "stateCode", com.norneto.schools.schooluser.modal.State.parse(null).getCode());
        }
        form.setRegisteredClassId(student.getRegisteredClassId());
        Parent father = student.getFather();
        if (father != null) {
            String[] names = splitName(father.getName());
            form.setFatherFirstName(names[0]);
            form.setFatherLastName(names[1]);
            form.setFatherMobile(father.getMobile());
            form.setFatherEmail(father.getEmail());
        }
        Parent mother = student.getMother();
        if (mother != null) {
            String[] names = splitName(mother.getName());
            form.setMotherFirstName(names[0]);
            form.setMotherLastName(names[1]);
            form.setMotherMobile(mother.getMobile());
            form.setMotherEmail(mother.getEmail());
        }
        return form;
    }

    /**
     * Saves a new student (student null) or the changes to one: the student, the class, and the
     * father and mother, each found by the mobile typed or made new.
     */
    private static Object saveStudent(SchoolState state, StudentRestForm form, Child student) {
        String name = join(form.getStudentFirstName(), form.getStudentLastName());
        RegisteredClass registeredClass = state.registeredClass(form.getRegisteredClassId());
        if (trimmed(form.getStudentFirstName()) == null) {
            return failure("Student first name is required !!", 0);
        }
        if (registeredClass == null || registeredClass.getParsedClassType().isGroup()) {
            return failure("Valid Class is required !!", 0);
        }
        Parent father = student != null ? student.getFather() : null;
        Parent mother = student != null ? student.getMother() : null;
        String clash = mobileClash(state, form.getFatherMobile(), father);
        if (clash == null) {
            clash = mobileClash(state, form.getMotherMobile(), mother);
        }
        if (clash != null) {
            return failure("Mobile " + clash + " is already in use !!", 0);
        }
        father = saveParent(state, father, ParentType.FATHER, form.getFatherFirstName(), form.getFatherLastName(), form.getFatherMobile(), form.getFatherEmail());
        mother = saveParent(state, mother, ParentType.MOTHER, form.getMotherFirstName(), form.getMotherLastName(), form.getMotherMobile(), form.getMotherEmail());
        boolean isNew = student == null;
        if (isNew) {
            student = reply(Child.class, "id", state.nextId(), "admissionDate", System.currentTimeMillis());
            state.students.add(student);
        }
        student.setName(name);
        set(student, "gender", form.getGender() != null ? form.getGender() : Gender.MALE);
        student.setDateOfBirth(form.getDateOfBirth() != null ? new Timestamp(form.getDateOfBirth().getTime()) : null);
        placeInClass(student, registeredClass);
        List<Parent> parents = new ArrayList<>();
        for (Parent parent : Arrays.asList(father, mother)) {
            if (parent != null) {
                parents.add(parent);
            }
        }
        student.setParents(parents);
        set(form, "id", student.getId());
        state.studentDetails.put(student.getId(), form);
        return success("Student " + name + (isNew ? " saved successfully !!" : " updated successfully !!"));
    }

    /** The mobile when another parent than the given one already has it; else null. */
    private static String mobileClash(SchoolState state, String mobile, Parent own) {
        if (trimmed(mobile) != null) {
            for (Parent parent : state.parents) {
                if (parent != own && mobile.trim().equals(parent.getMobile())) {
                    return mobile.trim();
                }
            }
        }
        return null;
    }

    private static Parent saveParent(SchoolState state, Parent parent, ParentType type, String first, String last, String mobile, String email) {
        if (trimmed(first) == null) {
            return parent;
        }
        if (parent == null) {
            parent = reply(Parent.class, "id", state.nextId(), "parentType", type);
            state.parents.add(parent);
        }
        parent.setName(join(first, last));
        parent.setMobile(trimmed(mobile));
        parent.setEmail(trimmed(email));
        return parent;
    }

    /**
     * The student's attendance month by month, counted from the class attendance taken.
     */
    private static Object monthlyAttendance(SchoolState state, Long studentId) {
        if (state.student(studentId) == null && archived(state, studentId) == null) {
            return failure("Student does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
        }
        List<AttendanceDay> days = new ArrayList<>(state.attendanceDays);
        days.sort(Comparator.comparing(day -> day.date));
        Map<String, Attendance> months = new LinkedHashMap<>();
        for (AttendanceDay day : days) {
            boolean present = day.presentStudents.contains(studentId);
            if (present || day.absentStudents.contains(studentId) || day.leaveStudents.contains(studentId)) {
                String month = LocalDate.parse(day.date).format(MONTH);
                Attendance attendance = months.computeIfAbsent(month, m -> {
                    Attendance a = new Attendance();
                    a.setMonth(m);
                    return a;
                });
                attendance.setConducted(attendance.getConducted() + 1);
                attendance.setPresent(attendance.getPresent() + (present ? 1 : 0));
            }
        }
        return reply(AttendanceResponse.class, "success", true, "monthlyAttendance", new ArrayList<>(months.values()));
    }

    private static AttendanceDay attendanceDay(SchoolState state, Long registeredClassId, String date) {
        for (AttendanceDay day : state.attendanceDays) {
            if (day.registeredClassId.equals(registeredClassId) && day.date.equals(date)) {
                return day;
            }
        }
        return null;
    }

    private static Object recordTime(SchoolState state, UserType userType, Long userId, SchoolServer.Request request) {
        Long inTime = request.longParam("inTime");
        Long outTime = request.longParam("outTime");
        if (inTime == null && outTime == null) {
            return failure("Check-in or check-out time is required !!", 0);
        }
        String date = day(inTime != null ? inTime : outTime);
        TimeRecord record = null;
        for (TimeRecord existing : state.timeRecords) {
            if (existing.userType == userType && existing.userId.equals(userId) && existing.date.equals(date)) {
                record = existing;
            }
        }
        if (record == null) {
            record = new TimeRecord();
            record.userType = userType;
            record.userId = userId;
            record.date = date;
            state.timeRecords.add(record);
        }
        if (inTime != null) {
            record.inTime = inTime;
        }
        if (outTime != null) {
            record.outTime = outTime;
        }
        return reply(SimpleResponse.class, "success", true, "message", "Time recorded");
    }

    private static String day(Long millis) {
        return localDate(millis != null && millis > 0 ? millis : System.currentTimeMillis()).toString();
    }

    private static LocalDate localDate(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The text without surrounding spaces; null for null or blank text. */
    static String trimmed(String text) {
        return text == null || text.trim().isEmpty() ? null : text.trim();
    }

    private static String join(String first, String last) {
        return trimmed(last) == null ? first.trim() : first.trim() + " " + last.trim();
    }

    private static String[] splitName(String name) {
        int space = name.indexOf(' ');
        return space < 0 ? new String[]{name, ""} : new String[]{name.substring(0, space), name.substring(space + 1)};
    }

    /** Sets a field of one of the app's model classes that has no setter. */
    static void set(Object target, String name, Object value) {
        try {
            field(target.getClass(), name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object get(Object target, String name) {
        try {
            return field(target.getClass(), name).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(type.getSimpleName() + " has no field " + name);
    }
}
