/*
 * Loads a reward video through the Qb SDK and relays each SDK event to a caller's
 * QbRewardVideoAdListener, logging it first. The user ID sent with the request is the logged-in
 * uid, or the device's unique ID when there is none. Events are forwarded one-to-one, and each
 * forward is skipped when the listener is null. destroyReward releases every reward video the SDK
 * holds.
 */
package com.veldetix.wangdeduo.module.ad.qbad.impl.reward;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.veldetix.wangdeduo.module.ad.qbad.QbAdConstants;
import com.veldetix.wangdeduo.module.ad.qbad.listener.QbRewardVideoAdListener;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.qubian.mob.QbManager;
import com.qubian.mob.RewardPosition;
import com.qubian.mob.config.QbRewardVideoConfig;

public class QbRewardVideoImpl {

    private static final String TAG = QbRewardVideoImpl.class.getSimpleName();

    /**
     * 请求广告
     */
    public static void loadRewardVideoAd(final Activity mActivity, final QbRewardVideoAdListener listener){
        String uid = null;
        if (UserInfoManager.getInstance(mActivity).getUserBean()!=null){
            uid = UserInfoManager.getInstance(mActivity).getUserBean().uid;
        }
        // playNow(true) asks the SDK to show the video as soon as it loads, in vertical
        // orientation; callExtraData is a fixed string, the same for every request.
        QbRewardVideoConfig config =
              new QbRewardVideoConfig.Builder()
                    .codeId(QbAdConstants.QB_REWARD_ID)
                    .userId(TextUtils.isEmpty(uid)?DeviceUtils.getUniqueDeviceId():uid)
                    .callExtraData("服务器回调额外信息")
                    .playNow(true)//是否立即显示视频广告
                    .orientation(QbManager.Orientation.VIDEO_VERTICAL)
                    .build();

        QbManager.loadRewardVideo(config, mActivity, new QbManager.RewardVideoLoadListener() {
            @Override
            public void onExposure(String orderNo) {
                // onExposure, onClick and onSkippedVideo call the SDK's base handler before
                // forwarding; the other overrides do not.
                super.onExposure(orderNo);
                Log.d(TAG, "onExposure--->"+orderNo);
                // The orderNo from the exposure event is handed on to the listener unchanged.
                if (listener!=null)
                    listener.onExposure(orderNo);
            }

            @Override
            public void onClick() {
                super.onClick();
                Log.d(TAG, "onClick--->");
                if (listener!=null)
                    listener.onClick();
            }

            @Override
            public void onSkippedVideo() {
                super.onSkippedVideo();
                Log.d(TAG, "onSkippedVideo--->");
                if (listener!=null)
                    listener.onSkippedVideo();
            }

            /**
             * 加载激励视频广告失败
             */
            @Override
            public void onFail(String msg) {
                Log.d(TAG, "onFail--->" + msg);
                if (listener != null)
                    listener.onFail(msg);
            }

            /**
             * 激励视频广告被关闭
             */
            @Override
            public void onClose() {
                Log.d(TAG, "onClose--->");
                if (listener != null)
                    listener.onClose();
            }

            @Override
            public void onRewardVideoCached(RewardPosition position) {
                // position.toString() is evaluated for the log before the listener check, so it
                // runs even when there is no listener.
                Log.d(TAG, "onRewardVideoCached--->" + position.toString());
                if (listener != null)
                    listener.onRewardVideoCached(position);
            }

            @Override
            public void onRewardVerify() {
                Log.d(TAG, "onRewardVerify--->");
                if (listener != null)
                    listener.onRewardVerify();
            }
        });
    }

    /**
     * 销毁激励视频广告
     */
    public static void destroyReward(){
        // Static call on the SDK that tears down all reward videos at once, not only the one
        // loaded here.
        com.qubian.mob.QbManager.destroyRewardVideoAll();
    }
}
