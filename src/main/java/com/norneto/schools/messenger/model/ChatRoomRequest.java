/*
 * Holds the name, subject and member list of a chat room as plain get/set properties. The list
 * getter never returns null, but toString reads the field directly, so it prints null until a list
 * is set or fetched.
 */
package com.norneto.schools.messenger.model;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomRequest {

	private String chatRoomName;

	private String subject;

	private List<ChatRoomUser> chatRoomUsers;


	public String getChatRoomName() {
		return chatRoomName;
	}

	public void setChatRoomName(String chatRoomName) {
		this.chatRoomName = chatRoomName;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public List<ChatRoomUser> getChatRoomUsers() {
		// An unset or null list is replaced by an empty one that is stored, so items a caller adds
		// to the returned list stay in this request.
		if (chatRoomUsers == null) {
			chatRoomUsers = new ArrayList<ChatRoomUser>(0);
		}
		return chatRoomUsers;
	}

	public void setChatRoomUsers(List<ChatRoomUser> chatRoomUsers) {
		this.chatRoomUsers = chatRoomUsers;
	}

	@Override
	public String toString() {
		return new StringBuilder(getClass().getSimpleName()).append("[")
				.append("chatRoomName=").append(chatRoomName).append(", subject=").append(subject)
				.append(", chatRoomUsers=").append(chatRoomUsers)
				.append("]")
				.toString();
	}
}
