/*
 * Response to a follow request; its data may carry a red packet, given as an id and a money
 * amount.
 */
package com.veldetix.wangdeduo.module.community.storedetail.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

// 关注
public final class FollowCommunityBean extends NetResult {
    public DataBean data;

    public class DataBean {
        public RedPacketBean envelope;
    }

    public class RedPacketBean {
        public String id;
        public double money;
    }
}
