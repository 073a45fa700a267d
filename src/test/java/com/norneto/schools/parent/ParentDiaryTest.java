/*
 * Checks the diary screens of the parent app against the simulated school's data: the daily diary
 * with its activities, the attachments page with a worksheet opened and a homework photo submitted
 * then deleted; the diary of a summer-camp child, which has a different menu; and the leaves list,
 * where a leave is validated, applied for and cancelled. Every test starts with the introduction
 * skipped, and screens are compared as text after non-breaking spaces have been turned into plain
 * spaces.
 */
package com.norneto.schools.parent;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import android.app.Activity;
import android.content.Intent;

import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The parent app's daily diary and activities, summer-camp diary, leaves. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ParentDiaryTest extends AppTestBase {
    @Before
    public void setUp() throws Exception {
        // Runs before each test's launch, so each test logs in straight after launching with no
        // Skip click.
        skipIntroduction();
    }

    @Test
    public void dailyDiaryShowsDiaryActivitiesAndAttachmentsAndTakesAHomeworkSubmission() throws Exception {
        host.launch();
        String home = text(host.logIn("9000000001", "parent123"));
        // The home card carries the newest diary days of the child's class.
        assertThat(home, containsString("16/12/2026\nClass Work / Addition"));

        String diary = text(host.clickMenu("Daily Diary"));
        // Diary by date, newest first, with only Class 1's entries; then the class's activities.
        assertThat(diary, containsString("Daily Diary\nDaily Activities\n16/12/2026\nClass Work / Addition \n"
                + "Added two-digit numbers with carrying, textbook page 24.\n\nHome Work / Addition \n"
                + "Solve exercise 3B, questions 1 to 10.\nAttachments & Submission\n15/12/2026\nClass Work / Phonics"));
        // Activities follow the diary entries and are also listed newest first.
        assertThat(diary, containsString("16/12/2026\nLunch \nFinished the whole lunch box.\n15/12/2026\nNap"));
        // This entry belongs to another class, so its absence confirms that only the child's class
        // is shown.
        assertThat(diary, not(containsString("Fractions")));

        String attachments = text(host.clickLink("Attachments & Submission"));
        assertThat(attachments, containsString("exercise-3b.pdf\nHome Work Attachment\nnumber-line.png\nHome Work Attachment"));
        assertThat(attachments, containsString("No Documents submitted !!"));
        // The teacher's worksheet opens in the phone's viewer.
        Intent viewer = host.clickForIntent("exercise-3b.pdf");
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // ISO-8859-1 maps every byte to one char, so the PDF's binary content reads back without
        // decoding errors.
        String worksheet = AppHost.viewed(viewer, StandardCharsets.ISO_8859_1);
        assertThat(worksheet, containsString("%PDF"));
        assertThat(worksheet, containsString("(Addition: Solve exercise 3B, questions 1 to 10.)"));

        host.click("Homework Submission");
        host.selectOption("Submit a Document");
        // pickPhotos hands back the temporary PNG as the gallery's choice and returns the screen
        // shown after the upload.
        String submission = text(host.pickPhotos(photo()));
        assertEquals("Images uploaded successfully !!", ShadowToast.getTextOfLatestToast());
        // The listed file name begins with compressed_, which is the text the long-click below
        // matches.
        assertThat(submission, containsString("Teacher Feedback\nStatus *\nSubmitted\nComments *\nNot reviewed yet\ncompressed_"));

        // A submitted document can be taken back.
        host.longClick("compressed_");
        host.selectOption("Delete Document");
        // After OK the list reloads and shows the empty message again.
        assertThat(text(host.clickDialog("OK")), containsString("No Documents submitted !!"));
        assertEquals("Document deleted successfully !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSummerCampChildsDiaryIsTheHomeWorkPage() throws Exception {
        host.launch();
        // This number's child is at the summer camp, which puts Class Fees in the menu in place of
        // Fees & Receipts.
        host.logIn("9000000301", "parent123");
        String menu = host.openMenu();
        assertThat(menu, containsString("Class Fees"));
        assertThat(menu, not(containsString("Fees & Receipts")));

        String diary = text(host.clickMenu("Daily Diary"));
        assertThat(diary, containsString("16/12/2026\nClass Work / Clay modelling \nMade animals from modelling clay.\n"
                + "15/12/2026\nHome Work / Nature walk \nCollect five different leaves from the garden."));
        // Entries of the regular class do not appear for the summer-camp child.
        assertThat(diary, not(containsString("Addition")));
    }

    @Test
    public void myLeavesListsTheChildsLeavesAndApplyLeaveSendsANewOne() throws Exception {
        host.launch();
        host.logIn("9000000001", "parent123");
        String leaves = text(host.clickMenu("My Leaves"));
        // The runs of spaces that align the labels come from non-breaking spaces that text()
        // converts.
        assertThat(leaves, containsString("03/12/2026\n    Type : Sick Leave\n    Start : Thu, 03 Dec 2026\n      End : Fri, 04 Dec 2026\n Status : APPROVED"));
        assertThat(leaves, not(containsString("Casual Leave")));

        String details = text(host.click("03/12/2026"));
        assertThat(details, containsString("Fever and cold"));
        assertThat(details, containsString("Approved"));
        // An approved leave offers no cancel button, unlike the pending one below.
        assertThat(details, not(containsString("Cancel Leave")));

        host.clickMenu("My Leaves");
        host.selectOption("Apply Leave");
        host.type(R.id.leaveStartDate, "22/12/2026");
        host.type(R.id.leaveEndDate, "23/12/2026");
        host.click("Submit");
        // With no reason entered the reason check fails first; the next submit shows the
        // date-order check comes after it.
        assertEquals("Please enter the Reason for Leave !!", ShadowToast.getTextOfLatestToast());
        host.type(R.id.reasonForLeave, "Visiting grandparents");
        host.type(R.id.leaveEndDate, "20/12/2026");
        host.click("Submit");
        assertEquals("Leave End date cannot be before the Start date !!", ShadowToast.getTextOfLatestToast());

        host.type(R.id.leaveEndDate, "23/12/2026");
        // A valid submit returns to the list, where the new leave shows as PENDING with type Sick
        // Leave although no type was entered.
        leaves = text(host.click("Submit"));
        assertEquals("Leave submitted successfully !!", ShadowToast.getTextOfLatestToast());
        assertThat(leaves, containsString("22/12/2026\n    Type : Sick Leave\n    Start : Tue, 22 Dec 2026\n      End : Wed, 23 Dec 2026\n Status : PENDING"));

        details = text(host.click("22/12/2026"));
        assertThat(details, containsString("Visiting grandparents"));
        assertThat(details, containsString("Pending"));
        // Cancelling returns to the list, where the same dates now show CANCELLED.
        leaves = text(host.click("Cancel Leave"));
        assertThat(leaves, containsString("Start : Tue, 22 Dec 2026\n      End : Wed, 23 Dec 2026\n Status : CANCELLED"));
    }

    /** The screen's text, with the non-breaking spaces that line up the cards' labels as plain spaces. */
    private static String text(Activity screen) {
        // The replacement turns each non-breaking space into a plain one, so expected strings can
        // be written with ordinary spaces.
        return AppHost.screenText(screen).replace('\u00a0', ' ');
    }

    /** A small picture such as a phone's gallery holds. */
    private static File photo() throws IOException {
        File file = File.createTempFile("worksheet", ".png");
        // A new BufferedImage is all black, so this writes a 64 x 48 black PNG to a temporary
        // file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
