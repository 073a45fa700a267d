// Stand-in for MPAndroidChart 2.x DataSet (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries with a label and how their values are drawn. Colours repeat when there are fewer than
 * entries.
 */
public abstract class DataSet<T extends Entry> {

    /**
     * Keeps the entries and label, plus the colour, text and formatter settings that the charts
     * read while drawing.
     */
    private final List<T> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<Integer>();
    private float valueTextSize = 10f;
    private int valueTextColor = Color.BLACK;
    private ValueFormatter valueFormatter;

    public DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
        colors.add(Color.GRAY);
    }

    public List<T> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setColor(int color) {
        colors = new ArrayList<Integer>();
        colors.add(color);
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /** Size in dp. */
    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * Null when unset, whereas the library returns a default formatter.
     */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
