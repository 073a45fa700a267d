/*
 * Checks the parent app's Settings, Change Password, Contact Us and the home grid's QR Code, Help,
 * Portal, App Rating and App Updates against the simulated school server. Each test starts logged
 * in as the same parent. One test flips the introduction and silence switches, changes the
 * password through its error cases, then checks that a chat message published on the MQTT broker
 * raises a silent notification while the app is in the background, and that the next launch skips
 * the introduction and accepts the new password. The other follows each contact link and grid item
 * to the intent, page or server record it produces.
 */
package com.norneto.schools.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norneto.schools.AppHost;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.parent.context.AppContext;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Contact Us, Settings and Change Password, and the home grid's QR Code, Help, Portal, App Rating and App Updates. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ParentSettingsTest extends AppTestBase {
    @Before
    public void setUp() throws Exception {
        host.launch();
        host.click("Skip");
        // Every test starts on the main screen, logged in with the original password.
        host.logIn("9000000001", "parent123");
    }

    @Test
    public void settingsAreKeptAndHonouredAndThePasswordChangesWithTheOldOne() throws Exception {
        host.clickMenu("Settings");
        host.current().findViewById(R.id.introSwitch).performClick();
        // Each click toggles a switch; the later launch and the chat notification show the
        // introduction is now skipped and notifications silenced.
        host.current().findViewById(R.id.silenceSwitch).performClick();

        host.current().findViewById(R.id.changePassword).performClick();
        host.settle();
        host.type(R.id.currentPassword, "parent123");
        host.type(R.id.newPassword, "garden42");
        host.type(R.id.confirmPassword, "garden24");
        host.click("Update Password");
        // The mismatch is reported as an error on the confirm field, before any password is sent.
        assertEquals("New & Confirm password doesn't match!", String.valueOf(((EditText) host.current().findViewById(R.id.confirmPassword)).getError()));
        host.type(R.id.currentPassword, "parent999");
        host.type(R.id.confirmPassword, "garden42");
        host.click("Update Password");
        // A wrong current password is refused with a toast.
        assertEquals("Current password is incorrect !!", ShadowToast.getTextOfLatestToast());
        host.type(R.id.currentPassword, "parent123");
        host.click("Update Password");
        assertEquals("Password changed successfully !!", ShadowToast.getTextOfLatestToast());
        // After a successful change the app returns to Settings.
        assertTrue(screen(), screen().contains("Skip Introduction"));

        // Silenced: a chat message arriving while the app is in the background notifies without sound or vibration.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of());
        publishChatMessage();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.waitFor(() -> shadowOf(notifications).getAllNotifications().size() > 0));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("You have Live Chat Messages !!", shadowOf(notification).getContentText().toString());
        // defaults of 0 means no default sound, vibration or lights are used.
        assertEquals(0, notification.defaults);

        // The next start skips the introduction; the new password logs in.
        host.clickMenu("Logout");
        Activity screen = host.launch();
        // The introduction is skipped, so launching lands on log-in.
        assertTrue(screen.getClass().getName(), screen instanceof LoginGenericActivity);
        assertTrue(host.logIn("9000000001", "garden42") instanceof MainGenericActivity);
    }

    @Test
    public void contactUsAndTheHomeGridsQrCodeHelpPortalRatingAndStore() {
        host.clickMenu("Contact Us");
        String text = screen();
        assertTrue(text, text.contains("Demo School"));
        assertTrue(text, text.contains("12 School Road,"));
        // Each link's span is clicked and the intent it starts is compared with the expected URI.
        assertEquals("tel:9000000000", link("Phone : 9000000000").getData().toString());
        assertEquals("mailto:office@demo.schoolapp.example", link("Email : office@demo.schoolapp.example").getData().toString());
        assertEquals("http://demo.schoolapp.example", link("Website : http://demo.schoolapp.example").getData().toString());

        host.clickMenu("Home");
        host.click("QR Code");
        assertTrue(screen(), screen().contains("Arjun Kumar"));
        // The child's QR code picture, drawn by the server, arrived.
        assertNotNull(((android.widget.ImageView) host.current().findViewById(R.id.studentQRCode)).getDrawable());

        host.clickMenu("Home");
        host.click("Help");
        assertTrue(screen(), screen().contains("How do I switch to my other child?"));
        assertTrue(screen(), screen().contains("Open Siblings from the menu and tap the child's card."));

        host.clickMenu("Home");
        host.click("Portal");
        WebView portal = host.current().findViewById(R.id.webView1);
        // The portal is opened at the school's base URL with the parent's token as a query
        // parameter of the sign-on page.
        assertEquals(AppContext.getSchoolBaseUrl() + "/parent/login/sso.htm?x-norneto-jwt=" + AppContext.getParentToken(), shadowOf(portal).getLastLoadedUrl());

        host.clickMenu("Home");
        Intent store = host.clickForIntent("App Updates");
        assertEquals("market://details?id=com.norneto.schools", store.getData().toString());
        // App Rating: a low rating asks for feedback, which reaches the school; a high one opens the store.
        host.click("App Rating");
        android.app.Dialog rating = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RatingBar stars = AppHost.findView(rating.getWindow().getDecorView(), RatingBar.class);
        // The listener is called directly with 2 stars and fromUser true, as a touch would, which
        // brings up the feedback form.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 2, true);
        AppHost.findView(rating.getWindow().getDecorView(), EditText.class).setText("Please add the bus location to the app.");
        AppHost.findView(rating.getWindow().getDecorView(), android.widget.Button.class).performClick();
        host.settle();
        // The feedback is stored under key 1 with lines for the school's id, name and URL before
        // the parent's text.
        assertEquals(List.of("schoolId=1\nschoolName=Demo School\nschoolUrl=demo.schoolapp.example\nPlease add the bus location to the app."), host.school.parentFeedback.get(1L));
        host.click("App Rating");
        rating = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        stars = AppHost.findView(rating.getWindow().getDecorView(), RatingBar.class);
        // A 5-star rating opens the store straight away, with no feedback form.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 5, true);
        assertEquals("market://details?id=com.norneto.schools", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    /** The intent that tapping the link in the text view showing the text starts. */
    private Intent link(String text) {
        // Finds the text view showing exactly this text and requires a single URL span in it.
        TextView view = AppHost.findText(host.current().getWindow().getDecorView(), text);
        URLSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), URLSpan.class);
        assertEquals(text, 1, spans.length);
        // Clicking the span starts its intent, which is then taken off the started-activity queue.
        spans[0].onClick(view);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds a messenger notification for parent 1 whose payload is a chat message in JSON, and
     * publishes it at QoS 1, not retained, on the parent's topic through the school server's MQTT
     * broker, as the school office would; the client is disconnected and closed afterwards.
     */
    private void publishChatMessage() throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("id", 901);
        message.addProperty("chatRoomId", 2);
        message.addProperty("userType", "SCHOOL_ADMIN");
        message.addProperty("userId", 1);
        message.addProperty("message", "Sports day is on Saturday.");
        message.addProperty("createdAt", System.currentTimeMillis());
        JsonObject notification = new JsonObject();
        notification.addProperty("notificationType", "MESSENGER");
        notification.addProperty("userType", "PARENT");
        notification.addProperty("userId", 1);
        notification.addProperty("payload", message.toString());
        // MemoryPersistence keeps the client's in-flight state in memory, so nothing is written to
        // disk.
        MqttClient school = new MqttClient(host.school.mqttBrokerUrl, "school-office", new MemoryPersistence());
        school.connect();
        school.publish("demo/android/parent/1", notification.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        school.disconnect();
        school.close();
    }
}
