/*
 * Applies two typefaces shipped in assets to TextViews. Each typeface is created on its first
 * request and kept in a static field, so every later call, from any screen, reuses the same
 * Typeface object. Loading goes through the application context, so the cached object holds no
 * activity.
 */
package com.veldetix.wangdeduo.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 描述：字体工具类。字体文件在 assets/fonts 下，第一次使用时加载并缓存
 */
public final class FontUtils {

    private static final String PRICE_FONT_PATH = "fonts/price.ttf";
    private static final String YOU_SHE_BIAO_TI_HEI_FONT_PATH = "fonts/YouSheBiaoTiHei.ttf";

    /**
     * Null until the first setPriceFont call, then kept for the life of the process.
     */
    private static Typeface sPriceTypeface;
    private static Typeface sYouSheBiaoTiHeiTypeface;

    private FontUtils() {
    }

    /**
     * 价格数字字体
     */
    public static void setPriceFont(TextView textView) {
        if (sPriceTypeface == null) {
            sPriceTypeface = load(textView.getContext(), PRICE_FONT_PATH);
        }
        textView.setTypeface(sPriceTypeface);
    }

    /**
     * 优设标题黑字体
     */
    public static void setYouSheBiaoTiHeiFont(TextView textView) {
        if (sYouSheBiaoTiHeiTypeface == null) {
            sYouSheBiaoTiHeiTypeface = load(textView.getContext(), YOU_SHE_BIAO_TI_HEI_FONT_PATH);
        }
        textView.setTypeface(sYouSheBiaoTiHeiTypeface);
    }

    private static Typeface load(Context context, String path) {
        return Typeface.createFromAsset(context.getApplicationContext().getAssets(), path);
    }
}
