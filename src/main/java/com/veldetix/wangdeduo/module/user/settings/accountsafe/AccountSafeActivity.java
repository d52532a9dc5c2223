/*
 * Screen for changing the bound phone number, also the way into the third-party binding screen. On
 * open it shows the current phone from user info. Both "get code" and "confirm" first validate the
 * new number through getNewMobile. A sent code starts a countdown on the code button, and a
 * successful change updates the shown number, clears both inputs and posts a REFRESH_MINE_FRAGMENT
 * TypeEvent through EventBus.
 */
package com.veldetix.wangdeduo.module.user.settings.accountsafe;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.Api;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.veldetix.wangdeduo.utils.CountDownUtils;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.RegexUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号与安全：更换绑定手机号，进入第三方账号绑定
 */
public class AccountSafeActivity extends BaseActivity implements NetCallback {

    /**
     * The request codes route the three responses in onLoadSuccess; the failure callbacks treat
     * them all alike.
     */
    private static final int REQUEST_USER_INFO = 1;
    private static final int REQUEST_SMS_CODE = 2;
    private static final int REQUEST_CHANGE_MOBILE = 3;

    private TextView tv_mobile;
    private EditText et_new_mobile;
    private EditText et_sms_code;
    private TextView tv_get_sms_code;
    private TextView tv_solid;
    private RelativeLayout rl_container_account_bind;

    private NetClient mNetClient;
    /**
     * Created by CountDownUtils after each successful code request and cancelled in onDestroy.
     */
    private CountDownTimer mTimer;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountSafeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleBar).setTitleText("账号与安全");
        }
    }

    @Override
    protected void initView() {
        tv_mobile = findViewById(R.id.tv_mobile);
        et_new_mobile = findViewById(R.id.et_new_mobile);
        et_sms_code = findViewById(R.id.et_sms_code);
        tv_get_sms_code = findViewById(R.id.tv_get_sms_code);
        tv_solid = findViewById(R.id.tv_solid);
        rl_container_account_bind = findViewById(R.id.rl_container_account_bind);
        tv_solid.setText("确认更换");
    }

    @Override
    protected void initEventAndData() {
        tv_get_sms_code.setOnClickListener(this);
        tv_solid.setOnClickListener(this);
        rl_container_account_bind.setOnClickListener(this);
        mNetClient = new NetClient(mActivity, this);
        mNetClient.requestUserInfo(REQUEST_USER_INFO, 1);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_sms_code:
                String mobile = getNewMobile();
                if (mobile != null) {
                    // A code is requested only when the number passes validation; otherwise
                    // getNewMobile has already shown a toast.
                    mNetClient.requestSmsCode(REQUEST_SMS_CODE, Api.SMS_CODE_URL_CHANGE_MOBILE, mobile);
                }
                break;
            case R.id.tv_solid:
                doChangeMobileClick();
                break;
            case R.id.rl_container_account_bind:
                AccountBindActivity.start(mActivity);
                break;
        }
    }

    /**
     * 校验输入的新手机号，不合格时提示并返回null
     */
    private String getNewMobile() {
        // The input is trimmed first. An empty value and a value failing RegexUtils.isMobileSimple
        // get separate toasts, and both return null.
        String mobile = et_new_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(mActivity, "请输入新手机号");
            return null;
        }
        if (!RegexUtils.isMobileSimple(mobile)) {
            ToastUtils.show(mActivity, "请输入正确格式的手机号");
            return null;
        }
        return mobile;
    }

    private void doChangeMobileClick() {
        String mobile = getNewMobile();
        if (mobile == null) {
            return;
        }
        // The code is only checked for being non-empty, and the server decides whether it is
        // correct.
        String smsCode = et_sms_code.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.show(mActivity, "请输入验证码");
            return;
        }
        mNetClient.requestChangeMobile(REQUEST_CHANGE_MOBILE, mobile, smsCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown from ticking on the view after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onLoadStart(int requestCode, int method) {

    }

    @Override
    public void onLoadComplete(int requestCode, int method) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int method, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_USER_INFO:
                UserBean.DataBean data = ((UserBean) cacheResult.getData()).data;
                // A null data object leaves the phone text as it was.
                if (data != null) {
                    tv_mobile.setText(data.phone);
                }
                break;
            case REQUEST_SMS_CODE:
                ToastUtils.show(mActivity, "验证码已发送");
                // The countdown is driven by the code button itself.
                mTimer = CountDownUtils.countDownSmsCode(tv_get_sms_code);
                mTimer.start();
                break;
            case REQUEST_CHANGE_MOBILE:
                ToastUtils.show(mActivity, "手机号更换成功");
                // Shows the number from the input field, then clears both fields.
                tv_mobile.setText(et_new_mobile.getText().toString().trim());
                et_new_mobile.setText("");
                et_sms_code.setText("");
                // Notifies other screens through EventBus that the user data has changed.
                EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_MINE_FRAGMENT));
                break;
        }
    }

    @Override
    public void onNetworkFail(int requestCode, int method) {
        // Every failure only shows a toast; no input is cleared and no state changes.
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int method, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadFail(int requestCode, int method, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int method, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int method, ApiException e) {
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }
}
