package com.norneto.schools.messenger.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.FragmentAwareResponseHandler;
import com.norneto.schools.framework.recycler.MyCustomAdapter;
import com.norneto.schools.framework.recycler.RecyclerClickListener;
import com.norneto.schools.framework.recycler.RecyclerTouchListener;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.messenger.model.ChatRoom;
import com.norneto.schools.messenger.model.ChatRoomState;
import com.norneto.schools.messenger.model.ChatRoomUser;
import com.norneto.schools.messenger.model.ChatRoomsResponse;
import com.norneto.schools.messenger.notification.NotificationProcessor;
import com.norneto.schools.messenger.view.ChatRoomViewHolder;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.utils.ImageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Lists chat rooms in a paged RecyclerView. Subclasses supply the page loading, the partner image
 * URL and the navigation to an opened room.
 */
public abstract class BaseChatRoomsMenuFragment extends MenuFragment {

	protected List<ChatRoom> myDataset = new ArrayList<ChatRoom>();
	protected MyCustomAdapter mAdapter = null;
	protected View view = null;

	public BaseChatRoomsMenuFragment() {
		super();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home_recycler, container, false);

		// The list is emptied before page 1 is requested, so a recreated view starts from the
		// first page rather than appending to old rows.
		myDataset.clear();
		loadChatRooms(1);

