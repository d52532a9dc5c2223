/*
 * Response body for the store search. data carries a count and the store list, and each store has
 * a logo, name, store_id and its goods in product.
 */
package com.veldetix.wangdeduo.module.goods.search.bean;

import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class SearchStoreListBean extends NetResult {
    public DataBean data;

    public class DataBean {
        public int count;
        public List<SearchStoreBean> lists;
    }

    public class SearchStoreBean {
        public String logo;
        public String name;
        public String store_id;
        public List<GoodsBean> product;
    }
}
