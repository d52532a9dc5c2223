/*
 * Colors keyword occurrences in a text and makes others clickable. It scans the text for each
 * keyword, attaches a ForegroundColorSpan or a ClickableSpan to every match, and enables
 * LinkMovementMethod so taps reach those spans.
 */
package com.quavovel.baselibrary.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 文字中的关键词着色并可点击
 */
public final class TextAreaClickUtils {

    private TextAreaClickUtils() {
    }

    /**
     * keywords 的每处出现着 color 色；clickKeywords 的每处出现着 clickColor 色并可点击（与前者重叠时以此为准）。
     * 点击时被点的 TextView 的 tag 设为该关键词，再交给 listener。
     */
    public static void initText(TextView view, String text, String[] keywords, int color,
                                String[] clickKeywords, int clickColor, final View.OnClickListener listener) {
        SpannableString spannable = new SpannableString(text);
        for (String keyword : keywords) {
            // After a match the search resumes past its end, so matches never overlap. In "aaa"
            // the keyword "aa" is found only at 0.
            for (int start = text.indexOf(keyword); start >= 0; start = text.indexOf(keyword, start + keyword.length())) {
                spannable.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        for (final String keyword : clickKeywords) {
            for (int start = text.indexOf(keyword); start >= 0; start = text.indexOf(keyword, start + keyword.length())) {
                // Each match gets its own span carrying the keyword, so the tap handler knows
                // which keyword was hit.
                spannable.setSpan(new KeywordSpan(keyword, clickColor, listener), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(spannable);
        // Without LinkMovementMethod the TextView does not deliver touches to ClickableSpan.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background that LinkMovementMethod paints on the
        // pressed span.
        view.setHighlightColor(Color.TRANSPARENT);
    }

    private static class KeywordSpan extends ClickableSpan {
        private final String mKeyword;
        private final int mColor;
        private final View.OnClickListener mListener;

        KeywordSpan(String keyword, int color, View.OnClickListener listener) {
            mKeyword = keyword;
            mColor = color;
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            // The tag is set before the listener runs, so the listener can read the keyword
            // through getTag on the view it receives.
            widget.setTag(mKeyword);
            mListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces ClickableSpan's default link color and underline with the given color and
            // no underline.
            ds.setColor(mColor);
            ds.setUnderlineText(false);
        }
    }
}
