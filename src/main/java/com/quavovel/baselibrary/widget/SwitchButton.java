/*
 * Draws an on/off switch: a pill track in the on or off color with a white knob at one end. The
 * only state is mChecked. performClick flips it, redraws and tells the listener, and onDraw reads
 * it to pick the color and the knob position.
 */
package com.quavovel.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * An on/off switch, off at first. Each tap flips it and reports the new state to the listener.
 */
public class SwitchButton extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mDefaultWidth;
    private final int mDefaultHeight;
    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultWidth = SizeUtils.dp2px(44);
        mDefaultHeight = SizeUtils.dp2px(24);
        // Without this, taps would never reach performClick.
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener runs, so the listener gets the new value. A call to
        // performClick from code flips it too.
        mChecked = !mChecked;
        invalidate();
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The defaults of 44dp by 24dp are used unless the measure spec is exact or has a smaller
        // limit.
        setMeasuredDimension(resolveSize(mDefaultWidth, widthMeasureSpec), resolveSize(mDefaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Half the inner height gives round ends and is also the knob's distance from the edge.
        float radius = (bottom - top) / 2;
        mRect.set(left, top, right, bottom);
        mPaint.setColor(mChecked ? Color.parseColor("#FF0033") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        float inset = SizeUtils.dp2px(2);
        // The knob center is one radius in from the right when on, and from the left when off. At
        // height 24px it sits 12px in from the edge, with radius 12 minus the 2dp inset.
        float cx = mChecked ? right - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
