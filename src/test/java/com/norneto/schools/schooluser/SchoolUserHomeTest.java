/*
 * Tests the school-user app's home features: Today posts, the profile and its photo, notifications
 * (sent, scheduled, templates and pushes) and thoughts for the day. `setUp` launches the app and
 * skips the first screen, then each test logs in and drives menus, forms and dialogs through
 * `host`. What reaches parents is checked by logging in as a parent with `host.callLogIn` and
 * reading the parent endpoints with `host.call`, so each item posted here is followed to the
 * parent side. Pictures are supplied by handing a result back to the chooser the app started. A
 * push is replayed by broadcasting a receive intent and running the intent service by hand.
 */
package com.norneto.schools.schooluser;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.EditText;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.JsonObject;
import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.parent.GCMNotificationIntentService;
import com.norneto.schools.parent.ParentHomeTest;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.server.HomeRoutes;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The school-user app's home and Today, profile, notifications, thoughts and their pictures. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("schooluser")
@Config(qualifiers = "h2000dp")
public class SchoolUserHomeTest extends AppTestBase {
    @Before
    public void setUp() throws Exception {
        // Every test starts from a fresh launch past the first screen; each test then logs in
        // itself.
        host.launch();
        host.click("Skip");
    }

    @Test
    public void todayAtSchoolReachesTheParentsOfTheClass() throws Exception {
        // `logIn` returns the home screen, whose snapshot counts the year's students.
        Activity screen = host.logIn("admin@example.com", "admin123");
        assertThat(AppHost.screenText(screen), containsString("School Snapshot (2024-25)\n6\nStudents"));
        screen = host.click("Today");
        String today = AppHost.screenText(screen);
        System.out.println("=== TODAY\n" + today);
        // The Today form starts with every student selected as recipients.
        assertThat(today, containsString("All Students selected"));

        host.click("Send");
        // With neither text nor image, sending is refused and the error sits on the text field;
        // `String.valueOf` turns a missing error into "null" so the comparison fails instead of
        // throwing.
        assertEquals("Provide either text or image!", String.valueOf(((EditText) screen.findViewById(R.id.todayAtSchool)).getError()));
        host.type(R.id.todayAtSchool, "Class 1 planted saplings in the school garden today.");
        host.click("Send");
        assertEquals("Successfully Published !!", ShadowToast.getTextOfLatestToast());

        // The parents of class 1 see it first in their list; those of class 2 do not.
        assertThat(parentNotifications("9000000001", 1), containsString("Class 1 planted saplings"));
        // Child 4 belongs to a family in the other class, whose list must not show the post.
        assertThat(parentNotifications("9000000002", 4), not(containsString("Class 1 planted saplings")));
    }

    @Test
    public void profileEditIsSavedAndShownAfterARestart() throws Exception {
        Activity screen = host.logIn("admin@example.com", "admin123");
        screen = host.clickMenu("My Profile");
        // The options item opens another screen, and `host.follow()` returns it.
        shadowOf(screen).clickMenuItem(343);
        screen = host.follow();
        // Clearing the first name makes the update fail with an error on that field.
        host.type(R.id.firstName, "");
        host.click("Update Profile");
        assertEquals("First name is required!", String.valueOf(((EditText) screen.findViewById(R.id.firstName)).getError()));

        host.type(R.id.firstName, "Lakshmi");
        host.type(R.id.lastName, "Menon Nair");
        host.type(R.id.mobile, "9000000029");
        // Clicking Update Profile returns the profile screen, which shows the full name.
        screen = host.click("Update Profile");
        assertEquals("Profile updated successfully !!", ShadowToast.getTextOfLatestToast());
        assertThat(AppHost.screenText(screen), containsString("Lakshmi Menon Nair"));

        // The next start asks the server again: the new name and mobile come back from it.
        screen = host.launch();
        assertThat(host.openMenu(), containsString("Lakshmi Menon Nair"));
        screen = host.clickMenu("My Profile");
        assertThat(AppHost.screenText(screen), containsString("9000000029"));
        // The form splits the name at its first space only, so the two-word last name stays whole.
        shadowOf(screen).clickMenuItem(343);
        assertEquals("Menon Nair", ((EditText) host.follow().findViewById(R.id.lastName)).getText().toString());
    }

