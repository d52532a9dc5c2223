/*
 * Server cart response: stores, each with their products, plus totals for the selected lines.
 * After parsing, CartFragment links each product back to its store through the transient store
 * field.
 */
package com.veldetix.wangdeduo.module.goods.cart.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

/**
 * 购物车数据:按店铺分组的购物车商品,合计只算已选中的商品
 */
public final class CartBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public List<StoreBean> lists;
        public double total_price;//已选商品合计金额
        public int total_num;//已选商品件数
    }

    public class StoreBean {
        public String store_id;
        public String store_name;
        public List<ProductBean> product;
    }

    public class ProductBean {
        public String id;//购物车商品id
        /**
         * Sent as cart_id in the order JSON. id is what the select, quantity, spec and delete
         * requests use.
         */
        public String cart_id;
        public String product_id;
        public String sku_id;
        public String product_name;
        public String product_image;
        public String sku_data;//已选规格描述
        public double pro_price;
        public int num;
        public int is_select;//1已选中
        public int quantity;//库存
        public int status;//商品状态,0为下架

        /**
         * 所属店铺,解析后由购物车页设置,不来自接口
         */
        public transient StoreBean store;
    }
}
