/*
 * One after-sale entry as held in AfterSaleListBean.DataBean.lists, carrying store, community,
 * product summary and status. product_money here is a double, while the detail bean keeps its
 * money fields as strings.
 */
package com.veldetix.wangdeduo.module.order.aftersale.bean;

/**
 * 售后列表中的一条售后申请
 */
public final class AfterSaleBean {
    public String order_refund_id;
    public String order_id;
    public String store_id;
    public String store_name;
    public String community_id;
    public String community_name;
    public String product_image;
    public String product_name;
    public String sku_data;
    public double product_money;
    public int refund_num;
    /**
     * 1 待商家处理, 2 商家已拒绝, 3 待寄回商品, 4 待商家收货, 5 退款中, 6 已关闭, 7 退款成功
     */
    public int status;
    public String status_name;
}
