/*
 * Turns touches on a RecyclerView into row clicks by way of a GestureDetector built in the
 * constructor. onInterceptTouchEvent feeds the detector only the events that land on a row and
 * reports a single tap on that row as onClick. The detector's own onLongPress callback reports
 * long presses as onLongClick. Both paths find the row under the touch point and its adapter
 * position, and skip rows that have no position. The listener never takes events for itself, so
 * the list still scrolls and the rows still get their touches.
 */
package com.norneto.schools.framework.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a RecyclerView's rows into RecyclerClickListener calls with the
 * row view and its position. Touches outside any row are ignored; scrolling is left to the list.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final RecyclerClickListener clickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final RecyclerClickListener clickListener) {
        this.clickListener = clickListener;
        // Because onSingleTapUp returns true, gestureDetector.onTouchEvent returns true for the up
        // event that ends a tap. onInterceptTouchEvent uses that as its signal to report a click.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The long press fires from the detector after a delay, not inside
                // onInterceptTouchEvent, so it looks up the row again from the press position.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    // A row whose adapter position is unknown gives NO_POSITION and is skipped, so
                    // no listener is ever called with -1.
                    if (position != RecyclerView.NO_POSITION)
                        clickListener.onLongClick(child, position);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The && order matters: events that land on no row never reach the detector, so a gesture
        // that starts between rows is not tracked.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION)
                clickListener.onClick(child, position);
        }
        // Returning false means RecyclerView never routes later events of the gesture to this
        // listener's onTouchEvent, which is why that method can stay empty.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
