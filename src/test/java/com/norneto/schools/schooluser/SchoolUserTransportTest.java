package com.norneto.schools.schooluser;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.utils.EncryptionUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job S15 of the school-user app: drivers, routes, stops, route students and route notifications. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("schooluser")
@Config(qualifiers = "h2000dp")
public class SchoolUserTransportTest {
    private AppHost host;

    @Before
    public void startServer() throws Exception {
        host = AppHost.start();
        host.launch();
        host.click("Skip");
        host.logIn("admin@example.com", "admin123");
        host.clickMenu("Transport");
    }

    @After
    public void stopServer() {
        host.stop();
    }

    /** The page in the main frame (every tab of a tabbed page), without the drawer. */
    private String page() {
        return AppHost.screenText(host.current()).split("\nLakshmi Rao\n")[0];
    }

    /** Taps the page's toolbar action with the given id. */
    private void action(int id) {
        shadowOf(host.current()).clickMenuItem(id);
        host.follow();
    }

    /** Picks the entries with the given texts in the open list dialog (OK where it has one). */
    private void pick(String... texts) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (String text : texts) {
            int index = Arrays.asList(shadowOf(dialog).getItems()).indexOf(text);
            assertTrue(text, index >= 0);
            shadowOf(dialog).clickOnItem(index);
        }
        if (dialog.isShowing() && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        host.settle();
    }

    private void type(int id, String text) {
        host.type(id, text);
    }

    private CharSequence error(int id) {
        return ((EditText) host.current().findViewById(id)).getError();
    }

