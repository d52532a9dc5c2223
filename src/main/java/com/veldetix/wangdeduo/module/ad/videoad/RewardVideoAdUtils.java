/*
 * Helpers for the reward video ad. One converts a response's material into the activity's
 * DataBean, another launches RewardVideoAdActivity with that bean, and the nested listener is how
 * the activity reports an earned reward.
 */
package com.veldetix.wangdeduo.module.ad.videoad;

import android.content.Context;

public class RewardVideoAdUtils {

    public static void loadRewardVideoAd(Context context, RewardVideoAdActivity.DataBean dataBean, RewardVideoAdListener rewardVideoAdListener) {
        RewardVideoAdActivity.start(context, dataBean, rewardVideoAdListener);
    }

    public static RewardVideoAdActivity.DataBean getRewardVideoAdBean(String location_id, RewardVideoAdBean.AdResBean adResBean) {
        RewardVideoAdActivity.DataBean dataBean = new RewardVideoAdActivity.DataBean();

        dataBean.location_id = location_id;

        // With no material, only location_id is set and seconds stays 0. The activity then counts
        // down from 1 second.
        if (adResBean == null) return dataBean;

        dataBean.material_id = adResBean.material_id;
        dataBean.video_url = adResBean.video_url;
        dataBean.seconds = adResBean.seconds;

        dataBean.logo = adResBean.logo;
        dataBean.main_title = adResBean.main_title;
        dataBean.sub_title = adResBean.sub_title;

        dataBean.href = adResBean.href;

        return dataBean;
    }

    public interface RewardVideoAdListener {
        /**
         * 是否发放奖励（视频播放完了，或者视频没播完但达到多少秒，则发放奖励）
         *
         * @param location_id 位置ID
         * @param material_id 素材ID
         */
        void onReward(String location_id, String material_id);

    }

}
