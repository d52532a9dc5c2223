/*
 * Plain data for one guide page: its position, title, text and drawable resource.
 */
package com.veldetix.wangdeduo.module.main.bean;

public final class GuideBean {
    public int index;
    public String title;
    public String content;
    public int drawableResId;
}
