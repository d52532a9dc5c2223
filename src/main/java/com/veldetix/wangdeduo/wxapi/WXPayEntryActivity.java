/*
 * Has no screen of its own: each intent it receives goes to WechatPayUtils.handleAnswer, and the
 * activity then finishes at once.
 */
package com.veldetix.wangdeduo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veldetix.wangdeduo.module.pay.wechat.WechatPayUtils;

/**
 * WeChat opens this activity (its name is fixed by WeChat: the app's package + ".wxapi.WXPayEntryActivity")
 * with the result of a payment; the result goes to the payment's callback and the activity closes.
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatPayUtils.handleAnswer(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest answer when an existing instance is
        // reused instead of a new one being created.
        setIntent(intent);
        WechatPayUtils.handleAnswer(intent);
        finish();
    }
}
