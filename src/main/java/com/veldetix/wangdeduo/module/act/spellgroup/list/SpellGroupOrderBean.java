/*
 * Holds one group-buy order row from the list response's lists, which the list fragment reads for
 * display and for choosing button actions. Most fields mirror server keys; localEndTime is the
 * field filled on the device, by the list fragment, from end_time1, system_time and the device
 * clock.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.list;

import java.util.List;

public final class SpellGroupOrderBean {
    public int id;
    public int groupwork_product_id;
    public String community_id;
    public String community_name;
    public String order_id;
    public String pay_order_id;
    public String store_id;
    public String store_name;
    public String product_id;
    public String product_image;
    public String product_name;
    /**
     * Group end time in seconds, converted with system_time into localEndTime.
     */
    public long end_time1;
    /**
     * Server clock in seconds; only its difference from end_time1 is used.
     */
    public long system_time;
    public String end_time;
    public double order_price;
    public double pro_price;
    public double pay_money;
    public String pro_num;
    public double need_money;
    public int need_people;//总人数
    public int status;//1 待成团 2 已成团
    public int groupwork_status;
    public String status_remark;
    public double groupwork_price;
    public String groupwork_id;
    public int groupwork_order_id;
    /**
     * 0 means unpaid: a waiting group's button then leads to payment instead of sharing.
     */
    public int pay_status;
    public String sku_id;
    public String sku_data;
    public String groupwork_people;//已参团人数
    public List<String> info;

    public int is_commander;
    public int option;
    public String fail_status;
    //按本机时间换算的结束时间
    public long localEndTime;
    public int finish;
}
