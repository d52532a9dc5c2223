/*
 * Thin wrappers that forward to utilcode's ClickUtils, so callers depend on this package only;
 * each call installs a press effect on the given view.
 */
package com.quavovel.baselibrary.utils;

import android.view.View;

/**
 * 按钮按下效果，交给 utilcode 的 ClickUtils 实现
 */
public final class ClickUtils {

    private ClickUtils() {
    }

    /**
     * 按下时缩小
     */
    public static void applyPressedViewScale(View view) {
        com.blankj.utilcode.util.ClickUtils.applyPressedViewScale(view);
    }

    /**
     * 按下时变半透明
     */
    public static void applyPressedViewAlpha(View view) {
        com.blankj.utilcode.util.ClickUtils.applyPressedViewAlpha(view);
    }

    /**
     * @param alpha 按下时的透明度
     */
    public static void applyPressedViewAlpha(View view, float alpha) {
        com.blankj.utilcode.util.ClickUtils.applyPressedViewAlpha(view, alpha);
    }
}
