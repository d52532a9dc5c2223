/*
 * Order submission response: inherits NetResult's shared fields and adds a data payload with the
 * amount and identifiers needed to pay.
 */
package com.veldetix.wangdeduo.module.order.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * Description: // 提交订单Bean
 */
public final class SubmitOrderBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public double pay_money;
        public String pay_order_no;
        public String pay_order_id;
        public String over_pay_time;
    }
}
