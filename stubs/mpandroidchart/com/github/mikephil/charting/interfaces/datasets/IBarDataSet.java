// Stand-in for MPAndroidChart 2.x IBarDataSet (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * What HorizontalBarChart reads from a bar data set.
 */
public interface IBarDataSet {

    List<BarEntry> getEntries();

    String getLabel();

    int getColor(int index);

    float getValueTextSize();

    int getValueTextColor();

    ValueFormatter getValueFormatter();
}
