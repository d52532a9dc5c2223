/*
 * Converts between dp and px using the system display density, and derives a height from the
 * screen width.
 */
package com.quavovel.baselibrary.utils;

import android.content.res.Resources;

public final class SizeUtils {

    private SizeUtils() {
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to nearest. At density 2.75, 10 dp gives 27.5 + 0.5
        // = 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        // At density 2.75, 28 px gives 10.18 + 0.5, truncated to 10 dp.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按比例算高度：宽度为屏幕宽度减去 minusWidthPx，高度为该宽度乘以 ratio
     *
     * @param ratio        高宽比
     * @param minusWidthPx 两侧边距之和（px）
     */
    public static int getHeight(double ratio, int minusWidthPx) {
        // With a screen of 1080 px, a minusWidthPx of 60 and a ratio of 0.5, the result is (1020 *
        // 0.5) = 510.
        return (int) ((ScreenUtils.getScreenWidth() - minusWidthPx) * ratio);
    }
}
