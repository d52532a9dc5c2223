/*
 * Loads a splash ad into the caller's container through QbManager. It passes the SDK's failure and
 * dismissal callbacks on to an optional QbSplashLoadListener, and logs each callback under the
 * class's simple name.
 */
package com.veldetix.wangdeduo.module.ad.qbad.impl.splash;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.veldetix.wangdeduo.module.ad.qbad.listener.QbSplashLoadListener;
import com.qubian.mob.QbManager;
import com.qubian.mob.config.QbSplashConfig;

public class QbAdSplashImpl {

    private static final String TAG = QbAdSplashImpl.class.getSimpleName();

    public static void loadSplashAd(Activity activity, ViewGroup container, QbSplashLoadListener qbSplashLoadListener) {
        QbSplashConfig csjConfig = new QbSplashConfig.Builder()
                .codeId("YOUR_SPLASH_CODE_ID")
                .container(container)
                .clickType(1)
                .vPlus(false)
                .build();

        // Only failure and dismissal are forwarded. A null qbSplashLoadListener is allowed; in
        // that case the events are only logged.
        QbManager.loadSplash(csjConfig, activity, new QbManager.SplashLoadListener() {
            @Override
            public void onFail(String msg) {
                Log.d(TAG,"onFail"+msg);
                if(qbSplashLoadListener!=null){
                    qbSplashLoadListener.onFail(msg);
                }
            }

            @Override
            public void onDismiss() {
                Log.d(TAG,"onDismiss");
                if(qbSplashLoadListener!=null){
                    qbSplashLoadListener.onDismiss();
                }
            }

        });

    }
}
