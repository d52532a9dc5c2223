/*
 * Draws a spinner: a faint full ring with a quarter-circle arc that rotates on top while spinning
 * is on. startSpinning sets the flag and the start time. Each onDraw then advances the angle by
 * the time since the last frame and asks for another frame, so the rotation speed does not depend
 * on the frame rate.
 */
package com.quavovel.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * A loading indicator: an arc that turns around a faint ring while spinning.
 */
public class ProgressWheel extends View {
    /** Degrees turned per second. */
    private static final float SPEED = 270f;
    /**
     * Length of the moving arc in degrees.
     */
    private static final float ARC_SWEEP = 90f;

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Size used when the parent does not fix one.
     */
    private final int mDefaultSize;
    private boolean mSpinning;
    private long mLastTime;
    private float mAngle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float barWidth = SizeUtils.dp2px(3);
        mDefaultSize = SizeUtils.dp2px(40);
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(barWidth);
        mRimPaint.setColor(Color.parseColor("#33FF0033"));
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(barWidth);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setColor(Color.parseColor("#FF0033"));
    }

    public void startSpinning() {
        mSpinning = true;
        // The time is reset here, so the first frame does not jump forward by however long the
        // view sat idle.
        mLastTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses 40dp unless the measure spec is exact or has a smaller limit.
        setMeasuredDimension(resolveSize(mDefaultSize, widthMeasureSpec), resolveSize(mDefaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mBarPaint.getStrokeWidth() / 2;
        // The ring uses the largest square that fits the padded area, centered on the axis that
        // has room left over.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Moving the rectangle in by half the stroke keeps the stroke inside the square instead of
        // being clipped at its edges.
        mRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(mRect, 0, 360, false, mRimPaint);
        if (mSpinning) {
            long now = SystemClock.uptimeMillis();
            // The angle grows with elapsed time; for example 16 ms gives 16 × 270 / 1000 = 4.32
            // degrees. The % 360 keeps it within one turn.
            mAngle = (mAngle + (now - mLastTime) * SPEED / 1000f) % 360;
            mLastTime = now;
            // The -90 shifts the start to the top, because canvas angle 0 points to the right.
            canvas.drawArc(mRect, mAngle - 90, ARC_SWEEP, false, mBarPaint);
            // Asking for the next frame from inside onDraw keeps the animation running for as long
            // as mSpinning is true.
            postInvalidateOnAnimation();
        }
    }
}
