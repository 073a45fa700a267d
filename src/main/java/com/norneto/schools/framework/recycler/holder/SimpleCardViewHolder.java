/*
 * Wraps one card row view and looks up its title, two description texts and image once, in the
 * constructor, so binding code can fill them without searching the view tree on each bind.
 */
package com.norneto.schools.framework.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneto.schools.R;

public class SimpleCardViewHolder extends RecyclerView.ViewHolder {

	public TextView list_title;
	public TextView list_description1;
	public TextView list_description2;
	public ImageView list_imageview;

	public SimpleCardViewHolder(View view) {
		super(view);

		list_title = (TextView) view.findViewById(R.id.list_title);
		list_description1 = (TextView) view.findViewById(R.id.list_description1);
		list_description2 = (TextView) view.findViewById(R.id.list_description2);
		list_imageview = (ImageView) view.findViewById(R.id.list_imageview);
	}
}
