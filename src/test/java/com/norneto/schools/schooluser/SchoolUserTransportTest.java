/*
 * Drives the school-user app through its transport pages under Robolectric and checks the visible
 * text, toasts and field errors at each step. Every test starts from setUp, which launches the
 * app, passes the first screen, logs in as an admin and opens the Transport menu. The helpers
 * page, pick and setTime read the main frame's text, answer list dialogs and set time pickers, and
 * the tests chain them with the host's typing and tapping calls. The route test is one long
 * sequence in which later steps rely on data saved by earlier ones, such as the stop that students
 * are later added at.
 */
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
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The school-user app's transport: drivers, routes, stops, route students and route notifications. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("schooluser")
@Config(qualifiers = "h2000dp")
public class SchoolUserTransportTest extends AppTestBase {
    /**
     * The order matters: the login form only appears after Skip, and each test expects to begin on
     * the Transport page with the drivers tab showing.
     */
    @Before
    public void setUp() throws Exception {
        host.launch();
        host.click("Skip");
        host.logIn("admin@example.com", "admin123");
        host.clickMenu("Transport");
    }

    /** The page in the main frame (every tab of a tabbed page), without the drawer. */
    private String page() {
        // Screen text puts the drawer after the page, so keeping element 0 of a split at the
        // drawer's first name line leaves only the page; if that line never appears, split returns
        // the whole text as element 0.
        return AppHost.screenText(host.current()).split("\nLakshmi Rao\n")[0];
    }

    /** Taps the page's toolbar action with the given id. */
    /** Picks the entries with the given texts in the open list dialog (OK where it has one). */
    private void pick(String... texts) {
        // Only the most recent alert dialog is used, so the dialog must already be open when this
        // is called.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (String text : texts) {
            // A text that is not among the items gives index -1, and the assertion fails with that
            // text as its message instead of clicking a wrong entry.
            int index = Arrays.asList(shadowOf(dialog).getItems()).indexOf(text);
            assertTrue(text, index >= 0);
            shadowOf(dialog).clickOnItem(index);
        }
        // A single-choice list can close on the item click, so OK is pressed only when the dialog
        // is still showing and has a positive button, as a multi-choice list does after all its
        // entries are ticked.
        if (dialog.isShowing() && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        host.settle();
    }

    /**
     * Opens the time picker behind the view with the given id, sets a 24-hour time and confirms
     * it; for example 16 and 20 later show as 04:20 PM. The cast fails if the latest dialog is not
     * a time picker.
     */
    private void setTime(int id, int hour, int minute) {
        host.current().findViewById(id).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        // Only the positive button hands the picked time back to the form; leaving the dialog open
        // would keep the field empty.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void driversAreListedAddedWithAnAccountAndEdited() throws Exception {
        // A driver card lists each assigned route's name under Routes Assigned, or the fixed text
        // No Routes Assigned when there are none.
        assertThat(page(), containsString("Mohan Das\nMobile : 9000000031\nRoutes Assigned\nRoute 1\nRoute 2\n"));
        assertThat(page(), containsString("Venkat Reddy\nMobile : 9000000032\nRoutes Assigned\nNo Routes Assigned\n"));

        host.clickOption(246);
        assertThat(page(), containsString("Add Driver"));
        host.click("Save Driver");
        // An empty form fails on the first name before the mobile is checked.
        assertEquals("First name is required!", host.errorOf(R.id.staffFirstName));
        host.type(R.id.staffFirstName, "Kiran");
        host.type(R.id.staffLastName, "Gowda");
        host.type(R.id.staffMobile, "12345");
        host.click("Save Driver");
        // Five digits are rejected, so the mobile must pass a length or format check before
        // saving.
        assertEquals("Mobile is invalid!", host.errorOf(R.id.staffMobile));
        host.type(R.id.staffMobile, "9000000033");
        host.click("Save Driver");
        assertEquals("Driver Kiran Gowda added successfully !! Password for the transport app: 9000000033", ShadowToast.getTextOfLatestToast());
        assertThat(page(), containsString("Kiran Gowda\nMobile : 9000000033\nRoutes Assigned\nNo Routes Assigned\n"));
        // The toast gives the mobile as the new driver's password, so logging in to the transport
        // app with the mobile as both id and password shows the account exists.
        assertThat(host.callLogIn("transport", "SCHOOL_BUS_DRIVER", "9000000033", "9000000033").toString(), containsString("\"name\":\"Kiran Gowda\""));

        // Edit: tap the driver's card, then Edit Driver.
        host.click("Kiran Gowda");
        // Tapping a driver's card opens a list of actions rather than the form itself.
        pick("Edit Driver");
        assertEquals("Gowda", ((EditText) host.current().findViewById(R.id.staffLastName)).getText().toString());
        host.type(R.id.staffLastName, "Shetty");
        host.type(R.id.staffMobile, "9000000034");
        host.click("Update Driver");
        assertEquals("Driver Kiran Shetty updated successfully !!", ShadowToast.getTextOfLatestToast());
        assertThat(page(), containsString("Kiran Shetty\nMobile : 9000000034\n"));
        // The new mobile works as the login id while the password stays the first mobile, so
        // editing the number does not reset the password.
        assertThat(host.callLogIn("transport", "SCHOOL_BUS_DRIVER", "9000000034", "9000000033").toString(), containsString("\"name\":\"Kiran Shetty\""));
    }

