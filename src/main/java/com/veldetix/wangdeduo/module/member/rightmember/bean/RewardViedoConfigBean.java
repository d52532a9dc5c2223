/*
 * Response model for reward video settings: a number plus a config holding the on/off flag, the
 * daily claim count and the reward amount, all as ints.
 */
package com.veldetix.wangdeduo.module.member.rightmember.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class RewardViedoConfigBean extends NetResult {
    public DataBean data;

    public class DataBean {
        public int number;
        public ConfigBean config;
    }

    public class ConfigBean {
        public int open_reward_video;//: 是否开启激励视频
        public int video_day_count;//: 可领取次数
        public int video_watch_reward;//: 领取金额
    }
}
