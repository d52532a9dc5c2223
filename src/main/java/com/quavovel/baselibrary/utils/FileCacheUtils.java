/*
 * Measures and empties the app's internal and external cache directories by walking them
 * recursively. A missing or null directory counts as zero bytes and is skipped when clearing.
 */
package com.quavovel.baselibrary.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 应用内部缓存（getCacheDir）和外部缓存（getExternalCacheDir）的大小与清理
 */
public final class FileCacheUtils {

    private FileCacheUtils() {
    }

    /**
     * @return 文件或目录（含子目录）的字节数
     */
    public static long getCacheSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the directory cannot be read, which counts as empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getCacheSize(child);
            }
        }
        return size;
    }

    /**
     * @return 内外缓存的总大小，如 "0B"、"1.5MB"
     */
    public static String getInterOutCacheSize(Context context) {
        // getExternalCacheDir can be null when external storage is unavailable; getCacheSize
        // counts that as 0.
        return getFormatSize(getCacheSize(context.getCacheDir()) + getCacheSize(context.getExternalCacheDir()));
    }

    /**
     * 删除内外缓存目录下的所有文件
     */
    public static void clearInterOutCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child is emptied before it is deleted, because File.delete removes a directory
            // only when it is empty. The cache directories themselves are kept.
            deleteChildren(child);
            child.delete();
        }
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the value is under 1024 or the unit reaches GB. For example,
        // 1572864 bytes becomes 1536 KB, then 1.5, giving "1.5MB".
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return new DecimalFormat("0.##").format(size) + units[i];
    }
}
