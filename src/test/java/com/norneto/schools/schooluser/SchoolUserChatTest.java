/*
 * Tests the school-user app's Live Chat: listing rooms, sending a message that reaches a parent
 * over MQTT, and a teacher opening a new room. setUp launches the app and skips the introduction,
 * and each test then logs in as a different user. The first test subscribes its own MQTT client to
 * the parent's topic on the host's broker before sending. The server's publish is caught in a
 * queue and parsed as a JSON notification whose payload is itself a JSON string.
 */
package com.norneto.schools.schooluser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.norneto.schools.R;
import com.norneto.schools.parent.utils.GsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Live Chat of the school-user app: rooms, a message to a parent, and a teacher starting a room. */
@RunWith(AppTestRunner.class)
@AppTestRunner.App("schooluser")
@Config(qualifiers = "h2000dp")
public class SchoolUserChatTest extends AppTestBase {
    @Before
    public void setUp() throws Exception {
        host.launch();
        host.click("Skip");
    }

    @Test
    public void theAdminsMessageReachesTheParentsTopicThroughTheServer() throws Exception {
        // The parent's app, as MQTTUtil subscribes it.
        BlockingQueue<String> parentTopic = new ArrayBlockingQueue<>(5);
        // An in-memory client on the host's broker URL. It subscribes before login so the server's
        // publish on the parent's topic is not missed, and each payload is decoded as UTF-8 into
        // the queue; add throws once five messages wait unread.
        MqttClient parentApp = new MqttClient(host.school.mqttBrokerUrl, "parent-app-1", new MemoryPersistence());
        parentApp.connect();
        parentApp.subscribe("demo/android/parent/1", (topic, message) -> parentTopic.add(new String(message.getPayload(), StandardCharsets.UTF_8)));

        host.logIn("admin@example.com", "admin123");
        host.clickMenu("Live Chat");
        String rooms = screen();
        assertTrue(rooms, rooms.contains("Ravi Kumar"));
        assertTrue(rooms, rooms.contains("Bus stop time on Mondays"));
        // The room list shows the partner, the subject and the last message, shortened with an
        // ellipsis.
        assertTrue(rooms, rooms.contains("We will check with the driver and let you know by ..."));

        host.click("Ravi Kumar");
        assertTrue(screen(), screen().contains("Could the school bus stop at Lake View a little later on Mondays?"));
        host.type(R.id.message, "The bus will stop at Lake View at 7:50 from Monday.");
        // The send control is clicked by id, then settle lets the send finish before the screen is
        // read.
        host.current().findViewById(R.id.sendMessage).performClick();
        host.settle();
        assertTrue(screen(), screen().contains("The bus will stop at Lake View at 7:50 from Monday."));

        // Waits up to ten seconds for the publish and returns null on timeout. The client is
        // closed first, then assertNotNull reports the missing message.
        String delivered = parentTopic.poll(10, TimeUnit.SECONDS);
        parentApp.disconnect();
        parentApp.close();
        assertNotNull(delivered);
        // The notification is a JSON envelope naming the type and audience. Its payload field
        // holds the chat message as a JSON string, so it is parsed a second time.
        JsonObject notification = GsonUtil.buildGson().fromJson(delivered, JsonObject.class);
        assertEquals("MESSENGER", notification.get("notificationType").getAsString());
        assertEquals("PARENT", notification.get("userType").getAsString());
        JsonObject message = GsonUtil.buildGson().fromJson(notification.get("payload").getAsString(), JsonObject.class);
        assertEquals(2, message.get("chatRoomId").getAsLong());
        assertEquals("The bus will stop at Lake View at 7:50 from Monday.", message.get("message").getAsString());
    }

    @Test
    public void aTeacherStartsARoomWithAParentOfAStudentOfHerClass() throws Exception {
        host.logIn("9000000011", "teacher123");
        host.clickMenu("Live Chat");
        assertTrue(screen(), screen().contains("Ravi Kumar"));

        host.clickOption(901); // Start Chat: a class, a student, then one of the student's parents
        host.click("Class 2 - A");
        // Picking the student fills the partner field with that student's parent, checked on the
        // next line.
        host.click("Meera Kumar");
        assertEquals("Ravi Kumar", ((android.widget.EditText) host.current().findViewById(R.id.chatPartner)).getText().toString());
        host.click("Start Chat");
        // With no subject, the form sets an error on the subject field instead of creating a room.
        // String.valueOf turns a missing error into the text null, so the assertion still fails
        // with a readable message.
        assertEquals("Subject is required!", String.valueOf(((android.widget.EditText) host.current().findViewById(R.id.subject)).getError()));

        host.type(R.id.subject, "Meera's science project");
        host.click("Start Chat");
        // Once a subject is typed, the room is created and listed under that subject.
        assertEquals("Chat Room created Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(), screen().contains("Meera's science project"));
    }
}
