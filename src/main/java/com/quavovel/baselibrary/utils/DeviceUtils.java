/*
 * Forwards the screen height query to ScreenUtils; the value is in pixels.
 */
package com.quavovel.baselibrary.utils;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * @return 屏幕高度（px）
     */
    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }
}
