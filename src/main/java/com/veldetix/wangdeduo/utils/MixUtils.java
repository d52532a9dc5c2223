/*
 * Small unrelated helpers: copying text to the system clipboard with a toast, checking whether the
 * current time is past a fixed moment, and RSA-encrypting a string with a Base64-encoded public
 * key.
 */
package com.veldetix.wangdeduo.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.Base64;

import com.quavovel.baselibrary.utils.EncryptUtils;
import com.quavovel.baselibrary.utils.ToastUtils;

import java.util.Calendar;

/**
 * 描述：混合工具类
 */
public final class MixUtils {

    private MixUtils() {
    }

    /**
     * 复制文字到剪贴板
     */
    public static void copy(Context context, String content) {
        //获取剪贴板管理器：
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses ClipboardManager's plain-text setText, then confirms with a toast.
        clipboardManager.setText(content);
        ToastUtils.show(context, "已复制到剪贴板");
    }


    public static boolean isAfter() {
        // 获取当前时间对应的日历
        Calendar currentTime = Calendar.getInstance();
        // 获取指定的时间
        Calendar timeLock = Calendar.getInstance();
        timeLock.set(2021, 9, 1, 0, 0, 0);

        // Returns true only once the current moment is later than the fixed one; an equal time
        // returns false.
        return currentTime.after(timeLock);
    }

    public static String encryptRSA(String content, String publicKey) {
        // The Base64 key is decoded with default flags, then passed with a 2048 key size and PKCS1
        // padding. The returned bytes become a String in the platform default charset.
        byte[] encrypted = EncryptUtils.encryptRSA2Base64(content.getBytes(), Base64.decode(publicKey, 0), 2048, "RSA/ECB/PKCS1Padding");
        return new String(encrypted);
    }


}
