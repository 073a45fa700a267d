package com.norneto.schools.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.norneto.schools.AppTestBase;
import com.norneto.schools.AppTestRunner;
import com.google.gson.JsonObject;
import com.norneto.schools.R;
import com.norneto.schools.schooluser.modal.UserType;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Live Chat of the parent app and its delivery over the MQTT broker. */
@RunWith(AppTestRunner.class)
public class ParentChatTest extends AppTestBase {
    @Before
    public void setUp() throws Exception {
        // Runs after AppTestBase has started the host, since JUnit calls a superclass's @Before
        // methods first.
        host.launch();
        host.click("Skip");
        host.logIn("9000000001", "parent123");
    }

    @Test
    public void roomsShowTheirPartnersAndARoomPagesSendsAndDeletesMessages() throws Exception {
        host.clickMenu("Live Chat");
        String rooms = screen();
        assertTrue(rooms, rooms.contains("Priya Nair"));
        assertTrue(rooms, rooms.contains("You are welcome. See you at the parents' meeting."));
        assertTrue(rooms, rooms.contains("Lakshmi Rao"));
        assertFalse(rooms, rooms.contains("Suresh Iyer")); // another parent's room

        // A room opens on its newest page only, so the older homework message is not yet on
        // screen.
        host.tapRow("Priya Nair");
        String messages = screen();
        assertTrue(messages, messages.contains("Pages 40 to 52 of the textbook."));
        assertFalse(messages, messages.contains("Exercise 4B, questions 3 to 6."));

        // Scrolling back to older messages loads the next page.
        RecyclerView list = host.current().findViewById(R.id.recyclerView);
        // Each scroll upward reaches the top of what is loaded and can trigger a fetch of the next
        // older page; settle lets that request finish before the next scroll or check.
        list.scrollBy(0, -5000);
        host.settle();
        list.scrollBy(0, -5000);
        host.settle();
        assertTrue(screen(), screen().contains("Exercise 4B, questions 3 to 6."));
        list.scrollToPosition(0);
        host.settle();

        host.type(R.id.message, "Arjun will revise pages 40 to 52 this week.");
        // After sending, the text should appear in the list and the input box should be emptied,
        // which the next two asserts check.
        host.current().findViewById(R.id.sendMessage).performClick();
        host.settle();
        assertTrue(screen(), screen().contains("Arjun will revise pages 40 to 52 this week."));
        assertEquals("", ((EditText) host.current().findViewById(R.id.message)).getText().toString());

        // The long press selects the message, so the delete option acts on that selection.
        host.longPressRow("Arjun will revise pages 40 to 52 this week.");
        host.clickOption(212); // Delete Messages: shown as all selected messages are the parent's own
        host.confirmDialog();
        assertTrue(screen(), screen().contains("This message was deleted"));

        // Both sides now read it so from the server: the rooms list and the reopened room.
        host.clickMenu("Live Chat");
        assertTrue(screen(), screen().contains("This message was deleted"));
        host.tapRow("Priya Nair");
        assertTrue(screen(), screen().contains("This message was deleted"));
        assertFalse(screen(), screen().contains("Arjun will revise pages 40 to 52 this week."));
    }

    @Test
    public void startChatOpensARoomWithTheSchool() throws Exception {
        host.clickMenu("Live Chat");
        host.clickOption(901); // Start Chat
        // The partner is filled in by the app, not typed; pressing Start Chat with an empty
        // subject stops on the form with a field error.
        assertEquals("School Admin", ((EditText) host.current().findViewById(R.id.chatPartner)).getText().toString());
        host.click("Start Chat");
        assertEquals("Subject is required!", String.valueOf(((EditText) host.current().findViewById(R.id.subject)).getError()));

        host.type(R.id.subject, "Sports day volunteers");
        host.click("Start Chat");
        assertEquals("Chat Room created Successfully", ShadowToast.getTextOfLatestToast());
        String rooms = screen();
        assertTrue(rooms, rooms.contains("Sports day volunteers"));
        assertTrue(rooms, rooms.contains("Lakshmi Rao"));
    }

    @Test
    public void chatMessagesReachTheRunningAppThroughTheBroker() throws Exception {
        host.clickMenu("Live Chat");
        // The chat message is a JSON string nested inside the notification's payload property
        // rather than a JSON object, so it is built as text and added with addProperty.
        String payload = "{\"id\":900,\"chatRoomId\":1,\"userType\":\"TEACHER\",\"userId\":1,\"message\":\"The test moved to the 23rd.\",\"createdAt\":"
                + System.currentTimeMillis() + "}";
        JsonObject notification = new JsonObject();
        notification.addProperty("notificationType", "MESSENGER");
        notification.addProperty("userType", "PARENT");
        notification.addProperty("userId", 1);
        notification.addProperty("payload", payload);
        // A separate client with a fixed client id and in-memory persistence, disconnected and
        // closed right after publishing.
        MqttClient publisher = new MqttClient(host.school.mqttBrokerUrl, "test-publisher", new MemoryPersistence());
        publisher.connect();
        // The topic ends in the parent's user id, matching the userType and userId in the
        // notification; QoS 1 asks for at-least-once delivery, and false means the broker does not
        // retain the message.
        publisher.publish("demo/android/parent/1", notification.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        publisher.disconnect();
        publisher.close();

        // The list reloads and the room shows one unread message.
        assertTrue(screen(), host.waitFor(() -> ShadowToast.showedToast("Chat Room Received the notification !!!")));
        host.settle();
        // findViewById returns the first matching view, which is the first row's count.
        TextView unread = host.current().findViewById(R.id.unreadMsgCount); // the first row's: Priya Nair's room
        assertTrue(unread.isShown());
        assertEquals("1", unread.getText().toString());

        // Opening the room reads it: back in the list the room has no unread count.
        host.tapRow("Priya Nair");
        host.clickMenu("Live Chat");
        assertFalse(host.current().findViewById(R.id.unreadMsgCount).isShown());

        // The school's admin sends in another room, as the school-user app does: the server
        // publishes it on the parent's topic and the open room shows it.
        host.tapRow("Lakshmi Rao");
        String admin = host.school.issueToken(host.school.findAccount(UserType.SCHOOL_ADMIN, "admin@example.com"));
        host.call("POST", "/messenger/chat/message/send.json?schoolId=1", admin, "{\"chatRoomId\":2,\"message\":\"The bus will stop at Lake View at 7:50 from Monday.\",\"senderUserType\":\"SCHOOL_ADMIN\",\"senderUserId\":1}");
        // Polls, because the message reaches the app through the broker some time after the POST
        // returns.
        assertTrue(screen(), host.waitFor(() -> screen().contains("The bus will stop at Lake View at 7:50 from Monday.")));
    }
}