    private void setTime(int id, int hour, int minute) {
        host.current().findViewById(id).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Logs in to the transport app's log-in route as the app does; returns the reply. */
    private String transportLogIn(String mobile, String password) throws Exception {
        URL url = new URL(AppContext.getSchoolBaseUrl() + "/rest/api/v1/transport/login.json?schoolUrl=demo&x-norneto-login-user=SCHOOL_BUS_DRIVER");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("x-norneto-login-id", mobile);
        connection.setRequestProperty("x-norneto-password", EncryptionUtil.encrypt3des(password));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void driversAreListedAddedWithAnAccountAndEdited() throws Exception {
        assertThat(page(), containsString("Mohan Das\nMobile : 9000000031\nRoutes Assigned\nRoute 1\nRoute 2\n"));
        assertThat(page(), containsString("Venkat Reddy\nMobile : 9000000032\nRoutes Assigned\nNo Routes Assigned\n"));

        action(246);
        assertThat(page(), containsString("Add Driver"));
        host.click("Save Driver");
        assertEquals("First name is required!", String.valueOf(error(R.id.staffFirstName)));
        type(R.id.staffFirstName, "Kiran");
        type(R.id.staffLastName, "Gowda");
        type(R.id.staffMobile, "12345");
        host.click("Save Driver");
        assertEquals("Mobile is invalid!", String.valueOf(error(R.id.staffMobile)));
        type(R.id.staffMobile, "9000000033");
        host.click("Save Driver");
        assertEquals("Driver Kiran Gowda added successfully !! Password for the transport app: 9000000033", ShadowToast.getTextOfLatestToast());
        assertThat(page(), containsString("Kiran Gowda\nMobile : 9000000033\nRoutes Assigned\nNo Routes Assigned\n"));
        assertThat(transportLogIn("9000000033", "9000000033"), containsString("\"name\":\"Kiran Gowda\""));

        // Edit: tap the driver's card, then Edit Driver.
        host.click("Kiran Gowda");
        pick("Edit Driver");
        assertEquals("Gowda", ((EditText) host.current().findViewById(R.id.staffLastName)).getText().toString());
        type(R.id.staffLastName, "Shetty");
        type(R.id.staffMobile, "9000000034");
        host.click("Update Driver");
        assertEquals("Driver Kiran Shetty updated successfully !!", ShadowToast.getTextOfLatestToast());
        assertThat(page(), containsString("Kiran Shetty\nMobile : 9000000034\n"));
        assertThat(transportLogIn("9000000034", "9000000033"), containsString("\"name\":\"Kiran Shetty\""));
    }

    @Test
    public void routesWithTheirStopsStudentsAndNotificationsAreSavedAndShown() throws Exception {
        // RouteAdd: the route goes to the picked driver.
        host.click("Routes");
        action(247);
        host.click("Save");
        assertEquals("Route name is required!", String.valueOf(error(R.id.routeName)));
        type(R.id.routeName, "Route 3");
        type(R.id.routeCode, "R3");
        type(R.id.startingPoint, "Hebbal");
        type(R.id.endingPoint, "Main Gate");
        type(R.id.vehicleNumber, "KA01EF9012");
        host.current().findViewById(R.id.schoolBusDriver).performClick();
        pick("Venkat Reddy");
        host.click("Save");
        assertEquals("Route has been added successfully !!", ShadowToast.getTextOfLatestToast());
        assertThat(page(), containsString("Route 3(R3)\nStarting Point : Hebbal\nEnding Point : Main Gate\nVehicle Number : KA01EF9012\nDriver Name : Venkat Reddy\n"));
        assertThat(page(), containsString("Venkat Reddy\nMobile : 9000000032\nRoutes Assigned\nRoute 3\n"));

        // RouteEdit from the route's card.
        host.click("Route 3(R3)");
        assertEquals("KA01EF9012", ((EditText) host.current().findViewById(R.id.vehicleNumber)).getText().toString());
        type(R.id.vehicleNumber, "KA01EF9999");
        host.click("Update Route");
        assertEquals("Route has been updated successfully !!", ShadowToast.getTextOfLatestToast());
        assertThat(page(), containsString("Route 3(R3)\nStarting Point : Hebbal\nEnding Point : Main Gate\nVehicle Number : KA01EF9999\n"));

        // RoutePoints → RoutePointAdd twice; the stops list in pickup order.
        host.click("Route 3");
        action(816);
        assertThat(page(), containsString("Not Route points defined"));
        action(248);
        type(R.id.routePointName, "Hebbal");
        host.click("Save");
        assertEquals("Pickup time is required!", String.valueOf(error(R.id.pickupTime)));
        setTime(R.id.pickupTime, 7, 10);
        setTime(R.id.dropTime, 16, 20);
        host.click("Save");
        assertEquals("Route point Hebbal added to Route 3 !!", ShadowToast.getTextOfLatestToast());
        action(248);
        type(R.id.routePointName, "Mekhri Circle");
        setTime(R.id.pickupTime, 6, 55);
        setTime(R.id.dropTime, 16, 35);
        host.click("Save");
        assertThat(page(), containsString("Mekhri Circle\nPickup Time : 06:55 AM\nDrop Time : 04:35 PM\nHebbal\nPickup Time : 07:10 AM\nDrop Time : 04:20 PM"));

        // RoutePointEdit from the stop's card.
        host.click("Hebbal");
        type(R.id.routePointName, "Hebbal Flyover");
        setTime(R.id.pickupTime, 7, 5);
        host.click("Save");
        assertEquals("Route point Hebbal Flyover updated !!", ShadowToast.getTextOfLatestToast());
        assertThat(page(), containsString("Hebbal Flyover\nPickup Time : 07:05 AM\nDrop Time : 04:20 PM"));

        // RouteAddStudents: Arjun moves from Route 1 to Route 3 at Hebbal Flyover.
        host.clickMenu("Transport");
        host.click("Route 3");
        assertThat(page(), containsString("No Students added to Route !!"));
        action(231);
        host.click("Add Students");
        assertEquals("Destination is required!", String.valueOf(error(R.id.routePoint)));
        host.current().findViewById(R.id.routePoint).performClick();
        pick("Hebbal Flyover");
        host.click("Add Students");
        assertEquals("At least one Student required!", String.valueOf(error(R.id.student)));
        host.current().findViewById(R.id.student).performClick();
        pick("Arjun Kumar");
        host.click("Add Students");
        assertEquals("1 student(s) added to Route 3 at Hebbal Flyover !!", ShadowToast.getTextOfLatestToast());
        assertThat(page(), containsString("Arjun Kumar\nPoint Name : Hebbal Flyover\nPickup Time : 07:05 AM\nDrop Time : 04:20 PM"));
        host.click("Route 1");
        assertThat(page(), containsString("Rohan Sharma\nPoint Name : Main Gate"));
        assertThat(page(), not(containsString("Point Name : Lake View")));

        // TransportSendSMS: a notification to the parents of Route 3's students, through the server.
        host.click("Route 3");
        action(203);
        assertThat(page(), containsString("Send Route Notification"));
        host.click("Send");
        assertEquals("Message is required!", String.valueOf(error(R.id.message)));
        type(R.id.message, "Bus 3 is running 10 minutes late today.");
        host.click("Send");
        assertEquals("Mobile Notification sent to the parents of Route 3: 1 mobile number(s) !!", ShadowToast.getTextOfLatestToast());
    }
}
