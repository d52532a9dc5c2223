/*
 * Shows short or long toasts with the application Context, skipping null or empty text, and
 * provides fixed messages for server and network failures.
 */
package com.quavovel.baselibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    /**
     * 短时提示，text 为空时不提示
     */
    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * 长时提示，text 为空时不提示
     */
    public static void showLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showServerFail(Context context) {
        show(context, "服务器开小差了，请稍后重试");
    }

    public static void showNetFail(Context context) {
        show(context, "网络连接失败，请检查网络");
    }

    private static void show(Context context, String text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The application Context keeps the toast from holding an Activity. The context argument
        // must not be null, because it is used only after the empty check.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
