/*
 * Exercises the admin screens of the school-user app: subjects and departments, enquiries,
 * teachers, school staff, class syllabus, suggestions and surveys. Each test logs in afresh
 * through logInAsAdmin, then chains menu picks, typing, taps and assertions on field errors,
 * toasts and the screen text. The steps within a test depend on one another: a record added early
 * is edited, deleted, messaged or logged in as later on. Many checks match screen() against
 * newline-joined fragments, so the order of rows and labels on the page is part of what is
 * checked.
 */
package com.norneto.schools.schooluser;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.parent.context.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The school-user app's staff, subjects, syllabus, enquiries, suggestions, surveys. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("schooluser")
@Config(qualifiers = "h2000dp")
public class SchoolUserStaffTest extends AppTestBase {
    /**
     * Runs before each test so that the launch in logInAsAdmin needs no Skip click, unlike the
     * other test classes.
     */
    @Before
    public void setUp() throws Exception {
        skipIntroduction();
    }

    /**
     * Launches the app and logs in as the admin, returning the activity the log-in leaves on
     * screen.
     */
    private Activity logInAsAdmin() throws Exception {
        host.launch();
        return host.logIn("admin@example.com", "admin123");
    }

    @Test
    public void subjectsAndDepartmentsAreAddedAndEdited() throws Exception {
        logInAsAdmin();
        host.clickMenu("Subjects");
        // Each subject line is followed by its department line, so one fragment checks both the
        // pairing and the list order.
        assertThat(screen(), containsString("Mathematics\nMathematics and Science\nScience\nMathematics and Science\nEnglish\nLanguages"));

        host.clickOption("Add Subject");
        // An empty form is saved first, so the required-name error is the first check made.
        host.click("Save");
        assertEquals("Subject name is required!", ((EditText) host.current().findViewById(R.id.subjectName)).getError().toString());
        host.type(R.id.subjectName, "English");
        host.click("Save");
        // English is already in the list above, so a duplicate name is refused on the name field
        // itself.
        assertEquals("There is an existing Subject with this name!", ((EditText) host.current().findViewById(R.id.subjectName)).getError().toString());
        host.type(R.id.subjectName, "Computers");
        host.type(R.id.subjectDesc, "Using a computer");
        host.click("Mathematics and Science");
        // Choosing the New Department entry from the department picker brings up a department name
        // field, which must be filled before the subject can be saved.
        host.choose("New Department ***");
        host.click("Save");
        assertEquals("Department name is required!", ((EditText) host.current().findViewById(R.id.departmentName)).getError().toString());
        host.type(R.id.departmentName, "Technology");
        host.click("Save");
        // The toast names both the new subject and the department created with it in the same
        // save.
        assertEquals("Subject Computers has been added to Technology !!", ShadowToast.getTextOfLatestToast());
        assertThat(screen(), containsString("Computers\nTechnology"));

        host.click("Computers");
        host.type(R.id.subjectName, "Computer Science");
        host.click("Update Subject");
        assertThat(screen(), containsString("Computer Science\nTechnology"));
        // The old name must disappear rather than sit beside the new one; the trailing newline
        // limits the match to a line that ends with the old name.
        assertThat(screen(), not(containsString("Computers\n")));

        host.clickOption("Departments");
        assertThat(screen(), containsString("Technology"));
        host.clickOption("Add Department");
        host.type(R.id.departmentName, "Arts");
        host.type(R.id.departmentDesc, "Music and drawing");
        host.click("Save");
        assertThat(screen(), containsString("Arts"));
        host.click("Arts");
        host.type(R.id.departmentName, "Fine Arts");
        host.click("Update Department");
        assertThat(screen(), containsString("Fine Arts"));

        // A department is deleted only once it has no subjects.
        host.longClick("Languages");
        // Languages still holds English, as the first listing shows, so this delete is refused and
        // the department stays.
        host.clickOption("Delete Department");
        host.choose("OK");
        assertEquals("Unable to delete Department !!", ShadowToast.getTextOfLatestToast());
        assertThat(screen(), containsString("Languages"));
        // Subjects, then Departments, reopens the department list after the refused delete.
        host.clickMenu("Subjects");
        host.clickOption("Departments");
        // Fine Arts was created empty just above, so its delete goes through.
        host.longClick("Fine Arts");
        host.clickOption("Delete Department");
        host.choose("OK");
        assertEquals("Department Fine Arts has been deleted !!", ShadowToast.getTextOfLatestToast());
        assertThat(screen(), not(containsString("Fine Arts")));
    }

