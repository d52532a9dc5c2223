/*
 * Converts color resources and color strings into ARGB ints.
 */
package com.quavovel.baselibrary.utils;

import android.graphics.Color;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(Utils.getContext(), id);
    }

    /**
     * @param color 如 "#RRGGBB" 或 "#AARRGGBB"
     */
    public static int string2Int(String color) {
        return Color.parseColor(color);
    }

    /**
     * 解析 "rgba(255, 43, 83, 0.5)" 或 "rgb(255, 43, 83)"，透明度为 0 到 1；其他写法按 "#RRGGBB" 解析
     */
    public static int rgbaString2Int(String color) {
        String text = color.trim();
        if (!text.startsWith("rgb")) {
            // Text not starting with "rgb" goes to Color.parseColor, which throws on formats it
            // does not know.
            return Color.parseColor(text);
        }
        // Takes the text between the first '(' and the last ')' and splits it on commas. For
        // example, "rgba(255, 43, 83, 0.5)" gives alpha round(0.5 * 255) = 128, while a three-part
        // rgb gets 255.
        String[] parts = text.substring(text.indexOf('(') + 1, text.lastIndexOf(')')).split(",");
        int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
        return Color.argb(alpha, Integer.parseInt(parts[0].trim()),
                Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
    }
}
