package com.norneto.schools.schooluser;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import android.app.Activity;
import android.widget.EditText;

import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.common.modal.Settings;
import com.norneto.schools.parent.context.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs S8, S19, S23-S27 of the school-user app: staff, subjects, syllabus, enquiries, suggestions, surveys. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("schooluser")
@Config(qualifiers = "h2000dp")
public class SchoolUserStaffTest {
    private AppHost host;

    @Before
    public void startServer() throws Exception {
        host = AppHost.start();
        Settings settings = new Settings();
        settings.setSkipIntroduction(true);
        AppContext.setSettings(settings);
    }

    @After
    public void stopServer() {
        host.stop();
    }

    private Activity logInAsAdmin() throws Exception {
        host.launch();
        return host.logIn("admin@example.com", "admin123");
    }

    private String screen() {
        return AppHost.screenText(host.current());
    }

    @Test
    public void subjectsAndDepartmentsAreAddedAndEdited() throws Exception {
        logInAsAdmin();
        host.clickMenu("Subjects");
        assertThat(screen(), containsString("Mathematics\nMathematics and Science\nScience\nMathematics and Science\nEnglish\nLanguages"));

        host.clickOption("Add Subject");
        host.click("Save");
        assertEquals("Subject name is required!", ((EditText) host.current().findViewById(R.id.subjectName)).getError().toString());
        host.type(R.id.subjectName, "English");
        host.click("Save");
        assertEquals("There is an existing Subject with this name!", ((EditText) host.current().findViewById(R.id.subjectName)).getError().toString());
        host.type(R.id.subjectName, "Computers");
        host.type(R.id.subjectDesc, "Using a computer");
        host.click("Mathematics and Science");
        host.choose("New Department ***");
        host.click("Save");
        assertEquals("Department name is required!", ((EditText) host.current().findViewById(R.id.departmentName)).getError().toString());
        host.type(R.id.departmentName, "Technology");
        host.click("Save");
        assertEquals("Subject Computers has been added to Technology !!", ShadowToast.getTextOfLatestToast());
        assertThat(screen(), containsString("Computers\nTechnology"));

        host.click("Computers");
        host.type(R.id.subjectName, "Computer Science");
        host.click("Update Subject");
        assertThat(screen(), containsString("Computer Science\nTechnology"));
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
    }
}
