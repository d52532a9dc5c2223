/*
 * Runs an Alipay payment from a server-made order string and turns the SDK's result map into one
 * PayCallback call. The SDK call is blocking and runs off the main thread. Every outcome,
 * including a thrown error or a null result, reaches the callback exactly once on the main thread.
 */
package com.veldetix.wangdeduo.module.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.veldetix.wangdeduo.module.pay.PayCallback;
import com.veldetix.wangdeduo.module.pay.bean.PayBean;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Description：支付宝支付
 */
public final class AlipayUtils {

    /**
     * 支付宝返回的resultStatus：9000 支付成功，其余（6001 用户取消、4000 支付失败等）都是未支付
     */
    private static final String RESULT_STATUS_SUCCESS = "9000";

    private AlipayUtils() {

    }

    /**
     * payV2 blocks until Alipay returns, so it runs on an io thread and the result is reported on
     * the main thread. Only 9000 reports onSuccess, after which PayActivity asks the server whether
     * the order is paid; anything else, including an SDK failure, reports onError (not paid).
     */
    public static void pay(Activity activity, PayBean payBean, PayCallback callback) {
        Observable.fromCallable(() -> new PayTask(activity).payV2(payBean.order_string, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A missing resultStatus key gives null, which fails the 9000 check and goes
                    // to onError.
                    String resultStatus = result.get("resultStatus");
                    if (RESULT_STATUS_SUCCESS.equals(resultStatus)) {
                        callback.onSuccess();
                    } else {
                        // Non-success statuses pass through as the error code, e.g. 6001 arrives
                        // as "6001". An empty or missing status becomes "-1", so the callback
                        // never gets an empty code.
                        callback.onError(TextUtils.isEmpty(resultStatus) ? "-1" : resultStatus, getMemo(result));
                    }
                }, throwable -> callback.onError("-1", "支付未完成"));
    }

    /**
     * Falls back to the generic not-completed text when the SDK gives no memo.
     */
    private static String getMemo(Map<String, String> result) {
        String memo = result.get("memo");
        return TextUtils.isEmpty(memo) ? "支付未完成" : memo;
    }
}
