/*
 * Holds one tab's immutable data; CommonTabLayout picks selectedIconRes or unselectedIconRes by
 * selection and shows it only when showIcon is true.
 */
package com.quavovel.baselibrary.widget;

/**
 * One tab of a {@link CommonTabLayout}. An icon id of -1 means the tab has no such icon.
 */
public class CommonTabBean {
    public final String title;
    public final boolean showIcon;
    public final int selectedIconRes;
    public final int unselectedIconRes;

    public CommonTabBean(String title, boolean showIcon, int selectedIconRes, int unselectedIconRes) {
        this.title = title;
        this.showIcon = showIcon;
        this.selectedIconRes = selectedIconRes;
        this.unselectedIconRes = unselectedIconRes;
    }
}
