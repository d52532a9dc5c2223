/*
 * Collects a mobile number after a third-party sign-in, asks the server whether that number is
 * registered and already bound, then opens SmsCodeActivity in bind or register mode. start() packs
 * the third-party identity (type, nickname, avatar, openid, unionid) into intent extras, and
 * initEventAndData reads them back into fields before creating the NetClient. Those fields pass
 * unchanged to the next screen. processClick validates the number and sends the status request.
 * The reply comes back through the NetCallback methods and is matched on the request-type
 * constant.
 */
package com.veldetix.wangdeduo.module.user.login.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.user.login.bean.MobileRegisterAndBindStatusBean;
import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ClickUtils;
import com.quavovel.baselibrary.utils.RegexUtils;
import com.quavovel.baselibrary.utils.ResourceUtils;
import com.quavovel.baselibrary.utils.StringUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.quavovel.baselibrary.wrapper.TextWatcherWrapper;
import com.zchu.rxcache.data.CacheResult;

/**
 * Acts as its own NetCallback, so every response to the client it creates lands in the callbacks
 * below.
 */
public class BindMobileActivity extends BaseActivity implements NetCallback {

    /**
     * start() writes and getIntentData() reads these keys, so both must use the same constants or
     * the fields read back as null.
     */
    private static final String KEY_INTENT_OAUTH_TYPE = "oauth_type";
    private static final String KEY_INTENT_NICKNAME = "nickname";
    private static final String KEY_INTENT_AVATAR = "avatar";
    private static final String KEY_INTENT_OPENID = "openid";
    private static final String KEY_INTENT_UNIONID = "unionid";

    /**
     * Any argument may be null; getStringExtra then returns null for that key.
     */
    public static void start(Context context, String oauthType, String nickname, String avatar, String openid, String unionid) {
        Intent intent = new Intent(context, BindMobileActivity.class);
        intent.putExtra(KEY_INTENT_OAUTH_TYPE, oauthType);
        intent.putExtra(KEY_INTENT_NICKNAME, nickname);
        intent.putExtra(KEY_INTENT_AVATAR, avatar);
        intent.putExtra(KEY_INTENT_OPENID, openid);
        intent.putExtra(KEY_INTENT_UNIONID, unionid);
        context.startActivity(intent);
    }

    private NetClient mNetClient;

    private EditText et_mobile;
    private ImageView iv_delete;
    private TextView tv_solid;

    /**
     * Built on the first showConfirmMobileDialog call and reused afterwards, so its confirm
     * listener is installed only once.
     */
    private CommonConfirmDialog mConfirmMobileDialog;

    /**
     * Third-party identity copied from the intent and forwarded untouched to SmsCodeActivity.
     */
    private String mOAuthType;
    private String mNickname;
    private String mAvatar;
    private String mOpenid;
    private String mUnionid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected boolean isStatusBarDartFont() {
        return true;
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        // The styling applies only when the base class supplies a DefaultTitleBar; any other bar
        // keeps its defaults.
        if (titleBar instanceof DefaultTitleBar) {
            DefaultTitleBar defaultTitleBar = (DefaultTitleBar) titleBar;
            defaultTitleBar.setTitleBarBackgroundColor(ResourceUtils.getColor(R.color.colorPageBackground))
                    .setBackImageResource(R.drawable.bl_icon_back);
        }
    }

    @Override
    protected void initView() {
        this.et_mobile = findViewById(R.id.et_mobile);
        this.iv_delete = findViewById(R.id.iv_delete);
        this.tv_solid = findViewById(R.id.tv_solid);
        this.tv_solid.setText("下一步");
    }

    @Override
    protected void initEventAndData() {
        // Extras are read and listeners wired before the client exists; the client is the last
        // thing set up.
        getIntentData();
        initEvent();
        mNetClient = new NetClient(mActivity, this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mOAuthType = intent.getStringExtra(KEY_INTENT_OAUTH_TYPE);
        mNickname = intent.getStringExtra(KEY_INTENT_NICKNAME);
        mAvatar = intent.getStringExtra(KEY_INTENT_AVATAR);
        mOpenid = intent.getStringExtra(KEY_INTENT_OPENID);
        mUnionid = intent.getStringExtra(KEY_INTENT_UNIONID);
    }

    private void initEvent() {
        this.iv_delete.setOnClickListener(this);
        this.et_mobile.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means whitespace-only input counts as empty, so "   " hides the delete
                // icon; INVISIBLE keeps its layout space.
                String mobile = s.toString().trim();
                iv_delete.setVisibility(StringUtils.isEmpty(mobile) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        this.tv_solid.setOnClickListener(this);
        ClickUtils.applyPressedViewScale(this.tv_solid);
        ClickUtils.applyPressedViewAlpha(this.tv_solid);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Clearing the text fires the watcher above, which hides the delete icon again.
                this.et_mobile.setText("");
                break;
            case R.id.tv_solid:
                doNextStepClick();
                break;
        }
    }

    private void doNextStepClick() {
        // The request goes out only when the trimmed number is non-empty and passes the simple
        // mobile check; each failure shows its own toast and returns.
        String mobile = et_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(mActivity, "请输入手机号");
            return;
        }
        if (!RegexUtils.isMobileSimple(mobile)) {
            ToastUtils.show(mActivity, "请输入正确格式的手机号");
            return;
        }

        // The request-type constant is how onLoadSuccess recognises this reply.
        mNetClient.requestMobileRegisterAndBindStatus(REQUEST_MOBILE_REGISTER_AND_BIND_STATUS, mobile);
    }

