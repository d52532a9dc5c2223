/*
 * Applies prebuilt labels to a LabelTextView. Each method creates a LabelTextView.Label with fixed
 * numeric and color arguments and a title, then passes it with the content to setLabelAndContent.
 */
package com.veldetix.wangdeduo.utils;

import android.graphics.Color;

import com.quavovel.baselibrary.widget.LabelTextView;

public final class LabelUtils {
    public static final int STYLE_COMMUNITY = 0;

    private LabelUtils() {
    }


    public static void setSpellGroupLabelAndContent(LabelTextView textView, String content) {
        final LabelTextView.Label label = new LabelTextView.Label(1, true, Color.parseColor("#6834D1"), Color.parseColor("#9C1CD2"), "拼团", Color.WHITE);
        textView.setLabelAndContent(label, content);
    }

    public static void setGroupBuyLabelAndContent(LabelTextView textView, String content) {
        final LabelTextView.Label label = new LabelTextView.Label(1, true, Color.parseColor("#F85D4A"), Color.parseColor("#FE3E2E"), "社群", Color.WHITE);
        textView.setLabelAndContent(label, content);
    }

    /**
     * Only STYLE_COMMUNITY is handled; any other style value leaves the view untouched.
     */
    public static void setLabelAndContent(LabelTextView textView, int style, String content) {
        switch (style) {
            case STYLE_COMMUNITY:
                setCommunityLabelAndContent(textView, "社群", content);
                break;
        }
    }

    private static void setCommunityLabelAndContent(LabelTextView textView, String labelTitle, String content) {
        // Unlike the two public label helpers, this one passes 2 as the first argument and the
        // same color for all three color parameters, with the title supplied by the caller.
        final LabelTextView.Label label = new LabelTextView.Label(2, true, Color.parseColor("#CC3039"), Color.parseColor("#CC3039"), labelTitle, Color.parseColor("#CC3039"));
        textView.setLabelAndContent(label, content);
    }


}
