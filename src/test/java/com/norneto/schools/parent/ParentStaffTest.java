/*
 * Drives the parent app through its login and menus, checking syllabus chapters, exam marks,
 * teacher and staff lists, the suggestion form and survey answers against what the screen shows.
 * Each test calls logIn after setUp has run skipIntroduction. It then moves through menu and click
 * calls on the shared host, reading the screen text or the latest toast after each step. One test
 * replaces the suggestion save route on the host's server part-way through, so a later submit gets
 * a failure answer. checkedAnswers walks the view tree to read which radio choices are checked.
 */
package com.norneto.schools.parent;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.server.SchoolServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The parent app's syllabus, marks, teachers, staff, suggestions, surveys. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ParentStaffTest extends AppTestBase {
    @Before
    public void setUp() throws Exception {
        // Runs before every test and ahead of the launch in logIn, so the app starts past its
        // introduction each time.
        skipIntroduction();
    }

    /**
     * Launches the app and logs in as the parent account. It returns the activity that logIn hands
     * back, though the tests here read the screen through the host instead.
     */
    private Activity logIn() throws Exception {
        host.launch();
        return host.logIn("9000000001", "parent123");
    }

    @Test
    public void syllabusAndMarksOfTheChildAreShown() throws Exception {
        logIn();
        host.clickMenu("Syllabus");
        assertThat(screen(), containsString("Mathematics"));
        host.click("Mathematics");
        // Chapter rows are read as one newline-joined block, so this also checks their order: a
        // completed chapter with its date, then an in-progress one.
        assertThat(screen(), containsString("Numbers up to 100\nChapter Completed on 01/08/2024\nAddition and Subtraction\nChapter In Progress"));
        host.click("Addition and Subtraction");
        // Chapter content is rendered in a WebView, so its text is checked through the HTML last
        // loaded with a base URL, not through screen().
        assertThat(shadowOf((WebView) host.current().findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data,
                containsString("Adding and taking away within 50"));

        host.clickMenu("Marks & Grades");
        assertThat(screen(), containsString("Unit Test 1\nTerm 1"));
        host.click("Half Yearly Examination");
        // Each subject row reads name, maximum, then obtained. The obtained marks 92 + 85 + 78 =
        // 255 of 300 give the 85.0% asserted next.
        assertThat(screen(), containsString("Mathematics\n100\n92\nEnglish\n100\n85\nScience\n100\n78"));
        assertThat(screen(), containsString("Overall Summary\nArjun Kumar: Total 255 / 300 (85.0%)"));
    }

    @Test
    public void teachersAndStaffOfTheSchoolAreListed() throws Exception {
        logIn();
        host.clickMenu("My Teachers");
        assertThat(screen(), containsString("My Teachers\nPriya Nair\nMathematics\nSuresh Iyer\nEnglish"));
        host.clickMenu("School Staff");
        assertThat(screen(), containsString("Lakshmi Rao\nPrincipal\nFarhan Ali\nAccountant"));
    }

    @Test
    public void suggestionIsSentAndSurveyAnswered() throws Exception {
        logIn();
        host.clickMenu("Suggestion Box");
        assertThat(screen(), containsString("Please add a second bus on the Lake View route."));
        host.clickOption("My Suggestion");
        host.click("Submit");
        // An empty suggestion draws a toast and is not saved.
        assertEquals("Please enter your suggestion", ShadowToast.getTextOfLatestToast());
        host.type(R.id.parentSuggestion, "More sports & games, please");
        host.click("Submit");
        assertEquals("Suggestion submitted successfully !!", ShadowToast.getTextOfLatestToast());
        // The accepted suggestion then appears in the list alongside the earlier one.
        assertThat(screen(), containsString("More sports & games, please"));
        // A suggestion that the school turns down is not reported as submitted.
        host.server.secured("GET", SchoolServer.API + "/parent/suggestions/save.json", request -> SchoolServer.failure("Suggestions are closed for the holidays", 0));
        // The replaced route answers every save with a failure, so the toast must carry the
        // server's message rather than the success text.
        host.clickOption("My Suggestion");
        host.type(R.id.parentSuggestion, "A longer lunch break");
        host.click("Submit");
        assertEquals("Suggestions are closed for the holidays", ShadowToast.getTextOfLatestToast());

        host.clickMenu("Surveys");
        host.click("School Canteen");
        assertThat(screen(), containsString("1. The food is healthy."));
        host.click("Submit Survey");
        // Submitting before any choice is picked fails, because every question needs an answer.
        assertEquals("Please respond to all Questions !!", ShadowToast.getTextOfLatestToast());
        // One click per question; once both are answered, the submit below succeeds.
        host.click("Agree");
        host.click("Yes");
        host.click("Submit Survey");
        assertEquals("Survey submitted successfully !!", ShadowToast.getTextOfLatestToast());
        host.click("School Canteen");
        // Reopening the survey shows the saved answers. checkedAnswers joins the checked radio
        // labels in view-tree order, each followed by a newline.
        assertEquals("Agree\nYes\n", checkedAnswers(host.current().getWindow().getDecorView()));
    }

    /**
     * Walks the tree depth-first. A RadioButton yields its text plus a newline only when checked.
     * A ViewGroup concatenates its children's results in child order. Any other view yields the
     * empty string.
     */
    private static String checkedAnswers(android.view.View view) {
        if (view instanceof android.widget.RadioButton) {
            return ((android.widget.RadioButton) view).isChecked() ? ((android.widget.RadioButton) view).getText() + "\n" : "";
        }
        String checked = "";
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                checked += checkedAnswers(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        return checked;
    }
}
