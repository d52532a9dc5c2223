/*
 * Puts a styled tag in front of a TextView's text. setLabelAndContent builds a
 * SpannableStringBuilder whose first characters, the label text, carry a LabelSpan. While laying
 * out the line the TextView asks that span for its width through getSize, and then calls its draw
 * method in place of those characters. The span draws a vertically centered gradient or outlined
 * box, with the label text at three quarters of the line's size, and leaves a gap before the
 * content.
 */
package com.quavovel.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * A TextView that shows a small label (a tag such as "拼团") in front of its text.
 */
public class LabelTextView extends AppCompatTextView {

    public LabelTextView(Context context) {
        super(context);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the text to the label followed by content. A label without text shows content alone.
     */
    public void setLabelAndContent(Label label, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // With a null label or empty label text, no span is added and only the content is shown.
        if (label != null && !TextUtils.isEmpty(label.text)) {
            builder.append(label.text);
            // The span covers only the label characters, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the
            // content appended next from being pulled into it.
            builder.setSpan(new LabelSpan(label), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (content != null) {
            builder.append(content);
        }
        setText(builder);
    }

    /**
     * A label's look. Style 1 fills the label with a left-to-right gradient from bgStartColor to
     * bgEndColor; style 2 only outlines it in bgStartColor. round gives it rounded corners.
     */
    public static class Label {
        public final int style;
        public final boolean round;
        public final int bgStartColor;
        public final int bgEndColor;
        public final String text;
        public final int textColor;

        public Label(int style, boolean round, int bgStartColor, int bgEndColor, String text, int textColor) {
            this.style = style;
            this.round = round;
            this.bgStartColor = bgStartColor;
            this.bgEndColor = bgEndColor;
            this.text = text;
            this.textColor = textColor;
        }
    }

    /** Draws the spanned label text in a smaller size, inside its box, then a gap. */
    private static class LabelSpan extends ReplacementSpan {
        /**
         * Label text is drawn at 0.75 times the TextView's size, so 40px text gives a 30px label.
         */
        private static final float TEXT_SCALE = 0.75f;
        private final Label mLabel;
        private final int mPadding = SizeUtils.dp2px(4);
        private final int mGap = SizeUtils.dp2px(4);
        private final int mRadius = SizeUtils.dp2px(2);
        private final float mStroke = SizeUtils.dp2px(1);
        private final RectF mRect = new RectF();

        LabelSpan(Label label) {
            mLabel = label;
        }

        /**
         * A copy is made so shrinking the text never changes the Paint the TextView passed in and
         * uses for the content.
         */
        private Paint labelPaint(Paint paint) {
            Paint labelPaint = new Paint(paint);
            labelPaint.setTextSize(paint.getTextSize() * TEXT_SCALE);
            return labelPaint;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The metrics come from the full-size paint, so the line's height is the same as
            // without a label.
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            // The reserved width is the scaled text width plus padding on both sides plus the
            // trailing gap.
            return Math.round(labelPaint(paint).measureText(text, start, end)) + mPadding * 2 + mGap;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Paint labelPaint = labelPaint(paint);
            Paint.FontMetrics lfm = labelPaint.getFontMetrics();
            // This is the vertical middle of the normal text around baseline y, since the ascent
            // is negative. The box is centered on it so the smaller label lines up with the
            // content.
            float textCenter = y + (paint.descent() + paint.ascent()) / 2;
            float halfHeight = (lfm.descent - lfm.ascent) / 2 + mStroke;
            // The box width leaves out mGap, so the gap reserved in getSize stays empty.
            float width = labelPaint.measureText(text, start, end) + mPadding * 2;
            mRect.set(x, textCenter - halfHeight, x + width, textCenter + halfHeight);
            float radius = mLabel.round ? mRadius : 0;

            Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Only style 2 is drawn as an outline; every other style value gets the gradient fill.
            if (mLabel.style == 2) {
                boxPaint.setStyle(Paint.Style.STROKE);
                boxPaint.setStrokeWidth(mStroke);
                boxPaint.setColor(mLabel.bgStartColor);
                // The rectangle is moved in by half the stroke width, so the stroke stays inside
                // the box height computed above.
                mRect.inset(mStroke / 2, mStroke / 2);
            } else {
                boxPaint.setShader(new LinearGradient(mRect.left, 0, mRect.right, 0,
                        mLabel.bgStartColor, mLabel.bgEndColor, Shader.TileMode.CLAMP));
            }
            canvas.drawRoundRect(mRect, radius, radius, boxPaint);

            labelPaint.setColor(mLabel.textColor);
            // The baseline is set so the label's own ascent and descent are centered on
            // textCenter.
            canvas.drawText(text, start, end, x + mPadding, textCenter - (lfm.descent + lfm.ascent) / 2, labelPaint);
        }
    }
}
