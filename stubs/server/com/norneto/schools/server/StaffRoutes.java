// The school server stand-in's routes of teachers, staff, subjects, departments, syllabus, assessments, enquiries, suggestions and surveys.
package com.norneto.schools.server;

import com.google.gson.JsonObject;
import com.norneto.schools.framework.security.Permission;
import com.norneto.schools.framework.security.UserPermissions;
import com.norneto.schools.parent.modal.Assessment;
import com.norneto.schools.parent.modal.AssessmentCategory;
import com.norneto.schools.parent.modal.AssessmentCriteria;
import com.norneto.schools.parent.modal.AssessmentDetailsResponse;
import com.norneto.schools.parent.modal.AssessmentResponse;
import com.norneto.schools.parent.modal.AssessmentResult;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.ClassesResponse;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.parent.modal.ParentSurvey;
import com.norneto.schools.parent.modal.ParentSurveyDetailsResponse;
import com.norneto.schools.parent.modal.ParentSurveyExt;
import com.norneto.schools.parent.modal.PermissionsResponse;
import com.norneto.schools.parent.modal.SchoolUser;
import com.norneto.schools.parent.modal.SchoolUsersResponse;
import com.norneto.schools.parent.modal.StudentAssessment;
import com.norneto.schools.parent.modal.StudentAssessmentSummary;
import com.norneto.schools.parent.modal.SubjectsResponse;
import com.norneto.schools.parent.modal.Suggestion;
import com.norneto.schools.parent.modal.SuggestionsResponse;
import com.norneto.schools.parent.modal.Survey;
import com.norneto.schools.parent.modal.SurveyDetailsResponse;
import com.norneto.schools.parent.modal.SurveyQuestion;
import com.norneto.schools.parent.modal.SurveyResult;
import com.norneto.schools.parent.modal.SurveysResponse;
import com.norneto.schools.parent.modal.Syllabus;
import com.norneto.schools.parent.modal.SyllabusResponse;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.parent.modal.TeacherSubject;
import com.norneto.schools.parent.modal.TeachersResponse;
import com.norneto.schools.schooluser.modal.Department;
import com.norneto.schools.schooluser.modal.DepartmentsResponse;
import com.norneto.schools.schooluser.modal.EnquiriesResponse;
import com.norneto.schools.schooluser.modal.EnquiryRestForm;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.Subject;
import com.norneto.schools.schooluser.modal.UserType;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.norneto.schools.server.ParentRoutes.PARENT;
import static com.norneto.schools.server.SchoolServer.GSON;
import static com.norneto.schools.server.SchoolServer.failure;
import static com.norneto.schools.server.SchoolServer.reply;
import static com.norneto.schools.server.SchoolServer.success;
import static com.norneto.schools.server.SchoolUserRoutes.SCHOOL_USER;
import static com.norneto.schools.server.StudentsRoutes.trimmed;

public class StaffRoutes {

    /** A department and the ids of its subjects (the subjects themselves are SchoolState.subjects). */
    static class DepartmentRecord {
        Long id;
        String name;
        String description;
        List<Long> subjectIds = new ArrayList<>();
    }

    /** One syllabus chapter of a subject in a class, with its HTML description. */
    static class ChapterRecord {
        Long id;
        Long registeredClassId;
        Long subjectId;
        String title;
        Syllabus.SyllabusStatus syllabusStatus;
        Long completionDate;
        String description;
    }

    /** An assessment of some classes: its categories and, by student id, each student's results. */
    static class AssessmentRecord {
        Long id;
        String name;
        String termName;
        List<Long> registeredClassIds = new ArrayList<>();
        List<AssessmentCategory> categories = new ArrayList<>();
        Map<Long, List<StudentAssessment>> marks = new HashMap<>();
    }

    static class SuggestionRecord {
        Long id;
        Long parentId;
        String message;
        long timestamp;
    }

    static class SurveyRecord {
        Long id;
        String name;
        String description;
        long creationTimestamp;
        List<SurveyQuestion> questions = new ArrayList<>();
    }

    /** A parent's answer to one survey question. */
    static class SurveyAnswerRecord {
        Long surveyId;
        Long questionId;
        Long parentId;
        SurveyResult surveyResult;
        String comments;
    }

    /** The permissions a teacher can be given, in the order the permissions screen lists them. */
    static final String[][] PERMISSIONS = {
            {"showNotifications", "Notifications"}, {"showThoughtForTheDay", "Thought for the Day"}, {"showAttendance", "Attendance"},
            {"showDailyDiary", "Daily Diary"}, {"showDailyActivities", "Daily Activities"}, {"showGalleries", "Galleries"},
            {"showEnquiry", "Enquiry"}, {"showStudents", "Students"}, {"showLeaves", "Leaves"}, {"showHolidays", "Holidays"},
            {"showEvents", "News & Events"}, {"showDocuments", "Documents"}, {"showArticles", "Articles"}, {"showVideos", "Videos"}};

