/*
 * Static helpers that send an image, a web page or a mini-program card through the share SDK's
 * ShareAction. The app's ShareMedia value is mapped to an SDK platform first. Each share gets a
 * listener wrapper that toasts success, failure or cancel on the given activity. shareH5 and
 * shareMini return silently when the bean is null.
 */
package com.veldetix.wangdeduo.module.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quavovel.baselibrary.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

public final class ShareUtils {

    private ShareUtils() {
    }

    /**
     * 分享图片
     *
     * @param activity
     * @param shareMedia 分享平台
     * @param image
     */
    public static void shareImage(Activity activity, ShareMedia shareMedia, Bitmap image) {
        UMImage umImage = new UMImage(activity, image);
        //压缩
        umImage.compressStyle = UMImage.CompressStyle.SCALE;

        // The share runs asynchronously; its outcome is reported only through the listener
        // wrapper's toasts.
        new ShareAction(activity)
                .setPlatform(getUMShareMedia(shareMedia))
                .withText("haha")
                .withMedia(umImage)
                .setCallback(new UMShareListenerWrapper(activity))
                .share();
    }

    /**
     * 分享h5
     *
     * @param activity
     * @param shareMedia 分享平台
     * @param shareBean  分享
     */
    public static void shareH5(Activity activity, ShareMedia shareMedia, ShareBean shareBean) {
        if (shareBean == null) {
            return;
        }

        UMWeb umWeb = new UMWeb(shareBean.url);
        umWeb.setTitle(shareBean.title);
        umWeb.setDescription(shareBean.describe);
        // The thumbnail is built from shareBean.image with the activity as context, just as the
        // mini-program cover is.
        umWeb.setThumb(new UMImage(activity, shareBean.image));

        new ShareAction(activity)
                .setPlatform(getUMShareMedia(shareMedia))
                .withMedia(umWeb)
                .setCallback(new UMShareListenerWrapper(activity))
                .share();
    }

    /**
     * 分享小程序
     *
     * @param activity
     * @param shareMedia 分享平台
     * @param shareBean  分享
     */
    public static void shareMini(Activity activity, ShareMedia shareMedia, ShareBean shareBean) {
        if (shareBean == null) {
            return;
        }

        // An empty or null url falls back to a fixed web address, which the SDK uses as the page
        // URL for the mini-program card.
        UMMin umMin = new UMMin(TextUtils.isEmpty(shareBean.url) ? "http://shop.example/" : shareBean.url);
        //封面图片
        umMin.setThumb(new UMImage(activity, shareBean.image));
        // 小程序消息title
        umMin.setTitle(shareBean.title);
        // 小程序消息描述
        umMin.setDescription(shareBean.describe);
        //小程序页面路径
        umMin.setPath(shareBean.page);
        // 小程序原始id,在微信平台查询
        umMin.setUserName("YOUR_MINI_PROGRAM_ID");

        new ShareAction(activity)
                .setPlatform(getUMShareMedia(shareMedia))
                .withMedia(umMin)
                .setCallback(new UMShareListenerWrapper(activity))
                .share();
    }

    /**
     * WEIXIN is the default, so any ShareMedia value not handled below shares to WeChat friends; a
     * null argument throws NullPointerException in the switch.
     */
    private static SHARE_MEDIA getUMShareMedia(ShareMedia shareMedia) {
        SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN;
        switch (shareMedia) {
            case WEIXIN:
                share_media = SHARE_MEDIA.WEIXIN;
                break;
            case WEIXIN_CIRCLE:
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
        }
        return share_media;
    }

    /**
     * Holds the sharing activity so that toasts can be shown from the SDK callbacks.
     */
    private static class UMShareListenerWrapper implements UMShareListener {
        private Context mContext;

        public UMShareListenerWrapper(Context context) {
            mContext = context;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.show(mContext, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // The throwable's message is appended directly, so a throwable without a message shows
            // the text "null" after the prefix.
            ToastUtils.show(mContext, "分享失败" + throwable.getMessage());

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.show(mContext, "取消分享");
        }
    }
}
