/*
 * Tests the school-user app from launch: which screen a start opens, the login form's messages,
 * the main screen's contents and menu, and logout. Calls on the shared host launch the app, click
 * and log in, and the assertions read the resulting activity's class, its screen text or the
 * latest toast. The first test depends on state kept across launches. After skipIntroduction a
 * launch shows login, and after a login a later launch opens the main screen directly.
 */
package com.norneto.schools.schooluser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.instanceOf;

import android.app.Activity;

import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Start, log-in and the main screen of the school-user app, run from its launcher against the server stand-in. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("schooluser")
@Config(qualifiers = "h2000dp")
public class SchoolUserAppTest extends AppTestBase {
    @Test
    public void startShowsIntroductionOrLoginAndACachedProfileOpensTheMainScreen() throws Exception {
        Activity screen = host.launch();
        // A fresh start with nothing recorded opens the introduction.
        assertThat(screen, instanceOf(IntroGenericActivity.class));
        assertThat(AppHost.screenText(screen), containsString("Welcome"));

        skipIntroduction();
        screen = host.launch();
        assertThat(screen, instanceOf(LoginGenericActivity.class));

        host.logIn("admin@example.com", "admin123");
        // A relaunch after login goes straight to the main screen, so the profile from that login
        // outlasts the restart.
        screen = host.launch();
        assertThat(screen, instanceOf(MainGenericActivity.class));
        assertThat(AppHost.screenText(screen), containsString("Welcome to Demo School"));
    }

    @Test
    public void loginShowsEachFormMessageThenOpensTheMainScreenWithTheSchoolMenu() throws Exception {
        host.launch();
        host.click("Skip");
        host.logIn("", "admin123");
        // An empty identity and a five-digit number each draw their own message. Only a
        // well-formed mobile number reaches the wrong-password message.
        assertEquals("Enter a valid Email Address / Mobile Number !", ShadowToast.getTextOfLatestToast());
        host.logIn("12345", "admin123");
        assertEquals("Enter a valid Mobile Number !", ShadowToast.getTextOfLatestToast());
        host.logIn("9000000021", "wrong123");
        assertEquals("Invalid Login Credentials !!", ShadowToast.getTextOfLatestToast());

        Activity screen = host.logIn("9000000021", "admin123");
        assertThat(screen, instanceOf(MainGenericActivity.class));
        String menu = host.openMenu();
        assertThat(menu, containsString("Lakshmi Rao"));
        assertThat(menu, containsString("Fee Management"));
        assertThat(menu, containsString("Transport"));
        assertThat(menu, containsString("Logout"));
    }

    @Test
    public void mainScreenShowsTheSchoolAndLogoutReturnsToLogin() throws Exception {
        host.launch();
        host.click("Skip");
        Activity screen = host.logIn("9000000021", "admin123");
        String home = AppHost.screenText(screen);
        assertThat(home, containsString("Demo School\nWelcome to Demo School"));
        // Each count comes before its label in screen order: 6 students, 4 parents, 2 teachers.
        assertThat(home, containsString("School Snapshot (2024-25)\n6\nStudents\n4\nParents\n2\nTeachers"));
        assertThat(host.openMenu(), containsString("Students\nThought for the Day"));

        screen = host.clickMenu("Logout");
        assertThat(screen, instanceOf(LoginGenericActivity.class));
        // After logout, a new launch must not open the main screen, so the login state itself is
        // cleared, not just the screen.
        assertFalse(host.launch() instanceof MainGenericActivity);
    }
}
