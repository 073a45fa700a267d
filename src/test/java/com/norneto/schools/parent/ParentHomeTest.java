/*
 * Checks the parent app's home screen and the pages its cards lead to, against the simulated
 * school's data: which thoughts and notifications the cards show and in what order their pages
 * list them, full-size pictures with download and share, switching to a sibling, editing the
 * profile with validation, and uploading a cropped profile photo. Every test starts from the
 * log-in screen after the introduction has been skipped. photo and isRed build a one-colour
 * gallery picture and check that the displayed picture shows that colour.
 */
package com.norneto.schools.parent;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.EditText;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The parent app's home cards, siblings, profile, notifications, thoughts and their pictures. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ParentHomeTest extends AppTestBase {
    @Before
    public void setUp() throws Exception {
        host.launch();
        // Each test starts on the log-in screen, past the introduction.
        host.click("Skip");
    }

    @Test
    public void homeCardsShowTheChildsNewsAndOpenTheirPages() throws Exception {
        Activity screen = host.logIn("9000000001", "parent123");
        String home = AppHost.screenText(screen);
        // Prints each screen's text to the test output so a failed match can be compared with what
        // was actually shown.
        System.out.println("=== HOME\n" + home);
        // The two newest thoughts and the two newest notifications that reach Arjun (class 1).
        assertThat(home, containsString("Every day is a chance to learn something new."));
        assertThat(home, containsString("Kindness is a language everyone understands."));
        // This thought is older than the two on the card, so the card leaves it out.
        assertThat(home, not(containsString("The expert in anything")));
        assertThat(home, containsString("Winter break"));
        assertThat(home, containsString("Art supplies"));
        // Older than the two notifications on the card, yet listed on the notifications page
        // below.
        assertThat(home, not(containsString("Parent-teacher meeting")));

        // A notification card opens the notifications, newest first; the second page follows.
        screen = host.click("Winter break");
        String list = AppHost.screenText(screen);
        System.out.println("=== NOTIFICATIONS\n" + list);
        assertThat(list, containsString("Notifications"));
        // The indexOf comparisons check newest-first order between titles that both appear on the
        // page.
        assertTrue(list, list.indexOf("Winter break") < list.indexOf("Art supplies"));
        assertTrue(list, list.indexOf("Parent-teacher meeting") < list.indexOf("Library book due"));
        // An item past the first page is shown, so the second page has been loaded.
        assertThat(list, containsString("Annual Day rehearsal"));
        // A notice for another class is not shown for this child.
        assertThat(list, not(containsString("Class 2 science fair")));
        assertThat(list, not(containsString("School reopens")));

        // The thought card opens the school's thoughts (the scheduled one not yet among them).
        screen = host.clickMenu("Home");
        screen = host.click("Kindness is a language everyone understands.");
        String thoughts = AppHost.screenText(screen);
        System.out.println("=== THOUGHTS\n" + thoughts);
        assertThat(thoughts, containsString("The expert in anything was once a beginner."));
        // The scheduled thought is not yet among those listed.
        assertThat(thoughts, not(containsString("A new year is a blank page")));

        // The student card opens the child's profile.
        host.clickMenu("Home");
        assertThat(AppHost.screenText(host.click("Student Card")), containsString("Mother Name\nSunita Kumar"));
    }

    @Test
    public void aNotificationsOrAThoughtsPictureOpensFullSizeToDownloadOrShare() throws Exception {
        host.logIn("9000000001", "parent123");
        host.clickMenu("Notifications");
        Activity screen = host.tapPicture("Art supplies");
        SubsamplingScaleImageView picture = (SubsamplingScaleImageView) screen.findViewById(R.id.imageView);
        // The full-size picture loads in the background, so the test polls hasImage before using
        // the options.
        assertTrue(host.waitFor(picture::hasImage));
        host.clickOption(208);
        assertEquals("Successfully downloaded the Image to Gallery !!", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).clickMenuItem(207);
        // Sharing starts a chooser; the wrapped ACTION_SEND intent sits in its EXTRA_INTENT extra
        // and carries the picture as its stream.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        host.clickMenu("Thought for the Day");
        screen = host.tapPicture("The expert in anything was once a beginner.");
        picture = (SubsamplingScaleImageView) screen.findViewById(R.id.imageView);
        assertTrue(host.waitFor(picture::hasImage));
        host.clickOption(208);
        // The thought's picture offers the same download option as the notification's.
        assertEquals("Successfully downloaded the Image to Gallery !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void siblingsSwitchTheChildThatHomeAndScreensShow() throws Exception {
        host.logIn("9000000001", "parent123");
        Activity screen = host.clickMenu("Siblings");
        // Choosing a sibling returns to home, now showing that child.
        screen = host.click("Meera Kumar");
        String home = AppHost.screenText(screen);
        System.out.println("=== MEERA HOME\n" + home);
        assertThat(home, containsString("Student Card\nMeera Kumar\nClass 2 - A"));
        // The menu marks the chosen child as the current one.
        assertThat(host.openMenu(), containsString(">> Meera Kumar"));
        // Meera's class gets the science fair notice, not Arjun's class picnic.
        String list = AppHost.screenText(host.clickMenu("Notifications"));
        assertThat(list, containsString("Class 2 science fair"));
        assertThat(list, not(containsString("Class 1 picnic")));
        // Notices tied to the other child's class are no longer listed.
        assertThat(list, not(containsString("Library book due")));
    }

    @Test
    public void profileShowsTheDetailsAndAnEditIsSavedAndShownOnReload() throws Exception {
        host.logIn("9000000001", "parent123");
        Activity screen = host.clickMenu("My Profile");
        String profile = AppHost.screenText(screen);
        System.out.println("=== PROFILE\n" + profile);
        assertThat(profile, containsString("Address Line 1\n45 Lake Road"));
        assertThat(profile, containsString("Mother Name\nSunita Kumar"));
        assertThat(profile, containsString("Bengaluru"));

        shadowOf(screen).clickMenuItem(343);
        // follow picks up the activity the menu item started.
        screen = host.follow();
        System.out.println("=== EDIT\n" + AppHost.screenText(screen));
        EditText city = (EditText) screen.findViewById(R.id.city);
        assertEquals("Bengaluru", city.getText().toString());
        host.type(R.id.city, "");
        host.click("Update Profile");
        // An empty city is refused with an error on the field itself, not a toast.
        assertEquals("City is required!", String.valueOf(city.getError()));

        host.type(R.id.city, "Mysuru");
        host.type(R.id.postalCode, "570001");
        // A successful update returns to the profile, which shows the new values.
        screen = host.click("Update Profile");
        assertEquals("Profile updated successfully !!", ShadowToast.getTextOfLatestToast());
        profile = AppHost.screenText(screen);
        System.out.println("=== PROFILE AFTER\n" + profile);
        assertThat(profile, containsString("City\nMysuru"));
        assertThat(profile, containsString("Postal Code\n570001"));
    }

    @Test
    public void aProfilePhotoPickedIsCroppedUploadedAndShown() throws Exception {
        host.logIn("9000000001", "parent123");
        Activity screen = host.clickMenu("My Profile");
        screen.findViewById(R.id.child_profile_picture_edit).performClick();
        // The gallery hands back a red photo; the cropper stand-in crops it, then it is uploaded.
        host.handBack(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(screen, Color.rgb(200, 30, 30)))));
        // Lets the handed-back photo, and the crop that follows it, reach the profile screen.
        screen = host.runForResult();
        assertEquals("Successfully updated Profile picture !!", ShadowToast.getTextOfLatestToast());

        ImageView picture = (ImageView) host.current().findViewById(R.id.child_profile_picture);
        // The tag holds the picture's URL for the child with id 1; only its prefix is checked.
        assertThat(String.valueOf(picture.getTag()), containsString("/displayimg?userType=CHILD&userId=1&f="));
        // The picture loads in the background; polling until the centre pixel is red shows that
        // the uploaded photo, not some other drawable, is displayed.
        assertTrue(host.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && isRed(((BitmapDrawable) picture.getDrawable()).getBitmap())));
    }

    /** A photo as the gallery app holds it: 240 x 320 pixels of one colour. */
    public static File photo(Activity activity, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(activity.getCacheDir(), "gallery-photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static boolean isRed(Bitmap bitmap) {
        // Samples only the centre pixel, which lies inside the photo after scaling or cropping.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // The thresholds leave room for colour shifts; the test's 200, 30, 30 photo passes with
        // red 200 > 150 and green and blue 30 < 90.
        return Color.red(pixel) > 150 && Color.green(pixel) < 90 && Color.blue(pixel) < 90;
    }
}