    static void register(SchoolServer server, SchoolState state) {
        registerSubjects(server, state);
        registerTeachers(server, state);
        registerStaff(server, state);
        registerSyllabus(server, state);
        registerAssessments(server, state);
        registerEnquiries(server, state);
        registerSuggestions(server, state);
        registerSurveys(server, state);
    }

    // ---- Subjects and departments ----

    private static void registerSubjects(SchoolServer server, SchoolState state) {
        server.secured("GET", SCHOOL_USER + "/school/departments.json", request -> departments(state));

        server.secured("GET", SCHOOL_USER + "/school/subjects/save.json", request -> {
            String name = trimmed(request.param("subjectName"));
            if (name == null) {
                return failure("Subject name is required !!", 0);
            }
            if (subjectNamed(state, name, null) != null) {
                return failure("There is an existing Subject with this name !!", 0);
            }
            DepartmentRecord department = department(state, request.longParam("departmentId"));
            if (department == null) {
                String departmentName = trimmed(request.param("departmentName"));
                if (departmentName == null) {
                    return failure("Department name is required !!", 0);
                }
                department = newDepartment(state, departmentName, null);
            }
            Subject subject = reply(Subject.class, "id", state.nextId(), "name", name, "description", request.param("subjectDesc"));
            state.subjects.add(subject);
            department.subjectIds.add(subject.getId());
            return success("Subject " + name + " has been added to " + department.name + " !!");
        });

        server.secured("GET", SCHOOL_USER + "/school/subjects/update.json", request -> {
            Long id = request.longParam("subjectId");
            String name = trimmed(request.param("subjectName"));
            Subject old = subject(state, id);
            if (old == null) {
                return failure("Subject does not exist !!", 0);
            }
            if (name == null) {
                return failure("Subject name is required !!", 0);
            }
            if (subjectNamed(state, name, id) != null) {
                return failure("There is an existing Subject with this name !!", 0);
            }
            state.subjects.set(state.subjects.indexOf(old), reply(Subject.class, "id", id, "name", name, "description", request.param("subjectDesc")));
            return success("Subject " + name + " has been updated !!");
        });

        server.secured("GET", SCHOOL_USER + "/school/subjects/delete.json", request -> {
            Subject subject = subject(state, request.longParam("subjectId"));
            if (subject == null) {
                return failure("Subject does not exist !!", 0);
            }
            state.subjects.remove(subject);
            for (DepartmentRecord department : state.departments) {
                department.subjectIds.remove(subject.getId());
            }
            return success("Subject " + subject.getName() + " has been deleted !!");
        });

        server.secured("GET", SCHOOL_USER + "/school/departments/save.json", request -> {
            String name = trimmed(request.param("departmentName"));
            if (name == null) {
                return failure("Department name is required !!", 0);
            }
            if (departmentNamed(state, name, null) != null) {
                return failure("There is an existing Department with this name !!", 0);
            }
            newDepartment(state, name, request.param("departmentDesc"));
            return success("Department " + name + " has been added !!");
        });

        server.secured("GET", SCHOOL_USER + "/school/departments/update.json", request -> {
            DepartmentRecord department = department(state, request.longParam("departmentId"));
            String name = trimmed(request.param("departmentName"));
            if (department == null) {
                return failure("Department does not exist !!", 0);
            }
            if (name == null) {
                return failure("Department name is required !!", 0);
            }
            if (departmentNamed(state, name, department.id) != null) {
                return failure("There is an existing Department with this name !!", 0);
            }
            department.name = name;
            department.description = request.param("departmentDesc");
            return success("Department " + name + " has been updated !!");
        });

        server.secured("GET", SCHOOL_USER + "/school/departments/delete.json", request -> {
            DepartmentRecord department = department(state, request.longParam("departmentId"));
            if (department == null) {
                return failure("Department does not exist !!", 0);
            }
            if (!department.subjectIds.isEmpty()) {
                return failure("Department " + department.name + " still has subjects !!", 0);
            }
            state.departments.remove(department);
            return success("Department " + department.name + " has been deleted !!");
        });
    }

    static DepartmentsResponse departments(SchoolState state) {
        List<Department> departments = new ArrayList<>();
        for (DepartmentRecord record : state.departments) {
            List<Subject> subjects = new ArrayList<>();
            for (Long subjectId : record.subjectIds) {
                Subject subject = subject(state, subjectId);
                if (subject != null) {
                    subjects.add(subject);
                }
            }
            departments.add(reply(Department.class, "id", record.id, "name", record.name, "description", record.description, "subjects", subjects));
        }
        return reply(DepartmentsResponse.class, "success", true, "departments", departments);
    }

    private static DepartmentRecord newDepartment(SchoolState state, String name, String description) {
        DepartmentRecord department = new DepartmentRecord();
        department.id = state.nextId();
        department.name = name;
        department.description = description;
        state.departments.add(department);
        return department;
    }

    static Subject subject(SchoolState state, Long id) {
        for (Subject subject : state.subjects) {
            if (subject.getId().equals(id)) {
                return subject;
            }
        }
        return null;
    }

