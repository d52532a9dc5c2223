/*
 * Returns the display size in pixels from the system Resources, so no Context is needed.
 */
package com.quavovel.baselibrary.utils;

import android.content.res.Resources;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * @return 屏幕宽度（px）
     */
    public static int getScreenWidth() {
        // Reported by the system's DisplayMetrics, not measured from any window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * @return 屏幕高度（px）
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
