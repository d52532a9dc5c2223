/*
 * Serializable record for an unpaid order that a multi-type list can draw as one of four row
 * kinds, fixed by the itemType passed at construction. One flat set of order, payment, store and
 * product fields backs every kind, so a store header, single-goods, multi-goods or button row each
 * read only what they need.
 */
package com.veldetix.wangdeduo.module.order.orderlist.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.veldetix.wangdeduo.module.user.address.bean.AddressBean;

import java.io.Serializable;
import java.util.List;

/**
 * @description 待支付订单
 */
public final class OrderWaitPayBean implements Serializable, MultiItemEntity {

    /**
     * Distinct row-kind codes; each instance takes one through the constructor and reports it from
     * getItemType.
     */
    public static final int TYPE_STORE = 10;

    public static final int TYPE_SIGLE_GOODS = 20;

    public static final int TYPE_MULTI_GOODS = 30;

    public static final int TYPE_ORDER_BTN = 40;

    /**
     * Set only in the constructor and never changed afterwards, so an instance keeps one row kind.
     */
    private int itemType;

    public OrderWaitPayBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String comment;
    public String order_no;
    public double coupon_price;

    public double minus_profit;
    public String order_id;
    public String order_product_id;
    public String order_refund_id;
    public String order_source;
    public String order_source_name;
    public int order_status;
    public String order_status_name;
    public int order_type;
    public String order_type_name;
    public double postage;
    public int pro_num;
    public String product_id;
    public String product_image;
    public String product_name;
    public double product_total_price;
    public int refund_status;
    public String sku_data;
    public String sku_id;
    public String store_id;
    public String store_name;
    public double total_price;
    public String pay_order_id;
    public double pay_money;

    public int in_package_status;
    public int pay_status;
    public String pay_type;
    public long pay_time;
    public String uid;
    public double total_pay_price;
    public double order_price;
    public double balance_pay;
    public AddressBean address_info;
    public double pro_price;
    public int product_count;
    public List<OrderBean.OrderSkuBean> product_lists;

    public long addtime;

    /**
     * Non-static inner class: creating one needs an enclosing OrderWaitPayBean, and serializing
     * one also writes that enclosing bean.
     */
    public class InvoiceInfoBean implements Serializable {
        public String addtime;
        public String email;
        public String name;
        public String phone;
        public String tax_no;
        public int type;
    }
}
