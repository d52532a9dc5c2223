/*
 * Row model for a list with three row kinds, one per constructor; fields that a constructor does
 * not set keep their defaults of 0, null or false.
 */
package com.veldetix.wangdeduo.module.community.goodsdetail;

/**
 * 列表项: 头像(url 或 图片资源id)、说明(标题、图标、描述)、开关(标题、是否开启)
 */
public class MenuBean {

    private int id;
    private String title;
    private int image;
    private String dec;
    private String url;
    private boolean show;

    /**
     * Avatar row: title stays null and image stays 0.
     */
    public MenuBean(String url, boolean show) {
        this.url = url;
        this.show = show;
    }

    /**
     * Description row: show stays false and url stays null.
     */
    public MenuBean(int id, String title, int image, String dec) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.dec = dec;
    }

    /**
     * Switch row: url and dec stay null.
     */
    public MenuBean(int id, String title, boolean show) {
        this.id = id;
        this.title = title;
        this.show = show;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShow() {
        return show;
    }

    public String getUrl() {
        return url;
    }

    public String getDec() {
        return dec;
    }

    public int getImage() {
        return image;
    }
}
