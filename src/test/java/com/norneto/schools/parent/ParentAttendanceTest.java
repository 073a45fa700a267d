package com.norneto.schools.parent;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;

import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.utils.EncryptionUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Jobs P15 (My Time Table) and P16 (My Attendance) of the parent app, run from its launcher against the server stand-in. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ParentAttendanceTest {
    private AppHost host;

    @Before
    public void startServer() throws Exception {
        host = AppHost.start();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    @Test
    public void myAttendanceShowsTheMonthsCountedFromTheClassAttendanceWithItsChart() throws Exception {
        // The class teacher marks Arjun absent today in the school-user app, which sends this.
        String token = json(get("/rest/api/v1/schooluser/login.json?schoolUrl=demo&x-norneto-login-user=TEACHER",
                "x-norneto-login-id", "9000000011", "x-norneto-password", EncryptionUtil.encrypt3des("teacher123")), "token");
        String submitted = post("/rest/api/v1/schooluser/classes/attendance2.json?userType=TEACHER&userId=1&registeredClassId=1", token,
                "{\"userType\":\"TEACHER\",\"userId\":1,\"calendarDate\":" + System.currentTimeMillis() + ",\"registeredClassId\":1,"
                        + "\"absentStudents\":[1],\"leaveStudents\":[]}");
        assertThat(submitted, containsString("\"success\":true"));

        host.launch();
        host.click("Skip");
        host.logIn("9000000001", "parent123");
        host.clickMenu("My Attendance");
        String page = AppHost.screenText(host.current());
        String month = new SimpleDateFormat("MMM yyyy").format(new Date());
        assertThat(page, containsString("Oct 2026\n3\n2\n"));
        assertThat(page, containsString("Nov 2026\n2\n2\n"));
        // Seeded: 5 of 7 days present; today's absence adds a day conducted.
        assertThat(page, containsString("Overall\n8\n5\n"));
        assertThat(page, containsString(month + "\n"));
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.pieChart).getVisibility());
    }

    @Test
    public void myTimeTableShowsTheClassTimeTableImage() throws Exception {
        host.launch();
        host.click("Skip");
        host.logIn("9000000001", "parent123");
        host.clickMenu("My Time Table");
        SubsamplingScaleImageView image = (SubsamplingScaleImageView) host.current().findViewById(R.id.student_schedule);
        assertNotNull(image);
        assertEquals(true, host.waitFor(image::hasImage));
    }

    private static String base() throws Exception {
        Field baseUrl = AppContext.class.getDeclaredField("SCHOOL_BASE_URL");
        baseUrl.setAccessible(true);
        return String.valueOf(baseUrl.get(null));
    }

    private static String get(String path, String... headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String post(String path, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("x-norneto-jwt", token);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String json(String text, String field) {
        Matcher matcher = Pattern.compile("\"" + field + "\":\"([^\"]*)\"").matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }
}
