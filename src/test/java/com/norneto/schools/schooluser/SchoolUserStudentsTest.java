/*
 * Runs the school-user app through Robolectric as the admin, and once as a teacher, covering QR
 * scans, students, classes and groups, class attendance and the reports. Helpers narrow what is
 * read: page reads only the content frame, currentTab and tabPage read only the ViewPager page in
 * view, search types into that page's search box, buttonInRow climbs from a row's text to a
 * button, and scan plays back the scanner app's reply. Later steps in each test depend on data
 * changed earlier in the same test. Assertions match newline-joined screen text, so row order
 * counts.
 */
package com.norneto.schools.schooluser;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** QR scan, students, classes and groups, class attendance and reports of the school-user app, run from its launcher against the server stand-in. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("schooluser")
@Config(qualifiers = "h2000dp")
public class SchoolUserStudentsTest extends AppTestBase {
    /**
     * Launches, clicks Skip and logs in as the admin, returning the activity the log-in leads to.
     */
    private Activity logInAsAdmin() throws Exception {
        host.launch();
        host.click("Skip");
        return host.logIn("admin@example.com", "admin123");
    }

    /** The page's text without the drawer's. */
    private String page() {
        // Reading only R.id.frame keeps the drawer's menu labels out of the matched text.
        return AppHost.screenText(host.current().findViewById(R.id.frame));
    }

    /** Types into the search box of the list on screen. */
    private void search(String text) {
        // The box is found by its searchView tag among shown views of the current tab, so search
        // boxes on the neighbouring, laid-out pages are passed over.
        View box = AppHost.findView(currentTab(), view -> view.isShown() && "searchView".equals(view.getTag()));
        ((EditText) box).setText(text);
        // host.settle() follows the setText call so that the list reflects the new filter before
        // it is read.
        host.settle();
    }

    /** The text of the tab page on screen (the pages beside it are laid out too). */
    private String tabPage() {
        return AppHost.screenText(currentTab());
    }

    /** The tab page on screen, or the whole page when it has no tabs. */
    private View currentTab() {
        View frame = host.current().findViewById(R.id.frame);
        // Finds the first ViewPager under the frame, or null when the page has no tabs.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) AppHost.findView(frame, view -> view instanceof android.support.v4.view.ViewPager);
        if (pager != null) {
            // The tab adapter hands back the page it holds for the current tab.
            return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        }
        // A page without tabs is read whole.
        return frame;
    }

