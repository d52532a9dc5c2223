package com.quavovel.baselibrary.frame.imageloader;

/**
 * 圆角图片要圆哪些角
 */
public enum CornerType {
    /**
     * 四个角
     */
    ALL,
    /**
     * 上边两个角
     */
    TOP,
    /**
     * 左边两个角
     */
    LEFT
}
