// Stand-in for MPAndroidChart 2.x XAxis (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * The label axis of HorizontalBarChart: group labels beside the bars, and an optional axis line.
 * No grid lines are drawn.
 */
public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    private float textSize = 10f;
    private int textColor = Color.BLACK;
    private boolean drawAxisLine = true;

    public void setPosition(XAxisPosition position) {
    }

    /** Size in dp. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setDrawGridLines(boolean drawGridLines) {
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }
}
