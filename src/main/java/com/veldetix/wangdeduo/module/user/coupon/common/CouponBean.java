/*
 * One coupon as sent by the server and shown by CouponActivity, where reduce_money is formatted as
 * the coupon amount.
 */
package com.veldetix.wangdeduo.module.user.coupon.common;

/**
 * 优惠券
 */
public final class CouponBean {
    public String id;
    public String name;
    public String describe;//使用条件，如“满50减10”
    public double reduce_money;//优惠金额
    public String start_time;
    public String end_time;
    /**
     * 领券列表中：1 可领取，0 已领取（领取成功后改为0）
     */
    public int status;
    public int is_groupwork_coupon;//1：拼团券 2：店铺券 3：平台券
}
