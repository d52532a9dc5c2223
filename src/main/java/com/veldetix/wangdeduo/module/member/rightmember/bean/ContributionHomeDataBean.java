/*
 * Response model for the contribution home screen. It holds the user's basic profile, the monthly,
 * sales and total contribution figures, a contribution config with amounts, a description and jump
 * settings, and sign-in count and points. The nested beans are non-static inner classes.
 */
package com.veldetix.wangdeduo.module.member.rightmember.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class ContributionHomeDataBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public UserInfoBean userInfo;
        public float monthContribution;
        public float salesContribution;
        public float totalContribution;
        public ContributionConfigBean contributionConfig;
        public int sign_frequency;
        public int sign_point;//: 签到的积分
    }

    public class UserInfoBean {
        public String uid;
        public String nickname;
        public String avatar;
    }

    public class ContributionConfigBean {
        public float contribute_reach;
        public float recommend_member;
        public double consume_max_toplimit;
        public float consume_money;
        public float sign_integral;
        public String description;
        public int jump_type;
        public String app_url;
    }
}
