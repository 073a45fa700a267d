package com.norneto.schools.transport;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertThat;

import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.server.SchoolServer;
import com.norneto.schools.schooluser.modal.UserType;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Jobs T5 and T6: the driver sees the school's holidays and events, as the school user saves them. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("transport")
@Config(qualifiers = "h2000dp")
public class TransportEventsTest {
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
    public void holidaysAndNewsAndEventsShowWhatTheSchoolPublished() throws Exception {
        // The school user publishes an event through the school-user app's route.
        String admin = host.school.issueToken(host.school.findAccount(UserType.SCHOOL_ADMIN, "admin@example.com"));
        post("/schooluser/school/events/save.json?schoolId=1&schoolUserId=1", admin,
                "{\"schoolEventType\":\"GENERAL\",\"name\":\"Bus Safety Drill\",\"description\":\"Evacuation drill for all buses\","
                        + "\"eventDate\":1800100000000,\"registeredClassIds\":[1,2],\"classesCount\":2}");

        host.launch();
        host.type(R.id.schoolCode, "demo");
        host.logIn("9000000031", "driver123");

        String holidays = AppHost.screenText(host.clickMenu("Holidays"));
        assertThat(holidays, containsString("24/12/2026\nChristmas Break"));
        assertThat(holidays, containsString("14/01/2027\nPongal"));
        String events = AppHost.screenText(host.clickMenu("News & Events"));
        assertThat(events, containsString("Parent Teacher Meeting"));
        assertThat(events, containsString("Bus Safety Drill\nEvacuation drill for all buses"));
    }

    private static void post(String path, String token, String json) throws Exception {
        Field baseUrl = AppContext.class.getDeclaredField("SCHOOL_BASE_URL");
        baseUrl.setAccessible(true);
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl.get(null) + SchoolServer.API + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("x-norneto-jwt", token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        connection.getInputStream().close();
    }
}
