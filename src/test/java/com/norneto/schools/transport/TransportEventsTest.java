/*
 * Checks that the driver app shows what the school side saved. A school admin first saves an event
 * through the school-user route. Then the driver logs in, and the Holidays and News & Events
 * screens are read as text and searched for the seeded holidays, a seeded event and the new one.
 */
package com.norneto.schools.transport;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertThat;

import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.schooluser.modal.UserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The driver sees the school's holidays and events, as the school user saves them. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("transport")
@Config(qualifiers = "h2000dp")
public class TransportEventsTest extends AppTestBase {
    @Test
    public void holidaysAndNewsAndEventsShowWhatTheSchoolPublished() throws Exception {
        // The school user publishes an event through the school-user app's route.
        String admin = host.school.issueToken(host.school.findAccount(UserType.SCHOOL_ADMIN, "admin@example.com"));
        // Saved before the app launches so that the events list can include it. The name and
        // description here are what the last assertion looks for, joined by a newline.
        host.call("POST", "/schooluser/school/events/save.json?schoolId=1&schoolUserId=1", admin,
                "{\"schoolEventType\":\"GENERAL\",\"name\":\"Bus Safety Drill\",\"description\":\"Evacuation drill for all buses\","
                        + "\"eventDate\":1800100000000,\"registeredClassIds\":[1,2],\"classesCount\":2}");

        host.launch();
        host.type(R.id.schoolCode, "demo");
        host.logIn("9000000031", "driver123");

        String holidays = AppHost.screenText(host.clickMenu("Holidays"));
        // Holidays come from seeded data. The screen text puts each date in day/month/year form on
        // the line above its name.
        assertThat(holidays, containsString("24/12/2026\nChristmas Break"));
        assertThat(holidays, containsString("14/01/2027\nPongal"));
        String events = AppHost.screenText(host.clickMenu("News & Events"));
        assertThat(events, containsString("Parent Teacher Meeting"));
        assertThat(events, containsString("Bus Safety Drill\nEvacuation drill for all buses"));
    }
}
