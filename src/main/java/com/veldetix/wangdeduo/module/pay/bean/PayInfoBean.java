/*
 * Response wrapper whose data holds the PayBean that is handed to the payment SDKs.
 */
package com.veldetix.wangdeduo.module.pay.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * Description: 获取支付参数
 */
public final class PayInfoBean extends NetResult {

    public PayBean data;

}