    private static Subject subjectNamed(SchoolState state, String name, Long otherThan) {
        for (Subject subject : state.subjects) {
            if (subject.getName().equalsIgnoreCase(name) && !subject.getId().equals(otherThan)) {
                return subject;
            }
        }
        return null;
    }

    private static DepartmentRecord department(SchoolState state, Long id) {
        for (DepartmentRecord department : state.departments) {
            if (department.id.equals(id)) {
                return department;
            }
        }
        return null;
    }

    private static DepartmentRecord departmentNamed(SchoolState state, String name, Long otherThan) {
        for (DepartmentRecord department : state.departments) {
            if (department.name.equalsIgnoreCase(name) && !department.id.equals(otherThan)) {
                return department;
            }
        }
        return null;
    }

    // ---- Teachers ----

    private static void registerTeachers(SchoolServer server, SchoolState state) {
        server.secured("GET", SCHOOL_USER + "/school/teachers.json", request ->
                reply(TeachersResponse.class, "success", true, "teachers", state.teachers));

        server.secured("POST", SCHOOL_USER + "/school/teachers/save.json", request -> {
            Teacher teacher = request.body(Teacher.class);
            String error = personError(state, teacher.getFirstName(), teacher.getLastName(), teacher.getMobile(), teacher.getEmail(), null);
            if (error != null) {
                return failure(error, 0);
            }
            JsonObject json = GSON.toJsonTree(teacher).getAsJsonObject();
            json.addProperty("id", state.nextId());
            json.addProperty("name", teacher.getFirstName().trim() + " " + teacher.getLastName().trim());
            json.add("subjects", GSON.toJsonTree(new ArrayList<TeacherSubject>()));
            Teacher saved = GSON.fromJson(json, Teacher.class);
            state.teachers.add(saved);
            newAccount(state, UserType.TEACHER, saved.getId());
            return success("Teacher " + saved.getName() + " has been added !!");
        });

        server.secured("POST", SCHOOL_USER + "/teachers/update.json", request -> {
            Teacher old = state.teacher(request.longParam("teacherId"));
            Teacher teacher = request.body(Teacher.class);
            if (old == null) {
                return failure("Teacher does not exist !!", 0);
            }
            String error = personError(state, teacher.getFirstName(), teacher.getLastName(), teacher.getMobile(), teacher.getEmail(), old);
            if (error != null) {
                return failure(error, 0);
            }
            JsonObject json = GSON.toJsonTree(teacher).getAsJsonObject();
            json.addProperty("id", old.getId());
            json.addProperty("name", teacher.getFirstName().trim() + " " + teacher.getLastName().trim());
            json.add("subjects", GSON.toJsonTree(old.getSubjects()));
            Teacher saved = GSON.fromJson(json, Teacher.class);
            state.teachers.set(state.teachers.indexOf(old), saved);
            return reply(TeachersResponse.class, "success", true, "teachers", List.of(saved));
        });

        server.secured("GET", SCHOOL_USER + "/school/teachers/delete.json", request -> {
            Teacher teacher = state.teacher(request.longParam("teacherId"));
            if (teacher == null) {
                return failure("Teacher does not exist !!", 0);
            }
            state.teachers.remove(teacher);
            state.accounts.remove(state.account(UserType.TEACHER, teacher.getId()));
            return success("Teacher " + teacher.getName() + " has been deleted !!");
        });

        // Assigns a subject of a class to the teacher; the reply carries the teacher as it is now.
        server.secured("GET", SCHOOL_USER + "/school/teachers/addclass.json", request -> {
            Teacher teacher = state.teacher(request.longParam("teacherId"));
            RegisteredClass registeredClass = state.registeredClass(request.longParam("registeredClassId"));
            Subject subject = subject(state, request.longParam("subjectId"));
            if (teacher == null || registeredClass == null || subject == null) {
                return failure("Select a Teacher, Class and Subject !!", 0);
            }
            List<TeacherSubject> subjects = teacher.getSubjects() != null ? new ArrayList<>(teacher.getSubjects()) : new ArrayList<>();
            for (TeacherSubject taught : subjects) {
                if (taught.getRegisteredClassId().equals(registeredClass.getId()) && taught.getSubjectName().equals(subject.getName())) {
                    return failure(teacher.getName() + " already teaches " + subject.getName() + " in " + registeredClass.getClassFullName() + " !!", 0);
                }
            }
            subjects.add(reply(TeacherSubject.class, "teacherSubjectId", state.nextId(), "subjectName", subject.getName(),
                    "registeredClassId", registeredClass.getId(), "className", registeredClass.getClassFullName()));
            return reply(TeachersResponse.class, "success", true, "teachers", List.of(withSubjects(state, teacher, subjects)));
        });

        server.secured("GET", SCHOOL_USER + "/school/teachers/deleteclass.json", request -> {
            Teacher teacher = state.teacher(request.longParam("teacherId"));
            Long teacherSubjectId = request.longParam("teacherSubjectId");
            if (teacher == null || teacher.getSubjects() == null) {
                return failure("Teacher does not exist !!", 0);
            }
            List<TeacherSubject> subjects = new ArrayList<>(teacher.getSubjects());
            if (!subjects.removeIf(taught -> taught.getTeacherSubjectId().equals(teacherSubjectId))) {
                return failure("Teacher Class does not exist !!", 0);
            }
            return reply(TeachersResponse.class, "success", true, "teachers", List.of(withSubjects(state, teacher, subjects)));
        });

        // The teacher's permissions, one entry per permission the school can grant.
        server.secured("GET", SCHOOL_USER + "/school/teachers/permissions.json", request -> {
            SchoolState.Account account = state.account(UserType.TEACHER, request.longParam("teacherId"));
            if (account == null) {
                return failure("Teacher does not exist !!", 0);
            }
            List<Map<String, String>> names = new ArrayList<>();
            List<Permission> permissions = new ArrayList<>();
            for (String[] permission : PERMISSIONS) {
                names.add(Map.of("name", permission[0], "displayName", permission[1]));
                Permission granted = account.userPermissions != null ? (Permission) read(account.userPermissions, permission[0]) : null;
                permissions.add(granted != null ? granted : new Permission());
            }
            return reply(PermissionsResponse.class, "success", true, "permissionNames", names, "permissions", permissions);
        });

        // Each permission comes as <name>_view, _add, _edit, _delete and _download, "on" when granted.
        server.secured("GET", SCHOOL_USER + "/school/teachers/permissions/update.json", request -> {
            SchoolState.Account account = state.account(UserType.TEACHER, request.longParam("teacherId"));
            if (account == null) {
                return failure("Teacher does not exist !!", 0);
            }
            String[] rights = {"_view", "_add", "_edit", "_delete", "_download"};
            JsonObject permissions = new JsonObject();
            for (String[] permission : PERMISSIONS) {
                long flags = 0;
                for (int bit = 0; bit < rights.length; bit++) {
                    if ("on".equals(request.param(permission[0] + rights[bit]))) {
                        flags |= 1L << bit;
                    }
                }
                JsonObject flagsJson = new JsonObject();
                flagsJson.addProperty("flags", flags);
                permissions.add(permission[0], flagsJson);
            }
            account.userPermissions = GSON.fromJson(permissions, UserPermissions.class);
            return success("Teacher Permissions have been updated !!");
        });

        // The teachers of the child's class.
        server.secured("GET", PARENT + "/child/teachers.json", request -> {
            Child child = ownChild(state, request);
            if (child == null) {
                return failure("User does not exist !!", 0);
            }
            return reply(TeachersResponse.class, "success", true, "teachers", state.teachersOfClass(child.getRegisteredClassId()));
        });
    }

