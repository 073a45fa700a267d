/*
 * Supplies the parent's chat room list page by filling in BaseChatRoomsMenuFragment: rooms are
 * fetched page by page for the logged-in parent, opening a room shows the ChatMessagesMenuHandler
 * page, and a "Start Chat" action opens the ChatRoomCreateMenuHandler page. The action is wired
 * through menu item id 901, which addMenuItems assigns and processMenuItemSelected matches, so the
 * two must change together.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.norneto.schools.R;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.messenger.fragments.BaseChatRoomsMenuFragment;
import com.norneto.schools.messenger.model.ChatRoomUser;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;

public class ChatRoomsDefaultMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ChatRoomsDefaultMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ChatRoomsMenuFragment();
    }

    public static class ChatRoomsMenuFragment extends BaseChatRoomsMenuFragment {

        @Override
        public String getSchoolUserImageUrl(ChatRoomUser user) {
            return ParentRESTClient.getInstance().getSchoolUserImageUrl(user);
        }

        @Override
        protected void loadChatRooms(int pageNo) {
            // isFirstPage is true only for page 1; for example pageNo 2 gives false, and the flag
            // is handed to the response handler.
            boolean isFirstPage = pageNo == 1;
            Long parentId = AppContext.getParentProfile().getParent().getId();
            ParentRESTClient client = ParentRESTClient.getInstance();
            client.getChatRooms(parentId, pageNo, new ChatRoomsResponseHandler(this, view, isFirstPage));
        }

        @Override
        protected void showChatRoom() {
            // No room is passed; the messages page reads the selected room from AppContext in
            // loadChatMessages and sendChatMessage.
            AppContext.showPage(ChatMessagesMenuHandler.class);
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Group 0, id 901 and order 0; the id is the one processMenuItemSelected checks.
            MenuItem quickLinksItem = menu.add(0, 901, 0, "Start Chat");
            quickLinksItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            quickLinksItem.setIcon(R.drawable.add_subject_96);
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // Connectivity is checked before the item id, so without internet every item, 901
            // included, shows a short popup and returns false.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed !!");
                return false;
            }

            if (item.getItemId() == 901) {
                AppContext.showPage(ChatRoomCreateMenuHandler.class);
                return true;
            }

            // Any id other than 901 is left unhandled here and returns false.
            return false;
        }
    }
}
