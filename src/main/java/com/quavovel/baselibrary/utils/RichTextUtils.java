/*
 * Builds styled text one segment at a time. Each append records where the new segment starts, each
 * set method spans from that start to the current end, and into hands the accumulated text to a
 * TextView.
 */
package com.quavovel.baselibrary.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * 分段拼接富文本：每个 set 方法作用于最近一次 getBuilder 或 append 的那段文字，into 时显示到 TextView。
 * 例：getBuilder("¥").setProportion(0.67f).append("12").setBold().into(tv)
 */
public final class RichTextUtils {

    private RichTextUtils() {
    }

    public static Builder getBuilder(CharSequence text) {
        return new Builder().append(text);
    }

    public static class Builder {
        private final SpannableStringBuilder mText = new SpannableStringBuilder();
        /**
         * Start offset of the most recently appended segment. It stays fixed until the next
         * append, so several set calls stack on the same segment.
         */
        private int mStart;

        private Builder() {
        }

        public Builder append(CharSequence text) {
            // Trace of the class example: "¥" sets mStart 0 and length 1, so setProportion spans
            // 0..1. Appending "12" sets mStart 1 and length 3, so setBold spans 1..3.
            mStart = mText.length();
            mText.append(text);
            return this;
        }

        /**
         * @param proportion 字号相对 TextView 字号的比例
         */
        public Builder setProportion(float proportion) {
            return span(new RelativeSizeSpan(proportion));
        }

        public Builder setBold() {
            return span(new StyleSpan(Typeface.BOLD));
        }

        public Builder setStrikethrough() {
            return span(new StrikethroughSpan());
        }

        public void into(TextView view) {
            view.setText(mText);
        }

        private Builder span(Object what) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from growing this span, so a
            // style never leaks into following segments.
            mText.setSpan(what, mStart, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }
    }
}