    private static Teacher withSubjects(SchoolState state, Teacher teacher, List<TeacherSubject> subjects) {
        JsonObject json = GSON.toJsonTree(teacher).getAsJsonObject();
        json.add("subjects", GSON.toJsonTree(subjects));
        Teacher changed = GSON.fromJson(json, Teacher.class);
        state.teachers.set(state.teachers.indexOf(teacher), changed);
        return changed;
    }

    /**
     * A new teacher or staff member gets an account with a password nobody knows, so that only the
     * password a school user then sets (SetPassword) logs in.
     */
    private static void newAccount(SchoolState state, UserType userType, Long userId) {
        SchoolState.Account account = new SchoolState.Account();
        account.userType = userType;
        account.userId = userId;
        account.password = UUID.randomUUID().toString();
        state.accounts.add(account);
    }

    /**
     * What is wrong with a new or changed teacher or staff member: a missing name or mobile, or a
     * mobile or e-mail that another school user already logs in with. Null when nothing is.
     */
    private static String personError(SchoolState state, String firstName, String lastName, String mobile, String email, Object self) {
        if (trimmed(firstName) == null || trimmed(lastName) == null || trimmed(mobile) == null) {
            return "First name, last name and mobile are required !!";
        }
        List<Object> others = new ArrayList<>(state.teachers);
        others.addAll(state.staff);
        others.remove(self);
        for (Object other : others) {
            String otherMobile = other instanceof Teacher ? ((Teacher) other).getMobile() : ((SchoolUser) other).getMobile();
            String otherEmail = other instanceof Teacher ? ((Teacher) other).getEmail() : ((SchoolUser) other).getEmail();
            if (mobile.trim().equals(otherMobile)) {
                return "Mobile " + mobile.trim() + " is already used by another school user !!";
            }
            if (trimmed(email) != null && email.trim().equalsIgnoreCase(otherEmail)) {
                return "Email " + email.trim() + " is already used by another school user !!";
            }
        }
        return null;
    }

    // ---- School staff ----

