package com.norneto.schools;

import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.common.modal.Settings;

import org.junit.After;
import org.junit.Before;

/**
 * What every app test starts from: the app in a new process with the server stand-in running
 * (host), stopped after the test.
 */
public abstract class AppTestBase {
    protected AppHost host;

    @Before
    public void startHost() throws Exception {
        host = AppHost.start();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /** The text the current screen shows, one view a line. */
    protected String screen() {
        return AppHost.screenText(host.current());
    }

    /** The settings of a user who skipped the introduction before: the app opens at Login. */
    protected static void skipIntroduction() {
        Settings settings = new Settings();
        settings.setSkipIntroduction(true);
        AppContext.setSettings(settings);
    }
}
