/*
 * Response shape for a community's product list: data holds a total count and one batch of
 * entries, each with an id, an image URL, a name and a price.
 */
package com.veldetix.wangdeduo.module.community.storedetail.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class CommunityGoodsListBean extends NetResult {
    public DataBean data;

    public class DataBean {
        public int count;
        public List<CommunityGoodsBean> lists;
    }

    public class CommunityGoodsBean {
        public String product_id;
        public String image;
        public String name;
        public double price;
    }
}