    private static void registerStaff(SchoolServer server, SchoolState state) {
        server.secured("GET", SCHOOL_USER + "/school/staff.json", request ->
                reply(SchoolUsersResponse.class, "success", true, "schoolUsers", state.staff));

        server.secured("POST", SCHOOL_USER + "/school/staff/save.json", request -> {
            SchoolUser member = request.body(SchoolUser.class);
            String error = personError(state, member.getFirstName(), member.getLastName(), member.getMobile(), member.getEmail(), null);
            if (error != null) {
                return failure(error, 0);
            }
            SchoolUser saved = staffMember(member, state.nextId());
            state.staff.add(saved);
            newAccount(state, UserType.SCHOOL_STAFF, saved.getId());
            return success("Staff " + saved.getName() + " has been added !!");
        });

        server.secured("POST", SCHOOL_USER + "/school/staff/update.json", request -> {
            SchoolUser old = state.staffMember(request.longParam("staffId"));
            SchoolUser member = request.body(SchoolUser.class);
            if (old == null) {
                return failure("Staff does not exist !!", 0);
            }
            String error = personError(state, member.getFirstName(), member.getLastName(), member.getMobile(), member.getEmail(), old);
            if (error != null) {
                return failure(error, 0);
            }
            SchoolUser saved = staffMember(member, old.getId());
            state.staff.set(state.staff.indexOf(old), saved);
            return reply(SchoolUsersResponse.class, "success", true, "schoolUsers", List.of(saved));
        });

        server.secured("GET", SCHOOL_USER + "/school/staff/delete.json", request -> {
            SchoolUser member = state.staffMember(request.longParam("schoolUserId"));
            if (member == null) {
                return failure("Staff does not exist !!", 0);
            }
            if (request.account.userType.isSchoolUser() && member.getId().equals(request.account.userId)) {
                return failure("You cannot delete yourself !!", 0);
            }
            state.staff.remove(member);
            state.accounts.remove(state.account(UserType.SCHOOL_STAFF, member.getId()));
            return success("Staff " + member.getName() + " has been deleted !!");
        });

        server.secured("GET", PARENT + "/child/staff.json", request -> {
            Child child = ownChild(state, request);
            if (child == null) {
                return failure("User does not exist !!", 0);
            }
            return reply(SchoolUsersResponse.class, "success", true, "schoolUsers", state.staff);
        });
    }

    private static SchoolUser staffMember(SchoolUser member, Long id) {
        JsonObject json = GSON.toJsonTree(member).getAsJsonObject();
        json.addProperty("id", id);
        json.addProperty("name", member.getFirstName().trim() + " " + member.getLastName().trim());
        return GSON.fromJson(json, SchoolUser.class);
    }

    // ---- Syllabus (both apps) ----

    private static void registerSyllabus(SchoolServer server, SchoolState state) {
        SchoolServer.Handler subjects = request -> {
            Long classId = request.longParam("registeredClassId");
            List<Subject> result = new ArrayList<>();
            for (Subject subject : state.subjects) {
                for (ChapterRecord chapter : state.syllabus) {
                    if (chapter.registeredClassId.equals(classId) && chapter.subjectId.equals(subject.getId())) {
                        result.add(subject);
                        break;
                    }
                }
            }
            return reply(SubjectsResponse.class, "success", true, "subjects", result);
        };
        SchoolServer.Handler chapters = request -> {
            Long classId = request.longParam("registeredClassId");
            Long subjectId = request.longParam("subjectId");
            List<Syllabus> result = new ArrayList<>();
            for (ChapterRecord chapter : state.syllabus) {
                if (chapter.registeredClassId.equals(classId) && chapter.subjectId.equals(subjectId)) {
                    result.add(reply(Syllabus.class, "id", chapter.id, "title", chapter.title, "syllabusStatus", chapter.syllabusStatus,
                            "completionDate", chapter.completionDate));
                }
            }
            return reply(SyllabusResponse.class, "success", true, "syllabus", result);
        };
        // The chapter's description travels as the reply's message (HTML).
        SchoolServer.Handler description = request -> {
            for (ChapterRecord chapter : state.syllabus) {
                if (chapter.id.equals(request.longParam("syllabusId"))) {
                    return success(chapter.description);
                }
            }
            return failure("Chapter does not exist !!", 0);
        };
        server.secured("GET", SCHOOL_USER + "/syllabus/classes.json", subjects);
        server.secured("GET", SCHOOL_USER + "/syllabus/classes/subject.json", chapters);
        server.secured("GET", SCHOOL_USER + "/syllabus/classes/subject/description.json", description);
        server.secured("GET", PARENT + "/child/syllabus.json", subjects);
        server.secured("GET", PARENT + "/child/syllabus/subject.json", chapters);
        server.secured("GET", PARENT + "/child/syllabus/subject/description.json", description);
    }

    // ---- Assessments (parent) ----

