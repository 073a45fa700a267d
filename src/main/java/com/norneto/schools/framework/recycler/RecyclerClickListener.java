package com.norneto.schools.framework.recycler;

import android.view.View;

/**
 * Taps on the rows of a RecyclerView; position is the adapter position of the row.
 */
public interface RecyclerClickListener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
