/*
 * Lets a school user open a chat room with one parent of the selected student. The fragment turns
 * that student's parents into display names, maps each name back to a parent id, and offers the
 * names in a single-choice dialog. The save button checks that a partner and a subject are filled
 * in. It then builds a ChatRoomRequest with two users, the signed-in school user and the chosen
 * parent, and sends it. SaveChatRoomResponseHandler reports the outcome with a popup and reloads
 * page 21 of the dynamic menu.
 */
package com.norneto.schools.schooluser.menu.handlers;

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
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.UserType;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ChatRoomCreateMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ChatRoomCreateMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    public MenuFragment getHandlerFragment() {
        return new ChatRoomCreateFragment();
    }

    public static class ChatRoomCreateFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_add_chat, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Select Chat Partner");
            // Both labels are marked mandatory, matching the two checks made when saving.
            mandatoryFields(view, new int[]{R.id.chatPartnerLabel, R.id.subjectLabel});

            Child child = AppContext.getSelectedStudent();
            // Parent names map back to ids when the room is built. A repeated name gets the
            // parent id appended so each parent keeps its own entry.
            final Map<String, Long> parentNameToIdMap = new HashMap<String, Long>();
            // The array is sized by the parent count and filled in loop order, one name per
            // parent.
            String[] parentNames = new String[child.getParents().size()];
            int i = 0;
            for (Parent parent : child.getParents()) {
                String parentName = parent.getName();
                if (parentNameToIdMap.containsKey(parentName)) {
                    // For example, two parents both named A with ids 7 and 9 produce the names A
                    // and A (9), mapped to 7 and 9.
                    parentName = parentName + " (" + parent.getId() + ")";
                }
                parentNames[i++] = parentName;
                parentNameToIdMap.put(parentName, parent.getId());
            }

            final EditText chatPartner = (EditText) view.findViewById(R.id.chatPartner);
            // The first name is preselected; with no parents the default is the empty string and
            // the choice list is empty.
            setupSingleChoiceDialog(
                    chatPartner,
                    "Select Chat Partner",
                    parentNames.length > 0 ? parentNames[0] : "",
                    parentNames);
            final EditText subject = (EditText) view.findViewById(R.id.subject);
            Button saveButton = (Button) view.findViewById(R.id.startChat);
            saveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String selectedChatPartner = chatPartner.getText().toString();
                    String chatSubject = subject.getText().toString();
                    // The partner is checked before the subject, and each failure returns at once,
                    // so one click shows at most one error. A field's error is cleared once that
                    // field passes.
                    if (StringUtil.hasNoText(selectedChatPartner)) {
                        setError(chatPartner, "Chat Partner is required!");
                        return;
                    } else {
                        clearError(chatPartner);
                    }
                    if (StringUtil.hasNoText(chatSubject)) {
                        setError(subject, "Subject is required!");
                        return;
                    } else {
                        clearError(subject);
                    }

                    ChatRoomRequest chatRoomRequest = new ChatRoomRequest();
                    chatRoomRequest.setSubject(chatSubject);

                    GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();
                    ChatRoomUser chatRoomUser1 = new ChatRoomUser();
                    chatRoomUser1.setUserType(schoolUser.getUserType());
                    chatRoomUser1.setUserId(schoolUser.getUserId());

                    ChatRoomUser chatRoomUser2 = new ChatRoomUser();
                    chatRoomUser2.setUserType(UserType.PARENT);
                    // The id is looked up by the text shown in the field, so it resolves only when
                    // that text is one of the names put into the map above.
                    chatRoomUser2.setUserId(parentNameToIdMap.get(selectedChatPartner));

                    // The school user is added first and the chosen parent second.
                    chatRoomRequest.getChatRoomUsers().add(chatRoomUser1);
                    chatRoomRequest.getChatRoomUsers().add(chatRoomUser2);

                    // The view is final so this click listener can hand it to the response
                    // handler.
                    SchoolUserRESTClient.getInstance().createChatRoom(
                            chatRoomRequest,
                            new SaveChatRoomResponseHandler(ChatRoomCreateFragment.this, view));
                }
            });

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            menu.clear();
        }
    }

    private static class SaveChatRoomResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        private SaveChatRoomResponseHandler(MenuFragment fragment, View parentView) {
            super(SimpleResponse.class, fragment, parentView);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response, SimpleResponse simpleResponse) {
            String message = "Chat Room created Successfully";
            AppContext.longTermPopup(message);
            // The success path passes true as an extra argument; the failure path reloads the same
            // page without it.
            AppContext.getDynamicMenu().reloadPage(21, true);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, SimpleResponse simpleResponse) {
            String message = "Unable to create Chat Room";
            AppContext.longTermPopup(message);
            AppContext.getDynamicMenu().reloadPage(21);
        }
    }
}
