// Stand-in for MPAndroidChart 2.x Chart (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the charts: the data, description, legend and the grow-in animation. Charts are
 * drawn plainly and do not react to touch.
 */
public abstract class Chart<D> extends View {

    protected D mData;
    protected String mDescription;
    protected final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    /** Share of each value drawn, from 0 to 1, while animating. */
    protected float mPhase = 1f;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(D data) {
        mData = data;
        invalidate();
    }

    public void setDescription(String description) {
        mDescription = description;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * Grows the values from 0 to full over the given time.
     */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * Draws the description at the bottom right and, when enabled, the legend (a colour box and
     * label per item, wrapped into centred rows) above it. Returns the height used.
     */
    protected float drawFooter(Canvas canvas, List<String> labels, List<Integer> colors) {
        float bottom = getHeight() - getPaddingBottom();
        float lineHeight = dp(18);
        mTextPaint.setTextSize(dp(12));
        mTextPaint.setColor(Color.BLACK);
        if (mDescription != null && mDescription.length() > 0) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - getPaddingRight(), bottom - dp(4), mTextPaint);
            bottom -= lineHeight;
        }
        if (!mLegend.isEnabled() || labels.isEmpty()) {
            return getHeight() - getPaddingBottom() - bottom;
        }
        float box = dp(10);
        float gap = dp(6);
        float maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Split the items into rows that fit the width.
        List<Integer> rowStarts = new ArrayList<Integer>();
        List<Float> rowWidths = new ArrayList<Float>();
        float rowWidth = 0;
        for (int i = 0; i < labels.size(); i++) {
            float itemWidth = box + gap + mTextPaint.measureText(labels.get(i)) + 2 * gap;
            if (i == 0 || rowWidth + itemWidth > maxWidth) {
                if (i > 0) {
                    rowWidths.add(rowWidth);
                }
                rowStarts.add(i);
                rowWidth = 0;
            }
            rowWidth += itemWidth;
        }
        rowWidths.add(rowWidth);
        float top = bottom - rowStarts.size() * lineHeight;
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        for (int row = 0; row < rowStarts.size(); row++) {
            int end = row + 1 < rowStarts.size() ? rowStarts.get(row + 1) : labels.size();
            float x = getPaddingLeft() + (maxWidth - rowWidths.get(row)) / 2;
            float baseline = top + (row + 1) * lineHeight - dp(5);
            for (int i = rowStarts.get(row); i < end; i++) {
                mPaint.setColor(colors.get(i));
                canvas.drawRect(x, baseline - box, x + box, baseline, mPaint);
                x += box + gap;
                canvas.drawText(labels.get(i), x, baseline, mTextPaint);
                x += mTextPaint.measureText(labels.get(i)) + 2 * gap;
            }
        }
        return getHeight() - getPaddingBottom() - top;
    }
}
