/*
 * Singleton facade over Glide for loading plain, rounded-rectangle, circular, bordered-circle and
 * GIF images, plus downloading a url to a file. Every view load first skips work when the context
 * is an already destroyed Activity, while download skips that check and uses the application
 * context. Two private BitmapTransformation classes draw the rounded and bordered shapes, and each
 * one builds its equals, hashCode and updateDiskCacheKey from the same fields so Glide's memory
 * and disk caches keep results for different parameters apart.
 */
package com.quavovel.baselibrary.frame.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 图片加载，基于 Glide
 */
public class ImageLoaderManager {

    public interface DownloadCallback {
        void onSuccess(File file);

        void onFail(Exception e);
    }

    private ImageLoaderManager() {
    }

    public static ImageLoaderManager getInstance() {
        // Holder creates the instance on first access; JVM class initialization makes that
        // creation thread-safe.
        return Holder.instance;
    }

    private static class Holder {
        private static ImageLoaderManager instance = new ImageLoaderManager();
    }

    /**
     * @param model 网络地址、File 或资源 id
     */
    public void loadImage(Context context, Object model, ImageView imageView) {
        if (isDestroyed(context)) return;
        Glide.with(context).load(model).into(imageView);
    }

    /**
     * @param radius 圆角半径（px）
     * @param margin 图片四周留出的边距（px）
     */
    public void loadRoundRectImage(Context context, String url, ImageView imageView, int radius, int margin, CornerType cornerType) {
        if (isDestroyed(context)) return;
        // CenterCrop runs first, so the corner transformation receives a bitmap already cropped to
        // the view's size and rounds that.
        Glide.with(context).load(url)
                .transform(new CenterCrop(), new RoundedCornersTransformation(radius, margin, cornerType))
                .into(imageView);
    }

    public void loadCircleImage(Context context, String url, ImageView imageView) {
        if (isDestroyed(context)) return;
        Glide.with(context).load(url).transform(new CircleCrop()).into(imageView);
    }

    /**
     * @param borderWidth 边框宽度（px）
     */
    public void loadCircleWithBorderImage(Context context, String url, ImageView imageView, int borderWidth, int borderColor) {
        if (isDestroyed(context)) return;
        Glide.with(context).load(url)
                .transform(new CircleCrop(), new CircleBorderTransformation(borderWidth, borderColor))
                .into(imageView);
    }

    public void loadLocalImageAsGif(Context context, int drawableRes, ImageView imageView) {
        if (isDestroyed(context)) return;
        Glide.with(context).asGif().load(drawableRes).into(imageView);
    }

    public static void loadImageAsGif(Context context, String url, ImageView imageView) {
        if (isDestroyed(context)) return;
        Glide.with(context).asGif().load(url).into(imageView);
    }

    /**
     * 下载图片到 Glide 的磁盘缓存，结果在主线程回调
     */
    public void download(Context context, String url, DownloadCallback callback) {
        // The application context ties the request to the app's lifecycle rather than to a screen,
        // so it is not cancelled when the caller's activity stops.
        Glide.with(context.getApplicationContext()).download(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                if (callback != null) {
                    callback.onSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (callback != null) {
                    callback.onFail(new Exception("图片下载失败: " + url));
                }
            }

            // Nothing to release: the callback receives only a File, and no Drawable is held here.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Glide 不能给已销毁的 Activity 加载图片
     */
    private static boolean isDestroyed(Context context) {
        // Non-Activity contexts, such as the application context, always pass this check.
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    /**
     * 按 CornerType 圆角，margin 为四周留白
     */
    private static class RoundedCornersTransformation extends BitmapTransformation {
        /**
         * ID is part of hashCode and the disk cache key, so this transformation's keys differ from
         * those of other classes with the same parameters.
         */
        private static final String ID = "com.quavovel.baselibrary.frame.imageloader.RoundedCornersTransformation";
        private final int radius;
        private final int margin;
        private final CornerType cornerType;

        RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
            this.radius = radius;
            this.margin = margin;
            // A null corner type falls back to ALL, so the switch in transform never receives
            // null.
            this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // pool.get returns a bitmap cleared to transparent, so everything outside the drawn
            // path stays see-through; setHasAlpha keeps that transparency when the bitmap is
            // displayed.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            result.setHasAlpha(true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader paints the source pixels at their own coordinates with no scaling, so the
            // margin trims the image edges instead of shrinking the image.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float r = radius;
            float[] radii;
            // addRoundRect reads eight values as x/y radius pairs for top-left, top-right,
            // bottom-right and bottom-left, so TOP rounds the first two corners and LEFT rounds
            // top-left and bottom-left.
            switch (cornerType) {
                case TOP:
                    radii = new float[]{r, r, r, r, 0, 0, 0, 0};
                    break;
                case LEFT:
                    radii = new float[]{r, r, 0, 0, 0, 0, r, r};
                    break;
                default:
                    radii = new float[]{r, r, r, r, r, r, r, r};
                    break;
            }
            Path path = new Path();
            // Example: a 200 × 200 bitmap with margin 10 is drawn inside the rectangle from 10,10
            // to 190,190, leaving a 10 px transparent frame.
            path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii, Path.Direction.CW);
            new Canvas(result).drawPath(path, paint);
            return result;
        }

        /**
         * equals, hashCode and updateDiskCacheKey must cover the same fields; a new field that
         * changes the output has to be added to all three, or differently drawn results would
         * share cache entries.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RoundedCornersTransformation)) return false;
            RoundedCornersTransformation other = (RoundedCornersTransformation) o;
            return radius == other.radius && margin == other.margin && cornerType == other.cornerType;
        }

        @Override
        public int hashCode() {
            return (ID + radius + "," + margin + "," + cornerType).hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update((ID + radius + "," + margin + "," + cornerType).getBytes(Charset.forName("UTF-8")));
        }
    }

    /**
     * 在圆形图片外圈画边框，放在 CircleCrop 之后
     */
    private static class CircleBorderTransformation extends BitmapTransformation {
        private static final String ID = "com.quavovel.baselibrary.frame.imageloader.CircleBorderTransformation";
        private final int borderWidth;
        private final int borderColor;

        CircleBorderTransformation(int borderWidth, int borderColor) {
            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // The source is copied unscaled onto a cleared pooled bitmap before the ring is drawn
            // on top.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            result.setHasAlpha(true);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(toTransform, 0, 0, null);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            // A stroke is centered on its path, so the radius is reduced by half the border width
            // to keep the whole ring inside the bitmap. Example: 100 × 100 with border 4 gives
            // radius 48, and the stroke covers radii 46 to 50.
            canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f - borderWidth / 2f, paint);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CircleBorderTransformation)) return false;
            CircleBorderTransformation other = (CircleBorderTransformation) o;
            return borderWidth == other.borderWidth && borderColor == other.borderColor;
        }

        @Override
        public int hashCode() {
            return (ID + borderWidth + "," + borderColor).hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update((ID + borderWidth + "," + borderColor).getBytes(Charset.forName("UTF-8")));
        }
    }
}
