// The school server stand-in's routes of live chat (messenger routes) and settings, contact and help.
package com.norneto.schools.server;

import com.google.gson.JsonObject;
import com.norneto.schools.common.modal.HelpQuestionsResponse;
import com.norneto.schools.messenger.model.ChatMessage;
import com.norneto.schools.messenger.model.ChatMessagesResponse;
import com.norneto.schools.messenger.model.ChatRoomUser;
import com.norneto.schools.messenger.model.ChatRoomsResponse;
import com.norneto.schools.parent.modal.LogMessage;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.parent.modal.ParentNotification;
import com.norneto.schools.parent.modal.SchoolUser;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.schooluser.modal.UserType;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import static com.norneto.schools.server.SchoolServer.API;
import static com.norneto.schools.server.SchoolServer.GSON;
import static com.norneto.schools.server.SchoolServer.failure;
import static com.norneto.schools.server.SchoolServer.reply;

public class ChatRoutes {

    static final String MESSENGER = API + "/messenger";
    static final int ROOMS_PAGE = 10;
    static final int MESSAGES_PAGE = 10;

    /**
     * A chat room as the server keeps it: its members by type and id; names, pictures and the
     * recent message are looked up when a list is sent.
     */
    static class Room {
        Long id;
        String chatRoomName;
        String subject;
        Timestamp createdAt;
        List<ChatRoomUser> chatRoomUsers = new ArrayList<>();
    }

    /** What the apps post to /chat/message/send.json (ChatMessageRequest's fields). */
    static class SendRequest {
        Long chatRoomId;
        String message;
        UserType senderUserType;
        Long senderUserId;
        Timestamp recentMessageAt;
    }