    @Test
    public void notificationsAreListedSentScheduledAndTemplated() throws Exception {
        // The sent list holds sent notifications only; the scheduled seed item must not appear in
        // it.
        host.logIn("admin@example.com", "admin123");
        Activity screen = host.clickMenu("Notifications");
        String list = AppHost.screenText(screen);
        System.out.println("=== SENT\n" + list);
        assertThat(list, containsString("Winter break"));
        assertThat(list, containsString("Recipients : All Parents"));
        assertThat(list, not(containsString("School reopens")));

        shadowOf(screen).clickMenuItem(R.id.menu_notifications_send);
        screen = host.follow();
        host.type(R.id.message, "Sports day is on Friday. Students come in house colours.");
        // A message alone is not enough, since the subject is required.
        host.click("Send");
        assertEquals("Subject is required!", String.valueOf(((EditText) screen.findViewById(R.id.subject)).getError()));
        host.type(R.id.subject, "Sports day");
        screen = host.click("Send");
        // With no target chosen, the notification goes to all parents, so the other family's child
        // 3 also receives it.
        assertEquals("Notification sent to All Parents !!", ShadowToast.getTextOfLatestToast());
        assertThat(AppHost.screenText(screen), containsString("Sports day"));
        assertThat(parentNotifications("9000000002", 3), containsString("Sports day is on Friday"));

        // The scheduled list holds the scheduled seed item and not the sent one.
        shadowOf(screen).clickMenuItem(R.id.menu_notification_scheduled);
        screen = host.follow();
        list = AppHost.screenText(screen);
        System.out.println("=== SCHEDULED\n" + list);
        assertThat(list, containsString("School reopens"));
        assertThat(list, not(containsString("Winter break")));

        // That options item leads to the template list, which already holds the seeded template.
        shadowOf(screen).clickMenuItem(813);
        screen = host.follow();
        assertThat(AppHost.screenText(screen), containsString("Holiday"));
        shadowOf(screen).clickMenuItem(R.id.menu_add_notification_template);
        screen = host.follow();
        host.type(R.id.templateName, "Rain holiday");
        host.type(R.id.message, "School is closed today due to heavy rain.");
        // Saving returns the template list, which now shows the new template's name and message.
        screen = host.click("Save");
        list = AppHost.screenText(screen);
        System.out.println("=== TEMPLATES\n" + list);
        assertThat(list, containsString("Rain holiday"));
        assertThat(list, containsString("School is closed today due to heavy rain."));
    }

    @Test
    public void aThoughtPublishedHereShowsInBothApps() throws Exception {
        // The list shows the seeded published thought, while the other seeded thought is absent
        // from it.
        host.logIn("admin@example.com", "admin123");
        Activity screen = host.clickMenu("Thought for the Day");
        String list = AppHost.screenText(screen);
        assertThat(list, containsString("Kindness is a language everyone understands."));
        assertThat(list, not(containsString("A new year is a blank page")));

        shadowOf(screen).clickMenuItem(241);
        screen = host.follow();
        // Publishing with neither text nor image puts the error on the thought field.
        host.click("Publish");
        assertEquals("Provide either text or image!", String.valueOf(((EditText) screen.findViewById(R.id.thought)).getError()));
        host.type(R.id.thought, "Practice makes progress.");
        screen = host.click("Publish");
        list = AppHost.screenText(screen);
        System.out.println("=== THOUGHTS\n" + list);
        assertThat(list, containsString("Practice makes progress."));
        // A parent reading the school's thoughts gets the new one too.
        assertThat(parentThoughts("9000000001"), containsString("Practice makes progress."));

        // A thought scheduled for later shows in the scheduled list it leads to.
        shadowOf(screen).clickMenuItem(812);
        screen = host.follow();
        // The scheduled list does not yet show the thought that is scheduled below.
        assertThat(AppHost.screenText(screen), not(containsString("See you at sports day.")));
        shadowOf(screen).clickMenuItem(241);
        host.follow();
        host.choose(R.id.scheduleType, "Schedule Later");
        host.tap(R.id.scheduledAt);
        // The date is the fifteenth of January next year, from the zero-based month 0, so it is
        // always in the future whenever the test runs.
        host.pickDate(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1, 0, 15);
        host.clickDialog("OK");
        host.type(R.id.thought, "See you at sports day.");
        // Publishing a scheduled thought returns the scheduled list, which now holds it.
        assertThat(AppHost.screenText(host.click("Publish")), containsString("See you at sports day."));
    }

