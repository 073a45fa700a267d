// Tests the school server stand-in over HTTP: log-ins of the three apps and the token check.
package com.norneto.schools.server;

import com.norneto.schools.parent.modal.LoginResponse;
import com.norneto.schools.parent.utils.EncryptionUtil;
import com.norneto.schools.parent.utils.GsonUtil;
import com.norneto.schools.schooluser.modal.UserType;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SchoolServerTest {

    /**
     * A fresh server is built from the seed before each test and stopped after it, so logins and
     * tokens never carry over between tests.
     */
    private SchoolServer server;
    private String base;
    /**
     * Response code of the latest get call; tests read it right after calling get.
     */
    private int status;

    @Before
    public void startServer() throws IOException {
        server = new SchoolServer(SchoolServer.loadSeed());
        // The value start returns goes into the URL as the port, and the API path follows it, so
        // every route passed to get is appended to this base.
        base = "http://127.0.0.1:" + server.start(0) + SchoolServer.API;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void parentLogsInWithRightPassword() throws IOException {
        LoginResponse response = parentLogin("parent123");
        assertTrue(response.getStatus());
        assertNotNull(response.getToken());
        assertEquals("Ravi Kumar", response.getParent().getName());
        // The seeded parent has two children, and the login response carries them.
        assertEquals(2, response.getChildren().size());
    }

    @Test
    public void parentLoginFailsWithWrongPassword() throws IOException {
        LoginResponse response = parentLogin("wrong");
        assertFalse(response.getStatus());
        assertEquals("Invalid Login Credentials !!", response.getError());
    }

    @Test
    public void schoolUserLogsInWithRightPassword() throws IOException {
        com.norneto.schools.schooluser.modal.LoginResponse response = schoolUserLogin("/schooluser", UserType.SCHOOL_ADMIN, "admin@example.com", "admin123");
        assertTrue(response.getStatus());
        assertEquals(UserType.SCHOOL_ADMIN, response.getSchoolUser().getUserType());
        // Comparing with a freshly loaded seed keeps this count tied to the seed data instead of a
        // fixed number.
        assertEquals(SchoolServer.loadSeed().registeredClasses.size(), response.getRegisteredClasses().size());
    }

    @Test
    public void schoolUserLoginFailsWithWrongPassword() throws IOException {
        assertFalse(schoolUserLogin("/schooluser", UserType.SCHOOL_ADMIN, "admin@example.com", "wrong").getStatus());
    }

    @Test
    public void driverLogsInWithRightPassword() throws IOException {
        // Drivers use the /transport prefix and log in with their mobile number as the id.
        com.norneto.schools.schooluser.modal.LoginResponse response = schoolUserLogin("/transport", UserType.SCHOOL_BUS_DRIVER, "9000000031", "driver123");
        assertTrue(response.getStatus());
        assertEquals("Mohan Das", response.getSchoolUser().getName());
    }

    @Test
    public void driverLoginFailsWithWrongPassword() throws IOException {
        assertFalse(schoolUserLogin("/transport", UserType.SCHOOL_BUS_DRIVER, "9000000031", "wrong").getStatus());
    }

    @Test
    public void dashboardWithoutTokenIsUnauthorized() throws IOException {
        get("/parent/child/dashboard.json?schoolId=1&childId=1&parentId=1", Map.of());
        // Without the x-norneto-jwt header the server answers 401, and get reads the error stream
        // so the call does not throw.
        assertEquals(401, status);
    }

    @Test
    public void dashboardWithTokenAnswersTheChildsTeachers() throws IOException {
        String token = parentLogin("parent123").getToken();
        // The token from a successful parent login is sent in the x-norneto-jwt header to
        // authorize the request.
        String json = get("/parent/child/dashboard.json?schoolId=1&childId=1&parentId=1", Map.of("x-norneto-jwt", token));
        assertEquals(200, status);
        com.norneto.schools.parent.modal.DashboardResponse response = GsonUtil.buildGson().fromJson(json, com.norneto.schools.parent.modal.DashboardResponse.class);
        assertTrue(response.isSuccess());
        assertEquals(2, response.getTeachers().size());
    }

    private LoginResponse parentLogin(String password) throws IOException {
        // The login id and the 3DES-encrypted password travel as request headers, while the school
        // address goes in the query string.
        String json = get("/parent/login.json?schoolUrl=demo.schoolapp.example",
                Map.of("x-norneto-login-id", "9000000001", "x-norneto-password", EncryptionUtil.encrypt3des(password)));
        return GsonUtil.buildGson().fromJson(json, LoginResponse.class);
    }

    private com.norneto.schools.schooluser.modal.LoginResponse schoolUserLogin(String prefix, UserType userType, String loginId, String password) throws IOException {
        // The user type is sent as a query parameter using the enum constant's name, such as
        // SCHOOL_ADMIN or SCHOOL_BUS_DRIVER.
        String json = get(prefix + "/login.json?schoolUrl=demo.schoolportal.example&x-norneto-login-user=" + userType.name(),
                Map.of("x-norneto-login-id", loginId, "x-norneto-password", EncryptionUtil.encrypt3des(password)));
        return GsonUtil.buildGson().fromJson(json, com.norneto.schools.schooluser.modal.LoginResponse.class);
    }

    private String get(String route, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + route).openConnection();
        headers.forEach(connection::setRequestProperty);
        status = connection.getResponseCode();
        // HttpURLConnection throws from getInputStream on error codes, so codes of 400 and above
        // read the error stream instead; the whole body is decoded as UTF-8.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
