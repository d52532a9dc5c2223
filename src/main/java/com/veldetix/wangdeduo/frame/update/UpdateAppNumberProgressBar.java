/*
 * Draws a horizontal download progress bar with the percentage text sitting at the end of the
 * filled part. setProgress clamps the value and redraws, and onDraw splits the padded width into a
 * reached bar, the text and an unreached bar, reserving room for the text so the three always fit.
 */
package com.veldetix.wangdeduo.frame.update;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 带百分比数字的下载进度条：已完成部分、"NN%"文字、未完成部分依次排开。进度范围0-100
 */
public class UpdateAppNumberProgressBar extends View {

    private static final int MAX = 100;

    private int mProgress;
    private final int mReachedColor = Color.parseColor("#FF2B53");
    private final int mUnreachedColor = Color.parseColor("#E5E5E5");
    private final float mBarHeight = SizeUtils.dp2px(2);
    private final float mTextOffset = SizeUtils.dp2px(4);

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UpdateAppNumberProgressBar(Context context) {
        this(context, null);
    }

    public UpdateAppNumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(mReachedColor);
        mTextPaint.setTextSize(SizeUtils.dp2px(12));
    }

    public void setProgress(int progress) {
        // Values outside 0-100 are clamped, e.g. 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // Height is whichever is taller, the text line or the bar, plus vertical padding; width
        // follows the parent's spec.
        int height = Math.max(textHeight, (int) mBarHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        String text = mProgress + "%";
        float textWidth = mTextPaint.measureText(text);
        // Example: width 300 with no padding, text width 30 and offset 10 give barWidth 250; at
        // 40% the reached bar ends at 100, the text spans 110-140 and the unreached bar runs from
        // 150 to 300.
        float barWidth = right - left - textWidth - mTextOffset * 2;
        float reachedEnd = left + barWidth * mProgress / MAX;

        if (mProgress > 0) {
            mBarPaint.setColor(mReachedColor);
            canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mBarPaint);
        }
        // At 0% there is no reached bar and the text starts at the left padding.
        float textStart = mProgress > 0 ? reachedEnd + mTextOffset : left;
        // Ascent is negative, so this moves the baseline down until the text is centred vertically
        // on centerY.
        float baseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, textStart, baseline, mTextPaint);

        float unreachedStart = textStart + textWidth + mTextOffset;
        // At 100% the text ends exactly one offset before right, so the unreached bar would be
        // empty and is skipped.
        if (unreachedStart < right) {
            mBarPaint.setColor(mUnreachedColor);
            canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mBarPaint);
        }
    }
}
