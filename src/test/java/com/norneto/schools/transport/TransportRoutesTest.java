/*
 * Exercises the driver app after logging in with the seeded driver account. It covers each
 * home-grid tile and the outside links, the profile and logout, the QR scan flow with an unknown
 * and a known student code, and the routes list with its students. It also covers the long-press
 * route details and a trip that reports simulated GPS fixes. Screens are compared as plain text
 * through page(), which cuts off the drawer part.
 */
package com.norneto.schools.transport;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.instanceOf;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.framework.dialog.RatingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The transport app's home grid, profile, QR scan, routes with their students and trip. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("transport")
@Config(qualifiers = "h2000dp")
public class TransportRoutesTest extends AppTestBase {
    /**
     * Used for granted permissions, started intents and the location service shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Shared login for every test; returns the screen reached after logging in.
     */
    private Activity logIn() throws Exception {
        host.launch();
        host.type(R.id.schoolCode, "demo");
        return host.logIn("9000000031", "driver123");
    }

    /** The page shown in the main frame (the drawer is left out). */
    private String page() {
        // The drawer text comes after the page text and starts with Home and then the driver's
        // name. Splitting on that marker and keeping the first piece leaves only the page. If the
        // marker is missing, split returns the whole screen text.
        return AppHost.screenText(host.current()).split("\nHome\nMohan Das\n")[0];
    }

    @Test
    public void homeGridOpensEachScreenOrOutsideAppAndProfileShowsTheDriver() throws Exception {
        logIn();
        // Each pair is a home tile's label and a text that the opened page must contain.
        String[][] screens = {{"QR Code", "Scan QR Code"}, {"Routes", "Route 1(R1)"}, {"Holidays", "Holiday name, date, description"},
                {"Events", "Event name, date, description"}, {"Contact", "Phone : 9000000000"}, {"Settings", "Change Password"},
                {"Help", "Feedback & Help"}};
        for (String[] screen : screens) {
            // Going Home before each tile makes every click start from the grid.
            host.clickMenu("Home");
            host.click(screen[0]);
            // The tile label is the failure message, so a failing check names its tile.
            assertThat(screen[0], page(), containsString(screen[1]));
        }
        // Tiles that leave the app, each with its label, the expected intent action, and a text
        // expected in the started intent's package or data.
        String[][] outside = {{"Ask", Intent.ACTION_VIEW, "com.whatsapp"}, {"Support", Intent.ACTION_DIAL, "tel:+910000000000"},
                {"App Updates", Intent.ACTION_VIEW, "market://details?id=" + app.getPackageName()}};
        // Only one trip Home is needed, since these taps start outside intents instead of opening
        // app screens.
        host.clickMenu("Home");
        for (String[] item : outside) {
            Intent started = host.clickForIntent(item[0]);
            assertEquals(item[1], started.getAction());
            // Package and data are joined so that one containment check fits every row; a null
            // package shows as the word null.
            assertThat(item[0], started.getPackage() + " " + started.getDataString(), containsString(item[2]));
        }
        // App Rating opens a dialog rather than an app, so only the newest dialog's type is
        // checked.
        host.clickForIntent("App Rating");
        assertThat(ShadowDialog.getLatestDialog(), instanceOf(RatingDialog.class));

        // The logged-in driver's details.
        host.clickMenu("My Profile");
        // The email value is empty, so Mobile follows Email directly.
        assertThat(page(), containsString("Name\nMohan Das\nGender\nMale\nEmail\nMobile\n9000000031\nRole\nSchool Bus Driver"));

        host.clickMenu("Home");
        // Logout lands back on the login activity.
        assertEquals(LoginGenericActivity.class, host.click("Logout").getClass());
    }

    @Test
    public void scannedStudentCodeShowsTheStudentFromTheServerAndAnUnknownCodeItsMessage() throws Exception {
        logIn();
        Activity screen = host.clickMenu("Scan QR Code");
        // Starting a scan sends an external scanner intent in QR mode, which the next assertions
        // check.
        host.current().findViewById(R.id.startScan).performClick();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        assertEquals("QR_CODE_MODE", scan.getStringExtra("SCAN_MODE"));

        // The scanner hands back an unknown student's code, then Arjun's.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CHILD:99"));
        host.settle();
        // An unknown code gives only a toast; the known code below opens the student's page.
        assertEquals("QR code not recognised !!", ShadowToast.getTextOfLatestToast());

        host.current().findViewById(R.id.startScan).performClick();
        scan = shadowOf(app).getNextStartedActivity();
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CHILD:1"));
        host.follow();
        // The student's page shows the class and a parent with a mobile number.
        assertThat(page(), containsString("Arjun Kumar\nClass 1 - A"));
        assertThat(page(), containsString("Ravi Kumar\n9000000001"));
    }

    @Test
    public void routesShowTheDriversRoutesTheirStudentsAndTheTripsLocation() throws Exception {
        logIn();
        host.clickMenu("Routes");
        // Each route lists its start, end, vehicle and driver as labelled lines.
        assertThat(page(), containsString("Route 1(R1)\nStarting Point : Main Gate\nEnding Point : Lake View\nVehicle Number : KA01AB1234\nDriver Name : Mohan Das\n"));
        assertThat(page(), containsString("Route 2(R2)\nStarting Point : Church Street"));

        // RouteStudents: by stop, in pickup order, with the parents to call.
        host.click("Route 1(R1)");
        // Each entry gives the student, the stop, and the pickup and drop times, then a parent's
        // name and mobile.
        assertThat(page(), containsString("Rohan Sharma\nMain Gate\nPickup Time : 07:30 AM\nDrop Time : 03:30 PM\n"));
        assertThat(page(), containsString("Mother Name : Anita Sharma\nMother Mobile : 9000000002\n"));
        assertThat(page(), containsString("Arjun Kumar\nLake View\nPickup Time : 07:45 AM\nDrop Time : 03:45 PM\n"));
        assertThat(page(), containsString("Father Name : Ravi Kumar\nFather Mobile : 9000000001\n"));
        // A student of the other route must not appear in this route's list.
        assertThat(page(), not(containsString("Meera Kumar")));

        // RouteDetails (long press on the route) → StudentTransport.
        host.clickMenu("Routes");
        // A long press, not a click, opens the route's details with its two actions.
        host.longPress("Route 2(R2)");
        assertThat(page(), containsString("Start Trip\nRoute Students"));
        host.click("Route Students");
        // Route Students for the second route lists its students with their class.
        assertThat(page(), containsString("Route Students\nIsha Sharma\nClass 2 - A\nMeera Kumar\nClass 2 - A"));

        // RouteDetails → Start Trip: the device's GPS fixes show as they come.
        host.clickMenu("Routes");
        host.longPress("Route 2(R2)");
        // Granted before Start Trip, which needs location access to share the trip.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        host.click("Start Trip");
        assertThat(page(), containsString("Trip in progress: sharing location"));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(12.9352);
        location.setLongitude(77.6245);
        location.setTime(System.currentTimeMillis());
        // The fix is pushed through the shadow location manager, as if the GPS provider had
        // reported it.
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
        host.settle();
        // Each fix is echoed as a toast with its raw coordinates.
        assertEquals("My current Latitude = 12.9352 Longitude = 77.6245", ShadowToast.getTextOfLatestToast());
    }
}
