/*
 * Holds the order-confirm response: the NetResult fields plus a data payload. The payload has the
 * order-wide totals, the delivery address and a list of stores, and each store holds its product
 * lines. The adapters read StoreBean and SkuBean fields directly. leaveWord, isShowSelfBuySave and
 * isEnterRefresh start with set values, while the other fields keep Java defaults until assigned.
 * Money amounts are doubles.
 */
package com.veldetix.wangdeduo.module.order.orderconfirm.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class OrderConfirmBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public String business_id;
        public double red_envelope_price;
        public double postage;
        public double real_pay_price;//实际支付
        public int product_total_num;//商品总数量
        public double product_total_price;//商品券前销售总金额
        public double full_reduction_price;
        public int is_exist_red_envelope;

        public AddressBean user_address;//用户收货地址

        /**
         * Each entry becomes one block in OrderConfirmStoreAdapter.
         */
        public List<StoreBean> store;

        public String community_name;

        //后台算出的余额支付金额     余额抵扣最大金额
        public double balance_pay;
        public double balance_pay_max;

        public float balance_pay_rate;
        public double minus_profit;//减去利润
        public double welfare_card_price;//福利券
        public int is_exist_welfare;
        public double tym_coupon_price;//平台券

        /**
         * This starts as true for every new DataBean.
         */
        public boolean isEnterRefresh = true;
    }

    public class AddressBean {
        public String address_id;
        public String name;
        public String phone;
        public String detail;
    }

    public class StoreBean {
        public String store_name;//供应商名称
        public String store_id;//供应商id
        /**
         * The size of this list picks the store layout: one item gives a detail row, and two or
         * more give a thumbnail strip.
         */
        public List<SkuBean> product;
        public double store_total_price;//该供应商支付总金额
        public double store_product_total_price;  //该供应商的商品总金额
        /**
         * This is shown as the total count in the multi-product layout, whatever the list size is.
         */
        public int store_product_num;  //该供应商的商品总数量
        public double store_postage;
        public double coupon_price;//该供应商使用优惠券金额
        /**
         * This value is formatted into the self-buy saving row.
         */
        public double store_minus_profit;//社区拼团 自购省


        /**
         * The empty-string default keeps the leave-word view from receiving null.
         */
        public String leaveWord = "";
        /**
         * This defaults to true, so the self-buy saving row shows unless it is set to false.
         */
        public boolean isShowSelfBuySave = true;//规定是否显示自购省
    }

    public class SkuBean {
        public String sku_id;
        public String product_id;
        /**
         * The same URL feeds the detail row, the popup item and the thumbnail strip.
         */
        public String product_image;
        public String product_name;
        public double pro_price;
        public int pro_num;//商品数量
        /**
         * When this is empty, the adapters hide the spec view.
         */
        public String sku_data;//规格信息
        public String start_at;
        public String end_at;
        public String rest_end_at;
        public String rest_start_at;
        public double deposit;//定金
        public double pre_price;//预付款
    }

}