    @Test
    public void routesWithTheirStopsStudentsAndNotificationsAreSavedAndShown() throws Exception {
        // RouteAdd: the route goes to the picked driver.
        host.click("Routes");
        host.clickOption(247);
        host.click("Save");
        assertEquals("Route name is required!", host.errorOf(R.id.routeName));
        host.type(R.id.routeName, "Route 3");
        host.type(R.id.routeCode, "R3");
        host.type(R.id.startingPoint, "Hebbal");
        host.type(R.id.endingPoint, "Main Gate");
        host.type(R.id.vehicleNumber, "KA01EF9012");
        host.current().findViewById(R.id.schoolBusDriver).performClick();
        // The driver field opens a list dialog with one entry per driver, and the picked name
        // becomes the route's driver.
        pick("Venkat Reddy");
        host.click("Save");
        assertEquals("Route has been added successfully !!", ShadowToast.getTextOfLatestToast());
        assertThat(page(), containsString("Route 3(R3)\nStarting Point : Hebbal\nEnding Point : Main Gate\nVehicle Number : KA01EF9012\nDriver Name : Venkat Reddy\n"));
        // page() covers every tab, so the drivers tab can be checked from the routes tab: the new
        // route now shows under the picked driver.
        assertThat(page(), containsString("Venkat Reddy\nMobile : 9000000032\nRoutes Assigned\nRoute 3\n"));

        // RouteEdit from the route's card.
        host.click("Route 3(R3)");
        assertEquals("KA01EF9012", ((EditText) host.current().findViewById(R.id.vehicleNumber)).getText().toString());
        host.type(R.id.vehicleNumber, "KA01EF9999");
        host.click("Update Route");
        assertEquals("Route has been updated successfully !!", ShadowToast.getTextOfLatestToast());
        assertThat(page(), containsString("Route 3(R3)\nStarting Point : Hebbal\nEnding Point : Main Gate\nVehicle Number : KA01EF9999\n"));

        // RoutePoints → RoutePointAdd twice; the stops list in pickup order.
        host.click("Route 3");
        host.clickOption(816);
        assertThat(page(), containsString("Not Route points defined"));
        host.clickOption(248);
        host.type(R.id.routePointName, "Hebbal");
        host.click("Save");
        // With a name filled in, a missing pickup time is the next error reported.
        assertEquals("Pickup time is required!", host.errorOf(R.id.pickupTime));
        setTime(R.id.pickupTime, 7, 10);
        setTime(R.id.dropTime, 16, 20);
        host.click("Save");
        assertEquals("Route point Hebbal added to Route 3 !!", ShadowToast.getTextOfLatestToast());
        host.clickOption(248);
        host.type(R.id.routePointName, "Mekhri Circle");
        setTime(R.id.pickupTime, 6, 55);
        setTime(R.id.dropTime, 16, 35);
        host.click("Save");
        // Stops are listed by pickup time, so Mekhri Circle at 06:55 AM comes before Hebbal at
        // 07:10 AM even though it was added second.
        assertThat(page(), containsString("Mekhri Circle\nPickup Time : 06:55 AM\nDrop Time : 04:35 PM\nHebbal\nPickup Time : 07:10 AM\nDrop Time : 04:20 PM"));

        // RoutePointEdit from the stop's card.
        host.click("Hebbal");
        host.type(R.id.routePointName, "Hebbal Flyover");
        // Only the pickup time changes here, so the drop time kept from the add step, 04:20 PM,
        // must still show afterwards.
        setTime(R.id.pickupTime, 7, 5);
        host.click("Save");
        assertEquals("Route point Hebbal Flyover updated !!", ShadowToast.getTextOfLatestToast());
        assertThat(page(), containsString("Hebbal Flyover\nPickup Time : 07:05 AM\nDrop Time : 04:20 PM"));

        // RouteAddStudents: Arjun moves from Route 1 to Route 3 at Hebbal Flyover.
        host.clickMenu("Transport");
        host.click("Route 3");
        assertThat(page(), containsString("No Students added to Route !!"));
        host.clickOption(231);
        host.click("Add Students");
        // The stop is checked before the students, so this error comes first on an empty form.
        assertEquals("Destination is required!", host.errorOf(R.id.routePoint));
        host.current().findViewById(R.id.routePoint).performClick();
        pick("Hebbal Flyover");
        host.click("Add Students");
        assertEquals("At least one Student required!", host.errorOf(R.id.student));
        host.current().findViewById(R.id.student).performClick();
        pick("Arjun Kumar");
        host.click("Add Students");
        assertEquals("1 student(s) added to Route 3 at Hebbal Flyover !!", ShadowToast.getTextOfLatestToast());
        // A route student's row shows the pickup and drop times of the stop they were added at,
        // including the edited 07:05 AM.
        assertThat(page(), containsString("Arjun Kumar\nPoint Name : Hebbal Flyover\nPickup Time : 07:05 AM\nDrop Time : 04:20 PM"));
        host.click("Route 1");
        assertThat(page(), containsString("Rohan Sharma\nPoint Name : Main Gate"));
        // Route 1 still shows its other student, but the Lake View entry is gone, so adding to
        // Route 3 took the student off Route 1.
        assertThat(page(), not(containsString("Point Name : Lake View")));

        // TransportSendSMS: a notification to the parents of Route 3's students, through the server.
        host.click("Route 3");
        host.clickOption(203);
        assertThat(page(), containsString("Send Route Notification"));
        host.click("Send");
        assertEquals("Message is required!", host.errorOf(R.id.message));
        host.type(R.id.message, "Bus 3 is running 10 minutes late today.");
        host.click("Send");
        // Route 3 has one student, so one parent mobile number gets the message.
        assertEquals("Mobile Notification sent to the parents of Route 3: 1 mobile number(s) !!", ShadowToast.getTextOfLatestToast());
    }
}
