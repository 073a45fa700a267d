// Stand-in for MPAndroidChart 2.x HorizontalBarChart (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per x value (label on the left), holding one bar per data set, with the bar's value
 * (through the set's formatter) drawn after it. Bars are scaled to the largest value.
 */
public class HorizontalBarChart extends Chart<BarData> {

    /**
     * Draws the labels, bars and values directly in onDraw, without the library's renderers, touch
     * handling or value axis. The axis objects only set the label text style and whether the axis
     * line is drawn.
     */
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * These four setters are empty here, whereas in the library they turn the grid background
     * fill, pinch zoom, double-tap zoom and scaling on or off.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        List<String> groups = mData.getXVals();
        List<IBarDataSet> sets = mData.getDataSets();
        List<String> setLabels = new ArrayList<String>();
        List<Integer> setColors = new ArrayList<Integer>();
        float max = 0;
        for (IBarDataSet set : sets) {
            setLabels.add(set.getLabel());
            setColors.add(set.getColor(0));
            for (BarEntry entry : set.getEntries()) {
                max = Math.max(max, entry.getVal());
            }
        }
        float footer = drawFooter(canvas, setLabels, setColors);
        if (groups.isEmpty() || sets.isEmpty()) {
            return;
        }

        mTextPaint.setTextSize(dp(xAxis.getTextSize()));
        mTextPaint.setColor(xAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float labelWidth = 0;
        for (String group : groups) {
            labelWidth = Math.max(labelWidth, mTextPaint.measureText(group));
        }
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom() - footer;
        float left = getPaddingLeft() + labelWidth + dp(8);
        float groupHeight = (bottom - top) / groups.size();
        for (int g = 0; g < groups.size(); g++) {
            canvas.drawText(groups.get(g), getPaddingLeft(),
                    top + g * groupHeight + groupHeight / 2 + mTextPaint.getTextSize() / 3, mTextPaint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, left, bottom, mTextPaint);
        }

        // Room after the longest bar for its value.
        float scale = max > 0 ? (getWidth() - getPaddingRight() - left - dp(40)) / max : 0;
        float barHeight = groupHeight * 0.8f / sets.size();
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry entry = entries.get(i);
                float y = top + entry.getXIndex() * groupHeight + groupHeight * 0.1f + s * barHeight;
                float right = left + entry.getVal() * scale * mPhase;
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left, y, right, y + barHeight, mPaint);
                String text = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(entry.getVal(), entry, s, mViewPortHandler)
                        : String.valueOf(entry.getVal());
                canvas.drawText(text, right + dp(4), y + barHeight / 2 + mTextPaint.getTextSize() / 3, mTextPaint);
            }
        }
    }
}
