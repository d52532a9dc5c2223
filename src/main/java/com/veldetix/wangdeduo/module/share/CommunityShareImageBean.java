/*
 * Plain data holder for one community share image: which community and share type, goods image,
 * name and price for goods shares, and the store's logo, name and level. The nested interfaces
 * hold per-type texts, background image URLs and drawable ids, named after the Type constants.
 * Type STORE_SHARE_GROUP_BUY has a Desc entry but no MainImage or StoreInfoBgRes entry. MainImage
 * has no goods entry.
 */
package com.veldetix.wangdeduo.module.share;

import com.veldetix.wangdeduo.R;

/**
 * 社群分享图片Bean
 */
public final class CommunityShareImageBean {

    /**
     * id and communityId start as "" on a new instance, while the other reference fields start
     * null and the numeric ones start at 0.
     */
    public String id = "";
    /**
     * 社群id
     */
    public String communityId = "";
    /**
     * 类型
     */
    public int type;
    /**
     * 商品类型
     */
    public int cType;
    /**
     * 商品图片地址
     */
    public String goodsImage;
    /**
     * 商品名称
     */
    public String goodsName;
    /**
     * 商品价格
     */
    public double goodsPrice;
    /**
     * 社群店铺logo
     */
    public String communityStoreLogo;
    /**
     * 社群店铺名称
     */
    public String communityStoreName;
    /**
     * 社群店铺等级
     */
    public int communityStoreLevel;
    /**
     * 指定分享入口
     */
    public String shareEntry;

    /**
     * 分享类型
     */
    public interface Type {
        /**
         * 店铺分享
         */
        int STORE_SHARE = 1;
        /**
         * 邀请好友分享
         */
        int INVITE_FRIEND = 2;
        /**
         * 赠送好友分享
         */
        int GIVE_FRIEND = 3;
        /**
         * 商品分享
         */
        int GOODS_SHARE = 4;
        /**
         * 社群拼团分享
         */
        int STORE_SHARE_GROUP_BUY = 5;
    }

    /**
     * 文案
     */
    public interface Desc {
        /**
         * Each text is keyed by the same name as the matching Type constant.
         */
        String STORE_SHARE = "给您推荐了这家社群店铺 快来看看吧~";
        String INVITE_FRIEND = "邀请您一起来参与社群店铺活动啦~";
        String GIVE_FRIEND = "给您赠送好礼啦~";
        String GOODS_SHARE = "给您推荐了这款社群商品~";
        String STORE_SHARE_GROUP_BUY = "邀请您一起参与社群拼团~";
    }

    /**
     * 主图背景配置
     */
    public interface MainImage {
        /**
         * These three URLs are the same strings as the cover URLs of the store, invite and give
         * groups in CommunityShareConstant.
         */
        String STORE_SHARE = "https://images-cdn.shop-app.example/origsrc/wxapp/community/bg-store-share@2x.png";
        String INVITE_FRIEND = "https://images-cdn.shop-app.example/origsrc/wxapp/community/bg-redbag-share@2x.png";
        String GIVE_FRIEND = "https://images-cdn.shop-app.example/origsrc/wxapp/community/bg-give-redbag-share@2x.png";
    }

    public interface StoreInfoBgRes {
        /**
         * Drawable resource ids. GIVE_FRIEND and GOODS_SHARE point to the same drawable.
         */
        int STORE_SHARE = R.drawable.shape_bg_radious10dp_red_d13730;
        int INVITE_FRIEND = R.drawable.shape_bg_radious10dp_orange_ff7442;
        int GIVE_FRIEND = R.drawable.shape_bg_radious10dp_yellow_ff922a;
        int GOODS_SHARE = R.drawable.shape_bg_radious10dp_yellow_ff922a;
    }
}
