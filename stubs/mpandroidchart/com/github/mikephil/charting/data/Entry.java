// Stand-in for MPAndroidChart 2.x Entry (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.data;

/**
 * One value; xIndex ties it to the label (and colour) at the same position.
 */
public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