    static void register(SchoolServer server, SchoolState state) {
        registerHelp(server, state);
        // The messenger names its user in every call (userType and userId, or the sender in the
        // body): that must be the caller.
        server.secured("GET", MESSENGER + "/chat/rooms.json", request -> {
            UserType userType = UserType.valueOf(request.param("userType"));
            Long userId = request.longParam("userId");
            if (!isCaller(request, userType, userId)) {
                return failure("Not your Chat Rooms !!", 0);
            }
            List<JsonObject> rooms = new ArrayList<>();
            for (Room room : state.chatRooms) {
                if (member(room, userType, userId) != null) {
                    rooms.add(roomReply(state, room));
                }
            }
            rooms.sort(Comparator.comparing((JsonObject room) -> room.has("recentMessageAt")
                    ? room.get("recentMessageAt").getAsLong() : room.get("createdAt").getAsLong()).reversed());
            return reply(ChatRoomsResponse.class, "success", true, "chatRooms", page(rooms, request, ROOMS_PAGE));
        });

        server.secured("POST", MESSENGER + "/chat/rooms/save.json", request -> {
            Room room = request.body(Room.class);
            if (member(room, request.account.userType, request.account.userId) == null) {
                return failure("Only a member can start a Chat Room !!", 0);
            }
            if (room.subject == null || room.subject.trim().isEmpty()) {
                return failure("Subject is required !!", 0);
            }
            // A member named by type alone (the parent app's "School Admin") is each such user.
            List<ChatRoomUser> members = new ArrayList<>();
            for (ChatRoomUser user : room.chatRoomUsers) {
                if (user.getUserId() != null) {
                    members.add(user);
                } else {
                    for (SchoolState.Account account : state.accounts) {
                        if (account.userType == user.getUserType()) {
                            members.add(reply(ChatRoomUser.class, "userType", account.userType, "userId", account.userId));
                        }
                    }
                }
            }
            for (ChatRoomUser user : members) {
                if (name(state, user) == null) {
                    return failure("Unknown chat partner !!", 0);
                }
            }
            if (members.size() < 2) {
                return failure("Select a chat partner !!", 0);
            }
            room.id = state.nextId();
            room.createdAt = new Timestamp(System.currentTimeMillis());
            room.chatRoomUsers = members;
            if (room.chatRoomName == null) {
                room.chatRoomName = room.subject.trim();
            }
            state.chatRooms.add(room);
            return reply(SimpleResponse.class, "success", true, "message", "Chat Room created");
        });

        server.secured("GET", MESSENGER + "/chat/messages.json", request -> {
            Room room = room(state, request.longParam("chatRoomId"));
            UserType userType = UserType.valueOf(request.param("userType"));
            if (room == null || !isCaller(request, userType, request.longParam("userId")) || member(room, userType, request.longParam("userId")) == null) {
                return failure("Not a member of this Chat Room !!", 0);
            }
            return reply(ChatMessagesResponse.class, "success", true, "messages", page(messagesOf(state, room), request, MESSAGES_PAGE));
        });

        // The reply holds the messages since the sender's newest one, the new one among them;
        // each other member gets the new message on the topic that member's app subscribes to.
        server.secured("POST", MESSENGER + "/chat/message/send.json", request -> {
            SendRequest send = request.body(SendRequest.class);
            Room room = room(state, send.chatRoomId);
            if (room == null || !isCaller(request, send.senderUserType, send.senderUserId) || member(room, send.senderUserType, send.senderUserId) == null) {
                return failure("Not a member of this Chat Room !!", 0);
            }
            if (send.message == null || send.message.trim().isEmpty()) {
                return failure("Message is empty !!", 0);
            }
            ChatMessage message = reply(ChatMessage.class, "id", state.nextId(), "chatRoomId", room.id, "userType", send.senderUserType,
                    "userId", send.senderUserId, "message", send.message.trim(), "createdAt", new Timestamp(System.currentTimeMillis()));
            state.chatMessages.add(message);
            for (ChatRoomUser user : room.chatRoomUsers) {
                if (!sameKind(user.getUserType(), send.senderUserType) || !user.getUserId().equals(send.senderUserId)) {
                    publish(state, user, message);
                }
            }
            List<ChatMessage> since = new ArrayList<>();
            for (ChatMessage known : messagesOf(state, room)) {
                if (send.recentMessageAt == null || known.getCreatedAt().after(send.recentMessageAt)) {
                    since.add(known);
                }
            }
            return reply(ChatMessagesResponse.class, "success", true, "messages", since);
        });

        // Only one's own messages are deleted; they stay, marked deleted, and come back so. The parent
        // app deletes through the school-user client (ChatMessagesMenuHandler), which sends no parent
        // token: the route is open and the messages must be those of the user named.
        server.open("GET", MESSENGER + "/chat/messages/delete.json", request -> {
            Room room = room(state, request.longParam("chatRoomId"));
            UserType userType = UserType.valueOf(request.param("userType"));
            Long userId = request.longParam("userId");
            if (room == null || member(room, userType, userId) == null) {
                return failure("Not a member of this Chat Room !!", 0);
            }
            List<ChatMessage> deleted = new ArrayList<>();
            for (String id : request.param("messageIds").split(",")) {
                for (ChatMessage message : messagesOf(state, room)) {
                    if (message.getId().toString().equals(id.trim())) {
                        if (!sameKind(message.getUserType(), userType) || !message.getUserId().equals(userId)) {
                            return failure("Only your own Messages can be deleted !!", 0);
                        }
                        deleted.add(message);
                    }
                }
            }
            for (ChatMessage message : deleted) {
                message.setDeleted(true);
            }
            return reply(ChatMessagesResponse.class, "success", true, "messages", deleted);
        });
    }

    /** Each app's help page: the questions the school answers for its parents, staff or drivers. */
    static void registerHelp(SchoolServer server, SchoolState state) {
        // A parent's rating below the dialog's threshold comes with a feedback text, kept per parent.
        server.secured("POST", API + "/parent/feedback.json", request -> {
            Long parentId = request.longParam("parentId");
            if (state.parent(parentId) == null) {
                return failure("User does not exist !!", 0);
            }
            state.parentFeedback.computeIfAbsent(parentId, id -> new ArrayList<>()).add(request.body(LogMessage.class).getErrorTrace());
            return reply(SimpleResponse.class, "success", true, "message", "Thank you for your feedback");
        });
        for (String app : new String[]{"parent", "schooluser", "transport"}) {
            server.secured("GET", API + "/" + app + "/help.json", request ->
                    reply(HelpQuestionsResponse.class, "success", true, "questions", state.helpQuestions.getOrDefault(app, List.of())));
        }
    }

    /** True when the logged-in caller is the user named (a school admin and staff member are one kind). */
    static boolean isCaller(SchoolServer.Request request, UserType userType, Long userId) {
        return sameKind(request.account.userType, userType) && request.account.userId.equals(userId);
    }

    static Room room(SchoolState state, Long id) {
        for (Room room : state.chatRooms) {
            if (room.id.equals(id)) {
                return room;
            }
        }
        return null;
    }

