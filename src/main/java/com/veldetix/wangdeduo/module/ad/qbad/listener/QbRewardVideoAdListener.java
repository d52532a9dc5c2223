/*
 * Callbacks that a reward video ad reports back to its caller, covering caching, display, click,
 * skip, reward check, close and failure.
 */
package com.veldetix.wangdeduo.module.ad.qbad.listener;

import com.qubian.mob.RewardPosition;

public interface QbRewardVideoAdListener {

    // 下载或者视频缓存成功回调，此回调下方可进行展示操作
    void onRewardVideoCached(RewardPosition position);

    //广告展示时回调
    void onExposure(String id);

    //广告点击时回调
    void onClick();

    void onClose();

    void onRewardVerify();

    //视频播放失败时报错回调以及其他异常回调
    void onFail(String errMsg);

    //视频播放时跳过回调
    void onSkippedVideo();

}
