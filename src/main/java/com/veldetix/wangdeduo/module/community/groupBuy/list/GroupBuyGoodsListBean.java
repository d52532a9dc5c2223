/*
 * Server response for one list of community group-buy goods. data holds a count plus the goods
 * entries, and each entry exposes its id, name, image and group price through getters.
 */
package com.veldetix.wangdeduo.module.community.groupBuy.list;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

/**
 * 社群团购商品列表
 */
public class GroupBuyGoodsListBean extends NetResult {

    public DataBean data;

    public class DataBean {
        /**
         * Supplied by the server next to lists and not computed from it, so the two can differ.
         */
        public int count;
        public List<GroupBuyGoodsBean> lists;
    }

    public class GroupBuyGoodsBean {
        private int id; //团购商品id
        private String product_name;
        private String product_image;
        /**
         * Kept as the string the server sent; convert it before any comparison or sum.
         */
        private String group_price; //团购价

        public int getId() {
            return id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getProduct_image() {
            return product_image;
        }

        public String getGroup_price() {
            return group_price;
        }
    }
}
