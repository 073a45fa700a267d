/*
 * Shows the signed-in school user's chat rooms. Cached rooms are drawn straight away, and in
 * production mode page 1 is requested from the REST client when the shared cache is expired. The
 * outer handler only supplies the fragment, which builds the view and menu and routes card clicks.
 * ChatRoomsResponseHandler stores a successful first page in AppContext and redraws the list.
 * LoadMoreChatRoomsListener fetches later pages and merges their cards into the existing adapter.
 * A broadcast receiver, registered in onResume and unregistered in onPause, reopens this page when
 * NotificationProcessor delivers an internal notification.
 */
package com.norneto.schools.messenger.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.card.MultiCardSelector;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.recycler.simple.EndlessScrollListener;
import com.norneto.schools.messenger.model.ChatRoom;
import com.norneto.schools.messenger.model.ChatRoomsResponse;
import com.norneto.schools.messenger.notification.NotificationProcessor;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.NotificationMessage;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.menu.handlers.ChatClassesMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.ChatMessagesMenuHandler;
import com.norneto.schools.schooluser.modal.GenericUser;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

import org.apache.http.Header;

public class NewChatRoomsMenuHandler extends AbstractMenuHandler implements MenuHandler {

	public NewChatRoomsMenuHandler(Context context, FragmentManager fragManager) {
		super(context, fragManager);
	}

	@Override
	public MenuFragment getHandlerFragment() {
		// A new fragment is built on every call, so anything that must outlive one showing has to
		// live in AppContext.
		return new NotificationsFragment();
	}

	public static class NotificationsFragment extends MenuFragment {

		protected MultiCardSelector<NotificationMessage> cardSelector;

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);

			CacheItem<ChatRoomsResponse> crc = AppContext.getChatRoomsCache();
			// Cached rooms are drawn when debug mode is on or the cache holds valid data; in
			// production with an unexpired cache this is the only drawing.
			if (AppContext.isDebugMode() || crc.hasValidData()) {
				DebugViewUtil.showChatRooms(this, view, crc.getActualData().getChatRooms(), new LoadMoreChatRoomsListener(this, view), this, this, this);
			}

