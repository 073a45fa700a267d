/*
 * Exercises the school-user app's content pages after the admin login in setUp: galleries,
 * holidays and events, documents, articles, training and videos. Forms are filled through the
 * host. Outside activities that the app starts, such as the photo picker, the trimmer and the
 * compression screen, are built with Robolectric from the intents the app fired, and their results
 * are fed back to the current screen through handBack. Several tests also check the server side
 * directly: parentGet calls the parent API with a token issued for a parent account, and get
 * fetches any URL over HttpURLConnection.
 */
package com.norneto.schools.schooluser;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.framework.video.EasyVideoPlayerActivity;
import com.norneto.schools.framework.video.VideoCompressionActivity;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.modal.SchoolDocument;
import com.norneto.schools.parent.modal.SchoolDocumentsResponse;
import com.norneto.schools.parent.utils.GsonUtil;
import com.norneto.schools.schooluser.modal.UserType;
import com.norneto.schools.server.SchoolServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Galleries, events, holidays, documents, articles and videos of the school-user app, with picture upload and video trim. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("schooluser")
@Config(qualifiers = "h2000dp")
public class SchoolUserContentTest extends AppTestBase {
    @Before
    public void setUp() throws Exception {
        host.launch();
        host.click("Skip");
        // Every test starts logged in as the admin on the app's main screen.
        host.logIn("admin@example.com", "admin123");
    }

