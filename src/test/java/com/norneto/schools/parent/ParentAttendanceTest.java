package com.norneto.schools.parent;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;

import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** My Time Table and My Attendance of the parent app, run from its launcher against the server stand-in. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ParentAttendanceTest extends AppTestBase {
    @Test
    public void myAttendanceShowsTheMonthsCountedFromTheClassAttendanceWithItsChart() throws Exception {
        // The class teacher marks Arjun absent today in the school-user app, which sends this.
        String token = host.callLogIn("schooluser", "TEACHER", "9000000011", "teacher123").get("token").getAsString();
        // The calendar date is the current time, so the absence lands in the current month, whose
        // row is found by formatting today's date below.
        String submitted = host.call("POST", "/schooluser/classes/attendance2.json?userType=TEACHER&userId=1&registeredClassId=1", token,
                "{\"userType\":\"TEACHER\",\"userId\":1,\"calendarDate\":" + System.currentTimeMillis() + ",\"registeredClassId\":1,"
                        + "\"absentStudents\":[1],\"leaveStudents\":[]}").toString();
        assertThat(submitted, containsString("\"success\":true"));

        host.launch();
        host.click("Skip");
        host.logIn("9000000001", "parent123");
        host.clickMenu("My Attendance");
        String page = AppHost.screenText(host.current());
        // Formatted as a short month name and four-digit year, the same form as the fixed month
        // rows asserted next.
        String month = new SimpleDateFormat("MMM yyyy").format(new Date());
        // Each month row reads month, days conducted, then days present, one value a line, since
        // screenText prints one view a line.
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
        // The image loads asynchronously, so waitFor polls until hasImage reports true rather than
        // checking once.
        assertEquals(true, host.waitFor(image::hasImage));
    }
}
