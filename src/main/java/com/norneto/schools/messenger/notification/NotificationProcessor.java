/*
 * Decides whether an incoming messenger push belongs to the signed-in user and, if so, delivers
 * it. processMessengerNotification compares the notification's user id with the parent or
 * school-user profile held in AppContext, then hands matches to sendMessengerNotification. That
 * method parses the payload as a ChatMessage and updates chat room state. When the app is in the
 * background it raises a local notification; otherwise it broadcasts the raw payload on two in-app
 * channels. broadcastInternal and registerInternal are the send and receive sides of these
 * broadcasts, both limited to this app.
 */
package com.norneto.schools.messenger.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.gson.Gson;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.messenger.model.ChatMessage;
import com.norneto.schools.messenger.model.ChatRoomStates;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.ParentNotification;
import com.norneto.schools.parent.modal.ParentProfile;
import com.norneto.schools.parent.utils.GsonUtil;
import com.norneto.schools.parent.utils.NotificationUtil;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;

public class NotificationProcessor implements Constants {

	/**
	 * Notification types other than parent, school user or teacher fall through both branches and
	 * are silently dropped.
	 */
	public static void processMessengerNotification(final Context context, final ParentNotification parentNotification) {

		if (parentNotification.getUserType().isParent()) {
			ParentProfile parentProfile = AppContext.getParentProfile();

			Long profileParentId = null;
			if (parentProfile != null && parentProfile.getParent() != null) {
				profileParentId = parentProfile.getParent().getId();
			}

			Long notificationParentId = null;
			if (parentNotification.getUserType() != null && parentNotification.getUserType().isParent()) {
				notificationParentId = parentNotification.getUserId();
			}

			// Example: profile parent id 42 and notification user id 42 passes; 43, or either id
			// missing, is logged and ignored.
			if (profileParentId == null || notificationParentId == null || !profileParentId.equals(notificationParentId)) {
				final String message = "Unexpected notification for parentId=" + profileParentId + ", but found notificationParentId=" + notificationParentId;
				Logger.info(message);
				return;
			}
			sendMessengerNotification(context, parentNotification);

		}  else if (parentNotification.getUserType().isSchoolUser() || parentNotification.getUserType().isTeacher()) {

			GenericUser suProfile = null;
			SchoolUserProfile suProfileContext = AppContext.getSchoolUserProfile();
			if (suProfileContext != null) {
				suProfile = suProfileContext.getSchoolUser();
			}

			Long profileUserId = null;
			if (suProfile != null && suProfile.getUserId() != null) {
				profileUserId = suProfile.getUserId();
			}

			// The school-user branch checks only the user id, so a teacher notification reaches a
			// signed-in school user with the same id.
			if (profileUserId == null || !profileUserId.equals(parentNotification.getUserId())) {
				final String message = "Unexpected notification for School User, but found userType=" + parentNotification.getUserType() + "; userId=" + parentNotification.getUserId();
				Logger.info(message);
				return;
			}
			sendMessengerNotification(context, parentNotification);
		}
	}

	protected static void sendMessengerNotification(final Context context, final ParentNotification parentNotification) {
		// An empty payload ends processing before any parsing, state update or notification.
		if (!StringUtil.hasText(parentNotification.getPayload())) {
			return;
		}
		Gson gson = GsonUtil.buildGson();
		ChatMessage chatMessage = gson.fromJson(parentNotification.getPayload(), ChatMessage.class);
		if (chatMessage == null) {
			return;
		}

		// Chat room state is updated before the foreground or background choice, so the latest
		// message is recorded in both cases.
		ChatRoomStates.processMostRecentMessage(chatMessage, true);

		if (NotificationUtil.isAppInBackground(context)) {
			ParentNotification notification = new ParentNotification();
			notification.setNotificationType(ParentNotification.ParentNotificationType.MESSENGER);
			// Parent notifications carry the id as a parent id; school users and teachers keep
			// both their type and id.
			if (parentNotification.getUserType().isParent()) {
				notification.setParentId(parentNotification.getUserId());
			} else {
				notification.setUserType(parentNotification.getUserType());
				notification.setUserId(parentNotification.getUserId());
			}
			notification.setMessage("You have Live Chat Messages !!");
			sendLocalNotification(context, notification);

		} else {
			// The same payload goes to two channel names, so a receiver registered on either one
			// gets it.
			broadcastInternal(context, "su_chat_rooms_fragment", parentNotification.getPayload());
			broadcastInternal(context, "su_chat_room_fragment", parentNotification.getPayload());
		}
	}

	public static void sendLocalNotification(final Context context, final ParentNotification parentNotification) {
		// The notification is stored in AppContext before publishing, even when it has no message
		// text and nothing is shown.
		AppContext.setParentNotification(parentNotification);

		if (StringUtil.hasText(parentNotification.getMessage())) {
			// Send notification to display on top Header
			Logger.debug("Preparing to send notification...: " + parentNotification.getMessage());
			NotificationUtil.publishNotification(context, parentNotification.getMessage(), parentNotification);
			Logger.debug("Notification sent successfully.");
		}

		// notify the main activity
		notifyMainActivity(context, "test");

	}

	/**
	 * The channel is whatever name AppContext reports for the main activity receiver.
	 */
	protected static void notifyMainActivity(Context context, final String message) {
		broadcastInternal(context, AppContext.getMainActivityBroadcastReceiver(), message);
	}

	public static void broadcastInternal(final Context context,  final String channel, final String message) {
		Intent intent = new Intent(channel);
		// Setting the package limits delivery to receivers inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}

	/**
	 * Registers the receiver for the channel, not exported on Android 13 and later, so that
	 * broadcasts of other apps do not reach it.
	 */
	public static void registerInternal(final Context context, final BroadcastReceiver receiver, final String channel) {
		// The RECEIVER_NOT_EXPORTED flag exists only from Android 13 (API 33); older versions use
		// the overload without flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, new IntentFilter(channel), Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, new IntentFilter(channel));
		}
	}

}
