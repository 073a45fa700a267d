/*
 * Drives the school-user app's diary, daily-activity and student-leave screens through the shared
 * `host`, much as a user would: log in, open a menu, click cards and options, type into fields.
 * Each check reads the resulting screen as plain text. Each test is one scenario in which later
 * steps act on records made earlier, such as publishing, then editing or deleting. After the app
 * acts, the tests call `DiaryRoutes` against `host.school` to confirm what the parent side would
 * now receive. Small helpers flatten a screen to text, read a field's error and join diary titles
 * for substring checks.
 */
package com.norneto.schools.schooluser;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.parent.modal.DailyActivityLog;
import com.norneto.schools.parent.modal.StudentWork;
import com.norneto.schools.server.DiaryRoutes;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The school-user app's class daily diary, daily activities, student leaves. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("schooluser")
@Config(qualifiers = "h2000dp")
public class SchoolUserDiaryTest extends AppTestBase {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of the `host.launch()` that each test makes as its first
        // step.
        skipIntroduction();
    }

    /**
     * Publishes a diary to a whole class and to chosen students, deletes one item, and checks that
     * a scheduled diary stays hidden from parents.
     */
    @Test
    public void classDailyDiaryIsPublishedToAClassAndToStudentsAndDeleted() throws Exception {
        host.launch();
        host.logIn("admin@example.com", "admin123");
        host.clickMenu("Class Daily Diary");
        // `host.click` returns the activity shown after the click, so opening the class card
        // yields the seeded diary list; expected strings keep the space that follows each title as
        // the screen renders it.
        String list = text(host.click("Class 1 - A"));
        assertThat(list, containsString("16/12/2026\nClass Work / Addition \n"));

        host.selectOption("Post Diary");
        // Publishing an empty form checks the rules one at a time: the title error comes first,
        // then the classwork-or-homework error once a title exists.
        host.click("Publish");
        assertEquals("Title is required!", error(R.id.textViewTitle));
        host.type(R.id.textViewTitle, "Shapes");
        host.click("Publish");
        assertEquals("Classwork or Homework is required!", error(R.id.textViewClasswork));
        host.type(R.id.textViewClasswork, "Drew circles and triangles.");
        host.type(R.id.textViewHomework, "Find three round things at home.");
        host.type(R.id.textViewForDate, "17/12/2026");
        // After publishing, the app returns to the list with the new day's card ahead of the older
        // seeded day, holding the classwork and homework entries.
        list = text(host.click("Publish"));
        assertEquals("Daily Diary published successfully !!", ShadowToast.getTextOfLatestToast());
        assertThat(list, containsString("17/12/2026\nClass Work / Shapes \nDrew circles and triangles.\n\n"
                + "Home Work / Shapes \nFind three round things at home.\nAttachments & Submission\n16/12/2026"));
        // The parent of a child of Class 1 gets it in the child's diary.
        assertEquals("Shapes", parentDiary(1L).get(0).getTitle());

        // A day's card opens the day's items; one is selected and deleted.
        String day = text(host.click("17/12/2026"));
        // A day's card opens its edit screen, which lists that day's items by type and title.
        assertThat(day, containsString("Edit Diary\n17/12/2026\nClass Work / Shapes"));
        // A long press selects the classwork item so that the delete option acts on it alone; the
        // OK in the confirm dialog returns the refreshed list.
        host.longClick("Drew circles and triangles.");
        host.selectOption("Delete Diary");
        list = text(host.clickDialog("OK"));
        assertEquals("1 Daily Diary item(s) deleted successfully !!", ShadowToast.getTextOfLatestToast());
        // Only the selected classwork entry goes; the homework posted with it on the same day
        // stays.
        assertThat(list, containsString("17/12/2026\nHome Work / Shapes \nFind three round things at home."));
        assertThat(list, not(containsString("Drew circles")));

        // The first tab posts to chosen students.
        host.click("All Students");
        // On the student tab, a diary needs at least one chosen student before it can be
        // published.
        host.selectOption("Post Diary");
        host.type(R.id.textViewTitle, "Reading practice");
        host.type(R.id.textViewHomework, "Read the new library book with a parent.");
        host.click("Publish");
        assertEquals("At least one Student required!", error(R.id.student));
        host.click("Select Students");
        host.clickDialog("Rohan Sharma");
        host.clickDialog("OK");
        // `host.current()` is the screen after the student picker dialog closed; its summary line
        // counts the chosen students.
        assertThat(text(host.current()), containsString("Total selected Students : 1"));
        list = text(host.click("Publish"));
        assertThat(list, containsString("Home Work / Reading practice \nRead the new library book with a parent.\n"
                + "Attachments & Submission \nSent to 1 Student"));
        // Only the chosen student's parent gets it.
        assertThat(titles(parentDiary(3L)), containsString("Reading practice"));
        // The diary went to one student only, so child 1's parent must not see it while child 3's
        // parent does.
        assertThat(titles(parentDiary(1L)), not(containsString("Reading practice")));

        // A diary scheduled for later waits in the scheduled list and is not the parents' yet.
        host.click("Class 1 - A");
        // The scheduled item checked here is seeded data, not anything posted in this test; it
        // must be listed as scheduled and absent from the parent's diary.
        String scheduled = text(host.selectOption("Scheduled Diary"));
        assertThat(scheduled, containsString("Home Work / New term \nCover the new notebooks with brown paper.\nScheduled at "));
        assertThat(titles(parentDiary(1L)), not(containsString("New term")));
    }

    /**
     * Builds an activity's options, adds it to a class's week plan, publishes a day's activities
     * from that plan, and deletes one published entry.
     */
    @Test
    public void dailyActivitiesAreSetUpScheduledAndPublishedToAClass() throws Exception {
        host.launch();
        host.logIn("admin@example.com", "admin123");
        host.clickMenu("Daily Activities");
        // The class's activity list shows the newest day first, each entry as the activity name
        // and what was done.
        assertThat(text(host.click("Class 1 - A")), containsString("16/12/2026\nLunch \nFinished the whole lunch box.\n15/12/2026\nNap"));

        // Master activities and their options.
        String schedule = text(host.selectOption("Activity Schedule"));
        // The schedule screen lists each master activity followed by its options joined with
        // commas.
        assertThat(schedule, containsString("Lunch\nAte well, Ate partly\nNap\nSlept well\nPlay time\n"));
        host.selectOption("Add Activity");
        host.click("Save");
        // Saving with no name leaves the error on the name field; a named activity is added after
        // the existing ones.
        assertEquals("Activity name is required!", error(R.id.activityName));
        host.type(R.id.activityName, "Music");
        assertThat(text(host.click("Save")), containsString("Play time\nMusic\n"));
        host.click("Lunch");
        host.selectOption("Add Activity Option");
        host.type(R.id.activityOption, "Ate little");
        host.type(R.id.activityPerformed, "Ate only the fruit.");
        // Each option is listed with its performed text, and a new option comes after the existing
        // ones.
        assertThat(text(host.click("Save")), containsString("Ate partly\nAte half of the lunch box.\nAte little\nAte only the fruit."));
        host.click("Ate well");
        host.type(R.id.activityPerformed, "Finished the whole lunch box and the fruit.");
        // Tapping an option opens it for update; only the performed text changes, and the option's
        // name stays.
        assertThat(text(host.click("Update Option")), containsString("Ate well\nFinished the whole lunch box and the fruit.\n"));
        host.longClick("Ate partly");
        host.selectOption("Delete Activity Option");
        assertThat(text(host.clickDialog("OK")), not(containsString("Ate partly")));

        // A class's week plan.
        host.clickMenu("Daily Activities");
        host.selectOption("Activity Schedule");
        host.click("Class 1 - A");
        host.selectOption("Add Activity Schedule");
        host.click("Select Daily Activity");
        host.clickDialog("Music");
        host.click("Monday");
        // Saving the plan shows the activity with the weekdays it is set for; updating adds a day
        // without dropping the first one.
        schedule = text(host.click("Save"));
        assertThat(schedule, containsString("Music\nThis Activity has been scheduled for the following Week Days\n\nMonday\n"));
        host.click("Music");
        host.click("Thursday");
        schedule = text(host.click("Update Schedule"));
        assertThat(schedule, containsString("Music\nThis Activity has been scheduled for the following Week Days\n\nMonday\nThursday\n"));

        // Publishing a day's activities: the form offers what the plan holds for the day.
        host.clickMenu("Daily Activities");
        host.click("Class 1 - A");
        host.selectOption("Post Activity");
        // The date picker takes a zero-based month, so 11 shows as month 12 in the form. The
        // picked day is a Thursday, which is why Music, planned for Thursday above, is offered
        // next to Lunch.
        host.tap(R.id.textViewForDate);
        String form = text(host.pickDate(2026, 11, 17));
        assertThat(form, containsString("Date *\n17/12/2026\n2 Activities planned for selected Date !!\nLunch:\n"));
        assertThat(form, containsString("\nMusic:\n"));
        host.click("Publish");
        // With no performed text for any row, publishing is refused with a toast and nothing is
        // saved.
        assertEquals("Please provide Activity Performed for atleast one Activity !!", ShadowToast.getTextOfLatestToast());
        // Picking an option for the first row, Lunch, fills that row's description with the
        // option's performed text, which the list later shows.
        host.click("Select Activity Option");
        host.clickDialog("Ate little");
        // The Music row is taken as the third child of the activity layout, and its description is
        // set directly on the view instead of by typing.
        ViewGroup music = (ViewGroup) ((ViewGroup) host.current().findViewById(R.id.activityLayout)).getChildAt(2);
        ((TextView) music.findViewById(R.id.activityDesc)).setText("Sang two rhymes with actions.");
        String list = text(host.click("Publish"));
        assertEquals("2 Activities published successfully !!", ShadowToast.getTextOfLatestToast());
        // Both new entries carry the picked day and come before the older seeded day.
        assertThat(list, containsString("17/12/2026\nLunch \nAte only the fruit.\n17/12/2026\nMusic \nSang two rhymes with actions.\n16/12/2026"));
        // The parents of Class 1 see them in the child's activities.
        List<DailyActivityLog> logs = DiaryRoutes.childActivityLogs(host.school, host.school.student(3L), 1);
        assertEquals("Ate only the fruit.", logs.get(0).getDescription());
        assertEquals("Music", logs.get(1).getActivityName());

        // A long press on Music's text selects that entry for the delete option.
        host.longClick("Sang two rhymes with actions.");
        host.selectOption("Delete Activity");
        list = text(host.clickDialog("OK"));
        assertEquals("Successfully deleted the Activity !!", ShadowToast.getTextOfLatestToast());
        assertThat(list, not(containsString("Sang two rhymes")));
        // Exactly one log with the Lunch log's timestamp must remain after Music is deleted, so
        // the deletion took only the selected entry.
        assertEquals(1, DiaryRoutes.childActivityLogs(host.school, host.school.student(3L), 1).stream()
                .filter(log -> log.getTimestamp().equals(logs.get(0).getTimestamp())).count());
    }

    /**
     * A teacher approves one leave request and rejects another, and each parent's leave list shows
     * the new status.
     */
    @Test
    public void studentLeavesAreApprovedOrRejectedAndTheParentsSeeIt() throws Exception {
        host.launch();
        // Logs in with a mobile number and the teacher password instead of an email.
        host.logIn("9000000011", "teacher123");
        // The list shows requests newest first, each with its student, class and status, and every
        // request starts as Pending.
        String leaves = text(host.clickMenu("Student Leaves"));
        // Newest request first.
        assertThat(leaves, containsString("21/12/2026 : Casual Leave\nStudent : Rohan Sharma\nClass : Class 1 - A\nLeave Status : Pending\n"
                + "28/12/2026 : Other\nStudent : Meera Kumar"));

        // Clicking a request's header opens its details, which include the reason; the Approve and
        // Reject buttons act on that request and return to the list.
        String details = text(host.click("21/12/2026 : Casual Leave"));
        assertThat(details, containsString("Family wedding in Mysuru"));
        leaves = text(host.click("Approve"));
        assertEquals("Student Leave has been Approved !!", ShadowToast.getTextOfLatestToast());
        assertThat(leaves, containsString("Student : Rohan Sharma\nClass : Class 1 - A\nLeave Status : Approved\n"));

        host.click("28/12/2026 : Other");
        leaves = text(host.click("Reject"));
        assertThat(leaves, containsString("Student : Meera Kumar\nClass : Class 2 - A\nLeave Status : Rejected\n"));
        // What the parents' leave lists now say.
        assertEquals("Approved", DiaryRoutes.childLeaves(host.school, 3L).get(0).getLeaveStatus().getStatus());
        assertEquals("Rejected", DiaryRoutes.childLeaves(host.school, 2L).get(0).getLeaveStatus().getStatus());
    }

    /** What the parent app's diary route gives for the child. */
    private java.util.List<StudentWork> parentDiary(Long childId) {
        // Asks the parent diary route for the child's work, with 1 as the last argument.
        return DiaryRoutes.childStudentWork(host.school, host.school.student(childId), 1);
    }

    /**
     * Joins the titles with newlines, so one containsString check covers the whole list; a title
     * that contains another would also match.
     */
    private static String titles(java.util.List<StudentWork> works) {
        StringBuilder titles = new StringBuilder();
        for (StudentWork work : works) {
            titles.append(work.getTitle()).append('\n');
        }
        return titles.toString();
    }

    /**
     * Returns the error set on the field on the current screen, or null when none is set, so a
     * missing error fails the assertEquals instead of throwing.
     */
    private String error(int id) {
        CharSequence error = ((TextView) host.current().findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The screen's text, with the non-breaking spaces that line up the cards' labels as plain spaces. */
    private static String text(Activity screen) {
        // Replacing the non-breaking spaces lets the expected strings use ordinary spaces.
        return AppHost.screenText(screen).replace('\u00a0', ' ');
    }
}
