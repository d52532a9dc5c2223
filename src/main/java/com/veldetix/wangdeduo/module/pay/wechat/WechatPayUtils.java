/*
 * Starts a WeChat payment and routes WeChat's later answer back to the waiting callback. pay
 * registers the app, builds a PayReq from PayBean and parks the API and the callback in static
 * fields. handleAnswer must come after that, with the intent WeChat delivers, and it reacts only
 * to pay responses. The stored callback is cleared when sending fails and before any report, so
 * each payment reports at most once.
 */
package com.veldetix.wangdeduo.module.pay.wechat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldetix.wangdeduo.module.pay.PayCallback;
import com.veldetix.wangdeduo.module.pay.bean.PayBean;

/**
 * Description：微信支付
 */
public final class WechatPayUtils {

    /**
     * The payment handed to WeChat, kept until WeChat answers through the app's wxapi.WXPayEntryActivity.
     */
    private static IWXAPI sApi;
    /**
     * Callback of the payment now waiting for WeChat. It is null once the result has been reported
     * or the send has failed, and any later answer is then dropped.
     */
    private static PayCallback sCallback;

    private WechatPayUtils() {

    }

    /**
     * Hands the server's prepay parameters to WeChat. WeChat answers the app's wxapi.WXPayEntryActivity,
     * which passes the answer to {@link #handleAnswer}; when WeChat is missing or refuses the request, the
     * callback gets onError (not paid).
     */
    public static void pay(Context context, PayBean payBean, PayCallback callback) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appid);
        // Registration with the same appid must happen before any request is sent.
        api.registerApp(payBean.appid);
        // A missing WeChat app ends the call here without storing anything, so an earlier sApi and
        // sCallback stay as they were.
        if (!api.isWXAppInstalled()) {
            callback.onError("-1", "未安装微信，支付未完成");
            return;
        }

        PayReq req = new PayReq();
        req.appId = payBean.appid;
        req.partnerId = payBean.partnerid;
        req.prepayId = payBean.prepayid;
        req.packageValue = payBean.package_value;
        req.nonceStr = payBean.noncestr;
        req.timeStamp = payBean.timestamp;
        req.sign = payBean.sign;
        // Both fields are set before sendReq because WeChat's answer arrives later through
        // handleAnswer, which reads them.
        sApi = api;
        sCallback = callback;
        if (!api.sendReq(req)) {
            // Clearing the stored callback makes a stray answer for this rejected request be
            // ignored. onError still goes to the local reference.
            sCallback = null;
            callback.onError("-1", "微信支付调起失败，支付未完成");
        }
    }

    /**
     * WeChat's answer to the payment handed to it: errCode 0 reports onSuccess, after which PayActivity asks
     * the server whether the order is paid; anything else (-2 cancelled, -1 failed) reports onError (not paid).
     */
    public static void handleAnswer(Intent intent) {
        // Null means pay never reached the send step in this process, so there is nothing to
        // dispatch the answer to.
        if (sApi == null) {
            return;
        }
        sApi.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {

            }

            @Override
            public void onResp(BaseResp resp) {
                PayCallback callback = sCallback;
                // Ignores responses that are not payments, and answers that arrive when no
                // callback is waiting, such as a second delivery of the same answer.
                if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX || callback == null) {
                    return;
                }
                // The callback is cleared before reporting, so a repeat delivery finds null and
                // returns.
                sCallback = null;
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    callback.onSuccess();
                } else {
                    // The WeChat errCode becomes the error code as text, e.g. -2 gives "-2". An
                    // empty errStr falls back to the not-completed text.
                    callback.onError(String.valueOf(resp.errCode), TextUtils.isEmpty(resp.errStr) ? "支付未完成" : resp.errStr);
                }
            }
        });
    }
}
