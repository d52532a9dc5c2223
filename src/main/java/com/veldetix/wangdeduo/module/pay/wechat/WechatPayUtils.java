package com.veldetix.wangdeduo.module.pay.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldetix.wangdeduo.module.pay.PayCallback;
import com.veldetix.wangdeduo.module.pay.bean.PayBean;

/**
 * Description：微信支付
 */
public final class WechatPayUtils {

    private WechatPayUtils() {

    }

    /**
     * Hands the server's prepay parameters to WeChat. WeChat answers the app's wxapi entry
     * activity, not this callback; when WeChat is missing or refuses the request, the callback
     * gets onError (not paid).
     */
    public static void pay(Context context, PayBean payBean, PayCallback callback) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appid);
        api.registerApp(payBean.appid);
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
        if (!api.sendReq(req)) {
            callback.onError("-1", "微信支付调起失败，支付未完成");
        }
    }
}
