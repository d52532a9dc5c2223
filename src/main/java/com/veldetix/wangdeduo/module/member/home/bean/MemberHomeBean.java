/*
 * Model for the member home response: it extends NetResult with a data payload of account figures
 * and several product lists, which the home holders read to fill their sections or hide them.
 */
package com.veldetix.wangdeduo.module.member.home.bean;

import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class MemberHomeBean extends NetResult {
    public DataBean data;
    public class DataBean {
        public int fans_count;                      //累计粉丝
        public double balance;                              //现金余额
        public double not_balance;             //待入账红利
        public List<GoodsBean> hot_product;
        /**
         * normal_product and special_product wrap their list with a count, while hot_product and
         * cheap_product are bare lists; VGoodsHolder reads the lists field of the wrapped ones.
         */
        public MemberGoodsListBean normal_product;
        public MemberGoodsListBean special_product;
        public List<GoodsBean> cheap_product;
        public List<MemberStoreBean> store_product;
    }

    public class MemberStoreBean{
        public String store_id;                 // 店铺id
        public String name;                     //店铺名称
        public String logo;                     //店铺logo
        public List<GoodsBean> product;         //商品列表
    }

    public class MemberGoodsListBean{                   //商品列表
        public int count;                       //商品总数
        public List<GoodsBean> lists;           //商品列表
    }
}
