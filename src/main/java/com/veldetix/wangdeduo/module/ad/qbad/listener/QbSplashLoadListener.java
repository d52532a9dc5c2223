/*
 * Receives a splash ad's failure message or its dismissal.
 */
package com.veldetix.wangdeduo.module.ad.qbad.listener;

public interface QbSplashLoadListener {

    void onFail(String errMsg);

    void onDismiss();

}