    @Test
    public void enquiriesOfTheSchoolYearAreListedAddedEditedAndMessaged() throws Exception {
        logInAsAdmin();
        host.clickMenu("Enquiry");
        // The stats heading and counts follow the selected school year; switching years changes
        // all three counts.
        assertThat(screen(), containsString("Enquiry Stats (2024-25)"));
        assertThat(screen(), containsString("Open\n2\nIn Progress\n0\nConverted\n1"));
        host.clickOption("Switch School Year");
        host.choose("2025-26");
        assertThat(screen(), containsString("Enquiry Stats (2025-26)"));
        assertThat(screen(), containsString("Open\n1\nIn Progress\n0\nConverted\n0"));
        host.clickOption("Switch School Year");
        // The test switches back to the first year before adding, so the new enquiry is listed
        // beside that year's existing enquiries.
        host.choose("2024-25");

        host.clickOption("Add Enquiry");
        host.click("Save");
        assertEquals("Student name is required!", ((EditText) host.current().findViewById(R.id.studentName)).getError().toString());
        host.type(R.id.studentName, "Tara Joseph");
        host.type(R.id.fatherName, "Thomas Joseph");
        host.type(R.id.fatherMobile, "9000000044");
        // The follow-up date is today, written with the app's own input format, so the enquiry
        // shows up under Today's Follow up later on.
        host.type(R.id.followupDate, AppContext.formatInputDate(new java.util.Date()));
        host.click("Save");
        assertEquals("Enquiry for Tara Joseph has been saved !!", ShadowToast.getTextOfLatestToast());
        assertThat(screen(), containsString("Tara Joseph"));
        assertThat(screen(), containsString("Vihaan Reddy"));

        host.click("Tara Joseph");
        host.choose("Edit Enquiry");
        // Tapping the current status opens the status choices; In Progress replaces Open.
        host.click("Open");
        host.choose("In Progress");
        host.click("Update Enquiry");
        assertEquals("Enquiry for Tara Joseph has been updated !!", ShadowToast.getTextOfLatestToast());
        // The In Progress filter now lists the edited enquiry.
        host.click("In Progress");
        assertThat(screen(), containsString("Tara Joseph"));

        host.click("Today's Follow up");
        assertThat(screen(), containsString("Tara Joseph"));
        host.click("Open");
        host.clickOption("Send Notification");
        host.click("Send");
        // Sending with no recipient selected puts the error on the student field, before the
        // message is checked.
        assertEquals("Select atleast one Enquiry!", ((EditText) host.current().findViewById(R.id.student)).getError().toString());
        host.current().findViewById(R.id.student).performClick();
        host.choose("Diya Patel");
        host.choose("OK");
        host.click("Send");
        // The message is checked only after a recipient has been picked.
        assertEquals("Message is required!", ((EditText) host.current().findViewById(R.id.message)).getError().toString());
        // The SMS flag is set on the host's school record before the message is typed and sent.
        host.school.school().setSmsEnabled(true);
        host.type(R.id.message, "Admissions for 2025-26 are open.");
        host.click("Send");
        assertEquals("Notification sent to Diya Patel !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherIsAddedAssignedEditedGivenPermissionsAndLogsIn() throws Exception {
        logInAsAdmin();
        host.clickMenu("Teachers");
        assertThat(screen(), containsString("Priya Nair"));
        assertThat(screen(), containsString("Suresh Iyer"));

        host.clickOption("Add Teacher");
        host.type(R.id.teacherFirstName, "Anil");
        host.type(R.id.teacherLastName, "Varma");
        host.type(R.id.teacherMobile, "9000000011");
        host.click("Save");
        // Mobile numbers must be unique across school users, and this one already belongs to an
        // existing teacher, so the save is refused with a toast.
        assertEquals("Mobile 9000000011 is already used by another school user !!", ShadowToast.getTextOfLatestToast());
        host.type(R.id.teacherMobile, "9000000015");
        host.type(R.id.teacherEmail, "anil@example.com");
        host.click("Save");
        assertEquals("Teacher Anil Varma has been added !!", ShadowToast.getTextOfLatestToast());
        assertThat(screen(), containsString("Anil Varma"));

        host.click("Anil Varma");
        host.clickOption("Assign Class");
        // Assign is pressed without changing any choice, so the defaults give the first subject
        // and first class shown in the assigned list.
        host.click("Assign");
        assertEquals("Teacher Class has been assigned successfully !!", ShadowToast.getTextOfLatestToast());
        assertThat(screen(), containsString("Assigned Classes\nMathematics / Class 1 - A"));

        host.clickOption("Edit Teacher");
        host.type(R.id.teacherLastName, "Verma");
        host.click("Update Teacher");
        assertThat(screen(), containsString("Anil Verma"));

        host.clickOption("Permissions");
        // The rows are read from the ListView's laid-out children, and the tall h2000dp qualifier
        // on the class gives room for every row.
        android.widget.ListView rows = host.current().findViewById(R.id.custom_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only the row titled Enquiry gets its view button clicked, so view rights are granted
            // for that module alone.
            if ("Enquiry".contentEquals(((android.widget.TextView) rows.getChildAt(i).findViewById(R.id.custom_list_item_title)).getText())) {
                rows.getChildAt(i).findViewById(R.id.viewBtn).performClick();
            }
        }
        host.click("Update");
        assertEquals("Teacher Permissions have been updated successfully !!", ShadowToast.getTextOfLatestToast());

        host.clickOption("Set Password");
        host.type(R.id.newPassword, "anil1234");
        host.type(R.id.confirmPassword, "anil1234");
        host.click("Update Password");
        assertEquals("Password updated successfully !!", ShadowToast.getTextOfLatestToast());

        host.clickMenu("Logout");
        // The new teacher logs in with the mobile number and the password set just above.
        host.logIn("9000000015", "anil1234");
        String menu = host.openMenu();
        assertThat(menu, containsString("Anil Verma"));
        // The menu follows the permissions: Enquiry appears because it was granted, and Students
        // does not.
        assertThat(menu, containsString("Enquiry"));
        assertThat(menu, not(containsString("Students")));
    }

    @Test
    public void staffMemberIsAddedAndEdited() throws Exception {
        logInAsAdmin();
        host.clickMenu("School Staff");
        assertThat(screen(), containsString("Lakshmi Rao"));
        assertThat(screen(), containsString("Farhan Ali"));

        host.clickOption("Add Staff");
        // The role picker shows School Director by default; Librarian is picked in its place.
        host.click("School Director");
        host.choose("Librarian");
        host.type(R.id.staffFirstName, "Meena");
        host.type(R.id.staffLastName, "Pillai");
        host.type(R.id.staffMobile, "9000000023");
        host.click("Save");
        assertEquals("Staff Meena Pillai has been added !!", ShadowToast.getTextOfLatestToast());
        assertThat(screen(), containsString("Meena Pillai"));

        host.click("Meena Pillai");
        assertThat(screen(), containsString("Librarian"));
        host.clickOption("Edit Staff");
        host.type(R.id.staffEmail, "meena@example.com");
        host.click("Update Staff");
        // Only the email changes in this edit.
        assertEquals("Staff has been updated successfully !!", ShadowToast.getTextOfLatestToast());
        assertThat(screen(), containsString("meena@example.com"));
        // The role she was given stays: the form starts from it, not from School Director.
        assertThat(screen(), containsString("Librarian"));
        host.clickMenu("School Staff");
        // The staff list still has the edited member after the update.
        assertThat(screen(), containsString("Meena Pillai"));
    }

    @Test
    public void classSyllabusShowsSubjectsChaptersAndTheirDescription() throws Exception {
        logInAsAdmin();
        host.clickMenu("Class Syllabus");
        host.click("Class 1 - A");
        assertThat(screen(), containsString("Mathematics"));
        assertThat(screen(), containsString("English"));
        host.click("English");
        // Chapters are listed in order, each followed by its status line: a completion date or
        // Chapter Pending.
        assertThat(screen(), containsString("The Alphabet\nChapter Completed on 18/07/2024\nThree-letter Words\nChapter Pending"));
        host.click("The Alphabet");
        // The chapter description goes into the web view as data with a base URL, so it is read
        // from the shadow's last loadDataWithBaseURL call.
        assertThat(shadowOf((android.webkit.WebView) host.current().findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data,
                containsString("Capital and small letters"));
    }

    @Test
    public void suggestionsAndSurveyAnswersOfParentsAreShown() throws Exception {
        logInAsAdmin();
        host.clickMenu("Suggestion Box");
        assertThat(screen(), containsString("Could the library stay open till 5 pm?"));
        // Each suggestion is headed by the parent and numbered children, then a blank line, then
        // the suggestion text.
        assertThat(screen(), containsString("Parent : Anita Sharma\nChild 1 : Rohan Sharma\nChild 2 : Isha Sharma\n\nCould the library"));
        host.clickMenu("Surveys");
        assertThat(screen(), containsString("School Canteen"));
        host.click("Annual Day Feedback");
        // Every answer option is listed with its count, including those at zero; this question has
        // one Agree answer.
        assertThat(screen(), containsString("1. The programme was well organised.\nStrongly Agree\n0\nAgree\n1\nNeutral\n0"));
        // Yes/no questions list their two options the same way.
        assertThat(screen(), containsString("2. Would you like a longer event next year?\nYes\n1\nNo\n0"));
        host.click("1. The programme was well organised.");
        // Tapping a question lists each respondent with child and class, then the chosen answer
        // and any remark.
        assertThat(screen(), containsString("Anita Sharma\n\nRohan Sharma\nClass: Class 1 - A"));
        assertThat(screen(), containsString("Agree\nLovely dances"));
    }
}
