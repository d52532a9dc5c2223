/*
 * Static entry point that forwards a payment to the helper for its channel. WeChat needs only a
 * Context, while Alipay needs an Activity. The PayBean and callback pass through unchanged.
 */
package com.veldetix.wangdeduo.module.pay;

import android.app.Activity;
import android.content.Context;

import com.veldetix.wangdeduo.module.pay.alipay.AlipayUtils;
import com.veldetix.wangdeduo.module.pay.bean.PayBean;
import com.veldetix.wangdeduo.module.pay.wechat.WechatPayUtils;

/**
 * Description：支付工具类
 */
public final class PayUtils {

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private PayUtils() {

    }


    /**
     * 微信支付
     */
    public static void wechatPay(Context context, PayBean payBean, PayCallback callback) {
        WechatPayUtils.pay(context, payBean, callback);
    }

    /**
     * 支付宝支付
     */
    public static void aliPay(Activity activity, PayBean payBean, PayCallback callback) {
        AlipayUtils.pay(activity, payBean, callback);
    }
}
