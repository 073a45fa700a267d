// Stand-in for MPAndroidChart 2.x PieChart (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie of one data set, starting at the top and going clockwise, with each slice's value (through
 * the set's formatter) and, unless turned off, its label drawn on it.
 */
public class PieChart extends Chart<PieData> {

    /**
     * Draws the pie directly in onDraw. Unlike the library, touch does nothing here, and the hole,
     * slice gaps and label positions follow this class's own fixed sizes.
     */
    private boolean drawHole = true;
    private boolean usePercentValues;
    private boolean drawSliceText = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here, whereas the library lets the user spin the pie by dragging while this is on.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    /**
     * Values handed to the formatter become each slice's percentage of the total.
     */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        List<Entry> entries = set.getEntries();
        List<String> labels = mData.getXVals();
        List<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < labels.size(); i++) {
            colors.add(set.getColor(i));
        }
        float footer = drawFooter(canvas, labels, colors);

        float total = 0;
        for (Entry entry : entries) {
            total += entry.getVal();
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - footer;
        float radius = Math.min(width, height) / 2 - dp(4);
        if (total <= 0 || radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        float angle = 270;
        float[] middles = new float[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / total * 360f * mPhase;
            mPaint.setColor(set.getColor(i));
            if (sweep > gap) {
                canvas.drawArc(oval, angle + gap / 2, sweep - gap, true, mPaint);
            }
            middles[i] = angle + sweep / 2;
            angle += sweep;
        }
        // A plain white circle of half the radius, without the translucent ring the library draws
        // around its hole.
        if (drawHole) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius / 2, mPaint);
        }

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setColor(set.getValueTextColor());
        float labelRadius = drawHole ? radius * 0.75f : radius * 0.6f;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            double middle = Math.toRadians(middles[i]);
            float x = cx + (float) Math.cos(middle) * labelRadius;
            float y = cy + (float) Math.sin(middle) * labelRadius;
            float value = usePercentValues ? entry.getVal() / total * 100f : entry.getVal();
            String text = set.getValueFormatter() != null
                    ? set.getValueFormatter().getFormattedValue(value, entry, 0, mViewPortHandler)
                    : String.valueOf(value);
            canvas.drawText(text, x, y, mTextPaint);
            if (drawSliceText && entry.getXIndex() < labels.size()) {
                canvas.drawText(labels.get(entry.getXIndex()), x, y + mTextPaint.getTextSize(), mTextPaint);
            }
        }
    }
}
