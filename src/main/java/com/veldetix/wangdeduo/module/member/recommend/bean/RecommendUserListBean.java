/*
 * Response for one fan's team, carrying the same count and RecommendBean.RecommendUserBean rows,
 * so it renders in the same adapter.
 */
package com.veldetix.wangdeduo.module.member.recommend.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

/**
 * 指定有效粉丝的下级列表，条目与我的团队相同
 */
public final class RecommendUserListBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public int count;
        public List<RecommendBean.RecommendUserBean> lists;
    }
}
