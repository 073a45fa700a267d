package com.norneto.schools.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Start, log-in, forgot password and the main screen of the parent app, started from its launcher against the server stand-in. */
@RunWith(AppTestRunner.class)
public class ParentAppTest extends AppTestBase {
    @Test
    public void firstStartShowsTheIntroductionAndSkipLeadsToLogin() throws Exception {
        // With no saved settings the launcher lands on the introduction.
        Activity screen = host.launch();
        assertTrue(screen instanceof IntroGenericActivity);
        assertTrue(AppHost.screenText(screen).contains("Welcome"));

        assertTrue(host.click("Skip") instanceof LoginGenericActivity);
    }

    @Test
    public void settingsThatSkipTheIntroductionOpenLoginDirectly() throws Exception {
        // Must run before launch, since the first screen depends on these settings.
        skipIntroduction();

        assertTrue(host.launch() instanceof LoginGenericActivity);
    }

    @Test
    public void loginShowsWhatIsWrongWithTheInput() throws Exception {
        host.launch();
        host.click("Skip");

        // Each rejected try stays on the login screen and only shows a toast, which is why the
        // latest toast is read after every call.
        host.logIn("", "parent123");
        assertEquals("Enter a valid Email Address / Mobile Number !", ShadowToast.getTextOfLatestToast());
        host.logIn("12345", "parent123");
        assertEquals("Enter a valid Mobile Number !", ShadowToast.getTextOfLatestToast());
        Activity screen = host.logIn("9000000001", "wrong123");
        assertTrue(screen instanceof LoginGenericActivity);
        assertEquals("Invalid Login Credentials !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginOpensTheMainScreenWithTheChildsHome() throws Exception {
        host.launch();
        host.click("Skip");

        Activity screen = host.logIn("9000000001", "parent123");

        assertTrue(screen instanceof MainGenericActivity);
        String text = AppHost.screenText(screen);
        assertTrue(text, text.contains("Arjun Kumar"));
        assertTrue(text, text.contains("Logged in as Ravi Kumar"));
    }

    @Test
    public void aCachedProfileOpensTheMainScreenOnRestart() throws Exception {
        host.launch();
        host.click("Skip");
        host.logIn("9000000001", "parent123");

        // No Skip or login this time: the profile cached by the first login makes the launcher go
        // straight to the main screen.
        assertTrue(host.launch() instanceof MainGenericActivity);
    }

    @Test
    public void forgotPasswordSetsANewPasswordWithTheOtpSent() throws Exception {
        host.launch();
        host.click("Skip");
        host.click("Forgot your password ?");
        host.type(R.id.username, "9000000001");
        host.click("Send OTP");
        assertNotNull(host.school.lastOtp);

        host.type(R.id.otp, host.school.lastOtp);
        host.click("Validate OTP");
        host.type(R.id.password, "fresh123");
        host.type(R.id.confirmPassword, "fresh123");
        host.click("Update Password");
        assertEquals("Password updated successfully !!", ShadowToast.getTextOfLatestToast());

        // Relaunching and logging in with the new password shows that the server stored it, not
        // just that the toast appeared.
        host.launch();
        host.click("Skip");
        assertTrue(host.logIn("9000000001", "fresh123") instanceof MainGenericActivity);
    }

    @Test
    @Config(qualifiers = "h2000dp") // a screen tall enough for the whole drawer
    public void drawerMenuFollowsTheSchoolsFlagsAndLogoutReturnsToLogin() throws Exception {
        // Changed before launch and login, so the drawer built after login sees the messenger
        // turned off.
        host.school.school().setShowMessenger(false);
        host.launch();
        host.click("Skip");
        Activity screen = host.logIn("9000000001", "parent123");

        Menu menu = ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu();
        String titles = "";
        // Joins every item title into one string, so a failing assert prints the whole menu.
        for (int i = 0; i < menu.size(); i++) {
            titles += menu.getItem(i).getTitle() + "\n";
        }
        assertTrue(titles, titles.contains("Galleries"));
        assertFalse(titles, titles.contains("Live Chat"));

        assertTrue(host.clickMenu("Logout") instanceof LoginGenericActivity);
        // The profile is gone: a restart no longer opens the main screen.
        assertTrue(host.launch() instanceof IntroGenericActivity);
    }
}
