/*
 * Plain holder for one welfare card's fields, shown row by row by WelfareCardAdapter and read by
 * WelfareCardFragment for its click targets.
 */
package com.veldetix.wangdeduo.module.act.welfarecard.common;

/**
 * 福利卡BEAN
 */
public class WelfareCardBean {

    public String id;
    public String card_name;
    public String card_money;
    public double balance;
    public String start_time;
    public String end_time;
    public String remark;
    public String past_remark;
    public String welfare_card_id;
    public String page_id;
    public boolean selected;

}
