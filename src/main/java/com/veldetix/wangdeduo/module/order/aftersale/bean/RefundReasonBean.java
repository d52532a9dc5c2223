/*
 * One refund reason choice, with its number and a flag marking whether it is selected.
 */
package com.veldetix.wangdeduo.module.order.aftersale.bean;

/**
 * 退款原因，客户端生成
 */
public final class RefundReasonBean {
    public String title;
    // 原因编号, 1..10
    public int type;
    public boolean selected;
}
