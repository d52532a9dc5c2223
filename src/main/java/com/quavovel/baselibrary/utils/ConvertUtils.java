/*
 * Decodes base64 image text into a Bitmap and returns null rather than throwing on bad input.
 */
package com.quavovel.baselibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    /**
     * base64 文本（可带 "data:image/png;base64," 前缀）转成图片
     *
     * @return 不是有效的 base64 图片时返回 null
     */
    public static Bitmap base64toBitmap(String base64) {
        try {
            if (base64.startsWith("data:")) {
                // Drops everything up to the first comma, which removes a data-URL header before
                // decoding.
                base64 = base64.substring(base64.indexOf(',') + 1);
            }
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
