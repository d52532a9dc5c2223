/*
 * Builds community-share targets: mini-program page paths with a query string, and copyable H5
 * transfer links that carry URL-encoded JSON, along with fixed titles, covers and texts. Both
 * builder families read the stored user from UserInfoManager to add an invite code. The user's own
 * invite_code is preferred, and upper_invite_code is used when it is empty. Goods types are
 * converted between the app codes 1–4 and the mini-program codes 41–44 by two mapping methods.
 * Each mapping is the inverse of the other for those four values, and both return 0 for any other
 * value.
 */
package com.veldetix.wangdeduo.module.share;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.bean.SavedUserBean;
import com.quavovel.baselibrary.utils.EncodeUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 社群分享相关常量
 */
public final class CommunityShareConstant {

    /**
     * 分享小程序类型
     */
    public interface ShareTypeMini {
        /**
         * 店铺分享
         */
        int STORE = 1;
        /**
         * 邀请好友
         */
        int INVITE_FRIEND = 2;
        /**
         * 赠送好友
         */
        int GIVE_FRIEND = 3;
        /**
         * 商品分享
         */
        int GOODS = 4;
    }

    /**
     * 社群商品类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MiniCommunityGoodsType {
        /**
         * App-side goods codes, as used by getMiniCommunityGoodsType. Example: hotGoods 1 becomes
         * 42, and communityGroupBuy 4 becomes 44.
         */
        int hotGoods = 1;
        int specialArea = 2;
        int recommend = 3;
        int communityGroupBuy = 4;
    }

    public static String getStoreShareMiniPath(Context context, String communityId) {
        return getShareMiniPath(context, ShareTypeMini.STORE, communityId);
    }

    public static String getInviteFriendShareMiniPath(Context context, String communityId) {
        return getShareMiniPath(context, ShareTypeMini.INVITE_FRIEND, communityId);
    }

    /**
     * redBagId is parsed as a base-36 number and appended in decimal, so "z" becomes 35 and "10"
     * becomes 36. A null id, or a string with characters outside 0-9 and a-z, throws
     * NumberFormatException.
     */
    public static String getGiveFriendShareMiniPath(Context context, String communityId, String redBagId) {
        return getShareMiniPath(context, ShareTypeMini.GIVE_FRIEND, communityId)
                + "&redBagId=" + Long.valueOf(redBagId, 36);
    }

    public static String getGoodsShareMiniPath(Context context, String communityId, String goodsId, int communityGoodsType) {
        // The app code is converted first, so both the branch below and productType use the 41–44
        // mini codes, or 0 for an unknown input.
        int miniCommunityGoodsType = getMiniCommunityGoodsType(communityGoodsType);
        String shareMiniPath = getShareMiniPath(context, ShareTypeMini.GOODS, communityId);
        // 44: 社群拼团
        if (miniCommunityGoodsType == 44) {
            // Group-buy goods carry their id under groupwork_product_id. Every other value,
            // including 0, uses productId.
            return shareMiniPath + "&groupwork_product_id=" + goodsId + "&productType=" + miniCommunityGoodsType;
        } else {
            return shareMiniPath + "&productId=" + goodsId + "&productType=" + miniCommunityGoodsType;
        }
    }

    /**
     * Shared prefix for all mini paths: the page, communityId, type, fixed share flags, share_uid
     * and the invite code c.
     */
    private static String getShareMiniPath(Context context, int type, String communityId) {
        SavedUserBean userBean = UserInfoManager.getInstance(context).getUserBean();
        // With no stored user, share_uid is "0" and c stays empty.
        String uid = userBean == null ? "0" : userBean.uid;
        String code = "";
        if (userBean != null) {
            // If invite_code is empty and upper_invite_code is null, code is null and the URL ends
            // in "c=null".
            code = TextUtils.isEmpty(userBean.invite_code) ? userBean.upper_invite_code : userBean.invite_code;
        }
        String path = "";
        // STORE, INVITE_FRIEND and GIVE_FRIEND open the same home page, and GOODS opens the goods
        // page. Any other type leaves path empty, so the result begins with "?communityId=".
        switch (type) {
            case ShareTypeMini.STORE:
            case ShareTypeMini.INVITE_FRIEND:
            case ShareTypeMini.GIVE_FRIEND:
                path = "/pages/HTMLVIEW/community/home";
                break;
            case ShareTypeMini.GOODS:
                path = "/pages/HTMLVIEW/community/goodsDetails";
                break;
            default:
                break;
        }
        // Example: STORE, community "c1", uid "u9", code "AB" gives
        // /pages/HTMLVIEW/community/home?communityId=c1&type=1&share=1&from_type=1&app_type=0&share_uid=u9&c=AB.
        return path + "?communityId=" + communityId + "&type=" + type + "&share=1" +
                "&from_type=1&app_type=0&share_uid=" + uid + "&c=" + code;
    }

    /**
     * The four *ShareMini groups have the same DESC and TITLE and differ only in COVER_URL.
     */
    public interface StoreShareMini {
        String COVER_URL = "https://images-cdn.shop-app.example/origsrc/wxapp/community/bg-store-share@2x.png";
        String DESC = "击进入【乐享购】社群店铺，领取大额红包，商品多多，福利多多";
        String TITLE = "乐享购";
    }

    public interface InviteFriendShareMini {
        String COVER_URL = "https://images-cdn.shop-app.example/origsrc/wxapp/community/bg-redbag-share@2x.png";
        String DESC = "击进入【乐享购】社群店铺，领取大额红包，商品多多，福利多多";
        String TITLE = "乐享购";
    }

    public interface GiveFiendShareMini {
        String COVER_URL = "https://images-cdn.shop-app.example/origsrc/wxapp/community/bg-give-redbag-share@2x.png";
        String DESC = "击进入【乐享购】社群店铺，领取大额红包，商品多多，福利多多";
        String TITLE = "乐享购";
    }

    public interface GoodsShareMini {
        String COVER_URL = "https://images-cdn.shop-app.example/origsrc/wxapp/community/bg-template4@2x.png";
        String DESC = "击进入【乐享购】社群店铺，领取大额红包，商品多多，福利多多";
        String TITLE = "乐享购";
    }

    /**
     * Each copied-link builder fills a JSON object, URL-encodes its string form and appends it as
     * data. The outer type parameter repeats the JSON type, and the outer pathType is always 1.
     */
    public static String getStoreShareCopiedLink(Context context, String communityId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pathType", 1);
        jsonObject.addProperty("type", ShareTypeMini.STORE);
        jsonObject.addProperty("communityId", communityId);
        // Same invite-code rule as the mini paths, but no uid is included in the copied links.
        jsonObject.addProperty("c", getInviteCode(context));
        return "https://h5.shop-app.example/tymH5/community/shareTransfer?type=1&pathType=1&data=" + EncodeUtils.urlEncode(jsonObject.toString());
    }

    public static String getInviteFriendShareCopiedLink(Context context, String communityId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pathType", 1);
        jsonObject.addProperty("type", ShareTypeMini.INVITE_FRIEND);
        jsonObject.addProperty("communityId", communityId);
        jsonObject.addProperty("c", getInviteCode(context));
        return "https://h5.shop-app.example/tymH5/community/shareTransfer?type=2&pathType=1&data=" + EncodeUtils.urlEncode(jsonObject.toString());
    }

    /**
     * Unlike the mini path, redBagId is sent here as the raw string, without base-36 conversion,
     * and the amount goes in as a JSON number.
     */
    public static String getGiveFriendShareCopiedLink(Context context, String communityId, String redBagId, double value) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pathType", 1);
        jsonObject.addProperty("type", ShareTypeMini.GIVE_FRIEND);
        jsonObject.addProperty("communityId", communityId);
        jsonObject.addProperty("redBagId", redBagId);
        jsonObject.addProperty("redBagValue", value);
        jsonObject.addProperty("c", getInviteCode(context));
        return "https://h5.shop-app.example/tymH5/community/shareTransfer?type=3&pathType=1&data=" + EncodeUtils.urlEncode(jsonObject.toString());
    }

    public static String getGoodsDetailShareCopiedLink(Context context,
                                                       String communityId,
                                                       int communityGoodsType,
                                                       String goodsId,
                                                       String goodsTitle,
                                                       String goodsImage,
                                                       double goodsPrice,
                                                       String nickName,
                                                       String avatar) {
        // Same conversion as getGoodsShareMiniPath, so productType is 41–44, or 0 for an unknown
        // app code.
        int miniCommunityGoodsType = getMiniCommunityGoodsType(communityGoodsType);
        JsonObject jsonObject = new JsonObject();
        // The goods payload uses pathType 2 inside the JSON, while the other three payloads use 1.
        jsonObject.addProperty("pathType", 2);
        jsonObject.addProperty("type", ShareTypeMini.GOODS);
        jsonObject.addProperty("communityId", communityId);
        jsonObject.addProperty("c", getInviteCode(context));
        jsonObject.addProperty("productType", miniCommunityGoodsType);
        jsonObject.addProperty("productId", goodsId);
        jsonObject.addProperty("title", goodsTitle);
        jsonObject.addProperty("image", goodsImage);
        jsonObject.addProperty("productPrice", goodsPrice);
        jsonObject.addProperty("nickName", nickName);
        jsonObject.addProperty("avatar", avatar);
        return "https://h5.shop-app.example/tymH5/community/shareTransfer?type=4&pathType=1&data=" + EncodeUtils.urlEncode(jsonObject.toString());
    }

    /**
     * Returns "" when no user is stored. It can return null when invite_code is empty and
     * upper_invite_code is null, and Gson then writes "c":null.
     */
    private static String getInviteCode(Context context) {
        SavedUserBean userBean = UserInfoManager.getInstance(context).getUserBean();
        String code = "";
        if (userBean != null) {
            code = TextUtils.isEmpty(userBean.invite_code) ? userBean.upper_invite_code : userBean.invite_code;
        }
        return code;
    }

    /**
     * All four texts are identical.
     */
    public interface CopiedLinkFrontText {
        String INVITE_FRIEND = "点击链接进【乐享购】社群店铺，领取大额红包，商品多多，福利多多";
        String GIVE_FRIEND = "点击链接进【乐享购】社群店铺，领取大额红包，商品多多，福利多多";
        String GOODS_SHARE = "点击链接进【乐享购】社群店铺，领取大额红包，商品多多，福利多多";
        String STORE_SHARE = "点击链接进【乐享购】社群店铺，领取大额红包，商品多多，福利多多";
    }

    /**
     * Mini code to app code. Example: 41 gives 3 and 44 gives 4, and anything else gives 0.
     */
    public static int getAppCommunityGoodsType(int communityGoodsType) {
        int type = 0;
        switch (communityGoodsType) {
            case 41: // 推荐商品
                type = 3;
                break;
            case 42: // 热卖商品
                type = 1;
                break;
            case 43: // 推荐专区
                type = 2;
                break;
            case 44: // 社群拼团
                type = 4;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * App code to mini code, the inverse of getAppCommunityGoodsType for 1–4. Example: recommend 3
     * gives 41, and unknown values give 0.
     */
    public static int getMiniCommunityGoodsType(int communityGoodsType) {
        int type = 0;
        switch (communityGoodsType) {
            case MiniCommunityGoodsType.hotGoods:
                type = 42;
                break;
            case MiniCommunityGoodsType.specialArea:
                type = 43;
                break;
            case MiniCommunityGoodsType.recommend:
                type = 41;
                break;
            case MiniCommunityGoodsType.communityGroupBuy:
                type = 44;
                break;
            default:
                break;
        }
        return type;
    }

}
