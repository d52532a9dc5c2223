/*
 * Saves a View or a Bitmap to the device's image collection. It inserts a MediaStore row named
 * with the current time, writes JPEG data into it, and then optionally shows the outcome through
 * ToastUtils.
 */
package com.quavovel.baselibrary.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.OutputStream;

/**
 * 把 View 或图片以 JPEG 保存到系统相册
 */
public final class SaveViewFile {

    private SaveViewFile() {
    }

    /**
     * @param isShowToast 是否提示保存结果
     */
    public static void saveImageToGallery(Context context, View view, boolean isShowToast) {
        // The View is rendered first, so it must already be laid out with a non-zero size, because
        // createBitmap rejects a width or height of zero.
        savebmpToGallery(context, loadBitmapFromView(view), isShowToast);
    }

    /**
     * @param isShowToast 是否提示保存结果
     */
    public static void savebmpToGallery(Context context, Bitmap bitmap, boolean isShowToast) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = context.getContentResolver();
        // Stays false if insert returns null, if opening or writing the stream throws, or if
        // compress reports failure.
        boolean saved = false;
        try {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    // Quality 100 is the highest JPEG setting; try-with-resources closes the
                    // stream even when compress throws.
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isShowToast) {
            ToastUtils.show(context, saved ? "图片已保存到相册" : "保存图片失败");
        }
    }

    /**
     * 按 View 当前的宽高画到白底的图片上
     */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha, so transparent parts of the view are painted white first instead of
        // being left to the encoder.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
