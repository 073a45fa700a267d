package com.norneto.schools;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs one app (-Dapp=parent|schooluser|transport) under Robolectric
 * from its launcher with the server stand-in running, prints what its first screen shows and saves
 * a screenshot to target/<app>-start.png. Not a test: surefire runs it only when asked by name.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String app = System.getProperty("app", "parent");
        AppHost host = AppHost.start();
        try {
            Activity screen = host.launch();
            File png = AppHost.screenshot(screen, new File("target/" + app + "-start.png"));
            System.out.println("== " + app + " app: " + screen.getClass().getName());
            System.out.print(AppHost.screenText(screen));
            System.out.println("== screenshot: " + png.getPath());
        } finally {
            host.stop();
        }
    }
}
