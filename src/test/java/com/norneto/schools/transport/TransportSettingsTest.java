/*
 * Logs the seeded driver in before the one test. The test then walks Help, the outside links of
 * the home grid, the rating dialog, Contact Us and Settings, where it flips the silence switch and
 * changes the password. It ends by logging out and back in with the new password, which succeeds
 * only if the change was stored. It also checks that the switch kept its state when Settings was
 * reopened.
 */
package com.norneto.schools.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Switch;

import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contact Us, Settings and the home grid's Help, Ask, Support, App Rating and App Updates of the driver's app. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("transport")
@Config(qualifiers = "h2000dp")
public class TransportSettingsTest extends AppTestBase {
    /**
     * Runs before the test, so the test starts on the screen shown after login.
     */
    @Before
    public void setUp() throws Exception {
        host.launch();
        host.type(R.id.schoolCode, "demo");
        host.logIn("9000000031", "driver123");
    }

    @Test
    public void contactSettingsPasswordAndTheHomeGrid() throws Exception {
        host.click("Help");
        assertTrue(screen(), screen().contains("How do I see the students of my route?"));
        host.clickMenu("Home");
        Intent ask = host.clickForIntent("Ask");
        assertEquals("com.whatsapp", ask.getPackage());
        // The Ask link's data carries the driver's name, URL-encoded with a plus for the space.
        assertTrue(ask.getDataString(), ask.getDataString().contains("Mohan+Das"));
        assertEquals("tel:+910000000000", host.clickForIntent("Support").getDataString());
        assertEquals("market://details?id=com.norneto.schools.transport", host.clickForIntent("App Updates").getDataString());
        host.click("App Rating");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so that the dialog does not cover the next menu clicks.
        ShadowDialog.getLatestDialog().dismiss();

        host.clickMenu("Contact Us");
        assertTrue(screen(), screen().contains("Email : office@demo.schoolapp.example"));

        host.clickMenu("Settings");
        // Toggled once; the later check expects it on, so it starts off.
        host.current().findViewById(R.id.silenceSwitch).performClick();
        host.current().findViewById(R.id.changePassword).performClick();
        host.settle();
        host.type(R.id.newPassword, "route77");
        host.type(R.id.confirmPassword, "route77");
        host.click("Update Password");
        assertEquals("Password updated successfully !!", ShadowToast.getTextOfLatestToast());
        host.clickMenu("Settings");
        // Settings is opened afresh, so the switch state must have been saved, not just held by
        // the old screen.
        assertTrue(((Switch) host.current().findViewById(R.id.silenceSwitch)).isChecked());

        host.clickMenu("Logout");
        host.type(R.id.schoolCode, "demo");
        // Logging in with the new password reaches the main activity, which shows that the change
        // took.
        assertEquals(MainGenericActivity.class, host.logIn("9000000031", "route77").getClass());
    }
}
