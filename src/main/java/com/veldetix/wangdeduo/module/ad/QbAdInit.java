/*
 * Starts the Qb ad SDK: builds a QbInitConfig with the platform app id and the initAgain and
 * directDownload flags set, passes the Application, and logs success or the failure message.
 */
package com.veldetix.wangdeduo.module.ad;

import android.app.Application;
import android.util.Log;

import com.qubian.mob.QbManager;
import com.qubian.mob.config.QbInitConfig;

public class QbAdInit {

    private final static String TAG = QbAdInit.class.getSimpleName();
    public static void initQbAd(Application application) {
        QbManager.init(application, new QbInitConfig.Builder()
                .appId("YOUR_QB_APP_ID") // 平台ID
                .initAgain(true)
                .directDownload(true)
                .build(), new QbManager.IsInitListener() {
            @Override
            public void onFail(String msg) {
                Log.d(TAG, "onFail = " + msg);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess");
            }
        });
    }
}
