package com.norneto.schools.schooluser;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Job S14 (fee management) and the student's fee of S6, run from the school-user app's launcher. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("schooluser")
@Config(qualifiers = "h2000dp")
public class SchoolUserFeesTest {
    private AppHost host;

    @Before
    public void startServer() throws Exception {
        host = AppHost.start();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    private Activity logIn() throws Exception {
        host.launch();
        host.click("Skip");
        return host.logIn("admin@example.com", "admin123");
    }

    private String screen() {
        return AppHost.screenText(host.current());
    }

    @Test
    public void explore() throws Exception {
        logIn();
        host.clickMenu("Fee Management");
        System.out.println("=== FEE MGMT\n" + screen());
        host.click("Fee Templates");
        System.out.println("=== TEMPLATES\n" + screen());
        host.clickMenu("Fee Management");
        host.click("Fee Structure");
        System.out.println("=== STRUCTURE\n" + screen());
        host.click("Class 1 - A");
        System.out.println("=== STRUCTURE class 1\n" + screen());
        host.clickMenu("Fee Management");
        host.click("Fee Payment");
        System.out.println("=== PAYMENT\n" + screen());
        host.click("Rohan Sharma");
        System.out.println("=== PAYMENT ROHAN\n" + screen());
        host.click("Fee Receipts");
        System.out.println("=== PAYMENT ROHAN receipts\n" + screen());
        host.clickMenu("Fee Management");
        host.click("Fee Receipts");
        System.out.println("=== RECEIPTS\n" + screen());
        host.clickMenu("Fee Management");
        host.click("Fee Reports");
        System.out.println("=== REPORTS\n" + screen());
        host.clickMenu("Students");
        System.out.println("=== STUDENTS\n" + screen());
        host.click("Arjun Kumar");
        System.out.println("=== STUDENT\n" + screen());
        shadowOf(host.current()).clickMenuItem(95);
        host.follow();
        System.out.println("=== STUDENT FEE\n" + screen());
    }
}
