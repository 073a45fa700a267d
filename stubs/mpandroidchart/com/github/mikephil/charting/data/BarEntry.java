// Stand-in for MPAndroidChart 2.x BarEntry (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
