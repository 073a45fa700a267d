/*
 * Starts the bus driver app from its launcher, logs in against the local school server and checks
 * the screens by their text. logIn types the school code and leaves the mobile and password to the
 * host, which returns the screen shown afterwards. The tests cover the prefilled login form after
 * a successful login, each form message, the drawer menu after opening it, and the logout path
 * back to an empty form with an expired profile cache.
 */
package com.norneto.schools.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.parent.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The transport (bus driver) app started from its launcher against the school server stand-in. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("transport")
public class TransportAppTest extends AppTestBase {
    /**
     * The school code is filled first because the host's login fills only the mobile and password
     * fields and submits.
     */
    private Activity logIn(String schoolCode, String mobile, String password) {
        host.type(R.id.schoolCode, schoolCode);
        return host.logIn(mobile, password);
    }

    @Test
    public void launcherShowsLoginAndAfterALogInReopensItWithSchoolCodeAndMobileFilledIn() throws Exception {
        Activity screen = host.launch();
        assertEquals(LoginGenericActivity.class, screen.getClass());
        assertEquals("School Code\nMobile / Email\nPassword\nLogin\n", AppHost.screenText(screen));

        assertEquals(MainGenericActivity.class, logIn("demo", "9000000031", "driver123").getClass());

        screen = host.launch();
        assertEquals(LoginGenericActivity.class, screen.getClass());
        // After a successful login, a new launch returns to the login form with the school code
        // and mobile kept and the password empty.
        assertEquals("demo\n9000000031\nPassword\nLogin\n", AppHost.screenText(screen));
    }

    @Test
    public void loginShowsEachFormMessageAndOpensTheMainScreenWithTheDriversDrawerMenu() throws Exception {
        host.launch();
        // Each bad input gets its own toast: an empty school code, then a five-digit mobile, then
        // a wrong password, and the last still leaves the login screen showing.
        logIn("", "9000000031", "driver123");
        assertEquals("Please enter School code !", ShadowToast.getTextOfLatestToast());
        logIn("demo", "12345", "driver123");
        assertEquals("Enter a valid Mobile Number !", ShadowToast.getTextOfLatestToast());
        Activity screen = logIn("demo", "9000000031", "wrong123");
        assertEquals("Invalid Login Credentials !!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginGenericActivity.class, screen.getClass());

        screen = logIn("demo", "9000000031", "driver123");
        assertEquals(MainGenericActivity.class, screen.getClass());
        ((DrawerLayout) screen.findViewById(R.id.drawer)).openDrawer(Gravity.START, false);
        host.settle();
        String drawer = AppHost.screenText(screen);
        assertTrue(drawer, drawer.contains("Mohan Das\nPowered by Campus Bridge\nHome\nMy Profile\nScan QR Code\nRoutes\nHolidays\nNews & Events\n"));
    }

    @Test
    public void mainScreenShowsTheSchoolFromTheServerAndLogoutClearsTheCacheAndReturnsToLogin() throws Exception {
        host.launch();
        Activity screen = logIn("demo", "9000000031", "driver123");
        String home = AppHost.screenText(screen);
        assertTrue(home, home.contains("Demo School\nWelcome to Demo School\nQR Code\nRoutes\nHolidays\nEvents\n"));
        assertTrue(home, home.contains("Settings\nHelp\nAsk\nSupport\nApp Rating\nApp Updates\nLogout\n"));

        screen = host.click("Logout");
        assertEquals(LoginGenericActivity.class, screen.getClass());
        assertEquals("School Code\nMobile / Email\nPassword\nLogin\n", AppHost.screenText(screen));
        // Logging out expires the cached school user profile as well as returning to the empty
        // login form.
        assertFalse(AppContext.getSchoolUserProfileCache().isNotExpired());
    }
}
