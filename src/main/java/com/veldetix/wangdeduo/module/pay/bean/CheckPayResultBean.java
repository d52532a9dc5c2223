/*
 * Server answer to the paid-or-not query, carrying a single pay_status inside data, which may be
 * absent.
 */
package com.veldetix.wangdeduo.module.pay.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * Description: 查询支付结果
 */
public final class CheckPayResultBean extends NetResult {

    public DataBean data;

    public class DataBean {
        // 1 已支付
        public int pay_status;
    }
}