    @Test
    public void studentsListByClassSearchDetailsAndEdit() throws Exception {
        logInAsAdmin();
        host.clickMenu("Students");
        // Each student line is followed by its class, and the four students must appear in this
        // order.
        assertThat(tabPage(), containsString("Arjun Kumar\nClass 1 - A\nMeera Kumar\nClass 2 - A\nRohan Sharma\nClass 1 - A\nIsha Sharma\nClass 2 - A"));
        search("Ravi");
        // The whole tab text is compared: first the typed query, then only the two children whose
        // father has that first name, so the search matches parent names too.
        assertEquals("Ravi\nArjun Kumar\nClass 1 - A\nMeera Kumar\nClass 2 - A\n", tabPage());
        // A parent mobile number finds both children of that parent, and no other student.
        search("9000000002");
        assertThat(tabPage(), containsString("Rohan Sharma\nClass 1 - A\nIsha Sharma\nClass 2 - A"));
        assertThat(tabPage(), not(containsString("Arjun")));
        // The lowercase query still matches Class 2 - A, so the search ignores case.
        search("class 2");
        assertThat(tabPage(), containsString("Meera Kumar\nClass 2 - A\nIsha Sharma\nClass 2 - A"));
        // The search is cleared before picking the class tab, so the class filter is the only one
        // applied.
        search("");
        host.click("Class 2 - A");
        assertThat(tabPage(), containsString("Meera Kumar\nClass 2 - A\nIsha Sharma\nClass 2 - A"));
        assertThat(tabPage(), not(containsString("Rohan")));

        host.click("All Students");
        host.click("Arjun Kumar");
        // The detail page lists labels and values in this order, father before mother.
        assertThat(page(), containsString("Name\nArjun Kumar\nGender\nMale\nDate of Birth\n01/01/2015\nClass\nClass 1 - A\nFather Name\nRavi Kumar\nMobile\n9000000001"));

        host.clickOption("Edit Student");
        assertThat(page(), containsString("Admission Number\nADM-1001\nFirst Name *\nArjun"));
        host.type(R.id.studentFirstName, "Arjunan");
        host.click("Update Student");
        // The student had no mother on record, so the update now asks for a mother first name.
        assertEquals("Mother first name is required!", host.errorOf(R.id.motherFirstName));
        host.type(R.id.motherFirstName, "Lata");
        host.type(R.id.motherLastName, "Kumar");
        host.type(R.id.motherMobile, "9000000001");
        host.click("Update Student");
        // This number is already the father's mobile, as shown on the detail page above, so it
        // cannot be used again for the mother.
        assertEquals("Mobile is already in use!", host.errorOf(R.id.motherMobile));
        host.type(R.id.motherMobile, "9000000005");
        host.click("Update Student");
        assertEquals("Student Arjunan Kumar updated successfully !!", ShadowToast.getTextOfLatestToast());

        assertThat(tabPage(), containsString("Arjunan Kumar\nClass 1 - A"));
        host.click("Arjunan Kumar");
        // The edited student keeps the father's details and now shows the mother added in the
        // edit.
        assertThat(page(), containsString("Father Name\nRavi Kumar\nMobile\n9000000001\nEmail\nravi@example.com\nMother Name\nLata Kumar\nMobile\n9000000005"));
    }

    @Test
    public void studentAddShowsItsMessagesThenTheNewStudentIsListedAndGetsASibling() throws Exception {
        logInAsAdmin();
        host.clickMenu("Students");
        host.clickOption("Add Student");
        host.click("Save");
        assertEquals("Student first name is required!", host.errorOf(R.id.studentFirstName));
        // A name in the family's own script reaches the server as typed.
        host.type(R.id.studentFirstName, "काव्या");
        host.type(R.id.studentLastName, "Menon");
        host.click("Save");
        assertEquals("Date of birth is required!", host.errorOf(R.id.dateOfBirth));
        host.type(R.id.dateOfBirth, "14/02/2015");
        host.tap(R.id.registeredClass);
        host.answerDialog("Class 3 - A");
        host.type(R.id.addressLine1, "3 Hill View");
        host.type(R.id.city, "Bengaluru");
        host.type(R.id.postalCode, "560034");
        host.type(R.id.fatherFirstName, "Vivek");
        host.type(R.id.fatherLastName, "Menon");
        // A five-digit number is too short to be taken as a mobile, so the save is refused on this
        // field.
        host.type(R.id.fatherMobile, "12345");
        host.type(R.id.motherFirstName, "Divya");
        host.type(R.id.motherLastName, "Menon");
        host.click("Save");
        assertEquals("Father mobile is invalid!", host.errorOf(R.id.fatherMobile));
        host.type(R.id.fatherMobile, "9000000007");
        host.click("Save");
        assertEquals("Student काव्या Menon saved successfully !!", ShadowToast.getTextOfLatestToast());
        host.clickMenu("Students");
        host.click("All Students");
        search("9000000007");
        // Searching the father's mobile gives exactly the query line plus the new student and
        // class.
        assertEquals("9000000007\nकाव्या Menon\nClass 3 - A\n", tabPage());

        search("");
        // Add Sibling starts from the existing student's name, then moves on to the sibling's own
        // form with Next.
        host.clickOption("Add Sibling");
        host.type(R.id.studentName, "काव्या Menon");
        host.click("Next");
        // The whole name goes into the first-name field, and the detail page later shows it as the
        // full name.
        host.type(R.id.studentFirstName, "Nila Menon");
        host.tap(R.id.gender);
        host.answerDialog("Female");
        host.tap(R.id.registeredClass);
        host.answerDialog("Class 1 - A");
        host.click("Save");
        // A sibling needs its own date of birth, even though the family details carry over.
        assertEquals("Date of birth is required!", host.errorOf(R.id.dateOfBirth));
        host.type(R.id.dateOfBirth, "03/09/2018");
        host.click("Save");
        assertEquals("Sibling Nila Menon of काव्या Menon added successfully !!", ShadowToast.getTextOfLatestToast());
        host.clickMenu("Students");
        host.click("All Students");
        search("Vivek");
        // A search on the father's first name now finds both children, so the sibling was linked
        // to the same family.
        assertEquals("Vivek\nकाव्या Menon\nClass 3 - A\nNila Menon\nClass 1 - A\n", tabPage());
        host.click("Nila Menon");
        assertThat(page(), containsString("Nila Menon\nGender\nFemale\nDate of Birth\n03/09/2018\nClass\nClass 1 - A\nFather Name\nVivek Menon\nMobile\n9000000007"));
    }

