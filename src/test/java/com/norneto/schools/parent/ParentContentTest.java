package com.norneto.schools.parent;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.schooluser.modal.UserType;
import com.norneto.schools.server.SchoolState;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The parent app's galleries, holidays, events, documents, articles, videos and trainings. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ParentContentTest extends AppTestBase {
    @Before
    public void setUp() throws Exception {
        host.launch();
        host.click("Skip");
        host.logIn("9000000001", "parent123");
    }

    @Test
    public void galleriesListTheChildsGalleriesAndAGalleryShowsItsImages() {
        // clickMenu returns the screen it opens, so its text is read directly.
        String text = AppHost.screenText(host.clickMenu("Galleries"));
        // Each gallery row reads the title, then the image count on the next line.
        assertThat(text, containsString("Annual Day 2026\n3 Images"));
        assertThat(text, containsString("Class 1 Nature Walk\n2 Images"));
        // Arjun is in Class 1: Class 2's gallery is not his.
        assertThat(text, not(containsString("Class 2 Science Fair")));

        Activity screen = host.click("Annual Day 2026");
        // The first picture came from /displayimg; its view count shows once it has loaded.
        host.waitFor(() -> AppHost.screenText(host.current()).contains("12 Views"));
        assertThat(AppHost.screenText(screen), containsString("12 Views"));

        // Meera is in Class 2: once she is picked, the list is hers, not Arjun's cached one.
        host.clickMenu("Siblings");
        // Picking a sibling changes which child later lists are fetched for, and reopening
        // Galleries shows whether the first child's cached list was replaced.
        host.click("Meera Kumar");
        text = AppHost.screenText(host.clickMenu("Galleries"));
        assertThat(text, containsString("Class 2 Science Fair"));
        assertThat(text, not(containsString("Class 1 Nature Walk")));
    }

    @Test
    public void holidaysAndNewsAndEventsShowTheSchoolsDatesForTheChildsClass() throws Exception {
        String holidays = AppHost.screenText(host.clickMenu("Holidays"));
        assertThat(holidays, containsString("24/12/2026\nChristmas Break\nSchool closed for Christmas"));
        assertThat(holidays, containsString("26/01/2027\nRepublic Day"));
        assertThat(holidays, not(containsString("Sports Day")));

        // A holiday the school publishes (through the school-user app's route) shows on a refresh.
        String admin = host.school.issueToken(host.school.findAccount(UserType.SCHOOL_ADMIN, "admin@example.com"));
        // Posted as the school admin through the school-user app's route; registeredClassIds holds
        // only class 1, the selected child's class, so the new holiday should reach this parent.
        host.call("POST", "/schooluser/school/events/save.json?schoolId=1&schoolUserId=1", admin,
                "{\"schoolEventType\":\"HOLIDAY\",\"name\":\"Founders Day\",\"description\":\"School closed for Founders Day\","
                        + "\"eventDate\":1801310400000,\"registeredClassIds\":[1],\"classesCount\":2}");
        // The open holiday list does not reload by itself; the options-menu Refresh fetches it
        // again.
        host.clickOptionsItem("Refresh");
        assertThat(AppHost.screenText(host.current()), containsString("30/01/2027\nFounders Day"));

        // News & Events is expected to leave out the holidays shown on the previous screen.
        String events = AppHost.screenText(host.clickMenu("News & Events"));
        assertThat(events, containsString("09/01/2027\nParent Teacher Meeting"));
        assertThat(events, containsString("23/01/2027\nZoo Visit"));
        assertThat(events, not(containsString("Christmas Break")));
        // Class 2's quiz is not shown to a Class 1 child.
        assertThat(events, not(containsString("Class 2 Quiz")));
    }

    @Test
    public void documentsByCategoryOpenTheirFileOrLink() throws Exception {
        String text = AppHost.screenText(host.clickMenu("Documents"));
        assertThat(text, containsString("All Documents\nGeneral\nFrequently Asked Questions\nManual / Hand Book"));
        assertThat(text, containsString("School Handbook"));
        assertThat(text, containsString("Class 1 Syllabus"));
        assertThat(text, not(containsString("Class 2 Syllabus")));

        // A stored file is downloaded from the server and handed to a viewer.
        Intent view = host.clickForIntent("School Handbook");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertThat(AppHost.viewed(view, StandardCharsets.UTF_8),
                containsString("School hours: 8:30 to 15:00."));
        // A link opens in the browser.
        view = host.clickForIntent("Fee FAQ");
        assertEquals(Uri.parse("https://demo.schoolapp.example/fee-faq"), view.getData());
    }

    @Test
    public void articlesOpenTheirContent() {
        String text = AppHost.screenText(host.clickMenu("Articles"));
        assertThat(text, containsString("Healthy Tiffin Ideas"));
        assertThat(text, containsString("Screen Time and Sleep"));

        Activity screen = host.click("Screen Time and Sleep");
        WebView webView = screen.findViewById(R.id.webView1);
        // The article is loaded as an HTML string with a base URL rather than from an address, so
        // the shadow's last loadDataWithBaseURL call holds its text.
        assertThat(shadowOf(webView).getLastLoadDataWithBaseURL().data, containsString("children of 6-12 years need 9 to 12 hours of sleep"));
    }

    @Test
    public void videosAndTrainingsOpenThePlayerWithTheVideosUrl() throws Exception {
        // Training is reached with click rather than clickMenu, as a control on the current
        // screen.
        String text = AppHost.screenText(host.click("Training"));
        assertThat(text, containsString("Using the Parent App"));
        assertThat(text, containsString("Paying Fees Online"));

        text = AppHost.screenText(host.clickMenu("Videos"));
        assertThat(text, containsString("Annual Day Dance"));
        assertThat(text, containsString("Morning Assembly"));
        // The Science Fair video is Class 2's.
        assertThat(text, not(containsString("Science Fair Walkthrough")));

        Activity player = host.click("Annual Day Dance");
        assertEquals(ShowVideoActivity.class, player.getClass());
        String url = shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl();
        assertThat(url, containsString("/rest/api/v1/parent/child/videos/show.json?r="));
        // The r parameter carries URL-encoded ciphertext: indexOf plus 3 skips the three
        // characters of ?r=, URLDecoder restores the text, and SchoolState.decrypt turns it into
        // the JSON the player was given, with the video's id and address.
        JsonObject context = JsonParser.parseString(SchoolState.decrypt(URLDecoder.decode(url.substring(url.indexOf("?r=") + 3), "UTF-8"))).getAsJsonObject();
        assertEquals("1", context.get("schoolVideoId").getAsString());
        assertEquals("https://www.youtube.com/watch?v=aBcDeFgHiJk", context.get("schoolVideoUrl").getAsString());
    }
}
