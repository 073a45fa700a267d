/*
 * Adapter over a list of SimpleModel that the caller supplies. It inflates each row from
 * recyclerview_items and fills the holder's title, two description lines and image from the model
 * at that position. The list is kept by reference, so the row count and the bound data follow its
 * current contents.
 */
package com.norneto.schools.framework.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.recycler.holder.SimpleCardViewHolder;
import com.norneto.schools.framework.recycler.model.SimpleModel;

import java.util.List;

/**
 * Shows SimpleModel rows with the recyclerview_items layout.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<SimpleCardViewHolder> {

    private List<SimpleModel> items;

    public RecyclerViewAdapter(List<SimpleModel> items) {
        this.items = items;
    }

    @Override
    public SimpleCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params to the row.
        // The view is not added to the parent here, because RecyclerView adds it itself.
        return new SimpleCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_items, parent, false));
    }

    @Override
    public void onBindViewHolder(SimpleCardViewHolder holder, int position) {
        SimpleModel item = items.get(position);
        holder.list_title.setText(item.getTitle());
        holder.list_description1.setText(item.getDescription1());
        holder.list_description2.setText(item.getDescription2());
        // getImage holds a drawable resource id, not a bitmap, so it goes to setImageResource.
        holder.list_imageview.setImageResource(item.getImage());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
