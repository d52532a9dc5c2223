/*
 * Callback through which payment helpers report success, or an error code and message.
 */
package com.veldetix.wangdeduo.module.pay;

/**
 * Description：支付回调
 */
public interface PayCallback {

    void onSuccess();

    void onError(String errorCode, String errorMsg);
}
