/*
 * Shows one chat room's messages in a RecyclerView, newest first, and lets the user send, select,
 * copy and delete them; subclasses supply how pages are loaded, how messages are sent and deleted,
 * which messages belong to the current user, and avatar URLs. Every source of messages (page
 * loads, send replies, delete replies and in-app broadcasts) goes through the adapter's
 * dedupAndSort, which merges by id, re-sorts and keeps row selection attached to the same
 * messages. Selection lives in rowsSelected, keyed by adapter position, and drives which options
 * menu items appear. The broadcast receiver is registered in onResume and unregistered in onPause,
 * so live messages arrive only while the fragment is resumed.
 */
package com.norneto.schools.messenger.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.FragmentAwareResponseHandler;
import com.norneto.schools.framework.layout.NpaLinearLayoutManager;
import com.norneto.schools.framework.recycler.MyCustomAdapter;
import com.norneto.schools.framework.recycler.RecyclerClickListener;
import com.norneto.schools.framework.recycler.RecyclerTouchListener;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.messenger.model.ChatMessage;
import com.norneto.schools.messenger.model.ChatMessageRequest;
import com.norneto.schools.messenger.model.ChatMessagesResponse;
import com.norneto.schools.messenger.model.ChatRoom;
import com.norneto.schools.messenger.model.ChatRoomStates;
import com.norneto.schools.messenger.model.ChatRoomUser;
import com.norneto.schools.messenger.notification.NotificationProcessor;
import com.norneto.schools.messenger.view.ChatMessageViewHolder;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.utils.GsonUtil;
import com.norneto.schools.parent.utils.ImageUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public abstract class BaseChatMessagesMenuFragment extends MenuFragment {

    protected RecyclerView recyclerView = null;
    /**
     * Backing list handed to the adapter constructor; it is cleared in onCreateView so a recreated
     * view does not show messages from an earlier one.
     */
    protected List<ChatMessage> myDataset = new ArrayList<ChatMessage>();
    protected MyCustomAdapter<ChatMessage> mAdapter = null;
    protected View view = null;
    protected ChatRoom chatRoom;
    /**
     * Creation time of the top (newest) row, updated after each merge that leaves the list
     * non-empty.
     */
    protected Timestamp recentMessageAt;
    /**
     * Adapter position to selected flag. Deselecting stores false rather than removing the key, so
     * counts must look at the values. Keys are rebuilt after every merge because sorting moves
     * rows.
     */
    protected Map<Integer, Boolean> rowsSelected;
    protected EditText messageText = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat_view, container, false);

        myDataset.clear();
        rowsSelected = new HashMap<>();

        // The selected room must be set before this view is created, since its id is used right
        // away and by the adapter and receiver later.
        chatRoom = AppContext.getSelectedChatRoom();

        // Reset the unread count to 0
        ChatRoomStates.addUnreadMessage(this.chatRoom.getId(), 0);

        // Use a linear layout manager
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new NpaLinearLayoutManager(getMenuActivity()));
        // Zero change duration and no change animations let notifyDataSetChanged rebind rows in
        // place without a crossfade on every merge.
        recyclerView.getItemAnimator().setChangeDuration(0);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerView.setHasFixedSize(true);

        // specify an adapter
        mAdapter = new MyCustomAdapter<ChatMessage>(myDataset, recyclerView, false) {
            private int VIEW_TYPE_LEFT = 1001;
            private int VIEW_TYPE_RIGHT = 1002;

            @Override
            public boolean dedupAndSort(List<ChatMessage> messages) {
                // The dataset is rebuilt from this list, so entries missing from it are dropped,
                // and the size check below counts that as a change.
                List<ChatMessage> nullSafeDataset = this.getNullSafeDataset();
                int oldSize = nullSafeDataset.size();
                boolean changed = false;

                // Used only to look up existing rows by id; the rebuilt list still comes from
                // nullSafeDataset.
                Map<Long, ChatMessage> currentIdMessageMap = new LinkedHashMap<Long, ChatMessage>();
                for (ChatMessage message : nullSafeDataset) {
                    currentIdMessageMap.put(message.getId(), message);
                }

                List<ChatMessage> newMessages = new ArrayList<ChatMessage>();
                // Unknown ids are appended; for a known id only the deleted flag is copied onto
                // the existing row, and other field changes are ignored.
                for (ChatMessage message : messages) {
                    if (!currentIdMessageMap.containsKey(message.getId())) {
                        newMessages.add(message);
                    } else {
                        if (message.isDeleted()) {
                            changed = true;
                            ChatMessage dbMessage = currentIdMessageMap.get(message.getId());
                            dbMessage.setDeleted(true);
                        }
                    }
                }

                // Selected messages are captured by object before the list is cleared and
                // re-sorted, since their positions will shift; positions past the end or on null
                // rows are skipped.
                List<ChatMessage> selectedMessages = new ArrayList<ChatMessage>();
                for (Map.Entry<Integer, Boolean> entry : rowsSelected.entrySet()) {
                    int position = entry.getKey();
                    if (entry.getValue() && position < this.getDataset().size() && this.getDataset().get(position) != null) {
                        selectedMessages.add(this.getDataset().get(position));
                    }
                }

                this.getDataset().clear();
                this.getDataset().addAll(nullSafeDataset);
                this.getDataset().addAll(newMessages);

                // Newest first by creation time, so position 0 is always the most recent message;
                // every message needs a non-null createdAt.
                Collections.sort(this.getDataset(), new Comparator<ChatMessage>() {
                    @Override
                    public int compare(ChatMessage o1, ChatMessage o2) {
                        return o2.getCreatedAt().compareTo(o1.getCreatedAt());
                    }
                });

                // Selection is re-keyed to new positions. Example: a selected message at position
                // 0 moves to 1 when a newer message arrives, and only key 1 is stored afterwards.
                rowsSelected.clear();
                for (ChatMessage message : selectedMessages) {
                    int position = this.getDataset().indexOf(message);
                    if (position >= 0) {
                        rowsSelected.put(position, true);
                    }
                }

                if (this.getDataset().size() > 0) {
                    // The newest message is stamped with this room's id before it is passed on,
                    // because ChatRoomStates may need the room and incoming messages may not carry
                    // it.
                    ChatMessage recentMessage = this.getDataset().get(0);
                    recentMessage.setChatRoomId(chatRoom.getId());

                    recentMessageAt = recentMessage.getCreatedAt();
                    ChatRoomStates.processMostRecentMessage(recentMessage, false);
                }

                return (changed || oldSize != this.getDataset().size());
            }

            @Override
            public int getItemViewType(int position) {
                // The user's own messages get the right-hand layout and everyone else's the left;
                // null rows report type 0.
                ChatMessage message = mDataset.get(position);
                if (message != null) {
                    return (isMyMessage(message)) ? VIEW_TYPE_RIGHT : VIEW_TYPE_LEFT;
                }
                return 0;
            }

            @Override
            public RecyclerView.ViewHolder makeViewHolder(ViewGroup parent, int viewType) {
                int layout = -1;
                if (viewType == VIEW_TYPE_LEFT) {
                    layout = R.layout.fragment_chat_left2;
                } else if (viewType == VIEW_TYPE_RIGHT) {
                    layout = R.layout.fragment_chat_right2;
                }

                View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                return new ChatMessageViewHolder(view);
            }

            @Override
            public void attachViewHolder(RecyclerView.ViewHolder suViewHolder, int position) {
                if (suViewHolder instanceof ChatMessageViewHolder) {
                    ChatMessageViewHolder viewHolder = (ChatMessageViewHolder) suViewHolder;
                    ChatMessage message = mDataset.get(position);
                    // Deleted messages are drawn in dark red and all others in black, set
                    // explicitly on every bind because holders are recycled.
                    viewHolder.timestampView.setText(AppContext.formatTime(message.getCreatedAt()));
                    viewHolder.userMessageView.setText(message.getDisplayMessage());

                    if (message.isDeleted()) {
                        viewHolder.userMessageView.setTextColor(Color.parseColor("#921920"));
                    } else {
                        viewHolder.userMessageView.setTextColor(Color.parseColor("#000000"));
                    }

                    // The avatar loads only when the sender is found among the room's users;
                    // otherwise the recycled image view is left as it was.
                    ChatRoomUser sender = chatRoom.getChatRoomUser(message.getUserType(), message.getUserId());
                    if (sender != null) {
                        ImageUtil.loadImage(viewHolder.userImageView, getSchoolUserImageUrl(sender));
                    }
                }
            }
        };

        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new MyCustomAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int nextPage, int maxItemCount) {
                // Ignores scroll-triggered requests while a load is still running, so the same
                // page is not fetched twice.
                if (mAdapter.isInProgress()) {
                    return;
                }

                loadChatMessages(nextPage);
            }
        });

        // Tap deselects and long-press selects the row under the touch, painting its background
        // directly. The options menu is rebuilt each time so the delete and copy actions follow
        // the selection count.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this.getMenuContext(), recyclerView, new RecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (view instanceof LinearLayout) {
                    ((LinearLayout) view).setBackgroundColor(Color.TRANSPARENT);
                    rowsSelected.put(position, false);
                    BaseChatMessagesMenuFragment.this.redrawOptionsMenu();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                if (view instanceof LinearLayout) {
                    ((LinearLayout) view).setBackgroundResource(R.color.chat_bubble_select_color);
                    rowsSelected.put(position, true);
                    BaseChatMessagesMenuFragment.this.redrawOptionsMenu();
                }
            }
        }));

        messageText = (EditText) view.findViewById(R.id.message);
        ImageButton sendMessage = (ImageButton) view.findViewById(R.id.sendMessage);
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the network check so the popup is visible. Text is
                // trimmed and whitespace-only input is ignored; the field is cleared only when a
                // send succeeds.
                hideKeyboard();
                if (AppContext.hasNoInternetConnection()) {
                    AppContext.shortTermPopup("No network connection !!");
                    return;
                }

                String message = messageText.getText().toString().trim();
                if (StringUtil.hasText(message)) {
                    sendChatMessage(message);
                }
            }
        });

        //Initial Messages
        loadChatMessages(1);
        return this.view;
    }

    protected abstract void loadChatMessages(int nextPage);

    protected abstract void sendChatMessage(String message);

    /**
     * Counts only true entries, since deselected rows keep a false entry.
     */
    protected int getItemSelectedCount() {
        int count = 0;
        for (Boolean val : this.rowsSelected.values()) {
            if (val) {
                count++;
            }
        }

        return count;
    }

    /**
     * True when every selected row still in range holds the user's own message, and also when
     * nothing is selected; the menu calls this only with at least one selection.
     */
    protected boolean allMyMessagesSelected() {
        StringBuilder builder = new StringBuilder();
        List<ChatMessage> copy = mAdapter.getDataset();

        for (Map.Entry<Integer, Boolean> entry : this.rowsSelected.entrySet()) {
            if (!entry.getValue()) {
                continue;
            }

            int position = entry.getKey();
            if (position < copy.size()) {
                ChatMessage chatMessage = copy.get(position);
                if (chatMessage == null) {
                    continue;
                }

                if (!isMyMessage(chatMessage)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns the joined text in slot 0 and a status line for the user in slot 1. Selected rows
     * are ordered by id, not by display position. Deleted messages add no text but still count in
     * the status line: ids 7 and 9 with 7 deleted give "msg9" and "2 Messages copied!", and with
     * only 9 deleted give "msg7\n".
     */
    protected String[] copyText() {
        List<ChatMessage> copy = mAdapter.getDataset();
        List<ChatMessage> selectedMessages = new ArrayList<>();

        for (Map.Entry<Integer, Boolean> entry : this.rowsSelected.entrySet()) {
            if (!entry.getValue()) {
                continue;
            }

            int position = entry.getKey();
            if (position < copy.size()) {
                ChatMessage chatMessage = copy.get(position);
                if (chatMessage == null) {
                    continue;
                }

                selectedMessages.add(chatMessage);
            }
        }

        int range = selectedMessages.size();
        Collections.sort(selectedMessages, new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage lhs, ChatMessage rhs) {
                return lhs.getId().compareTo(rhs.getId());
            }
        });

        StringBuilder builder = new StringBuilder();
        for (ChatMessage message : selectedMessages) {
            if (builder.length() > 0) {
                builder.append("\n");
            }

            if(!message.isDeleted())
                builder.append(message.getMessage());
        }

        String ltMessage = (range == 0) ? "No Messages copied!" :
                (range == 1) ? "1 Message copied!" :
                        range + " Messages copied!";

        String[] response = new String[2];
        response[0] = builder.toString();
        response[1] = ltMessage;

        return response;
    }

    /**
     * Ids are collected in the map's iteration order, which is not row order.
     */
    protected List<Long> getSelectedMessageIds() {
        List<Long> selectedMessages = new ArrayList<>();
        List<ChatMessage> copy = mAdapter.getDataset();
        for (Map.Entry<Integer, Boolean> entry : this.rowsSelected.entrySet()) {
            if (!entry.getValue()) {
                continue;
            }

            int position = entry.getKey();
            if (position < copy.size()) {
                ChatMessage chatMessage = copy.get(position);
                if (chatMessage == null) {
                    continue;
                }

                selectedMessages.add(chatMessage.getId());
            }
        }

        return selectedMessages;
    }

    protected void clearSelectedMessages() {
        // Only values of existing keys are replaced while iterating, which leaves the map's
        // structure unchanged.
        for (Map.Entry<Integer, Boolean> entry : this.rowsSelected.entrySet()) {
            if (!entry.getValue()) {
                continue;
            }

            int position = entry.getKey();
            rowsSelected.put(position, false);
        }

        // Unselect all the rows explicitly
        int count = recyclerView.getChildCount();
        for (int index = 0; index < count; ++index) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(index));
            if (viewHolder.itemView == null) {
                continue;
            }

            if (viewHolder.itemView instanceof LinearLayout) {
                ((LinearLayout) viewHolder.itemView).setBackgroundColor(Color.TRANSPARENT);
            }
        }

        this.redrawOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is rebuilt from scratch each time; with no selection the parent menu applies,
        // otherwise the action bar is recoloured and selection actions replace it.
        menu.clear();

        // Delete and copy actions are shown only while messages are selected
        int count = this.getItemSelectedCount();
        if (count == 0) {
            super.onCreateOptionsMenu(menu, inflater);
        } else {
            this.setActionBarColor();

            if (this.allMyMessagesSelected()) {
                // Delete is offered only when every selected message is the user's own; copy is
                // offered for any selection.
                this.addMenuItem(menu, 212, "Delete Messages", R.drawable.delete_96);
            }

            this.addMenuItem(menu, 214, "Copy Messages", R.drawable.copy_96);
        }
    }

    @Override
    public boolean processMenuItemSelected(MenuItem item) {
        // Id 200 reloads the fragment and is the only item reported as handled. Copy puts the text
        // on the clipboard with the status line. Delete needs a connection and at least one
        // selected id before it asks for confirmation.
        if (item.getItemId() == 200) {
            this.reloadFragment(false);
            return true;
        } else if (item.getItemId() == 214) {
            String[] response = this.copyText();
            this.copyToClipboard(response[0], response[1]);
        } else if (item.getItemId() == 212) {
            if (AppContext.hasNoInternetConnection()) {
                AppContext.longTermPopup("Need Internet connection to delete Messages");
                return false;
            }

            List<Long> selectedMessageIds = this.getSelectedMessageIds();
            if (selectedMessageIds.size() > 0) {
                this.showDeleteMessage(selectedMessageIds);
            }
        }
        return false;
    }

    /**
     * The prompt switches between singular and plural by count; messages are deleted only after
     * the positive button is pressed.
     */
    public void showDeleteMessage(final List<Long> messageIds) {
        this.showSimpleDialog(this.getMenuActivity(), "Delete Message", "Would you like to delete the selected " + ((messageIds.size() == 1) ? "Message ?" : messageIds.size() + " Messages ?"), "Delete",
                new DialogAction() {
                    @Override
                    public void onPositiveActionClicked() {
                        deleteChatMessages(messageIds);
                    }
                });
    }

    protected abstract boolean isMyMessage(ChatMessage message);

    protected abstract String getSchoolUserImageUrl(ChatRoomUser user);

    protected abstract void deleteChatMessages(List<Long> messageIds);

    /**
     * Handles the reply to a sent message. A progress row sits at the start, where the newest
     * message will appear, until the call ends. On success the input is cleared, returned messages
     * are merged and the list scrolls to the top. A failure or an unsuccessful body shows the
     * default error and keeps the typed text.
     */
    public class SendMessageResponseHandler extends FragmentAwareResponseHandler<ChatMessagesResponse> {
        private EditText messageText;
        private ChatMessageRequest chatMessageRequest;
        private String defaultError = "Unable to send Message. Check Network and try again !!";
        private ChatMessagesResponse chatMessagesResponse;

        public SendMessageResponseHandler(MenuFragment fragment, View view, EditText messageText, ChatMessageRequest chatMessageRequest) {
            super(ChatMessagesResponse.class, fragment, view);

            this.messageText = messageText;
            this.chatMessageRequest = chatMessageRequest;
        }

        @Override
        public void onStart() {
            mAdapter.insertProgressAtStart();
        }

        /**
         * Both onSuccess and onFailure end here; after a failure the stored response stays null,
         * which selects the error branch. setLoaded runs on every path so later loads are not
         * blocked.
         */
        public void onComplete() {
            mAdapter.removeProgressAtStart();

            if (this.chatMessagesResponse == null || !this.chatMessagesResponse.isSuccess()) {
                AppContext.longTermPopup(defaultError);
            } else {
                this.messageText.setText("");

                // Add the result data to the list and refresh the adapter
                if (this.chatMessagesResponse.getMessages().size() > 0) {
                    if (mAdapter.dedupAndSort(this.chatMessagesResponse.getMessages())) {
                        mAdapter.notifyDataSetChanged();
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
            }

            mAdapter.setLoaded();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ChatMessagesResponse chatMessagesResponse) {
            this.chatMessagesResponse = chatMessagesResponse;
            this.onComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ChatMessagesResponse errorResponse) {
            this.onComplete();
        }
    }

    /**
     * Handles a page of messages. The progress row sits at the end because older pages appear
     * below the newest messages, and the list does not scroll, so the user keeps their place.
     */
    public class GetMessageResponseHandler extends FragmentAwareResponseHandler<ChatMessagesResponse> {
        private String defaultError = "Unable to get Messages. Check Network and try again !!";
        private ChatMessagesResponse chatMessagesResponse;

        public GetMessageResponseHandler(MenuFragment fragment, View view) {
            super(ChatMessagesResponse.class, fragment, view);
        }

        @Override
        public void onStart() {
            mAdapter.insertProgressAtEnd();
        }

        public void onComplete() {
            mAdapter.removeProgressAtEnd();

            if (this.chatMessagesResponse == null || !this.chatMessagesResponse.isSuccess()) {
                AppContext.longTermPopup(defaultError);
            } else {
                // Add the result data to the list and refresh the adapter
                if (this.chatMessagesResponse.getMessages().size() > 0) {
                    if (mAdapter.dedupAndSort(this.chatMessagesResponse.getMessages())) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            mAdapter.setLoaded();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ChatMessagesResponse chatMessagesResponse) {
            this.chatMessagesResponse = chatMessagesResponse;
            this.onComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ChatMessagesResponse errorResponse) {
            this.onComplete();
        }
    }

    /**
     * Handles the reply to a delete request; returned messages carry the deleted flag, which
     * dedupAndSort copies onto the rows already shown.
     */
    public class DeleteMessageResponseHandler extends FragmentAwareResponseHandler<ChatMessagesResponse> {
        private String defaultError = "Unable to delete Messages. Check Network and try again !!";
        private ChatMessagesResponse chatMessagesResponse;

        public DeleteMessageResponseHandler(MenuFragment fragment, View view) {
            super(ChatMessagesResponse.class, fragment, view);
        }

        @Override
        public void onStart() {
        }

        public void onComplete() {
            // Selection is cleared first on both success and failure, so deleted rows do not stay
            // highlighted and the menu returns to its normal state.
            clearSelectedMessages();

            if (this.chatMessagesResponse == null || !this.chatMessagesResponse.isSuccess()) {
                AppContext.longTermPopup(defaultError);
            } else {
                // Add the result data to the list and refresh the adapter
                if (this.chatMessagesResponse.getMessages().size() > 0) {
                    if (mAdapter.dedupAndSort(this.chatMessagesResponse.getMessages())) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            mAdapter.setLoaded();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ChatMessagesResponse chatMessagesResponse) {
            this.chatMessagesResponse = chatMessagesResponse;
            this.onComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ChatMessagesResponse errorResponse) {
            this.onComplete();
        }
    }

    @Override
    public void onPause() {
        // Unregisters the receiver that onResume registered; the same instance is used for both
        // calls.
        if (this.getMenuContext() != null) {
            this.getMenuContext().unregisterReceiver(this.mMessageReceiver);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.getMenuContext() != null) {
            // Live messages are received only while the fragment is resumed; messages missed in
            // between appear on the next page load.
            NotificationProcessor.registerInternal(this.getMenuContext(), this.mMessageReceiver, "su_chat_room_fragment");
        }
    }

    /**
     * Takes a chat message as JSON from the "message" extra and ignores it when it is empty, does
     * not parse to an object, has no room id or belongs to another room.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String chatMessageJson = intent.getStringExtra("message");
            if (StringUtil.hasNoText(chatMessageJson)) {
                return;
            }

            ChatMessage chatMessage = GsonUtil.buildGson().fromJson(chatMessageJson, ChatMessage.class);
            if (chatMessage == null || chatMessage.getChatRoomId() == null || !chatMessage.getChatRoomId().equals(chatRoom.getId())) {
                return;
            }

            // Add the result data to the list and refresh the adapter
            if (mAdapter.dedupAndSort(Arrays.asList(chatMessage))) {
                mAdapter.notifyDataSetChanged();
                recyclerView.smoothScrollToPosition(0);
            }
        }
    };

}