    private static void registerAssessments(SchoolServer server, SchoolState state) {
        server.secured("GET", PARENT + "/child/assessments.json", request -> {
            Child child = ownChild(state, request);
            if (child == null) {
                return failure("User does not exist !!", 0);
            }
            List<Assessment> result = new ArrayList<>();
            for (AssessmentRecord assessment : state.assessments) {
                if (assessment.registeredClassIds.contains(child.getRegisteredClassId())) {
                    result.add(reply(Assessment.class, "id", assessment.id, "name", assessment.name, "termName", assessment.termName));
                }
            }
            return reply(AssessmentResponse.class, "success", true, "assessments", result);
        });

        // The child's results, with each marks category's total and the overall total worked out.
        server.secured("GET", PARENT + "/child/assessment/view.json", request -> {
            Child child = ownChild(state, request);
            AssessmentRecord assessment = null;
            for (AssessmentRecord record : state.assessments) {
                if (record.id.equals(request.longParam("assessmentId"))) {
                    assessment = record;
                }
            }
            if (child == null || assessment == null || !assessment.registeredClassIds.contains(child.getRegisteredClassId())) {
                return failure("Assessment does not exist !!", 0);
            }
            List<StudentAssessment> results = assessment.marks.getOrDefault(child.getId(), List.of());
            Map<Long, StudentAssessmentSummary> summaries = new LinkedHashMap<>();
            double securedTotal = 0;
            double maximumTotal = 0;
            for (AssessmentCategory category : assessment.categories) {
                if (!category.isMarks()) {
                    continue;
                }
                double secured = 0;
                double maximum = 0;
                for (AssessmentCriteria criteria : category.getCriteriaList()) {
                    for (StudentAssessment result : results) {
                        if (result.getAssessmentCriteriaId().equals(criteria.getId()) && result.getSecuredResult() != null) {
                            AssessmentResult scale = category.getResultById(result.getAssessmentResultId());
                            secured += Double.parseDouble(result.getSecuredResult());
                            maximum += scale != null && scale.getMaxValue() != null ? scale.getMaxValue() : 0;
                        }
                    }
                }
                securedTotal += secured;
                maximumTotal += maximum;
                summaries.put(category.getId(), reply(StudentAssessmentSummary.class, "summary", total(secured, maximum)));
            }
            StudentAssessmentSummary overall = maximumTotal > 0
                    ? reply(StudentAssessmentSummary.class, "summary", child.getName() + ": " + total(securedTotal, maximumTotal)) : null;
            return reply(AssessmentDetailsResponse.class, "success", true, "assessmentCategories", assessment.categories,
                    "studentAssessments", results, "summaries", summaries, "overallSummary", overall);
        });
    }

    private static String total(double secured, double maximum) {
        return maximum > 0 ? String.format("Total %s / %s (%.1f%%)", whole(secured), whole(maximum), secured * 100 / maximum) : "No marks yet";
    }

