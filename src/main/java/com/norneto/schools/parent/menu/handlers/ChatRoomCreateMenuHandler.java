/*
 * Builds the start-chat page: two mandatory fields, a chat partner prefilled with fixed text and a
 * subject, and a button that validates them and posts a ChatRoomRequest through ParentRESTClient.
 * The request carries only the subject and two users, the logged-in parent with its id and a
 * school-admin entry given only a type; the partner field is checked for text but the request's
 * partner is that school-admin entry. SaveChatRoomResponseHandler shows a popup for either outcome
 * and then reloads page 21, passing true as a second argument only after success.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.messenger.model.ChatRoomRequest;
import com.norneto.schools.messenger.model.ChatRoomUser;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.modal.UserType;

import org.apache.http.Header;

public class ChatRoomCreateMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ChatRoomCreateMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ChatRoomCreateFragment();
    }

    public static class ChatRoomCreateFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View v = inflater.inflate(R.layout.fragment_add_chat, container, false);

            // Label ids, not input ids, are passed to mandatoryFields for the two required inputs.
            mandatoryFields(v, new int[]{
                    R.id.chatPartnerLabel,
                    R.id.subjectLabel
            });

            final EditText chatPartner = (EditText)v.findViewById(R.id.chatPartner);
            // Prefilled, so the partner check below passes unless the user clears the field.
            chatPartner.setText("School Admin");

            final EditText subject = (EditText)v.findViewById(R.id.subject);

            Button startChat = (Button)v.findViewById(R.id.startChat);

            startChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String chatPartnerText = chatPartner.getText().toString();
                    String subjectText = subject.getText().toString();

                    // Partner is checked before subject and the first failure returns, so with
                    // both empty only the partner field shows an error.
                    if (StringUtil.hasNoText(chatPartnerText)) {
                        setError(chatPartner, "Chat Partner is required!");
                        return;
                    } else {
                        clearError(chatPartner);
                    }

                    if (StringUtil.hasNoText(subjectText)) {
                        setError(subject, "Subject is required!");
                        return;
                    } else {
                        clearError(subject);
                    }

                    ChatRoomRequest request = new ChatRoomRequest();
                    request.setSubject(subjectText);

                    // The first user is the parent, identified by type PARENT and the id from the
                    // stored profile.
                    ChatRoomUser user1 = new ChatRoomUser();
                    user1.setUserType(UserType.PARENT);
                    user1.setUserId(AppContext.getParentProfile().getParent().getId());

                    // The second user gets only the type SCHOOL_ADMIN; no user id is set on it.
                    ChatRoomUser user2 = new ChatRoomUser();
                    user2.setUserType(UserType.SCHOOL_ADMIN);

                    // The list from getChatRoomUsers is added to directly, in the order parent
                    // then admin.
                    request.getChatRoomUsers().add(user1);
                    request.getChatRoomUsers().add(user2);

                    ParentRESTClient client = ParentRESTClient.getInstance();
                    client.createChatRoom(request, new SaveChatRoomResponseHandler(ChatRoomCreateFragment.this, v));
                }
            });

            return v;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            menu.clear();
        }
    }

    private static class SaveChatRoomResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        private SaveChatRoomResponseHandler(MenuFragment menuFragment, View fragmentView) {
            super(SimpleResponse.class, menuFragment, fragmentView);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, SimpleResponse response) {
            // The response body is not inspected, so any reply that reaches onSuccess shows the
            // success popup before reloadPage(21, true).
            AppContext.longTermPopup("Chat Room created Successfully");
            AppContext.getDynamicMenu().reloadPage(21, true);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable t, String rawResponse, SimpleResponse response) {
            // On failure the same page is reloaded, but through the one-argument reloadPage.
            AppContext.longTermPopup("Unable to create Chat Room");
            AppContext.getDynamicMenu().reloadPage(21);
        }
    }
}