		final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getMenuActivity()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);

		mAdapter = new MyCustomAdapter<ChatRoom>(myDataset, recyclerView) {

			private Bitmap DEFAULT_CHAT_IMAGE = null;

			@Override
			public boolean dedupAndSort(List<ChatRoom> newEntries) {
				// Merges new rooms into the adapter's list. Null entries and rooms whose id is
				// already listed are skipped, and it returns true only if something was added.
				// Example: 3 rooms listed, new entries are one known id and one new id, so there
				// are 4 rooms and the result is true.
				int initialCount = this.getDataset().size();
				Map<Long, ChatRoom> map = new LinkedHashMap<>();
				for (ChatRoom c : this.getDataset()) {
					if (c != null) {
						map.put(c.getId(), c);
					}
				}
				List<ChatRoom> deDupedList = new ArrayList<>();
				for (ChatRoom cr : newEntries) {
					if (cr != null) {
						if (!map.containsKey(cr.getId())) {
							deDupedList.add(cr);
						}
					}
				}
				this.getDataset().addAll(deDupedList);

				// most recent message first
				Collections.sort(this.getDataset(), new Comparator<ChatRoom>() {
					@Override
					public int compare(ChatRoom left, ChatRoom right) {
						if (left != null && right != null) {
							if (left.getRecentMessageAt() != null && right.getRecentMessageAt() != null) {
								// Comparing right to left gives descending order, so the newest
								// recent-message time sorts first.
								return right.getRecentMessageAt().compareTo(left.getRecentMessageAt());
							}
						}
						return 0;
					}
				});
				int finalCount = this.getDataset().size();
				return (initialCount != finalCount);  //returns true if list changed
			}

			@Override
			public RecyclerView.ViewHolder makeViewHolder(ViewGroup parent, int viewType) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				View view = inflater.inflate(R.layout.recyclerview_chat_room, parent, false);
				return new ChatRoomViewHolder(view);
			}

			@Override
			public void attachViewHolder(RecyclerView.ViewHolder holder, int pos) {
				if (holder instanceof ChatRoomViewHolder) {
					ChatRoomViewHolder mViewHolder = (ChatRoomViewHolder) holder;
					ChatRoom c = mDataset.get(pos);
					mViewHolder.list_title.setText(c.deriveChatRoomName());
					mViewHolder.list_description1.setText(c.getTrimmedSubject());
					mViewHolder.list_description2.setText(c.getTrimmedRecentMessage());

					ChatRoomState ccs = AppContext.getChatRoomStatesCache().getChatRoomStateById(c.getId());
					// A room with no cached state, or with zero or fewer unread messages, shows no
					// badge.
					if (ccs == null || ccs.getUnreadMessages() <= 0) {
						mViewHolder.unreadMsgCountPanel.setVisibility(View.GONE);
					} else {
						mViewHolder.unreadMsgCountPanel.setVisibility(View.VISIBLE); // a row bound before without a badge
						mViewHolder.unreadMsgCount.setText(String.valueOf(ccs.getUnreadMessages()));
					}

					if (DEFAULT_CHAT_IMAGE == null) { //lazy initialization
						DEFAULT_CHAT_IMAGE = BitmapFactory.decodeResource(getResources(), R.drawable.chat_96);
					}
					// The default image is set before any partner image loads, so a recycled row
					// never shows another room's picture. A room without a private partner keeps
					// the default.
					mViewHolder.list_imageview.setImageBitmap(DEFAULT_CHAT_IMAGE);
					ChatRoomUser pcp = c.getPrivateChatPartner();
					if (pcp != null) {
						ImageUtil.loadImage(mViewHolder.list_imageview, getSchoolUserImageUrl(pcp));
					}
				}
			}

		};

		recyclerView.setAdapter(mAdapter);

		mAdapter.setOnLoadMoreListener(new MyCustomAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore(int pageNum, int itemCount) {
				// Skipped while a page request is running, so fast scrolling does not request the
				// same page twice.
				if (mAdapter.isInProgress()) {
					return;
				}
				loadChatRooms(pageNum);
			}
		});

		recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getMenuActivity(), recyclerView, new RecyclerClickListener() {
			@Override
			public void onClick(View view, int position) {
				// The position indexes myDataset, the same list the adapter was built on.
				ChatRoom c = myDataset.get(position);
				if (c != null) {
					if (AppContext.hasNoInternetConnection()) {
						AppContext.shortTermPopup("No network connection !!");
					} else {
						AppContext.setSelectedChatRoom(c);

						showChatRoom();
					}
				}
			}

			@Override
			public void onLongClick(View view, int position) {
				Toast.makeText(getMenuActivity(), position + " is long clicked!", Toast.LENGTH_SHORT).show();
			}
		}));

		return view;
	}

	protected abstract String getSchoolUserImageUrl(ChatRoomUser pcp);

	protected abstract void showChatRoom();

	protected abstract void loadChatRooms(int i);


	@Override
	public void onPause() {
		// Paired with the registration in onResume, so the receiver is only registered while the
		// fragment is resumed.
		if (getMenuContext() != null) {
			getMenuContext().unregisterReceiver(mMessageReceiver);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getMenuContext() != null) {
			NotificationProcessor.registerInternal(getMenuContext(), mMessageReceiver, "su_chat_rooms_fragment");
		}
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any notification on this action reloads from page 1.
			BaseChatRoomsMenuFragment.this.loadChatRooms(1);
			AppContext.longTermPopup("Chat Room Received the notification !!!");
		}
	};


	/**
	 * Handles one page of chat rooms for the adapter. With clearPrevious set, a non-empty page
	 * replaces the current list instead of extending it.
	 */
	public class ChatRoomsResponseHandler extends FragmentAwareResponseHandler<ChatRoomsResponse> {

		private ChatRoomsResponse chatRoomsResponse;
		private String defaultError = "Unable to get Chat History. Check Network and try again !!";
		private boolean clearPrevious = false;

		public ChatRoomsResponseHandler(MenuFragment mf, View v, boolean clearPrevious) {
			super(ChatRoomsResponse.class, mf, v);
			this.clearPrevious = clearPrevious;
		}

		@Override
		public void onStart() {
			// A progress row is shown while the request runs. onComplete removes it before any
			// rooms are merged.
			mAdapter.insertProgressAtEnd();
		}

		public void onComplete() {
			mAdapter.removeProgressAtEnd();
			if (chatRoomsResponse != null && chatRoomsResponse.isSuccess()) {
				// An empty page leaves the current list as it is, even with clearPrevious set. The
				// popup appears only when nothing is listed.
				if (!chatRoomsResponse.getChatRooms().isEmpty()) {
					if (clearPrevious) {
						myDataset.clear();
					}
					for (ChatRoom c : chatRoomsResponse.getChatRooms()) {
						String recentMessage = StringUtil.hasText(c.getRecentMessage()) ? c.getTrimmedRecentMessage() : AppContext.formatTime(c.getCreatedAt());
						// Rooms are merged one at a time, and the adapter is notified only when a
						// merge added a row.
						if (mAdapter.dedupAndSort(Arrays.asList(c))) {
							mAdapter.notifyDataSetChanged();
						}
					}
				} else if (myDataset.isEmpty()) {
					AppContext.longTermPopup("No Conversations found !!");
				}
			} else {
				AppContext.longTermPopup(defaultError);
			}
			// Runs on every outcome, so a later load-more is never blocked by an earlier failure.
			mAdapter.setLoaded();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString, ChatRoomsResponse mResp) {
			chatRoomsResponse = mResp;
			onComplete();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponseString, ChatRoomsResponse mResp) {
			// Failure goes through the same cleanup, so the progress row is removed and loading is
			// re-enabled.
			onComplete();
		}

	}


}
