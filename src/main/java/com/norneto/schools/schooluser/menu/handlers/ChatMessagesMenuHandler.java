/*
 * Connects the shared chat-message page to the school-user REST client. ChatMessagesMenuFragment
 * fills in the load, send, delete and ownership hooks of BaseChatMessagesMenuFragment. Each
 * request hook reads the signed-in school user and the selected chat room from AppContext at call
 * time, sends them with the request, and hands the reply to a response handler built with this
 * fragment and its view. A chat room must be selected in AppContext before these hooks run.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.messenger.fragments.BaseChatMessagesMenuFragment;
import com.norneto.schools.messenger.model.ChatMessage;
import com.norneto.schools.messenger.model.ChatMessageRequest;
import com.norneto.schools.messenger.model.ChatRoom;
import com.norneto.schools.messenger.model.ChatRoomUser;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.GenericUser;

import java.util.List;

public class ChatMessagesMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ChatMessagesMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    public MenuFragment getHandlerFragment() {
        return new ChatMessagesMenuFragment();
    }

    public static class ChatMessagesMenuFragment extends BaseChatMessagesMenuFragment {

        /**
         * The page number goes to the server unchanged, and the reply is handled asynchronously by
         * GetMessageResponseHandler.
         */
        protected void loadChatMessages(final int page) {
            GenericUser user = AppContext.getSchoolUserProfile().getSchoolUser();
            ChatRoom selectedChatRoom = AppContext.getSelectedChatRoom();
            SchoolUserRESTClient.getInstance().getChatMessages(
                    selectedChatRoom.getId(),
                    user.getUserType(),
                    user.getUserId(),
                    page,
                    new GetMessageResponseHandler(this, view));
        }

        protected void sendChatMessage(String message) {
            GenericUser user = AppContext.getSchoolUserProfile().getSchoolUser();
            ChatRoom selectedChatRoom = AppContext.getSelectedChatRoom();

            ChatMessageRequest messageRequest = new ChatMessageRequest();
            messageRequest.setChatRoomId(selectedChatRoom.getId());
            messageRequest.setMessage(message);
            messageRequest.setSenderUserId(user.getUserId());
            messageRequest.setSenderUserType(user.getUserType());
            // recentMessageAt is not declared here and comes from the base fragment; it travels
            // with every new message.
            messageRequest.setRecentMessageAt(recentMessageAt);

            SchoolUserRESTClient.getInstance().sendChatMessage(
                    messageRequest,
                    new SendMessageResponseHandler(this, view, messageText, messageRequest));
        }

        protected void deleteChatMessages(List<Long> selectedMessages) {
            // An empty selection sends no request at all.
            if (selectedMessages.isEmpty()) {
                return;
            }
            GenericUser user = AppContext.getSchoolUserProfile().getSchoolUser();
            ChatRoom selectedChatRoom = AppContext.getSelectedChatRoom();
            SchoolUserRESTClient.getInstance().deleteChatMessages(
                    selectedChatRoom.getId(),
                    user.getUserType(),
                    user.getUserId(),
                    selectedMessages,
                    new DeleteMessageResponseHandler(this, view));
        }

        protected boolean isMyMessage(ChatMessage message) {
            GenericUser user = AppContext.getSchoolUserProfile().getSchoolUser();
            // Both the user type and the user id must match, so a message from another type of
            // user with the same id does not count as this user's.
            return message.getUserType().equals(user.getUserType()) && message.getUserId().equals(user.getUserId());
        }

        public String getSchoolUserImageUrl(ChatRoomUser user) {
            return SchoolUserRESTClient.getInstance().getSchoolUserImageUrl(user);
        }
    }
}