			// Both branches can run, so valid but expired cached rooms show first and are redrawn
			// when ChatRoomsResponseHandler receives page 1; the inherited reload flag takes part
			// in the expiry check.
			if (AppContext.isProductionMode() && crc.isExpired(reload)) {
				GenericUser gu = AppContext.getSchoolUserProfile().getSchoolUser();

				SchoolUserRESTClient.getInstance().getChatRooms(gu.getUserType(), gu.getUserId(), 1, new ChatRoomsResponseHandler(this, view));
			}
			return view;
		}

		@Override
		public void addMenuItems(Menu menu, MenuInflater inflater) {
			// Id 901 is matched in processMenuItemSelected to open ChatClassesMenuHandler for
			// starting a new chat.
			addMenuItem(menu, 901, "Start Chat", R.drawable.add_subject_96);
		}

		@Override
		public boolean processMenuItemSelected(MenuItem item) {

			// Item 200 is handled before the connectivity check, so reopening this page still
			// works offline.
			if (item.getItemId() == 200) {
				AppContext.showPage(NewChatRoomsMenuHandler.class, true);
				return true;
			}
			// Every other item needs a connection; offline, a popup shows and false reports the
			// item as not handled.
			if (AppContext.hasNoInternetConnection()) {
				AppContext.shortTermPopup("Need Internet connection to proceed!");
				return false;
			}

			if (item.getItemId() == 901) {
				AppContext.showPage(ChatClassesMenuHandler.class);
				return true;
			}
			return false;
		}

		@Override
		public boolean needsDefaultPostMenu() {
			return false;
		}

		@Override
		public void onClick(Card card, View view, Object object){
			// Only ChatRoom payloads react; the chosen room is put into AppContext before
			// ChatMessagesMenuHandler is shown, and nothing happens offline except the popup.
			if (object instanceof ChatRoom) {
				ChatRoom c = (ChatRoom) object;
				if (c != null) {
					if (AppContext.hasNoInternetConnection()) {
						AppContext.shortTermPopup("Need Internet connection to proceed!");
					} else {
						AppContext.setSelectedChatRoom(c);
						AppContext.showPage(ChatMessagesMenuHandler.class);
					}
				}
			}
		}

		@Override
		public void onPause() {
			// Unregistering comes before super.onPause, mirroring registration after
			// super.onResume; both use the same null guard on the menu context.
			if (getMenuContext() != null) {
				getMenuContext().unregisterReceiver(mMessageReceiver);
			}
			super.onPause();
		}

		@Override
		public void onResume() {
			super.onResume();
			if (getMenuContext() != null) {
				// The receiver is registered with NotificationProcessor under the tag
				// "su_chat_rooms_fragment" each time the fragment resumes.
				NotificationProcessor.registerInternal(getMenuContext(), mMessageReceiver, "su_chat_rooms_fragment");
			}
		}

		/**
		 * Any broadcast it receives reopens this page with the same call as menu item 200, which
		 * rebuilds the room list.
		 */
		private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				AppContext.showPage(NewChatRoomsMenuHandler.class, true);
			}
		};

	}

	private static class ChatRoomsResponseHandler extends ProgressAwareResponseHandler<ChatRoomsResponse> {
		private ChatRoomsResponseHandler(MenuFragment fragment, View view) {
			super(ChatRoomsResponse.class, fragment, view);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString, ChatRoomsResponse chatRoomsResponse) {
			// A null response or one not marked as success goes to showError; a success replaces
			// the shared cache that later onCreateView calls read from.
			if (chatRoomsResponse != null && chatRoomsResponse.isSuccess()) {
				AppContext.setChatRoomsCache(chatRoomsResponse);
				DebugViewUtil.showChatRooms(fragment, view, chatRoomsResponse.getChatRooms(), new LoadMoreChatRoomsListener(fragment, view), fragment, fragment, fragment);
			} else {
				showError(chatRoomsResponse, "Unable to get Chat Rooms. Check Network and try again !!");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponseString, ChatRoomsResponse chatRoomsResponse) {
			// A transport failure only shows a long popup; cards already on screen stay as they
			// are.
			AppContext.longTermPopup("Unable to get Chat Rooms. Check Network and try again !!");
		}

	}

	private static class LoadMoreChatRoomsListener extends EndlessScrollListener {

		public LoadMoreChatRoomsListener(MenuFragment menuFragment, View view) {
			super(menuFragment, view);
		}

		@Override
		public void onLoadMore(int page, int totalItemsCount) {
			// The user type and id are read again for each page, and the page number is the one
			// passed in by EndlessScrollListener.
			GenericUser gu = AppContext.getSchoolUserProfile().getSchoolUser();

			SchoolUserRESTClient.getInstance().getChatRooms(gu.getUserType(), gu.getUserId(), page, new ProgressAwareResponseHandler<ChatRoomsResponse>(ChatRoomsResponse.class, fragment, view) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString, ChatRoomsResponse chatRoomsResponse) {
					if (chatRoomsResponse != null && chatRoomsResponse.isSuccess()) {
						List<ChatRoom> cursor = chatRoomsResponse.getChatRooms();
						// An empty page adds nothing; a non-empty page becomes cards merged by
						// dedupAndNotify. Unlike page 1, later pages never update the AppContext
						// cache.
						if (cursor.size() > 0) {
							cardArrayAdapter.dedupAndNotify(DebugViewUtil.getChatRoomCards(fragment, view, cursor, fragment, fragment));
						}
					} else {
						showError(chatRoomsResponse, "Unable to get Chat Rooms. Check Network and try again !!");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponseString, ChatRoomsResponse chatRoomsResponse) {
					AppContext.longTermPopup("Unable to get Chat Rooms. Check Network and try again !!");
				}
			});

		}
	}

}
