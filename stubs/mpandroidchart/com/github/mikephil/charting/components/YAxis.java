// Stand-in for MPAndroidChart 2.x YAxis (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.components;

/**
 * Value axis of HorizontalBarChart. This stand-in draws no value axis or grid lines.
 */
public class YAxis {

    public void setDrawGridLines(boolean drawGridLines) {
    }
}
