/*
 * Drives the school-user app through Robolectric, starting from an admin log-in. It checks the
 * Contact Us text, the two Settings switches and a password change, then logs in again with the
 * new password and walks the home grid's tiles. The test is one ordered script: the second log-in
 * needs the password set earlier, and the Settings check needs the switches flipped before it.
 * Outside apps are checked only through the intents or the dialog that their tiles produce.
 */
package com.norneto.schools.schooluser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.parent.context.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contact Us, Settings (through SetPassword), Help and the home grid's Portal, Ask, Support, App Rating and App Updates. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("schooluser")
@Config(qualifiers = "h2000dp")
public class SchoolUserSettingsTest extends AppTestBase {
    /**
     * Every test begins logged in as the admin; the Skip click moves past the first screen shown
     * after launch.
     */
    @Before
    public void setUp() throws Exception {
        host.launch();
        host.click("Skip");
        host.logIn("admin@example.com", "admin123");
    }

    @Test
    public void contactSettingsWithANewPasswordAndTheHomeGrid() throws Exception {
        // Contact Us must show the school's phone line in the screen text.
        host.clickMenu("Contact Us");
        assertTrue(screen(), screen().contains("Phone : 9000000000"));

        host.clickMenu("Settings");
        host.current().findViewById(R.id.introSwitch).performClick();
        host.current().findViewById(R.id.silenceSwitch).performClick();
        // The clicks are read back through AppContext's settings right away, while still on the
        // Settings screen.
        assertTrue(AppContext.getSettings().isSkipIntroduction() && AppContext.getSettings().isSilenceNotifications());
        host.current().findViewById(R.id.changePassword).performClick();
        host.settle();
        host.type(R.id.newPassword, "chalk2025");
        // The confirmation differs from the new password by one character, so the mismatch error
        // is expected on the confirm field rather than as a toast.
        host.type(R.id.confirmPassword, "chalk2024");
        host.click("Update Password");
        assertEquals("New & Confirm password doesn't match!", String.valueOf(((EditText) host.current().findViewById(R.id.confirmPassword)).getError()));
        // Only the confirm field is retyped; the new password typed before is kept.
        host.type(R.id.confirmPassword, "chalk2025");
        host.click("Update Password");
        assertEquals("Password updated successfully !!", ShadowToast.getTextOfLatestToast());

        host.clickMenu("Settings");
        // Settings is reopened from the menu, so the checked silence switch shows the value stored
        // earlier, not a leftover view state.
        assertTrue(((android.widget.Switch) host.current().findViewById(R.id.silenceSwitch)).isChecked());
        // (Logout clears the whole cache, the settings with it.)
        host.clickMenu("Logout");
        // This log-in uses only the password set above, so reaching MainGenericActivity shows the
        // update reached the account.
        assertTrue(host.logIn("admin@example.com", "chalk2025") instanceof MainGenericActivity);

        // The home grid: Help, Portal and the outside apps.
        host.click("Help");
        assertTrue(screen(), screen().contains("How do I send a notice to one class?"));

        host.clickMenu("Home");
        host.click("Portal");
        WebView portal = host.current().findViewById(R.id.webView1);
        // The portal URL is the school base URL, the SSO path and the user's token as the
        // x-norneto-jwt query value, all joined in that order.
        assertEquals(AppContext.getSchoolBaseUrl() + "/school/login/sso.htm?x-norneto-jwt=" + AppContext.getSchoolUserToken(), shadowOf(portal).getLastLoadedUrl());

        host.clickMenu("Home");
        Intent ask = host.clickForIntent("Ask");
        // Ask builds an intent aimed at one messaging package, and its data carries a staff name
        // URL-encoded, with the space written as '+'.
        assertEquals("com.whatsapp", ask.getPackage());
        assertTrue(ask.getDataString(), ask.getDataString().contains("Lakshmi+Rao"));
        // Support yields a tel: URI for the dialer.
        assertEquals("tel:+910000000000", host.clickForIntent("Support").getDataString());
        // App Updates opens a market: details URI built from the app's package id.
        assertEquals("market://details?id=com.norneto.schools.schooluser", host.clickForIntent("App Updates").getDataString());
        host.click("App Rating");
        // App Rating shows a dialog instead of starting another app.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
