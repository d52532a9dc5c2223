/*
 * Forwards soft keyboard show, hide and visibility queries to utilcode's KeyboardUtils; showing
 * works on a view, while hiding and the visibility check work on an activity.
 */
package com.quavovel.baselibrary.utils;

import android.app.Activity;
import android.view.View;

/**
 * 软键盘的显示与隐藏，交给 utilcode 的 KeyboardUtils 实现
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * 让 view 获得焦点并弹出软键盘
     */
    public static void showSoftInput(View view) {
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(view);
    }

    public static void hideSoftInput(Activity activity) {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(activity);
    }

    public static boolean isSoftInputVisible(Activity activity) {
        return com.blankj.utilcode.util.KeyboardUtils.isSoftInputVisible(activity);
    }
}
