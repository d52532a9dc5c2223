/*
 * Data holder for one order as the server sends it: order-level amounts, status codes with their
 * display names, address and invoice, and nested lists that split the order into per-store
 * sub-orders, line items and shipped packages. Every field is public and mutable and there is no
 * logic. Serializable lets an instance, or its package list, travel in an Intent;
 * LogisticsDetailActivity.start takes a List<PackageBean> this way.
 */
package com.veldetix.wangdeduo.module.order.bean;

import com.veldetix.wangdeduo.module.user.address.bean.AddressBean;

import java.io.Serializable;
import java.util.List;

/**
 * Description: // 订单实体类
 */
public final class OrderBean implements Serializable {

    public String order_id;
    public String order_no;
    public long addtime;
    public long pay_time;
    /**
     * Numeric status paired with order_status_name; compare on the int and show the name.
     */
    public int order_status;
    public String order_status_name;
    public int order_type;
    public String order_type_name;
    public String order_source;
    public String order_source_name;
    public int pay_status;
    public String pay_type;
    /**
     * Money amounts are doubles, so sums of them can carry binary rounding error; round before
     * comparing or displaying.
     */
    public double order_price;
    public double pay_money;
    public double red_envelope_price;
    public double balance_pay;
    public double coupon_price;
    public double postage;
    public String over_pay_time;
    public String pay_order_id;
    public String store_id;
    public String store_name;
    public String comment;
    public String community_id;
    public double total_price;
    public String uid;
    public String community_name;// 小区名
    public double minus_profit;// 店铺优惠的优惠金额
    public double full_reduction_price;
    public boolean is_read_not;// 是否已读
    public double welfare_card_price;// 福利卡抵扣金额


    /**
     * Delivery address, typed by the user module's AddressBean.
     */
    public AddressBean address_info;

    // 该店铺备注
    public List<SellerLeaveWord> order_remark;
    // 订单全部商品信息
    public List<OrderSkuBean> product_lists;
    // 该订单涉及到的店铺订单
    public List<StoreOrderBean> store_order_lists;
    // 物流包裹列表
    public List<PackageBean> package_lists;

    public InvoiceInfoBean invoice_info;

    /**
     * Line item used both in the order-wide product_lists and in each StoreOrderBean's own
     * product_lists. As a non-static inner class, each instance holds a hidden reference to an
     * enclosing OrderBean.
     */
    public class OrderSkuBean implements Serializable {
        public String order_product_id;
        public String order_id;
        public String product_id;
        public String product_image;
        public String product_name;
        public int pro_num;
        public double pro_price;
        public String product_tag;
        public String sku_id;
        public String sku_data;
        public long addtime;
        public int in_package_status;
        public String pay_order_id;
        public double total_pay_price;
        public String order_refund_id;
        public int refund_status;
        public int product_refund_status;// 单商品售后状态
    }

    public class SellerLeaveWord implements Serializable {
        public String order_remark;
    }

    public class InvoiceInfoBean implements Serializable {
        public String addtime;
        public String email;
        public String name;
        public int type;
        public String phone;
        public String tax_no;
    }

    /**
     * 店铺信息
     */
    public class StoreOrderBean implements Serializable {
        /**
         * Per-store slice of the order with its own status, postage, prices and discounts, plus
         * the items bought from that store.
         */
        public String comment;
        public String store_id;
        public String store_name;
        public int order_status;
        public int order_type;
        public int product_count;
        public double postage;
        public double product_total_price;
        public double store_total_price;

        public double coupon_price;
        public double minus_profit;
        public String community_id;
        public String community_name;
        // 该店铺下的商品列表
        public List<OrderSkuBean> product_lists;
    }
}
