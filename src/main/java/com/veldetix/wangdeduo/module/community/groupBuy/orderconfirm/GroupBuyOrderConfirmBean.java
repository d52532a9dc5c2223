/*
 * Server response for the community group-buy order confirmation. data carries the delivery
 * address, the group-buy SKU id, store and product display fields, the quantity and every amount.
 * All of these arrive as strings and are read through getters. Callers that compute with num, the
 * prices, postage or the balance fields must parse them first.
 */
package com.veldetix.wangdeduo.module.community.groupBuy.orderconfirm;

import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.veldetix.wangdeduo.module.order.orderconfirm.bean.OrderConfirmBean;

/**
 * 社群团购确认订单，金额都是字符串
 */
public class GroupBuyOrderConfirmBean extends NetResult {

    public DataBean data;

    public class DataBean {
        /**
         * Same address type as the regular order-confirm response, so both screens handle one
         * address shape.
         */
        private OrderConfirmBean.AddressBean address; //没有收货地址时为null
        /**
         * Group-buy SKU id; it is a separate field from any plain product SKU id.
         */
        private String groupwork_product_sku_id;
        private String store_name;
        private String product_image;
        private String product_name;
        private String properties_str; //规格
        /**
         * Quantity as a string, like the amounts below.
         */
        private String num;
        private String order_price; //商品金额
        private String group_price; //团购价
        private String pay_price; //实付金额
        private String postage; //运费
        /**
         * Ceiling on the deduction, kept apart from user_balance, which carries the ratio.
         */
        private String max_balance; //最多可用红利抵扣金额
        private String user_balance; //红利抵扣比例

        public OrderConfirmBean.AddressBean getAddress() {
            return address;
        }

        public String getGroupwork_product_sku_id() {
            return groupwork_product_sku_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getProduct_image() {
            return product_image;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getProperties_str() {
            return properties_str;
        }

        public String getNum() {
            return num;
        }

        public String getOrder_price() {
            return order_price;
        }

        public String getGroup_price() {
            return group_price;
        }

        public String getPay_price() {
            return pay_price;
        }

        public String getPostage() {
            return postage;
        }

        public String getMax_balance() {
            return max_balance;
        }

        public String getUser_balance() {
            return user_balance;
        }
    }
}
