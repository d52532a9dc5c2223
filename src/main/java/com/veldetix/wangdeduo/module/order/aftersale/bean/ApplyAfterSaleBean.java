/*
 * Response to submitting an after-sale request; its data carries only the returned
 * order_refund_id.
 */
package com.veldetix.wangdeduo.module.order.aftersale.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * 提交售后申请的结果
 */
public final class ApplyAfterSaleBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public String order_refund_id;
    }
}
