/*
 * Response body for an activity module's product request: data carries a count and a list of
 * ItemBean. ActGoodsListModuleAdapter binds each ItemBean according to its type, with prices as
 * doubles and bonus_amount and sales as strings.
 */
package com.veldetix.wangdeduo.module.mirco.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

/**
 * ------------- Description -------------
 * 活动模块商品接口商品数据
 * ---------------------------------------
 */
public final class ActModuleDataBean extends NetResult {


    public DataBean data;

    public class DataBean {

        public int count;
        public List<ItemBean> lists;
    }

    public class ItemBean {

        public String product_id;
        public String name;
        public double price;
        public double original_price;
        public String image;
        /**
         * 1 to 4 bind the activity card, 5 binds the agent card, and any other value shows neither
         * (see ActGoodsListModuleAdapter.convert).
         */
        public int type;
        public String bonus_amount;
        public String sales;
        public double province_amount;
        public double country_amount;
        public double origin_province_amount;
        public double origin_country_amount;
    }

}
