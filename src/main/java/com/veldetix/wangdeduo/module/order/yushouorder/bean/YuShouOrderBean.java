/*
 * Holds one order record as public fields that the detail holders read; addtime and pay_time are
 * seconds, which the holders multiply by 1000, and the status codes 1, 2, 3 and 5 pick their
 * display branches.
 */
package com.veldetix.wangdeduo.module.order.yushouorder.bean;

import com.veldetix.wangdeduo.module.user.address.bean.AddressBean;

public final class YuShouOrderBean {
    public String pay_type;  //支付类型

    public int pro_num;  //商品数量
    public long addtime;  //下单时间 秒
    public long pay_time; //付款时间 秒
    public String end_at;
    public String pay_order_id;
    public String pre_order_id;
    /**
     * The holders multiply deposit and pre_price by pro_num to get order totals.
     */
    public double deposit; //商品定金
    public double pay_money;
    public String product_image;
    public String product_name;
    public String sku_data;
    public String sku_id;
    public String start_at;
    public String product_id;
    public String pre_order_no;
    public double pre_price;
    public double order_price;
    public double pro_price;  //商品单价
    public long now_time;
    public int status;
    public int pay_status;
    public String store_id;

    public String store_name;  //店铺名字
    public String rest_end_at; //结束支付尾款时间
    public String rest_start_at; //开始支付尾款时间

    public AddressBean address_info; //地址信息


}
