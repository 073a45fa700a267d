/*
 * Caches the message text, user image and timestamp views of one chat message row, found by id
 * once when the holder is built so binding can reuse them.
 */
package com.norneto.schools.messenger.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneto.schools.R;

public class ChatMessageViewHolder extends RecyclerView.ViewHolder {

	public ImageView userImageView;

	public TextView userMessageView;

	public TextView timestampView;

	public ChatMessageViewHolder(View itemView) {
		super(itemView);

		userMessageView = itemView.findViewById(R.id.userMessageView);
		userImageView = itemView.findViewById(R.id.userImageView);
		timestampView = itemView.findViewById(R.id.timestampView);
	}
}