    @Override
    public void onLoadStart(int requestType, int loadType) {
    }

    @Override
    public void onNetworkFail(int requestType, int loadType) {
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestType, int loadType, ApiException exception) {
        ToastUtils.show(mActivity, exception.msg);
    }

    /**
     * The only request this screen sends, and the only value onLoadSuccess handles.
     */
    private static final int REQUEST_MOBILE_REGISTER_AND_BIND_STATUS = 1;

    @Override
    public void onLoadSuccess(int requestType, int loadType, CacheResult<NetResult> cacheResult) {
        if (requestType == REQUEST_MOBILE_REGISTER_AND_BIND_STATUS) {
            // The cast relies on the client returning this bean type for this request type.
            MobileRegisterAndBindStatusBean mobileBean = (MobileRegisterAndBindStatusBean) cacheResult.getData();
            MobileRegisterAndBindStatusBean.DataBean data = mobileBean.data;
            // A reply without a data block is reported as a server failure and nothing is opened.
            if (data == null) {
                ToastUtils.showServerFail(mActivity);
                return;
            }
            // A registered number (is_reg 1) takes the bind path, checked per provider.
            // "wx_android" tests app_wx_bind and "qq" tests app_qq_bind. A flag of 1 shows a
            // refusal toast; otherwise SmsCodeActivity opens in bind mode. Any other provider
            // string matches no case and nothing happens.
            if (data.is_reg == 1) {
                switch (mOAuthType) {
                    case "wx_android":
                        if (data.app_wx_bind == 1) {
                            ToastUtils.showLong(mActivity, "该手机号已绑定其他微信号，请重新选择手机号进行绑定");
                        } else {
                            // The number is re-read from the field when the reply arrives, not
                            // taken from what was sent.
                            String mobile = et_mobile.getText().toString().trim();
                            SmsCodeActivity.start(mActivity, SmsCodeActivity.LOGIN_METHOD_THIRD_LOGIN_FOR_BIND, mobile, mOAuthType, mNickname, mAvatar, mOpenid, mUnionid);
                        }
                        return;
                    case "qq":
                        if (data.app_qq_bind == 1) {
                            ToastUtils.showLong(mActivity, "该手机号已绑定其他qq号，请重新选择手机号进行绑定");
                        } else {
                            String mobile = et_mobile.getText().toString().trim();
                            SmsCodeActivity.start(mActivity, SmsCodeActivity.LOGIN_METHOD_THIRD_LOGIN_FOR_BIND, mobile, mOAuthType, mNickname, mAvatar, mOpenid, mUnionid);
                        }
                        return;
                }
            } else {
                String mobile = et_mobile.getText().toString().trim();
                // An unregistered number goes to SmsCodeActivity in register mode with the same
                // identity.
                SmsCodeActivity.start(mActivity, SmsCodeActivity.LOGIN_METHOD_THIRD_LOGIN_FOR_REGISTER, mobile, mOAuthType, mNickname, mAvatar, mOpenid, mUnionid);
            }
        }
    }

    /**
     * The confirm button opens SmsCodeActivity in register mode with the number currently in the
     * field.
     */
    private void showConfirmMobileDialog(String message) {
        if (mConfirmMobileDialog == null) {
            mConfirmMobileDialog = new CommonConfirmDialog(mActivity);
            mConfirmMobileDialog.setOnConfirmClickListener(new CommonConfirmDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(View v) {
                    String mobile = et_mobile.getText().toString().trim();
                    SmsCodeActivity.start(mActivity, SmsCodeActivity.LOGIN_METHOD_THIRD_LOGIN_FOR_REGISTER, mobile, mOAuthType, mNickname, mAvatar, mOpenid, mUnionid);
                }
            });
        }
        // Content and button visibility are reapplied on every call, so a reused dialog shows the
        // latest message.
        mConfirmMobileDialog.show();
        mConfirmMobileDialog.setContent(message);
        mConfirmMobileDialog.setButtonVisible(false, true);
    }

    @Override
    public void onLoadFail(int requestType, int loadType, ApiException exception) {
        ToastUtils.show(mActivity, exception.msg);
    }

    @Override
    public void onServerFail(int requestType, int loadType, ApiException exception) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestType, int loadType, ApiException exception) {
        // Shows the message with the code appended, e.g. msg "error" and code 500 give
        // "error:500".
        ToastUtils.show(mActivity, exception.msg + ":" + exception.code);
    }

    /**
     * Like onLoadStart, left empty, so the screen shows no loading state.
     */
    @Override
    public void onLoadComplete(int requestType, int loadType) {
    }

}
