/*
 * Shows the school user's chat rooms and offers a Start Chat action. ChatRoomsMenuFragment gives
 * the base chat-rooms fragment paged loading through the REST client and opens the
 * ChatMessagesMenuHandler page when a room is shown. It also adds a menu item with id 901;
 * selecting that item while online opens the ChatClassesMenuHandler page, where a new chat begins.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.norneto.schools.R;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.messenger.fragments.BaseChatRoomsMenuFragment;
import com.norneto.schools.messenger.model.ChatRoomUser;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.GenericUser;

public class ChatRoomsDefaultMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ChatRoomsDefaultMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    public MenuFragment getHandlerFragment() {
        return new ChatRoomsMenuFragment();
    }

    public static class ChatRoomsMenuFragment extends BaseChatRoomsMenuFragment {

        public String getSchoolUserImageUrl(ChatRoomUser user) {
            return SchoolUserRESTClient.getInstance().getSchoolUserImageUrl(user);
        }

        protected void loadChatRooms(final int page) {
            // Loading page 1 counts as a refresh. Every later page passes false, so the handler
            // can tell a reload apart from the next page.
            boolean refresh = page == 1;
            GenericUser user = AppContext.getSchoolUserProfile().getSchoolUser();
            SchoolUserRESTClient.getInstance().getChatRooms(
                    user.getUserType(),
                    user.getUserId(),
                    page,
                    new ChatRoomsResponseHandler(this, view, refresh));
        }

        protected void showChatRoom() {
            AppContext.showPage(ChatMessagesMenuHandler.class);
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // The id 901 given here is the same one processMenuItemSelected checks for.
            MenuItem menuItem = menu.add(Menu.NONE, 901, Menu.NONE, "Start Chat");
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menuItem.setIcon(R.drawable.add_subject_96);
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // The connection is checked before the item id, so any item selected while offline
            // only shows a popup and returns false.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed !!");
            } else {
                int selectedOption = item.getItemId();
                if (selectedOption == 901) {
                    AppContext.showPage(ChatClassesMenuHandler.class);
                    return true;
                }
            }
            // False is returned offline and for any id other than 901, leaving the item unhandled
            // here.
            return false;
        }
    }
}
