/*
 * Draws a horizontal progress bar: a grey pill-shaped track across the padded area and a red pill
 * on top from the left edge. setProgress clamps the ratio and requests a redraw.
 */
package com.quavovel.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal, rounded progress bar filled to a ratio between 0 and 1.
 */
public class HProgressBar extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress;

    public HProgressBar(Context context) {
        this(context, null);
    }

    public HProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.parseColor("#EEEEEE"));
        mProgressPaint.setColor(Color.parseColor("#FF0033"));
    }

    /**
     * @param ratio the filled part, clamped to 0..1 (NaN counts as 0)
     */
    public void setProgress(float ratio) {
        // Every value that is not above zero, including negatives and NaN, becomes 0, and anything
        // above 1 is capped, so 1.5 becomes 1 and 0.4 stays 0.4.
        mProgress = ratio > 0 ? Math.min(ratio, 1f) : 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // The radius is half the inner height, so both ends are semicircles.
        float radius = (bottom - top) / 2;
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        // At zero no fill is drawn, so no stub of color shows at the left end.
        if (mProgress > 0) {
            // The fill reuses the track's left edge and radius. For example, an inner width of 200
            // at progress 0.25 gives right = left + 50.
            mRect.right = left + (right - left) * mProgress;
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
    }
}
