/*
 * Keeps the title, two description lines, unread count, its panel and the image of one chat room
 * row, looked up once by id so a RecyclerView adapter can rebind the row without repeated lookups.
 */
package com.norneto.schools.messenger.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneto.schools.R;

public class ChatRoomViewHolder extends RecyclerView.ViewHolder {

	public TextView list_title;
	public TextView list_description1;
	public TextView list_description2;
	/**
	 * Container for the unread count, held apart from the count text view itself.
	 */
	public LinearLayout unreadMsgCountPanel;
	public TextView unreadMsgCount;
	public ImageView list_imageview;

	public ChatRoomViewHolder(View itemView) {
		super(itemView);

		list_title = itemView.findViewById(R.id.list_title);
		list_description1 = itemView.findViewById(R.id.list_description1);
		list_description2 = itemView.findViewById(R.id.list_description2);
		unreadMsgCountPanel = itemView.findViewById(R.id.unreadMsgCountPanel);
		unreadMsgCount = itemView.findViewById(R.id.unreadMsgCount);
		list_imageview = itemView.findViewById(R.id.list_imageview);
	}
}