    @Test
    public void galleryAddedWithAnUploadedPictureAndEditedShowsInTheParentApp() throws Exception {
        String text = AppHost.screenText(host.clickMenu("Galleries"));
        assertThat(text, containsString("Annual Day 2026"));
        assertThat(text, containsString("Class 2 Science Fair"));

        host.clickOptionsItem("Add Gallery");
        host.tap(R.id.addGallery);
        // Submitting the empty form sets an error on the name field instead of saving; errorOf
        // reads that error back.
        assertEquals("Gallery name is required!", host.errorOf(R.id.galleryName));
        host.type(R.id.galleryName, "Christmas Carols");
        host.type(R.id.galleryDesc, "Carol singing in the hall");
        host.tap(R.id.registeredClass);
        // The class comes from a dialog, and choosing Class 1 here is what later limits the
        // gallery to the Class 1 child.
        host.answerDialog("Class 1 - A");
        host.tap(R.id.addGallery);
        assertThat(AppHost.screenText(host.current()), containsString("Christmas Carols"));

        // The new gallery has no pictures yet; one comes from the picker and is uploaded.
        assertThat(AppHost.screenText(host.click("Christmas Carols")), containsString("No Photos in Gallery !!"));
        // The Add Image item starts the picker, and its intent is kept so the picker's result can
        // be handed back later.
        Intent toPicker = host.clickOptionsItem("Add Image");
        ActivityController<PhotoPickerActivity> picker = Robolectric.buildActivity(PhotoPickerActivity.class, toPicker).setup();
        // The picker in turn starts a gallery app. The next started activity recorded on the
        // application is that intent, and it is answered with a file URI for the generated
        // picture.
        Intent toGalleryApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(picker.get()).receiveResult(toGalleryApp, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The picker's own result then returns to the gallery screen, which uploads the picture;
        // the new item then shows 0 Views.
        handBack(toPicker, picker.get());
        assertThat(AppHost.screenText(host.current()), containsString("0 Views"));

        host.clickOptionsItem("Edit Gallery");
        host.type(R.id.galleryName, "Christmas Carols 2026");
        host.tap(R.id.addGallery);
        text = AppHost.screenText(host.current());
        assertThat(text, containsString("Christmas Carols 2026"));

        // The parent app's gallery route for Arjun (Class 1) now holds it, with its picture.
        assertThat(parentGet("/school/gallery2.json?childId=1"), containsString("\"name\":\"Christmas Carols 2026\",\"description\":\"Carol singing in the hall\",\"visibility\":\"PUBLIC\",\"registeredClassIds\":[1],\"items\":[{\"id\""));
        // The same route for the child in the other class must not list the gallery at all.
        assertThat(parentGet("/school/gallery2.json?childId=2"), not(containsString("Christmas Carols")));
    }

    @Test
    public void holidaysAndEventsArePublishedEditedAndDeleted() {
        assertThat(AppHost.screenText(host.clickMenu("Holidays")), containsString("Christmas Break"));
        host.clickOptionsItem("Publish New Holiday");
        host.tap(R.id.addNewEvent);
        assertEquals("Holiday name is required!", host.errorOf(R.id.eventName));
        host.type(R.id.eventName, "Diwali");
        host.type(R.id.eventDesc, "Diwali break");
        host.tap(R.id.addNewEvent);
        assertThat(AppHost.screenText(host.current()), containsString("Diwali break"));

        host.click("Diwali break");
        host.type(R.id.eventDesc, "Diwali break, two days");
        host.tap(R.id.addNewEvent);
        assertThat(AppHost.screenText(host.current()), containsString("Diwali break, two days"));

        // The long click selects the holiday so the delete item acts on it; answerDialog with no
        // argument confirms the prompt.
        host.longClick("Republic Day holiday");
        host.clickOptionsItem("Delete Holiday");
        host.answerDialog();
        String text = AppHost.screenText(host.current());
        assertThat(text, not(containsString("Republic Day")));
        // The edited holiday must remain after the delete, so only the selected row was removed.
        assertThat(text, containsString("Diwali break, two days"));

        host.clickMenu("News & Events");
        host.clickOptionsItem("Publish New Event");
        host.type(R.id.eventName, "Science Exhibition");
        host.type(R.id.eventDesc, "Projects of all classes");
        host.tap(R.id.addNewEvent);
        text = AppHost.screenText(host.current());
        assertThat(text, containsString("Projects of all classes"));
        // The new event is listed beside the existing ones rather than replacing them.
        assertThat(text, containsString("Sports Day"));
    }

    @Test
    public void documentsAddedAsAFileAndAsALinkAreListed() throws Exception {
        String text = AppHost.screenText(host.clickMenu("Documents"));
        assertThat(text, containsString("Class 2 Syllabus"));

        host.clickOptionsItem("Add Document");
        host.tap(R.id.addDocument);
        assertEquals("Document to upload is required!", host.errorOf(R.id.document));
        // Tapping the document field starts a file chooser. Its intent is answered with a URI to a
        // text file written into the cache directory.
        Intent chooser = tapForIntent(R.id.document);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bus-rules.txt");
        Files.write(file.toPath(), "Be at the stop five minutes early.\n".getBytes(StandardCharsets.UTF_8));
        shadowOf(host.current()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        host.settle();
        // The document name is filled from the file name without its extension.
        assertEquals("bus-rules", ((TextView) host.current().findViewById(R.id.docName)).getText().toString());
        host.tap(R.id.addDocument);
        assertThat(AppHost.screenText(host.current()), containsString("bus-rules"));

        host.clickOptionsItem("Add Document");
        host.tap(R.id.uploadType);
        // Switching the upload type to a link brings a URL field, which is then required in place
        // of the file.
        host.answerDialog("Link to External Website");
        host.type(R.id.docName, "Uniform Supplier");
        host.tap(R.id.addDocument);
        assertEquals("Document Link is required!", host.errorOf(R.id.docUrl));
        host.type(R.id.docUrl, "https://uniforms.example.com/demo-school");
        host.tap(R.id.addDocument);
        assertThat(AppHost.screenText(host.current()), containsString("Uniform Supplier"));

        // The parent app lists both for a Class 1 child and downloads the file as uploaded.
        String documents = parentGet("/child/documents.json?childId=1");
        assertThat(documents, containsString("\"url\":\"https://uniforms.example.com/demo-school\""));
        String id = null;
        // Scans every returned document and keeps the id of the last one named bus-rules. If none
        // matches, id stays null and the download URL ends in null.
        for (SchoolDocument document : GsonUtil.buildGson().fromJson(documents, SchoolDocumentsResponse.class).getSchoolDocuments()) {
            id = "bus-rules".equals(document.getName()) ? document.getId() : id;
        }
        // The download returns the bytes written earlier, trailing newline included, so the file
        // was stored as uploaded.
        assertEquals("Be at the stop five minutes early.\n", parentGet("/child/documents/download.json?schoolDocumentId=" + id));
    }

    @Test
    public void articlesOpenTheirContent() {
        assertThat(AppHost.screenText(host.clickMenu("Articles")), containsString("Healthy Tiffin Ideas"));
        Activity screen = host.click("Healthy Tiffin Ideas");
        WebView webView = screen.findViewById(R.id.webView1);
        assertThat(shadowOf(webView).getLastLoadDataWithBaseURL().data, containsString("Pack fruit, a whole-grain roti roll and curd."));
    }

    @Test
    public void aTrimmedVideoIsUploadedListedAndPlaysFromTheServer() throws Exception {
        // Training is opened by clicking its text on the main screen rather than through the menu.
        String text = AppHost.screenText(host.click("Training"));
        assertThat(text, containsString("Publishing the Daily Diary"));

        text = AppHost.screenText(host.clickMenu("Videos"));
        assertThat(text, containsString("Science Fair Walkthrough"));
        host.clickOptionsItem("Add Video");
        // Tapping the gallery button starts a chooser. The file handed back is not a real video,
        // and its exact bytes are expected from the server at the end.
        Intent chooser = tapForIntent(R.id.galleryButton);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sports-day.mp4");
        Files.write(video.toPath(), "not really an mp4, but a file to trim".getBytes(StandardCharsets.UTF_8));
        shadowOf(host.current()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        host.settle();

        // Choosing the video makes the screen start the trimmer. It is built from that intent,
        // Save is clicked, and waitFor polls until the trimmer is finishing.
        Intent toTrimmer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<TrimmerActivity> trimmer = Robolectric.buildActivity(TrimmerActivity.class, toTrimmer).setup();
        clickIn(trimmer.get(), "Save");
        host.waitFor(() -> trimmer.get().isFinishing());
        handBack(toTrimmer, trimmer.get());
        // The trimmer's result makes the screen start compression, which is built and has its
        // result handed straight back.
        Intent toCompression = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        handBack(toCompression, Robolectric.buildActivity(VideoCompressionActivity.class, toCompression).setup().get());

        // The video URL field now names an .mp4 file, set from the compression result.
        assertThat(((TextView) host.current().findViewById(R.id.videoUrl)).getText().toString(), containsString(".mp4"));
        host.tap(R.id.addVideo);
        assertEquals("Video name is required!", host.errorOf(R.id.videoName));
        host.type(R.id.videoName, "Sports Day Relay");
        host.tap(R.id.addVideo);
        assertThat(AppHost.screenText(host.current()), containsString("Sports Day Relay"));

        Activity player = host.click("Sports Day Relay");
        assertEquals(EasyVideoPlayerActivity.class, player.getClass());
        String url = player.getIntent().getData().toString();
        // Playback uses a server asset URL keyed by the video id, not the local file.
        assertThat(url, containsString("/assets/video?schoolVideoId="));
        // The player stand-in's video view plays that URL, which serves the uploaded file.
        VideoView videoView = (VideoView) ((ViewGroup) player.findViewById(R.id.player)).getChildAt(0);
        assertEquals(url, shadowOf(videoView).getVideoURIString());
        // Fetched without a token, the URL returns exactly the bytes written before trimming.
        assertEquals("not really an mp4, but a file to trim", get(url, null));
    }

    // --- helpers

    private Intent tapForIntent(int id) {
        // Clicks the view and lets queued work run, then returns the intent the click started, or
        // null if none was recorded.
        host.current().findViewById(id).performClick();
        host.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void clickIn(Activity activity, String text) {
        // findText locates a view by its text in the activity's window, so activities built
        // outside the host can be clicked too.
        View view = AppHost.findText(activity.getWindow().getDecorView(), text);
        view.performClick();
        host.settle();
    }

    /** Gives the main screen the result that the finished activity it started set, as Android does. */
    private void handBack(Intent started, Activity finished) {
        shadowOf(host.current()).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        host.settle();
    }

    /**
     * Writes a 64 by 48 RGB PNG with one red pixel at (10, 10) into the cache directory, so the
     * picker has a real image file to return.
     */
    private static File picture() throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff0000);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "carols.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** What the parent app's route answers Ravi Kumar (parent of Arjun, Class 1, and Meera, Class 2). */
    private String parentGet(String path) throws Exception {
        // Issues a token for the parent account found by its mobile number, so the route answers
        // as it would for that parent.
        String token = host.school.issueToken(host.school.findAccount(UserType.PARENT, "9000000001"));
        // Reads the private static base URL of AppContext by reflection, so these requests go to
        // the same server the app uses.
        java.lang.reflect.Field baseUrl = AppContext.class.getDeclaredField("SCHOOL_BASE_URL");
        baseUrl.setAccessible(true);
        return get(baseUrl.get(null) + SchoolServer.API + "/parent" + path, token);
    }

    /**
     * Sends a plain GET, adding the token header only when one is given, and reads the whole body
     * as UTF-8. Try-with-resources closes the stream.
     */
    private static String get(String url, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) {
            connection.setRequestProperty("x-norneto-jwt", token);
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