    @Test
    public void aThoughtPublishedWithAPictureOpensFullSizeToDownload() throws Exception {
        host.logIn("admin@example.com", "admin123");
        shadowOf(host.clickMenu("Thought for the Day")).clickMenuItem(241);
        Activity screen = host.follow();
        // The image button starts a picker whose result `handBack` supplies and `runForResult`
        // delivers.
        screen.findViewById(R.id.imageExt).performClick();
        // The picked photo is made by `ParentHomeTest.photo`, filled with the colour given.
        host.handBack(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ParentHomeTest.photo(screen, Color.rgb(200, 30, 30)))));
        host.runForResult();
        // The image chooser the app started is done with.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        host.type(R.id.thought, "Look closely.");
        host.click("Publish");

        // Tapping the thought's picture opens the full-size viewer.
        screen = host.tapPicture("Look closely.");
        SubsamplingScaleImageView picture = (SubsamplingScaleImageView) screen.findViewById(R.id.imageView);
        // The uploaded photo, not the server's 48 x 48 placeholder.
        assertTrue(host.waitFor(() -> picture.getSWidth() == 240 && picture.getSHeight() == 320));
        host.clickOption(208);
        // The download option saves the image, and the toast confirms it.
        assertEquals("Successfully downloaded the Image to Gallery !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushAboutAColleaguesNotificationIsShownAndOpensTheNotifications() throws Exception {
        // Granting storage and camera permissions and setting the device id up front means the app
        // asks for neither during login.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "7c41e0b2d9a85f13");
        host.logIn("admin@example.com", "admin123");
        // The main screen registers the device's token with the server 8 s after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        host.settle();

        // A teacher sends a notice from her phone; the server pushes the news to the admin's device.
        JsonObject teacher = host.callLogIn("schooluser", "TEACHER", "priya@example.com", "teacher123");
        // Sends as the teacher through the raw endpoint, with class 1 parents as the target and
        // push as the type.
        host.call("POST", "/schooluser/school/notifications/send2.json?schoolId=1&schoolUserId=1&studentIds=&registeredClassIds=1"
                + "&subject=Maths+test&message=Class+1+has+a+maths+test+on+Monday.&schedule=SEND_NOW"
                + "&notificationType=PUSH_NOTIFICATION&notificationTarget=CLASS_PARENTS", teacher.get("token").getAsString(), "");
        // The loop keeps the last push whose registration id equals this app's token, so a later
        // push for this device takes precedence over an earlier one.
        HomeRoutes.Push push = null;
        for (HomeRoutes.Push sent : host.school.pushes) {
            push = AppContext.getFirebaseToken().equals(sent.deviceRegistrationId) ? sent : push;
        }
        assertNotNull(push);

        // The broadcast carries the pushed message as a receive intent would deliver it.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("from", "school-server");
        message.putExtra("message", push.message);
        app.sendBroadcast(message);
        // Idling the looper delivers the broadcast, and its receiver starts the intent service.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records a started service, so the test builds the service with that
        // intent and runs `handleIntent` itself.
        Robolectric.buildIntentService(GCMNotificationIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The newest notification is the one this push produced, and its text is the notice's
        // subject.
        Notification notification = shown.get(shown.size() - 1);
        assertEquals("Maths test", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        // Opening the activity named by the notification's tap intent shows the notifications list
        // with the teacher's notice for the class.
        Activity screen = host.open(Class.forName(tapped.getComponent().getClassName()).asSubclass(Activity.class), tapped);
        String list = AppHost.screenText(screen);
        assertThat(list, containsString("Maths test\nDate : "));
        assertThat(list, containsString("Recipients : Class 1 - A"));
    }

    @Test
    public void aProfilePhotoPickedIsCroppedUploadedAndShown() throws Exception {
        host.logIn("admin@example.com", "admin123");
        Activity screen = host.clickMenu("My Profile");
        // The edit button starts a picker; the red photo handed back is then cropped and uploaded.
        screen.findViewById(R.id.profile_picture_edit).performClick();
        host.handBack(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ParentHomeTest.photo(screen, Color.rgb(200, 30, 30)))));
        host.runForResult();
        assertEquals("Successfully updated Profile picture !!", ShadowToast.getTextOfLatestToast());

        ImageView picture = (ImageView) host.current().findViewById(R.id.profile_picture);
        // The picture's tag holds the image address for the admin user, which shows the uploaded
        // picture is requested.
        assertThat(String.valueOf(picture.getTag()), containsString("/displayimg?userType=SCHOOL_ADMIN&userId=1&f="));
        // The bitmap arrives asynchronously, so the test waits until it is a bitmap and red.
        assertTrue(host.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ParentHomeTest.isRed(((BitmapDrawable) picture.getDrawable()).getBitmap())));
    }

    @Test
    public void aNotificationGoesToTheChosenRecipientsAndSmsOnlyWhereTheSchoolHasIt() throws Exception {
        host.logIn("admin@example.com", "admin123");
        Activity screen = host.clickMenu("Notifications");
        shadowOf(screen).clickMenuItem(R.id.menu_notifications_send);
        host.follow();
        // The school has no SMS: the server refuses, nothing is sent.
        host.choose(R.id.notificationType, "SMS");
        host.choose(R.id.notificationTarget, "Class Parents");
        host.type(R.id.message, "Class 1 parents: PTA meeting moved to Tuesday.");
        host.click("Send");
        assertEquals("Unable to send Notification. Check Network and try again !!", ShadowToast.getTextOfLatestToast());
        assertThat(parentNotifications("9000000001", 1), not(containsString("PTA meeting moved")));

        // Turning SMS on directly in the school data, then sending the same form again, lets the
        // same message through.
        host.school.school().setSmsEnabled(true);
        host.click("Send");
        assertEquals("Notification sent to Class 1 - A !!", ShadowToast.getTextOfLatestToast());
        assertThat(parentNotifications("9000000001", 1), containsString("PTA meeting moved"));
        // Child 4's family is not in the class, so only child 1's family gets it.
        assertThat(parentNotifications("9000000002", 4), not(containsString("PTA meeting moved")));

        // A push to one student's parents reaches that family only.
        shadowOf(host.current()).clickMenuItem(R.id.menu_notifications_send);
        host.follow();
        // Targeting one student's parents requires choosing the student.
        host.choose(R.id.notificationTarget, "Student Parents");
        host.choose(R.id.student, "Rohan Sharma");
        host.type(R.id.subject, "Lost and found");
        host.type(R.id.message, "Rohan's water bottle is at the school office.");
        host.click("Send");
        assertEquals("Notification sent to Rohan Sharma !!", ShadowToast.getTextOfLatestToast());
        assertThat(parentNotifications("9000000002", 3), containsString("Rohan's water bottle"));
        // The student chosen is child 3, so the other family's child 1 does not receive it.
        assertThat(parentNotifications("9000000001", 1), not(containsString("Rohan's water bottle")));
    }

    /** The child's notifications, asked of the server as the parent's app asks. */
    private String parentNotifications(String mobile, long childId) throws Exception {
        // Logs in as the parent to get the parent id and token the child notifications endpoint
        // needs.
        JsonObject login = host.callLogIn("parent", "PARENT", mobile, "parent123");
        long parentId = login.getAsJsonObject("parent").get("id").getAsLong();
        // Returns the first page of the child's notifications as raw JSON text, so callers can
        // search it with containsString.
        return host.call("GET", "/parent/child/notifications.json?page=1&childId=" + childId + "&parentId=" + parentId,
                login.get("token").getAsString(), null).toString();
    }

    /**
     * Logs in as the parent and returns the first page of the school's thoughts as raw JSON text,
     * for substring checks.
     */
    private String parentThoughts(String mobile) throws Exception {
        JsonObject login = host.callLogIn("parent", "PARENT", mobile, "parent123");
        return host.call("GET", "/parent/school/thought-for-the-day.json?page=1&schoolId=1", login.get("token").getAsString(), null).toString();
    }
}
