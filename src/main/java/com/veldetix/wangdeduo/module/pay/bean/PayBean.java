/*
 * Payment parameters from the server. WechatPayUtils copies the WeChat fields one by one into
 * PayReq, and Alipay uses only order_string.
 */
package com.veldetix.wangdeduo.module.pay.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 支付参数，交给微信或支付宝SDK
 */
public final class PayBean {

    // 微信支付 PayReq
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * The JSON key package is a Java keyword, so Gson maps it to package_value.
     */
    @SerializedName("package")
    public String package_value;
    public String noncestr;
    public String timestamp;
    public String sign;

    // 支付宝订单信息
    public String order_string;
}
