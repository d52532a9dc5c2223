/*
 * Response for a community store's detail page: profile fields, follow state, member and fan
 * counts and lists, plus flash-sale time segments that each hold their own goods.
 */
package com.veldetix.wangdeduo.module.community.storedetail.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.io.Serializable;
import java.util.List;

/**
 * The nested beans are inner (non-static) classes, so each carries a hidden reference to its
 * enclosing instance. Serializing a DataBean therefore also serializes this outer object, which is
 * why it implements Serializable too.
 */
public final class CommunityStoreInfoBean extends NetResult implements Serializable {
    public DataBean data;

    public class DataBean implements Serializable {
        public String communityName;
        public String communityId;
        public String communityLogo;
        public String communityIntro;
        public double communityWealth;
        public int communityLevel;
        public int communityStyle;
        public boolean followState;
        public int memberTotal;
        public int fansTotal;
        public List<SeckillSegmentBean> seckillingProduct;// 秒杀多个时间段商品
        public List<UserInfoBean> memberList;// 群成员列表
        public List<UserInfoBean> fansList;// 粉丝列表
    }

    public class SeckillSegmentBean implements Serializable {
        public String time;
        public int status;// 状态 1开始 2即将
        public List<SeckillGoodsBean> lists;
    }

    public class SeckillGoodsBean implements Serializable {
        public String id;
        public String image;
        public String productId;
        public String name;
        public double price;
        public int status;
        /**
         * In the eleven flash-sale list, exactly 0 shows the sold-out mark, and only a positive
         * value gives the red buy button.
         */
        public int quantity;
    }

    public class UserInfoBean implements Serializable {
        public String avatar;
        public String nickname;
        public String uid;
    }
}