    static ChatRoomUser member(Room room, UserType userType, Long userId) {
        for (ChatRoomUser user : room.chatRoomUsers) {
            if (sameKind(user.getUserType(), userType) && userId != null && userId.equals(user.getUserId())) {
                return user;
            }
        }
        return null;
    }

    /** A school admin and a school staff member are the same kind of user (as SchoolState.account has it). */
    static boolean sameKind(UserType one, UserType other) {
        return one == other || (one != null && other != null && one.isSchoolUser() && other.isSchoolUser());
    }

    /** The room's messages, newest first. */
    static List<ChatMessage> messagesOf(SchoolState state, Room room) {
        List<ChatMessage> messages = new ArrayList<>();
        for (ChatMessage message : state.chatMessages) {
            if (room.id.equals(message.getChatRoomId())) {
                messages.add(message);
            }
        }
        messages.sort(Comparator.comparing(ChatMessage::getCreatedAt).reversed());
        return messages;
    }

    /** Page n (from 1, the default) of the list. */
    static <T> List<T> page(List<T> list, SchoolServer.Request request, int size) {
        Long page = request.longParam("page");
        int from = (int) Math.min(list.size(), ((page == null ? 1 : page) - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** The room with its members' names and pictures' times and its most recent message. */
    static JsonObject roomReply(SchoolState state, Room room) {
        List<ChatRoomUser> users = new ArrayList<>();
        for (ChatRoomUser user : room.chatRoomUsers) {
            users.add(reply(ChatRoomUser.class, "userType", user.getUserType(), "userId", user.getUserId(), "name", name(state, user),
                    "lastModifiedTime", lastModified(state, user)));
        }
        JsonObject json = GSON.toJsonTree(room).getAsJsonObject();
        json.add("chatRoomUsers", GSON.toJsonTree(users));
        List<ChatMessage> messages = messagesOf(state, room);
        if (!messages.isEmpty()) {
            json.addProperty("recentMessage", messages.get(0).getDisplayMessage());
            json.add("recentMessageAt", GSON.toJsonTree(messages.get(0).getCreatedAt()));
        }
        return json;
    }

    static String name(SchoolState state, ChatRoomUser user) {
        Object person = person(state, user);
        if (person instanceof Parent) {
            return ((Parent) person).getName();
        } else if (person instanceof Teacher) {
            return ((Teacher) person).getName();
        } else if (person instanceof SchoolUser) {
            return ((SchoolUser) person).getName();
        }
        return null;
    }

    static Timestamp lastModified(SchoolState state, ChatRoomUser user) {
        Object person = person(state, user);
        if (person instanceof Parent) {
            return ((Parent) person).getLastModifiedTime();
        } else if (person instanceof Teacher) {
            return ((Teacher) person).getLastModifiedTime();
        } else if (person instanceof SchoolUser) {
            return ((SchoolUser) person).getLastModifiedTime();
        }
        return null;
    }

    static Object person(SchoolState state, ChatRoomUser user) {
        if (user.getUserType() == null || user.getUserId() == null) {
            return null;
        }
        switch (user.getUserType()) {
            case PARENT:
                return state.parent(user.getUserId());
            case TEACHER:
                return state.teacher(user.getUserId());
            case SCHOOL_ADMIN:
            case SCHOOL_STAFF:
                return state.staffMember(user.getUserId());
            default:
                return null;
        }
    }

    /**
     * The MESSENGER notification that MQTTUtil's callback reads, on the member's topic
     * (<school code>/android/<user type>/<id>, as MQTTUtil.getTopicName makes it), through the
     * broker the state names; none named, none sent.
     */
    static void publish(SchoolState state, ChatRoomUser user, ChatMessage message) throws MqttException {
        if (state.mqttBrokerUrl == null) {
            return;
        }
        ParentNotification notification = reply(ParentNotification.class, "notificationType", ParentNotification.ParentNotificationType.MESSENGER,
                "userType", user.getUserType(), "userId", user.getUserId(), "message", "New Live Chat Message", "payload", GSON.toJson(message));
        String topic = (state.schoolCode() + "/android/" + user.getUserType().name() + "/" + user.getUserId()).toLowerCase();
        MqttClient client = new MqttClient(state.mqttBrokerUrl, "school-server-" + state.nextId(), new MemoryPersistence());
        client.connect();
        try {
            client.publish(topic, GSON.toJson(notification).getBytes(StandardCharsets.UTF_8), 1, false);
        } finally {
            client.disconnect();
            client.close();
        }
    }
}
