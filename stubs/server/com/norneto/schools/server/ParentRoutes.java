// The school server stand-in's parent-app routes (/rest/api/v1/parent).
package com.norneto.schools.server;

import com.norneto.schools.common.modal.ErrorCode;
import com.norneto.schools.framework.modal.OTPContext;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.DashboardResponse;
import com.norneto.schools.parent.modal.LoginResponse;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.schooluser.modal.UserType;


import static com.norneto.schools.server.SchoolServer.API;
import static com.norneto.schools.server.SchoolServer.failure;
import static com.norneto.schools.server.SchoolServer.reply;
import static com.norneto.schools.server.SchoolServer.success;

public class ParentRoutes {

    static final String PARENT = API + "/parent";

    static void register(SchoolServer server, SchoolState state) {
        server.open("GET", PARENT + "/school/intro.json", request ->
                state.isSchool(request.param("schoolUrl")) ? state.school : failure("Invalid School code !!", 0));

        server.open("GET", PARENT + "/login.json", request -> login(state, request));

        // Forgot password: send an OTP, validate it, then set a new password with it.
        server.open("GET", PARENT + "/login/password/otp.json", request -> {
            SchoolState.Account account = state.isSchool(request.param("schoolUrl"))
                    ? state.findAccount(UserType.PARENT, request.header("x-norneto-login-id")) : null;
            if (account == null) {
                // The app reads a context without a key as an unknown school or mobile.
                return reply(OTPContext.class);
            }
            return reply(OTPContext.class, "otpContextKey", state.sendOtp(account), "schoolId", state.school.getId(),
                    "userType", account.userType, "userId", account.userId);
        });
        server.open("GET", PARENT + "/login/password/otp/validate.json", request ->
                otpAccount(state, request) != null ? success("OTP validated") : failure("Invalid or expired OTP !!", 0));
        server.open("GET", PARENT + "/login/password/update.json", request -> {
            SchoolState.Account account = otpAccount(state, request);
            String password = SchoolState.decrypt(request.header("x-norneto-password"));
            if (account == null || password == null || password.isEmpty()) {
                return failure("Invalid or expired OTP !!", 0);
            }
            account.password = password;
            state.otps.remove(request.header("x-norneto-otp-ctx"));
            return success("Password updated successfully !!");
        });

        server.secured("GET", PARENT + "/login/password/change.json", request -> {
            SchoolState.Account account = state.account(UserType.PARENT, request.longParam("parentId"));
            String password = SchoolState.decrypt(request.header("x-norneto-password"));
            if (account == null) {
                return failure("User does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
            }
            if (!account.password.equals(SchoolState.decrypt(request.param("oldPassword")))) {
                return failure("Current password is incorrect !!", 0);
            }
            if (password == null || password.isEmpty()) {
                return failure("Enter a valid new password !!", 0);
            }
            account.password = password;
            return success("Password changed successfully !!");
        });

        server.secured("GET", PARENT + "/profile.json", request -> {
            Parent parent = state.parent(request.longParam("parentId"));
            return parent == null ? failure("User does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode()) : profile(state, parent, null);
        });

        server.secured("GET", PARENT + "/child/dashboard.json", request -> {
            Parent parent = state.parent(request.longParam("parentId"));
            Child child = state.student(request.longParam("childId"));
            if (parent == null || child == null || !child.getParents().contains(parent)) {
                return failure("User does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
            }
            if (parent.isDisabled()) {
                return failure("Your account is disabled. Please contact School Admin !!", ErrorCode.USER_ACCOUNT_DISABLED.getStatusCode());
            }
            return reply(DashboardResponse.class, "success", true, "school", state.school, "schoolProfile", state.schoolProfile,
                    "parent", parent, "children", state.children(parent), "teachers", state.teachersOfClass(child.getRegisteredClassId()),
                    "studentWork", DiaryRoutes.childStudentWork(state, child, 1),
                    "notificationMessages", HomeRoutes.page(HomeRoutes.childNotifications(state, child), 1, HomeRoutes.PARENT_PAGE),
                    "thoughtsForTheDay", HomeRoutes.page(HomeRoutes.thoughts(state, false), 1, HomeRoutes.SCHOOL_PAGE),
                    "appUpdate", HomeRoutes.appUpdate(state, request),
                    "schoolEvents", ContentRoutes.events(state, child.getRegisteredClassId(), false),
                    "schoolHolidays", ContentRoutes.events(state, child.getRegisteredClassId(), true));
        });
    }

    /**
     * With x-norneto-otp-ctx the password header holds the OTP as typed; otherwise it is the
     * encrypted password.
     */
    private static Object login(SchoolState state, SchoolServer.Request request) {
        if (!state.isSchool(request.param("schoolUrl"))) {
            return failure("Invalid School code !!", 0);
        }
        SchoolState.Account account = state.findAccount(UserType.PARENT, request.header("x-norneto-login-id"));
        if (account == null) {
            return failure("User does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
        }
        String otpKey = request.header("x-norneto-otp-ctx");
        boolean valid = otpKey != null
                ? state.checkOtp(otpKey, request.header("x-norneto-password")) == account
                : account.password.equals(SchoolState.decrypt(request.header("x-norneto-password")));
        if (!valid) {
            StudentsRoutes.loginFailed(state, account.userId);
            return failure("Invalid Login Credentials !!", 0);
        }
        Parent parent = state.parent(account.userId);
        if (parent.isDisabled()) {
            return failure("Your account is disabled. Please contact School Admin !!", ErrorCode.USER_ACCOUNT_DISABLED.getStatusCode());
        }
        if (otpKey != null) {
            state.otps.remove(otpKey);
        }
        state.parentLastLogins.put(parent.getId(), System.currentTimeMillis());
        return profile(state, parent, state.issueToken(account));
    }

    private static LoginResponse profile(SchoolState state, Parent parent, String token) {
        return reply(LoginResponse.class, "success", true, "status", true, "token", token, "school", state.school,
                "schoolProfile", state.schoolProfile, "parent", parent, "children", state.children(parent));
    }

    /**
     * The parent whose OTP context and code the request carries, when they match.
     */
    private static SchoolState.Account otpAccount(SchoolState state, SchoolServer.Request request) {
        SchoolState.Account account = state.checkOtp(request.header("x-norneto-otp-ctx"), request.param("otp"));
        return account != null && account.userType == UserType.PARENT && account.userId.equals(request.longParam("parentId")) ? account : null;
    }
}
