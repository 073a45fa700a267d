/*
 * Checks that the parent app's Transport page shows the child's class, destination, route, pickup
 * and drop times, and driver details after login. The test launches the app, clicks Skip on the
 * introduction, logs in, and reads the text of the activity that the Transport menu opens.
 */
package com.norneto.schools.parent;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertThat;

import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The parent app's transport page: the child's bus route, stop and driver. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("parent")
@Config(qualifiers = "h2000dp")
public class ParentTransportTest extends AppTestBase {
    @Test
    public void transportShowsTheChildsRouteStopAndDriver() throws Exception {
        host.launch();
        host.click("Skip");
        host.logIn("9000000001", "parent123");
        String screen = AppHost.screenText(host.clickMenu("Transport"));
        // Labels and values come one per line in screen order, so this block also fixes their
        // order.
        assertThat(screen, containsString("Student Transport\nStudent:\nArjun Kumar\nClass:\nClass 1\nDestination:\nLake View\n"
                + "Route:\nRoute 1(R1)\nPickup Time:\n07:45 AM\nDrop Time:\n03:45 PM\n"));
        assertThat(screen, containsString("Driver Name:\nMohan Das\nDriver Mobile:\n9000000031\n"));
    }
}
