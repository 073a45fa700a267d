// The school server stand-in's school-user-app routes (/rest/api/v1/schooluser).
package com.norneto.schools.server;

import com.norneto.schools.common.modal.ErrorCode;
import com.norneto.schools.schooluser.modal.DashboardResponse;
import com.norneto.schools.schooluser.modal.LoginResponse;
import com.norneto.schools.schooluser.modal.NotificationTemplate;
import com.norneto.schools.schooluser.modal.NotificationTemplateResponse;
import com.norneto.schools.schooluser.modal.SchoolStats;
import com.norneto.schools.schooluser.modal.SchoolYearsResponse;
import com.norneto.schools.schooluser.modal.SimpleStudentListResponse;
import com.norneto.schools.schooluser.modal.UserType;

import java.util.ArrayList;
import java.util.List;

import static com.norneto.schools.server.SchoolServer.API;
import static com.norneto.schools.server.SchoolServer.failure;
import static com.norneto.schools.server.SchoolServer.reply;
import static com.norneto.schools.server.SchoolServer.success;

public class SchoolUserRoutes {

    static final String SCHOOL_USER = API + "/schooluser";

    static void register(SchoolServer server, SchoolState state) {
        server.open("GET", SCHOOL_USER + "/login.json", request -> login(state, request));
        server.secured("GET", SCHOOL_USER + "/dashboard.json", request -> dashboard(state, request));
        server.secured("GET", SCHOOL_USER + "/school/students.json", request ->
                reply(SimpleStudentListResponse.class, "success", true, "children", state.students));
        server.secured("GET", SCHOOL_USER + "/school/years.json", request ->
                reply(SchoolYearsResponse.class, "success", true, "schoolYears", state.schoolYears));

        // The school's templates, split into SMS and push notification ones.
        server.secured("GET", SCHOOL_USER + "/school/notifications/templates.json", request -> {
            List<NotificationTemplate> sms = new ArrayList<>();
            List<NotificationTemplate> push = new ArrayList<>();
            for (NotificationTemplate template : state.notificationTemplates) {
                (template.getNotificationType().isAnySMS() ? sms : push).add(template);
            }
            return reply(NotificationTemplateResponse.class, "success", true, "smsNotificationTemplates", sms, "pushNotificationTemplates", push);
        });

        // Sets the password of a user (the user's own, or a teacher's, staff member's or parent's).
        server.secured("GET", SCHOOL_USER + "/user/profile/password/update.json", request -> {
            UserType userType = UserType.valueOf(request.param("userType"));
            String password = SchoolState.decrypt(request.param("newPassword"));
            SchoolState.Account account = state.account(userType, request.longParam("userId"));
            if (account == null) {
                account = new SchoolState.Account();
                account.userType = userType;
                account.userId = request.longParam("userId");
                if (state.loginIds(account).isEmpty()) {
                    return failure("User does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
                }
                state.accounts.add(account);
            }
            if (password == null || password.isEmpty()) {
                return failure("Enter a valid new password !!", 0);
            }
            account.password = password;
            return success("Password updated successfully !!");
        });
    }

    /**
     * The log-in of a school user or bus driver; x-norneto-login-user (a query parameter) names the
     * user type asked for.
     */
    static Object login(SchoolState state, SchoolServer.Request request) {
        if (!state.isSchool(request.param("schoolUrl"))) {
            return failure("Invalid School code !!", 0);
        }
        SchoolState.Account account = state.findAccount(UserType.valueOf(request.param("x-norneto-login-user")), request.header("x-norneto-login-id"));
        if (account == null) {
            return failure("User does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
        }
        if (!account.password.equals(SchoolState.decrypt(request.header("x-norneto-password")))) {
            return failure("Invalid Login Credentials !!", 0);
        }
        return reply(LoginResponse.class, "success", true, "status", true, "token", state.issueToken(account),
                "schoolUser", state.genericUser(account), "registeredClasses", state.classesWithCounts(),
                "assignedClassIds", state.assignedClassIds(account), "userPermissions", account.userPermissions,
                "school", state.school, "schoolProfile", state.schoolProfile);
    }

    static Object dashboard(SchoolState state, SchoolServer.Request request) {
        SchoolState.Account account = state.account(UserType.valueOf(request.param("userType")), request.longParam("userId"));
        if (account == null) {
            return failure("User does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
        }
        SchoolStats stats = reply(SchoolStats.class, "totalStudents", state.students.size(), "totalParents", state.parents.size(),
                "totalTeachers", state.teachers.size(), "totalClasses", state.registeredClasses.size(), "totalStaffs", state.staff.size(),
                "totalSubjects", state.subjects.size(),
                "feePaymentsReceived", FeeRoutes.paymentsReceived(state), "feePaymentsDue", FeeRoutes.paymentsDue(state));
        return reply(DashboardResponse.class, "success", true, "schoolUser", state.genericUser(account),
                "registeredClasses", state.classesWithCounts(), "assignedClassIds", state.assignedClassIds(account),
                "userPermissions", account.userPermissions, "school", state.school, "schoolProfile", state.schoolProfile,
                "schoolStats", stats,
                "appUpdate", HomeRoutes.appUpdate(state, request),
                "approverUserId", account.userId,
                "schoolEvents", ContentRoutes.events(state, null, false),
                "schoolHolidays", ContentRoutes.events(state, null, true));
    }
}