    private static String whole(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    // ---- Enquiries (school user) ----

    private static void registerEnquiries(SchoolServer server, SchoolState state) {
        // The enquiries of the school year, each with the name of the class asked for.
        server.secured("GET", SCHOOL_USER + "/enquiry/students2.json", request -> {
            Long schoolYearId = request.longParam("schoolYearId");
            List<EnquiryRestForm> result = new ArrayList<>();
            for (EnquiryRestForm enquiry : state.enquiries) {
                if (schoolYearId == null || schoolYearId.equals(enquiry.getSchoolYearId())) {
                    RegisteredClass registeredClass = state.registeredClass(enquiry.getEnquiryClassId());
                    JsonObject json = GSON.toJsonTree(enquiry).getAsJsonObject();
                    json.addProperty("enquiryClassName", registeredClass != null ? registeredClass.getClassFullName() : null);
                    result.add(GSON.fromJson(json, EnquiryRestForm.class));
                }
            }
            result.sort(Comparator.comparing(EnquiryRestForm::getEnquiryDate, Comparator.nullsLast(Comparator.reverseOrder())));
            return reply(EnquiriesResponse.class, "success", true, "enquiries", result);
        });

        server.secured("POST", SCHOOL_USER + "/enquiry/save.json", request -> {
            EnquiryRestForm enquiry = request.body(EnquiryRestForm.class);
            String error = enquiryError(state, enquiry);
            if (error != null) {
                return failure(error, 0);
            }
            JsonObject json = GSON.toJsonTree(enquiry).getAsJsonObject();
            json.addProperty("id", state.nextId());
            state.enquiries.add(GSON.fromJson(json, EnquiryRestForm.class));
            return success("Enquiry for " + enquiry.getStudentName() + " has been saved !!");
        });

        server.secured("POST", SCHOOL_USER + "/enquiry/update.json", request -> {
            EnquiryRestForm enquiry = request.body(EnquiryRestForm.class);
            for (int i = 0; i < state.enquiries.size(); i++) {
                if (state.enquiries.get(i).getId().equals(enquiry.getId())) {
                    String error = enquiryError(state, enquiry);
                    if (error != null) {
                        return failure(error, 0);
                    }
                    state.enquiries.set(i, enquiry);
                    return success("Enquiry for " + enquiry.getStudentName() + " has been updated !!");
                }
            }
            return failure("Enquiry does not exist !!", 0);
        });

        // The classes of a school year; the demo school's classes belong to every year.
        server.secured("GET", SCHOOL_USER + "/school/classes/regular.json", request -> {
            boolean known = false;
            for (com.norneto.schools.schooluser.modal.SchoolYear year : state.schoolYears) {
                known |= year.getId().equals(request.longParam("schoolYearId"));
            }
            return reply(ClassesResponse.class, "success", true, "registeredClasses", known ? state.classesWithCounts() : List.of());
        });
    }

    /**
     * The parents' mobiles of the enquiries among these ids: EnquirySendSMS sends enquiry ids as the
     * studentIds of /school/notifications/send2.json (the notifications routes), so that route can
     * reach the parents of enquiries through this.
     */
    static String enquiryStudentName(SchoolState state, Long id) {
        for (EnquiryRestForm enquiry : state.enquiries) {
            if (id.equals(enquiry.getId())) {
                return enquiry.getStudentName();
            }
        }
        return null;
    }

    private static String enquiryError(SchoolState state, EnquiryRestForm enquiry) {
        if (trimmed(enquiry.getStudentName()) == null || trimmed(enquiry.getFatherName()) == null || trimmed(enquiry.getFatherMobile()) == null) {
            return "Student name, parent name and parent mobile are required !!";
        }
        if (state.registeredClass(enquiry.getEnquiryClassId()) == null) {
            return "Enquiry class is required !!";
        }
        return null;
    }

    // ---- Suggestions ----

    private static void registerSuggestions(SchoolServer server, SchoolState state) {
        server.secured("GET", PARENT + "/suggestions.json", request -> {
            Long parentId = ownParentId(request);
            List<Suggestion> result = new ArrayList<>();
            for (SuggestionRecord record : newestFirst(state.suggestions)) {
                if (record.parentId.equals(parentId)) {
                    result.add(suggestion(state, record));
                }
            }
            return reply(SuggestionsResponse.class, "success", true, "suggestions", result);
        });

        // The app sends the message URL-encoded once more than the query needs.
        server.secured("GET", PARENT + "/suggestions/save.json", request -> {
            Long parentId = ownParentId(request);
            String message = trimmed(decode(request.param("message")));
            if (parentId == null || message == null) {
                return failure("Please enter your suggestion", 0);
            }
            SuggestionRecord record = new SuggestionRecord();
            record.id = state.nextId();
            record.parentId = parentId;
            record.message = message;
            record.timestamp = System.currentTimeMillis();
            state.suggestions.add(record);
            return reply(SuggestionsResponse.class, "success", true, "message", "Suggestion submitted", "suggestions", List.of(suggestion(state, record)));
        });

        // Every parent's suggestions, newest first, ten a page from page 1.
        server.secured("GET", SCHOOL_USER + "/school/suggestions.json", request -> {
            Long page = request.longParam("page");
            int from = (int) Math.max(0, ((page != null ? page : 1) - 1) * 10);
            List<SuggestionRecord> all = newestFirst(state.suggestions);
            List<Suggestion> result = new ArrayList<>();
            for (int i = from; i < Math.min(all.size(), from + 10); i++) {
                result.add(suggestion(state, all.get(i)));
            }
            return reply(SuggestionsResponse.class, "success", true, "suggestions", result);
        });
    }

    private static List<SuggestionRecord> newestFirst(List<SuggestionRecord> suggestions) {
        List<SuggestionRecord> sorted = new ArrayList<>(suggestions);
        sorted.sort(Comparator.comparingLong((SuggestionRecord record) -> record.timestamp).reversed());
        return sorted;
    }

    private static Suggestion suggestion(SchoolState state, SuggestionRecord record) {
        Parent parent = state.parent(record.parentId);
        return reply(Suggestion.class, "message", record.message, "timestamp", record.timestamp,
                "parentName", parent != null ? parent.getName() : null, "children", childrenOf(state, parent));
    }

    private static List<Map<String, String>> childrenOf(SchoolState state, Parent parent) {
        List<Map<String, String>> children = new ArrayList<>();
        if (parent != null) {
            for (Child child : state.children(parent)) {
                children.add(Map.of("childName", child.getName(), "registeredClass", child.getRegisteredClassFullName()));
            }
        }
        return children;
    }

    // ---- Surveys ----

    private static void registerSurveys(SchoolServer server, SchoolState state) {
        SchoolServer.Handler surveys = request -> {
            List<Survey> result = new ArrayList<>();
            List<SurveyRecord> sorted = new ArrayList<>(state.surveys);
            sorted.sort(Comparator.comparingLong((SurveyRecord record) -> record.creationTimestamp).reversed());
            for (SurveyRecord record : sorted) {
                result.add(reply(Survey.class, "id", record.id, "name", record.name, "description", record.description,
                        "creationTimestamp", record.creationTimestamp));
            }
            return reply(SurveysResponse.class, "success", true, "surveys", result);
        };
        server.secured("GET", PARENT + "/survey.json", surveys);
        server.secured("GET", SCHOOL_USER + "/school/survey.json", surveys);

        // The questions with the answers this parent gave, if any.
        server.secured("GET", PARENT + "/survey/view.json", request -> {
            SurveyRecord survey = survey(state, request.longParam("surveyId"));
            Long parentId = ownParentId(request);
            if (survey == null) {
                return failure("Survey does not exist !!", 0);
            }
            Map<Long, ParentSurvey> answers = new LinkedHashMap<>();
            for (SurveyAnswerRecord answer : state.surveyAnswers) {
                if (answer.surveyId.equals(survey.id) && answer.parentId.equals(parentId)) {
                    answers.put(answer.questionId, reply(ParentSurvey.class, "surveyResult", answer.surveyResult, "comments", answer.comments));
                }
            }
            return reply(SurveyDetailsResponse.class, "success", true, "surveyQuestions", survey.questions, "parentSurveys", answers);
        });

        // survey_question_<id> holds the answer and survey_question_<id>_comments the comment (URL-encoded once more).
        server.secured("GET", PARENT + "/survey/save.json", request -> {
            SurveyRecord survey = survey(state, request.longParam("surveyId"));
            Long parentId = ownParentId(request);
            if (survey == null || parentId == null) {
                return failure("Survey does not exist !!", 0);
            }
            List<SurveyAnswerRecord> answers = new ArrayList<>();
            for (SurveyQuestion question : survey.questions) {
                String result = request.param("survey_question_" + question.getId());
                if (result == null || result.isEmpty()) {
                    return failure("Please respond to all Questions !!", 0);
                }
                SurveyAnswerRecord answer = new SurveyAnswerRecord();
                answer.surveyId = survey.id;
                answer.questionId = question.getId();
                answer.parentId = parentId;
                answer.surveyResult = SurveyResult.valueOf(result);
                answer.comments = question.isAllowComments() ? trimmed(decode(request.param("survey_question_" + question.getId() + "_comments"))) : null;
                answers.add(answer);
            }
            state.surveyAnswers.removeIf(answer -> answer.surveyId.equals(survey.id) && answer.parentId.equals(parentId));
            state.surveyAnswers.addAll(answers);
            return success("Survey submitted successfully !!");
        });

        // The questions with how many parents gave each answer.
        server.secured("GET", SCHOOL_USER + "/school/survey/stats.json", request -> {
            SurveyRecord survey = survey(state, request.longParam("surveyId"));
            if (survey == null) {
                return failure("Survey does not exist !!", 0);
            }
            Map<Long, Map<SurveyResult, Integer>> counts = new LinkedHashMap<>();
            for (SurveyQuestion question : survey.questions) {
                Map<SurveyResult, Integer> count = new LinkedHashMap<>();
                for (SurveyResult result : question.getSurveyResultType().getSurveyResults()) {
                    count.put(result, 0);
                }
                counts.put(question.getId(), count);
            }
            for (SurveyAnswerRecord answer : state.surveyAnswers) {
                if (answer.surveyId.equals(survey.id) && counts.containsKey(answer.questionId)) {
                    counts.get(answer.questionId).merge(answer.surveyResult, 1, Integer::sum);
                }
            }
            // Keyed by the answers' constant names (Gson would write an enum key through its label).
            JsonObject countsJson = new JsonObject();
            for (Map.Entry<Long, Map<SurveyResult, Integer>> question : counts.entrySet()) {
                JsonObject byResult = new JsonObject();
                question.getValue().forEach((result, count) -> byResult.addProperty(result.name(), count));
                countsJson.add(String.valueOf(question.getKey()), byResult);
            }
            return reply(SurveyDetailsResponse.class, "success", true, "surveyQuestions", survey.questions, "surveyResultCount", countsJson);
        });

        // Who gave which answer to one question, with their children.
        server.secured("GET", SCHOOL_USER + "/school/survey/stats/parents.json", request -> {
            Long surveyId = request.longParam("surveyId");
            Long questionId = request.longParam("questionId");
            List<ParentSurveyExt> result = new ArrayList<>();
            for (SurveyAnswerRecord answer : state.surveyAnswers) {
                if (answer.surveyId.equals(surveyId) && answer.questionId.equals(questionId)) {
                    Parent parent = state.parent(answer.parentId);
                    result.add(reply(ParentSurveyExt.class, "parentName", parent != null ? parent.getName() : null,
                            "children", childrenOf(state, parent), "surveyResult", answer.surveyResult, "comments", answer.comments));
                }
            }
            return reply(ParentSurveyDetailsResponse.class, "success", true, "parentSurveys", result);
        });
    }

    private static SurveyRecord survey(SchoolState state, Long id) {
        for (SurveyRecord survey : state.surveys) {
            if (survey.id.equals(id)) {
                return survey;
            }
        }
        return null;
    }

    // ---- Helpers ----

    /** The calling parent's child named by childId, or null. */
    private static Child ownChild(SchoolState state, SchoolServer.Request request) {
        Child child = state.student(request.longParam("childId"));
        Parent parent = request.account.userType == UserType.PARENT ? state.parent(request.account.userId) : null;
        return child != null && parent != null && child.getParents().contains(parent) ? child : null;
    }

    /** The parentId of the request when it is the calling parent's own. */
    private static Long ownParentId(SchoolServer.Request request) {
        Long parentId = request.longParam("parentId");
        return request.account.userType == UserType.PARENT && request.account.userId.equals(parentId) ? parentId : null;
    }

    private static String decode(String text) {
        return text == null ? null : URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static Object read(Object target, String fieldName) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(target);
    }
}
