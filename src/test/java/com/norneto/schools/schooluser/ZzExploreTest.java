package com.norneto.schools.schooluser;

import android.app.Activity;
import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@AppTestRunner.App("schooluser")
@Config(qualifiers = "h2000dp")
public class ZzExploreTest {
    @Test
    public void explore() throws Exception {
        AppHost host = AppHost.start();
        host.launch();
        host.click("Skip");
        Activity screen = host.logIn("admin@example.com", "admin123");
        System.out.println("=== HOME\n" + AppHost.screenText(screen));
        for (String item : new String[]{"Today", "My Profile", "Notifications", "Thought for the Day"}) {
            try {
                screen = item.equals("Today") ? host.click(item) : host.clickMenu(item);
                System.out.println("=== " + item + "\n" + AppHost.screenText(screen));
            } catch (Throwable t) {
                System.out.println("=== " + item + " FAILED " + t);
                t.printStackTrace(System.out);
            }
        }
        host.stop();
    }
}
