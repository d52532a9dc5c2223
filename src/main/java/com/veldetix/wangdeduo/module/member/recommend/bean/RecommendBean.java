/*
 * Response for the own-team lists. DataBean holds the total count and the rows, and
 * RecommendUserBean is the row type also used by RecommendUserListBean and the team adapter.
 */
package com.veldetix.wangdeduo.module.member.recommend.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

/**
 * 我的团队（全部粉丝或有效粉丝）
 */
public final class RecommendBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public int count;//团队总人数，lists只有第一页
        public List<RecommendUserBean> lists;
    }

    public class RecommendUserBean {
        public String uid;
        public String nickname;
        public String avatar;
        public String phone;
        public String role_name;
        public String addtime;//成为粉丝的时间
        public int fans_count;//他的粉丝数
    }
}
