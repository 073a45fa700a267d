/*
 * Drives the parent app through a test host and a simulated school server to check four device
 * paths: a push the school sends is delivered as a cloud-messaging broadcast, turned into a
 * notification by the intent service and opened on the notifications page; an update version set
 * on the server shows a card and store links; crashes and logged errors are uploaded to the
 * server's error log; and the boot broadcast reaches its receiver, which schedules a repeating
 * alarm. The default uncaught-exception handler is process-wide, so it is saved before and
 * restored after every test. schoolSends covers the server side of a push and deliver covers the
 * device side.
 */
package com.norneto.schools.parent;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.LogExceptionHandler;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.modal.LogMessage;
import com.norneto.schools.server.HomeRoutes;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** The parent app's push notifications, update check and error reports, boot alarm. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ParentDeviceTest extends AppTestBase {
    /**
     * The default uncaught-exception handler found before the test, kept so the crash test's
     * replacements do not carry into later tests.
     */
    private Thread.UncaughtExceptionHandler before;

    @Before
    public void setUp() throws Exception {
        before = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failed one, because the crash test installs its own
        // handler and then registers the app's handler over it.
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void aPushFromTheSchoolIsShownAndOpensItsPageUnlessSilenced() throws Exception {
        // The user has granted the permissions the main screen asks for (else it registers once they are).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Every device has its ANDROID_ID (Robolectric's has none).
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "3f2a9c1d7b6e5a40");
        host.launch();
        host.click("Skip");
        host.logIn("9000000001", "parent123");
        // The main screen registers the device's token with the server 8 s after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        host.settle();
        // The token the main screen registered; deliver checks that the server's push is addressed
        // to this same value.
        String token = AppContext.getFirebaseToken();
        assertNotNull(token);

        schoolSends("Sports day", "Sports day is on Friday.");
        // deliver returns only the notification this push added, so notifications already shown do
        // not affect the checks.
        Notification shown = deliver(token);
        // The notification's text extra carries the subject, not the message body.
        assertEquals("Sports day", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Tapping it opens the main screen on the notifications page, with the new one.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        // The tap's saved intent names the activity class, which is loaded by name and opened with
        // that same intent, as the system would on a tap.
        Activity screen = host.open(Class.forName(tapped.getComponent().getClassName()).asSubclass(Activity.class), tapped);
        String text = AppHost.screenText(screen);
        assertThat(text, containsString("Sports day\nSports day is on Friday.\nPublished on"));
        // An older notification is listed too, so the page shows more than the pushed item.
        assertThat(text, containsString("Winter break"));
        // The push sent before silencing lands on a channel of default importance, in contrast
        // with the low one below.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, importance(shown));

        // With Silence Notifications switched on in Settings the next one comes on a quiet channel.
        screen = host.clickMenu("Settings");
        ((android.widget.Switch) screen.findViewById(R.id.silenceSwitch)).setChecked(true);
        schoolSends("Bus late", "Route 1 bus is 20 minutes late today.");
        // The switch is flipped just before this send and the very next push already comes on a
        // low-importance channel, with no restart in between.
        assertEquals(NotificationManager.IMPORTANCE_LOW, importance(deliver(token)));
    }

    /**
     * Channels decide importance on Android versions that use them, so the notification's channel
     * id is used to look up the channel and read its importance.
     */
    private static int importance(Notification notification) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.getNotificationChannel(notification.getChannelId()).getImportance();
    }

    @Test
    public void anUpdateAskedByTheServerShowsItsCardAndOpensTheStore() throws Exception {
        // A latest version of 2 on the server is what makes the home screen show the update card
        // after log-in.
        host.school.latestAppVersion = 2;
        host.launch();
        host.click("Skip");
        Activity screen = host.logIn("9000000001", "parent123");
        assertThat(AppHost.screenText(screen), containsString("A new version of this app is available for download"));

        host.shown("Update").performClick();
        // getNextStartedActivity takes the intent off the queue, so the check below reads only
        // what the Settings entry starts.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.norneto.schools", store.getDataString());

        screen = host.clickMenu("Settings");
        // Settings has its own update entry, which leads to the same store page.
        screen.findViewById(R.id.appUpdate).performClick();
        assertEquals("market://details?id=com.norneto.schools", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void crashesOnAnyThreadAndLoggedErrorsReachTheErrorLog() throws Exception {
        host.launch();
        // Android puts its own handler in place before the app starts; the app's handler passes
        // each crash on to it after the upload.
        List<Throwable> passedOn = new ArrayList<>();
        // Stands in for the platform's handler, installed before the app's handler is registered
        // so that the app's handler forwards each crash to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
        LogExceptionHandler.register(RuntimeEnvironment.getApplication());
        // The count is taken before the crashes so the wait below looks for three new reports,
        // whatever the log held already.
        int reports = HomeRoutes.errorLog(host.school).size();

        // Calls the handler directly instead of throwing, so the test thread itself keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("Crash on the main thread"));
        host.settle();
        Thread background = new Thread(() -> {
            throw new IllegalArgumentException("Crash on a background thread");
        });
        background.start();
        // join lets the background thread's crash pass through the default handler before the
        // logged error is sent.
        background.join();
        // A logged error rather than a crash: it is expected in the error log but is not passed
        // on, which is why three reports but only two passed-on throwables are expected.
        Logger.error("norneto.p.UCE", "Unable to get Dashboard response for childId=1");
        // waitFor polls until the three new reports have arrived on the server.
        assertTrue(host.waitFor(() -> HomeRoutes.errorLog(host.school).size() >= reports + 3));
        host.settle();

        String log = "";
        // All traces are joined into one string so each expected trace can be found wherever it
        // sits in the log.
        for (LogMessage message : HomeRoutes.errorLog(host.school)) {
            log += message.getErrorTrace() + "\n";
        }
        assertThat(log, containsString("java.lang.IllegalStateException: Crash on the main thread\n\tat "));
        assertThat(log, containsString("java.lang.IllegalArgumentException: Crash on a background thread\n\tat "));
        assertThat(log, containsString("norneto.p.UCE - Unable to get Dashboard response for childId=1"));
        // The list itself is the failure message, so any extra or missing throwable is shown if
        // the count is not two.
        assertEquals(passedOn.toString(), 2, passedOn.size());
    }

    @Test
    public void bootCompletedReachesTheReceiverAndTheDailyAlarmIsSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Checks the manifest registration first, so a missing receiver fails here rather than
        // later as a missing alarm.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0);
        assertFalse(receivers.isEmpty());
        assertEquals(DeviceBootReceiver.class.getName(), receivers.get(0).activityInfo.name);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper lets the receiver run and set the alarm before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm repeats once a day: 24 x 60 x 60 x 1000 = 86,400,000 ms.
        assertEquals(Duration.ofDays(1).toMillis(), alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's pending intent targets the alarm receiver, compared by class name.
        assertEquals("com.norneto.schools.parent.alarm.AlarmReceiver", fired.getComponent().getClassName());
    }

    /** The school admin sends a notification to all parents, as the school-user app does. */
    private void schoolSends(String subject, String message) throws Exception {
        // The admin log-in returns a JSON object whose token authorises the send call below.
        JsonObject admin = host.callLogIn("schooluser", "SCHOOL_ADMIN", "admin@example.com", "admin123");
        // Empty studentIds and registeredClassIds with the ALL_PARENTS target address every
        // parent; subject and message are URL-encoded because they contain spaces and punctuation.
        host.call("POST", "/schooluser/school/notifications/send2.json?schoolId=1&schoolUserId=1&studentIds=&registeredClassIds="
                + "&subject=" + URLEncoder.encode(subject, StandardCharsets.UTF_8) + "&message=" + URLEncoder.encode(message, StandardCharsets.UTF_8)
                + "&schedule=SEND_NOW&notificationType=PUSH_NOTIFICATION&notificationTarget=ALL_PARENTS", admin.get("token").getAsString(), "");
    }

    /**
     * Delivers the server's latest push to this device as cloud messaging would (the RECEIVE
     * broadcast with its data as extras), runs the service it starts and returns what it shows.
     */
    private Notification deliver(String token) throws Exception {
        // The push most recently recorded by the server; it must be addressed to the token this
        // device registered.
        HomeRoutes.Push push = host.school.pushes.get(host.school.pushes.size() - 1);
        assertEquals(token, push.deviceRegistrationId);
        Application app = RuntimeEnvironment.getApplication();
        // The action cloud messaging uses for incoming messages; the push's message string is put
        // in the extras unchanged.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("from", "school-server");
        message.putExtra("message", push.message);
        app.sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast only starts the intent service, so it is built from that intent and
        // handleIntent is called directly to run it.
        Intent service = shadowOf(app).getNextStartedService();
        assertThat(service.getComponent().getClassName(), containsString("GCMNotificationIntentService"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Snapshot taken before handling so that removeAll leaves just what this push added, of
        // which exactly one is required.
        List<Notification> before = shadowOf(manager).getAllNotifications();
        Robolectric.buildIntentService(GCMNotificationIntentService.class, service).create().handleIntent();
        List<Notification> notifications = new ArrayList<>(shadowOf(manager).getAllNotifications());
        notifications.removeAll(before);
        assertEquals(1, notifications.size());
        return notifications.get(0);
    }
}