    @Test
    public void studentMovesClassIsArchivedAndRestoredAndItsParentGetsAPassword() throws Exception {
        logInAsAdmin();
        host.clickMenu("Students");
        host.click("Rohan Sharma");
        host.clickOption("Move to Another Class");
        host.tap(R.id.registeredClass);
        host.answerDialog("Class 2 - A");
        host.click("Move Student");
        assertEquals("Rohan Sharma moved to Class 2 - A !!", ShadowToast.getTextOfLatestToast());
        host.click("Class 2 - A");
        // After the move, Class 2 - A lists the moved student between its other two students.
        assertThat(tabPage(), containsString("Meera Kumar\nClass 2 - A\nRohan Sharma\nClass 2 - A\nIsha Sharma\nClass 2 - A"));

        host.click("Rohan Sharma");
        host.clickOption("Set Mother Password");
        host.type(R.id.newPassword, "anita456");
        host.type(R.id.confirmPassword, "anita457");
        host.click("Update Password");
        // A one-character mismatch puts the error on the confirm field.
        assertEquals("New & Confirm password doesn't match!", host.errorOf(R.id.confirmPassword));
        host.type(R.id.confirmPassword, "anita456");
        host.click("Update Password");
        assertEquals("Password updated successfully !!", ShadowToast.getTextOfLatestToast());
        // A direct parent log-in with the new password must come back with success true in the
        // JSON reply, so the password reached the account.
        assertThat(host.callLogIn("parent", "PARENT", "9000000002", "anita456").toString(), containsString("\"success\":true"));

        // The notification templates arrive with the start-up prefetch of a logged-in user.
        host.launch();
        host.clickMenu("Students");
        host.click("Rohan Sharma");
        host.clickOption("Send Notification");
        host.click("Send");
        // Subject is checked before message, one error per Send.
        assertEquals("Subject is required!", host.errorOf(R.id.subject));
        host.type(R.id.subject, "Class change");
        host.click("Send");
        assertEquals("Message is required!", host.errorOf(R.id.message));
        host.type(R.id.message, "Rohan moves to Class 2 - A from Monday.");
        host.click("Send");
        assertEquals("Notification sent to Rohan Sharma !!", ShadowToast.getTextOfLatestToast());
        host.clickMenu("Students");
        host.click("Rohan Sharma");
        host.clickOption("Delete Student");
        // Delete archives rather than removes: a leaving date, a reason from the list and comments
        // are recorded.
        host.type(R.id.leavingDate, "30/11/2026");
        host.tap(R.id.leavingReason);
        host.answerDialog("Relocated");
        host.type(R.id.comments, "Moving to Chennai");
        host.tap(R.id.run);
        assertEquals("Student Rohan Sharma archived successfully !!", ShadowToast.getTextOfLatestToast());
        // The archived list shows the student together with the leaving reason.
        String archived = page();
        assertThat(archived, containsString("Rohan Sharma"));
        assertThat(archived, containsString("Relocated"));
        assertThat(archived, containsString("Kiran Kumar"));

        // A long press on the archived row opens its options, and the confirm dialog is then
        // accepted.
        host.longPress("Rohan Sharma");
        host.clickOption("Activate Student");
        host.answerDialog();
        assertEquals("Student Rohan Sharma activated successfully !!", ShadowToast.getTextOfLatestToast());
        // The restored student is back in the class it was moved to, not the class it had at the
        // start.
        assertThat(tabPage(), containsString("Rohan Sharma\nClass 2 - A"));
    }
    /** Taps the button with the given text in the list row that shows rowText. */
    private Button buttonInRow(String rowText, String button) {
        View row = AppHost.findText(host.current().findViewById(R.id.frame), rowText);
        while (row != null) {
            View found = findButton(row, button);
            if (found != null) {
                return (Button) found;
            }
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        throw new AssertionError("No row \"" + rowText + "\" with \"" + button + "\":\n" + page());
    }

    private static Button findButton(View view, String text) {
        // The button text must match in full, through contentEquals, so "A" does not match a
        // longer label.
        return (Button) AppHost.findView(view, found -> found instanceof Button && text.contentEquals(((Button) found).getText()));
    }

    @Test
    public void classAttendanceIsTakenShownAgainAndCountedInTheStudentsAttendance() throws Exception {
        logInAsAdmin();
        host.clickMenu("Class Attendance");
        String classes = page();
        assertThat(classes, containsString("Class 1 - A"));
        assertThat(classes, containsString("Class 3 - A"));
        host.click("Class 3 - A");
        // Class 3 - A has no students (the count report gives it 0), so no sheet opens and only a
        // toast appears.
        assertEquals("No students to take Attendance!", ShadowToast.getTextOfLatestToast());

        host.click("Class 1 - A");
        assertThat(page(), containsString("Attendance not Submitted"));
        host.click("Take Attendance");
        assertThat(page(), containsString("Arjun Kumar"));
        // Only one student is marked A; the others keep their default, which the reopened sheet
        // shows as P.
        buttonInRow("Rohan Sharma", "A").performClick();
        host.click("Submit");
        assertEquals("Attendance Submitted Successfully!", ShadowToast.getTextOfLatestToast());

        host.click("Class 1 - A");
        // A second visit the same day finds the sheet already submitted.
        assertThat(page(), containsString("Attendance already Submitted"));
        host.click("Take Attendance");
        // A selected mark is drawn with white text, so white A and white P show the saved marks
        // reloaded.
        assertEquals(Color.WHITE, buttonInRow("Rohan Sharma", "A").getCurrentTextColor());
        assertEquals(Color.WHITE, buttonInRow("Arjun Kumar", "P").getCurrentTextColor());

        host.clickMenu("Students");
        host.click("Rohan Sharma");
        host.clickOption("Student Attendance");
        String attendance = page();
        assertThat(attendance, containsString("Oct 2026\n3\n3\n"));
        assertThat(attendance, containsString("Nov 2026\n2\n1\n"));
        // The overall line gives 8 days and 6 present, and 6 / 8 = 0.75 is shown as 75.00 %; the
        // month lines use the same two columns.
        assertThat(attendance, containsString("Overall\n8\n6\n75.00 %"));
    }

    @Test
    public void classesAndGroupsAreAddedEditedAndGetMembers() throws Exception {
        logInAsAdmin();
        host.clickMenu("Classes & Groups");
        assertThat(tabPage(), containsString("Class 1 - A"));
        // Groups sit on the other tab, so the classes tab must not show them.
        assertThat(tabPage(), not(containsString("Music Club")));
        host.clickOption("Add Class");
        host.click("Save");
        assertEquals("Class name is required!", host.errorOf(R.id.className));
        host.type(R.id.className, "Class 4 - A");
        host.click("Save");
        // The toast calls a class Regular, while group edits below say Group.
        assertEquals("Regular Class 4 - A saved successfully !!", ShadowToast.getTextOfLatestToast());
        assertThat(tabPage(), containsString("Class 4 - A"));

        host.click("Groups");
        assertThat(tabPage(), containsString("Music Club"));
        assertThat(tabPage(), containsString("Chess Club"));
        host.click("Music Club");
        assertThat(page(), containsString("Arjun Kumar"));
        assertThat(page(), containsString("Rohan Sharma"));
        // The group starts without this student, who is added below.
        assertThat(page(), not(containsString("Meera Kumar")));

        host.clickOption("Add Student");
        host.click("Add to Group");
        // Adding with nothing picked puts the error on the student field.
        assertEquals("Select atleast one Student!", host.errorOf(R.id.student));
        host.tap(R.id.registeredClass);
        // A class is picked first so its students can be offered for selection.
        host.answerDialog("Class 2 - A");
        host.tap(R.id.student);
        host.answerDialog("Meera Kumar");
        host.click("Add to Group");
        // The toast gives the number of students added, here 1.
        assertEquals("1 Student(s) added to Group Music Club !!", ShadowToast.getTextOfLatestToast());
        assertThat(page(), containsString("Meera Kumar"));

        // The group's edit option is still labelled Edit Class; the toast then calls it a Group.
        host.clickOption("Edit Class");
        host.type(R.id.className, "Music and Dance Club");
        host.click("Update Class");
        assertEquals("Group Music and Dance Club updated successfully !!", ShadowToast.getTextOfLatestToast());
        host.click("Groups");
        assertThat(tabPage(), containsString("Music and Dance Club"));
    }

    @Test
    public void scannedQrCodesOpenTheStudentsDetailsAndAnUnknownCodeShowsItsMessage() throws Exception {
        logInAsAdmin();
        host.clickMenu("Scan QR Code");
        // A child code opens that student's page, with its class and a parent's name.
        scan("CHILD:4");
        assertThat(page(), containsString("Isha Sharma"));
        assertThat(page(), containsString("Class 2 - A"));
        assertThat(page(), containsString("Anita Sharma"));
        host.click("Check In");
        assertEquals("Successfully Recorded Time !!", ShadowToast.getTextOfLatestToast());

        // An id with no record only shows a toast, and no page opens.
        scan("CHILD:999");
        assertEquals("QR code not recognised !!", ShadowToast.getTextOfLatestToast());

        // Scan QR Code is reopened from the menu before each later scan, because a successful scan
        // leaves its result page on screen.
        host.clickMenu("Scan QR Code");
        // Teacher and staff codes open their own detail pages too.
        scan("TEACHER:1");
        assertThat(page(), containsString("Priya Nair"));
        host.clickMenu("Scan QR Code");
        scan("SCHOOL_STAFF:1");
        assertThat(page(), containsString("Lakshmi Rao"));
    }

    /** Taps Scan QR Code; the scanner app hands back the code read. */
    private void scan(String code) {
        Activity activity = host.current();
        findButton(activity.findViewById(R.id.frame), "Scan QR Code").performClick();
        // The page's button must have started the scanner's SCAN action, which is the next started
        // activity.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", request.getAction());
        // The scanner's reply is handed back as RESULT_OK with the code in SCAN_RESULT;
        // host.follow() then carries on to the screen the result leads to.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        host.follow();
    }

    @Test
    public void aTeacherSeesTheMenuOfItsPermissionsAndOnlyItsAssignedClasses() throws Exception {
        host.launch();
        host.click("Skip");
        // A teacher logs in by mobile number, and what is offered depends on that teacher's
        // permissions.
        host.logIn("9000000011", "teacher123");
        String menu = host.openMenu();
        assertThat(menu, containsString("Class Attendance"));
        assertThat(menu, containsString("Students"));
        assertThat(menu, not(containsString("Reports")));
        assertThat(menu, not(containsString("Fee Management")));
        host.clickMenu("Class Attendance");
        String classes = page();
        assertThat(classes, containsString("Class 1 - A"));
        assertThat(classes, containsString("Class 2 - A"));
        // Only the classes assigned to this teacher are listed for attendance.
        assertThat(classes, not(containsString("Class 3 - A")));

        host.clickMenu("Students");
        try {
            // clickOption is expected to fail with an AssertionError that names the missing menu
            // item; if it returns, the IllegalStateException escapes the catch and fails the test.
            host.clickOption("Add Student");
            throw new IllegalStateException("A teacher with read-only student rights was offered Add Student");
        } catch (AssertionError expected) {
            assertThat(expected.getMessage(), containsString("No menu item"));
        }
    }

    @Test
    public void reportsAreComputedFromTheSchoolsStudentsDevicesAndFailedLogIns() throws Exception {
        // A wrong-password parent log-in is made before the admin session, so the failure report
        // has an entry from today.
        host.callLogIn("parent", "PARENT", "9000000001", "wrong-password");
        logInAsAdmin();
        host.clickMenu("Reports");
        host.click("Student Count Report");
        String count = page();
        // 3 boys plus 3 girls make the 6 students total.
        assertThat(count, containsString("Total Boys\n3\nTotal Girls\n3\nTotal Students\n6"));
        assertThat(count, containsString("Class 1 - A\n2\nClass 2 - A\n2\n"));
        // Classes with no students are still listed, with 0.
        assertThat(count, containsString("Class 3 - A\n0"));

        host.clickMenu("Reports");
        host.click("Student Birth Day Report");
        String birthdays = page();
        // Birthdays are grouped under month headings, and the rows take in students from groups as
        // well as classes.
        assertThat(birthdays, containsString("January\nStudent\nBirthday\nArjun Kumar (Class 1 - A)\n01 Jan 2015\nMeera Kumar (Class 2 - A)\n01 Jan 2014\nAditya Menon (Summer Camp - Juniors)\n01 Jan 2016\nDiya Menon (Summer Camp 2025)\n01 Jan 2016\nFebruary"));

        host.clickMenu("Reports");
        host.click("Parent App Download Report");
        String downloads = page();
        // A missing parent is shown as the name null with the mobile N/A, and the installed flag
        // differs per family.
        assertThat(downloads, containsString("Arjun Kumar\nFather Name: Ravi Kumar\nFather Mobile: 9000000001\n\nMother Name: null\nMother Mobile: N/A\n\nApp Installed: Yes"));
        assertThat(downloads, containsString("Rohan Sharma\nFather Name: null\nFather Mobile: N/A\n\nMother Name: Anita Sharma\nMother Mobile: 9000000002\n\nApp Installed: No"));
        // The Send Parent App button is looked up inside the row of the student whose app is not
        // installed.
        buttonInRow("Rohan Sharma", "Send Parent App").performClick();
        host.answerDialog();
        assertEquals("Parent App details sent to Anita Sharma (9000000002) !!", ShadowToast.getTextOfLatestToast());

        host.clickMenu("Reports");
        host.click("Parent Login Failure Report");
        String failures = page();
        // Ravi's failure just now is listed with his children.
        assertThat(failures, containsString("Ravi Kumar\nArjun Kumar / Class 1 - A\nMeera Kumar / Class 2 - A\n\nParent Mobile: 9000000001"));
        // The failure date is expected to be today, formatted as dd/MM/yyyy, so the check holds on
        // whatever day the test runs.
        assertThat(failures, containsString("Failed Login: " + new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date())));
    }
}
