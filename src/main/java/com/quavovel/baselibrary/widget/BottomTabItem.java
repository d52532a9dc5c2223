/*
 * Holds one tab's immutable data. BottomTabLayout loads selectedImgUrl or imgUrl with Glide
 * depending on selection, shows title as text, and adds fragment the first time its tab is
 * selected.
 */
package com.quavovel.baselibrary.widget;

import com.quavovel.baselibrary.base.BaseFragment;

/**
 * One tab of a {@link BottomTabLayout}: its icon URLs, its title and the fragment it shows.
 */
public class BottomTabItem {
    public final String selectedImgUrl;
    public final String imgUrl;
    public final String title;
    public final BaseFragment fragment;

    public BottomTabItem(String selectedImgUrl, String imgUrl, String title, BaseFragment fragment) {
        this.selectedImgUrl = selectedImgUrl;
        this.imgUrl = imgUrl;
        this.title = title;
        this.fragment = fragment;
    }
}
