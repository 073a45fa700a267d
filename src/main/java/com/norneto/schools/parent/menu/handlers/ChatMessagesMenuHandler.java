/*
 * Supplies the parent-side overrides of BaseChatMessagesMenuFragment for one chat room's message
 * page, building each request from the logged-in parent and the chat room selected in AppContext.
 * Loading and sending go through ParentRESTClient, while deletion goes through
 * SchoolUserRESTClient, each with its own response handler bound to the fragment's view.
 * isMyMessage decides ownership by both user type and id.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.messenger.fragments.BaseChatMessagesMenuFragment;
import com.norneto.schools.messenger.model.ChatMessage;
import com.norneto.schools.messenger.model.ChatMessageRequest;
import com.norneto.schools.messenger.model.ChatRoom;
import com.norneto.schools.messenger.model.ChatRoomUser;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.UserType;

import java.util.List;

public class ChatMessagesMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ChatMessagesMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ChatMessagesMenuFragment();
    }

    public static class ChatMessagesMenuFragment extends BaseChatMessagesMenuFragment {

        @Override
        public String getSchoolUserImageUrl(ChatRoomUser user) {
            return ParentRESTClient.getInstance().getSchoolUserImageUrl(user);
        }

        @Override
        protected void loadChatMessages(int pageNo) {
            // pageNo is passed through unchanged; messages are requested for the selected room as
            // seen by this parent's id.
            Parent parent = AppContext.getParentProfile().getParent();
            ChatRoom chatRoom = AppContext.getSelectedChatRoom();
            ParentRESTClient client = ParentRESTClient.getInstance();
            client.getChatMessages(chatRoom.getId(), parent.getId(), pageNo,
                    new GetMessageResponseHandler(this, view));
        }

        @Override
        protected void sendChatMessage(String text) {
            Parent parent = AppContext.getParentProfile().getParent();
            ChatRoom chatRoom = AppContext.getSelectedChatRoom();
            // The sender is the parent with type PARENT, and recentMessageAt is the inherited
            // field from the base fragment, sent along with the text.
            ChatMessageRequest messageRequest = new ChatMessageRequest();
            messageRequest.setChatRoomId(chatRoom.getId());
            messageRequest.setMessage(text);
            messageRequest.setSenderUserId(parent.getId());
            messageRequest.setSenderUserType(UserType.PARENT);
            messageRequest.setRecentMessageAt(recentMessageAt);

            ParentRESTClient client = ParentRESTClient.getInstance();
            // The handler receives the inherited messageText and the request object itself, not
            // the text argument.
            client.sendChatMessage(messageRequest,
                    new SendMessageResponseHandler(this, view, messageText, messageRequest));
        }

        @Override
        protected void deleteChatMessages(List<Long> chatRoomMessageIds) {
            // An empty id list returns before any lookup or request, so nothing is sent for an
            // empty selection.
            if (chatRoomMessageIds.isEmpty()) {
                return;
            }

            Parent parent = AppContext.getParentProfile().getParent();
            ChatRoom chatRoom = AppContext.getSelectedChatRoom();

            SchoolUserRESTClient client = SchoolUserRESTClient.getInstance();
            client.deleteChatMessages(chatRoom.getId(), UserType.PARENT, parent.getId(),
                    chatRoomMessageIds, new DeleteMessageResponseHandler(this, view));
        }

        @Override
        protected boolean isMyMessage(ChatMessage message) {
            Parent parent = AppContext.getParentProfile().getParent();
            // Both parts must hold: a message from a school user whose numeric id equals the
            // parent's id is not counted as the parent's own, because the user type is tested
            // first.
            return message.getUserType().isParent() && message.getUserId().equals(parent.getId());
        }
    }
}
