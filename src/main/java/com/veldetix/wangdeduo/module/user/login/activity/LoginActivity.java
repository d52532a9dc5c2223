/*
 * Login screen with two routes: a phone number form and WeChat or QQ authorization through
 * UMShareAPI. The activity is the NetCallback for its NetClient, so both server requests report
 * back to onLoadSuccess and onLoadFail, which branch on the request code. On the phone route, the
 * number and the agreement toggle are checked first, then the registration status is requested. A
 * registered number opens SmsCodeActivity for login, and an unregistered one gets a dialog
 * offering registration. On the third-party route, umAuthListener stores the profile fields and
 * requests a login. Success saves the token, closes the screen and posts a login event; error code
 * "30001" opens a dialog that passes the stored fields to BindMobileActivity.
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
import com.veldetix.wangdeduo.base.WebViewActivity;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.login.bean.MobileRegisterAndBindStatusBean;
import com.veldetix.wangdeduo.module.user.login.bean.TokenBean;
import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ClickUtils;
import com.quavovel.baselibrary.utils.KeyboardUtils;
import com.quavovel.baselibrary.utils.LogUtils;
import com.quavovel.baselibrary.utils.RegexUtils;
import com.quavovel.baselibrary.utils.ResourceUtils;
import com.quavovel.baselibrary.utils.StringUtils;
import com.quavovel.baselibrary.utils.TextAreaClickUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.quavovel.baselibrary.wrapper.TextWatcherWrapper;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zchu.rxcache.data.CacheResult;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements NetCallback {

    /**
     * The two NetClient calls share one set of callbacks, so these codes must stay distinct;
     * onLoadSuccess and onLoadFail switch on them.
     */
    private static final int REQUEST_MOBILE_REGISTER_AND_BIND_STATUS = 1;//手机注册和绑定状态的请求码
    private static final int REQUEST_LOGIN_BY_THIRD_PARTY = 2;//三方登录的请求码

    private EditText et_mobile;
    private ImageView iv_delete;
    private TextView tv_solid;
    private ImageView iv_wechat;
    private ImageView iv_qq;
    private TextView tv_user_protocol;

    /**
     * Created in initEventAndData. The click handlers and umAuthListener both send requests
     * through it.
     */
    private NetClient mNetClient;
    /**
     * Both dialogs are built on first use and reused afterwards, so each confirm listener is
     * attached only once.
     */
    private CommonConfirmDialog mPhoneRegisterHintDialog;
    private CommonConfirmDialog mThirdPartyRegisterHintDialog;
    /**
     * umAuthListener.onComplete overwrites these on every successful authorization. The bind
     * dialog's confirm listener reads them later, so it always sees the latest authorization.
     */
    private String mUnionid;
    private String mOpenid;
    private String mIconurl;
    private String mName;
    private String mGender;
    /**
     * Holds "wx_android" or "qq". It is sent to the server and also selects the text of the
     * third-party register dialog.
     */
    private String mThirdPartyLoginType;

    /**
     * Gets the result of getPlatformInfo, which doThirdPartyLoginClick starts.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            ToastUtils.show(mActivity, "成功了");
            // A null map ends here after the toast, and no login request is sent.
            if (map == null) return;
            LogUtils.dTag("ThirdPartyLogin", "========授权成功=========" + map.keySet().toString());

            // These three keys are read the same way for both platforms; the ids below are not.
            mIconurl = map.get("iconurl");
            mName = map.get("name");
            mGender = map.get("gender");
            // The platforms map keys differently. WeChat takes the unionid from "uid" and the
            // openid from "openid". QQ takes the unionid from "unionid" and the openid from "uid".
            // Any other platform sends no request.
            switch (share_media) {
                case WEIXIN:
                    //微信登录
                    mUnionid = map.get("uid");
                    mOpenid = map.get("openid");
                    mThirdPartyLoginType = "wx_android";
                    // The reply comes to onLoadSuccess or onLoadFail with
                    // REQUEST_LOGIN_BY_THIRD_PARTY.
                    mNetClient.requestLoginByThirdParty(REQUEST_LOGIN_BY_THIRD_PARTY, mThirdPartyLoginType, mOpenid, mUnionid);
                    break;
                case QQ:
                    //qq登录
                    mUnionid = map.get("unionid");
                    mOpenid = map.get("uid");
                    mThirdPartyLoginType = "qq";
                    mNetClient.requestLoginByThirdParty(REQUEST_LOGIN_BY_THIRD_PARTY, mThirdPartyLoginType, mOpenid, mUnionid);
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Shows the throwable's message after a fixed prefix.
            ToastUtils.show(mActivity, "失败：" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtils.show(mActivity, "取消了");
        }
    };

    /**
     * Starts the screen with no extras, so it needs no input from the caller.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void initCommonTitleBar(View titleBarView) {
        super.initCommonTitleBar(titleBarView);
        // The background and back icon change only when the base class supplies a DefaultTitleBar.
        if (titleBarView instanceof DefaultTitleBar) {
            DefaultTitleBar titleBar = (DefaultTitleBar) titleBarView;
            titleBar.setTitleBarBackgroundColor(ResourceUtils.getColor(R.color.colorPageBackground))
                    .setBackImageResource(R.drawable.bl_icon_back);
        }
    }

    @Override
    protected void initView() {
        et_mobile = findViewById(R.id.et_mobile);
        iv_delete = findViewById(R.id.iv_delete);
        tv_solid = findViewById(R.id.tv_solid);
        iv_wechat = findViewById(R.id.iv_wechat);
        iv_qq = findViewById(R.id.iv_qq);
        tv_user_protocol = findViewById(R.id.tv_user_protocol);

        // The button label is set in code, not in the layout.
        tv_solid.setText("下一步");
    }

    @Override
    protected void initEventAndData() {
        initEvent();
        initUserProtocol();

        // Passing this activity as the callback routes every response through the NetCallback
        // methods below.
        mNetClient = new NetClient(mActivity, this);
    }

    /**
     * 添加监听
     */
    private void initEvent() {
        iv_delete.setOnClickListener(this);
        // The delete icon follows the trimmed text, so whitespace-only input hides it. INVISIBLE
        // keeps its layout space.
        et_mobile.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                String number = s.toString().trim();
                iv_delete.setVisibility(StringUtils.isEmpty(number) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        tv_solid.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_qq.setOnClickListener(this);

        // These calls add only press feedback; the clicks themselves are handled by processClick.
        ClickUtils.applyPressedViewScale(tv_solid);
        ClickUtils.applyPressedViewAlpha(tv_solid);
        ClickUtils.applyPressedViewAlpha(iv_wechat, 0.5f);
        ClickUtils.applyPressedViewAlpha(iv_qq, 0.5f);
        // Tapping this view also toggles its selected state, which serves as the agreement flag.
        tv_user_protocol.setOnClickListener(this);
    }

    private void initUserProtocol() {
        // Each keyword is both highlighted text and a click tag. onClick compares the tapped
        // view's tag with the keywords to choose which page to open.
        String[] clickKeywords = {"网得多平台服务协议", "隐私政策"};
        TextAreaClickUtils.initText(tv_user_protocol, tv_user_protocol.getText().toString(),
                new String[]{clickKeywords[0], clickKeywords[1]},
                ResourceUtils.getColor(R.color.colorAppTheme),
                clickKeywords, ResourceUtils.getColor(R.color.colorAppTheme), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tag that matches neither keyword opens nothing.
                        String url = v.getTag().toString();
                        if (url.equals(clickKeywords[0])) {
                            WebViewActivity.start(mActivity, "https://h5.shop.example/html/serviceAgreement.html");
                        } else if (url.equals(clickKeywords[1])) {
                            WebViewActivity.start(mActivity, "https://h5.shop.example/html/privacy.html");
                        }
                    }
                });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                et_mobile.setText("");
                break;
            case R.id.tv_solid:
                doNextStepClick();
                break;
            case R.id.iv_wechat:
                doThirdPartyLoginClick(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.iv_qq:
                doThirdPartyLoginClick(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_user_protocol:
                // The selected flag is the agreement checkbox that doNextStepClick checks.
                tv_user_protocol.setSelected(!tv_user_protocol.isSelected());
                break;
        }
    }

    /**
     * 下一步点击
     */
    private void doNextStepClick() {
        // Checks run in this order: empty, then format, then agreement, and each stops after its
        // toast. For example, "138" passes the empty check but fails RegexUtils.isMobileSimple.
        String mobile = et_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(mActivity, "请输入手机号");
            return;
        }
        if (!RegexUtils.isMobileSimple(mobile)) {
            ToastUtils.show(mActivity, "请输入正确格式的手机号");
            return;
        }
        if (!tv_user_protocol.isSelected()) {
            ToastUtils.show(mActivity, "您还未同意网得多平台服务协议和隐私政策");
            //如果键盘显示则隐藏键盘
            if (KeyboardUtils.isSoftInputVisible(mActivity)) {
                KeyboardUtils.hideSoftInput(mActivity);
            }
            return;
        }
        // The number is not stored. onLoadSuccess and the register dialog read et_mobile again
        // when they need it.
        mNetClient.requestMobileRegisterAndBindStatus(REQUEST_MOBILE_REGISTER_AND_BIND_STATUS, mobile);
    }

    /**
     * 三方登录点击
     */
    private void doThirdPartyLoginClick(SHARE_MEDIA platform) {
        UMShareAPI shareAPI = UMShareAPI.get(mActivity);
        // A new config asking for authorization on user-info fetches is applied before every
        // attempt.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        shareAPI.setShareConfig(config);
        // The call is made only when the platform's client is installed; otherwise a
        // platform-specific install hint is shown.
        if (shareAPI.isInstall(mActivity, platform)) {
            shareAPI.getPlatformInfo(mActivity, platform, umAuthListener);
        } else {
            switch (platform) {
                case WEIXIN:
                    ToastUtils.show(mActivity, "请先安装微信客户端");
                    break;
                case QQ:
                    ToastUtils.show(mActivity, "请先安装qq客户端");
                    break;
            }
        }
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // Network failures show the library's generic message, with no per-request handling.
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        // Connection failures show the server-supplied message.
        ToastUtils.show(mActivity, e.msg);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_MOBILE_REGISTER_AND_BIND_STATUS:
                // The cast relies on NetClient returning this bean type for this request code. A
                // null data field is treated as a server failure.
                MobileRegisterAndBindStatusBean bean = (MobileRegisterAndBindStatusBean) cacheResult.getData();
                MobileRegisterAndBindStatusBean.DataBean data = bean.data;
                if (data == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                // Only is_reg equal to 1 counts as registered; any other value leads to the
                // registration prompt.
                if (data.is_reg == 1) {
                    SmsCodeActivity.start(mActivity, SmsCodeActivity.LOGIN_METHOD_SMS_CODE_FOR_LOGIN, et_mobile.getText().toString().trim());
                } else {
                    showPhoneRegisterHintDialog();
                }
                break;
            case REQUEST_LOGIN_BY_THIRD_PARTY:
                TokenBean bean1 = (TokenBean) cacheResult.getData();
                TokenBean.DataBean data1 = bean1.data;
                if (data1 == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                // The token is saved before the login event is posted, so it is already stored
                // when subscribers receive the event.
                UserInfoManager.getInstance(mActivity).saveToken(data1.token);
                finish();
                EventBus.getDefault().post(new TypeEvent(TypeEvent.NOTIFY_LOGIN));
                break;
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        switch (requestCode) {
            case REQUEST_LOGIN_BY_THIRD_PARTY:
                //三方登录失败
                if ("30001".equals(e.code)) {
                    showThirdPartyRegisterHintDialog(mThirdPartyLoginType);
                }
                break;
            default:
                ToastUtils.show(mActivity, e.msg);
                break;
        }
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // Unknown errors show both the message and the code, joined by a colon.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    /**
     * 显示手机注册提示窗
     */
    private void showPhoneRegisterHintDialog() {
        // Built once; later calls only show it again.
        if (mPhoneRegisterHintDialog == null) {
            mPhoneRegisterHintDialog = new CommonConfirmDialog(mActivity);
            mPhoneRegisterHintDialog.setOnConfirmClickListener(view -> {
                // Opens SMS-code registration with the number read from the field at confirm time.
                SmsCodeActivity.start(mActivity, SmsCodeActivity.LOGIN_METHOD_SMS_CODE_FOR_REGISTER, et_mobile.getText().toString().trim());
            });
        }
        // The title and content are set after show() on every call.
        mPhoneRegisterHintDialog.show();
        mPhoneRegisterHintDialog.setTitle("提示");
        mPhoneRegisterHintDialog.setContent("手机号未注册，是否进行注册");
    }

    /**
     * 显示三方注册提示窗
     */
    private void showThirdPartyRegisterHintDialog(String type) {
        if (mThirdPartyRegisterHintDialog == null) {
            mThirdPartyRegisterHintDialog = new CommonConfirmDialog(mActivity);
            mThirdPartyRegisterHintDialog.setOnConfirmClickListener(view -> {
                // The fields are read when confirm is pressed, not when the dialog is built, so a
                // dialog reused after a new authorization sends the new values.
                BindMobileActivity.start(mActivity, mThirdPartyLoginType,mName, mIconurl,mOpenid,mUnionid);
            });
        }
        mThirdPartyRegisterHintDialog.show();
        // The dialog cannot be dismissed by touching outside it.
        mThirdPartyRegisterHintDialog.setCanceledOnTouchOutside(false);
        mThirdPartyRegisterHintDialog.setTitle("提示");
        // Stays empty if the type is neither "qq" nor "wx_android".
        String content = "";
        switch (type) {
            case "qq":
                content = "QQ还未注册，是否注册新账号";
                break;
            case "wx_android":
                content = "微信还未注册，是否注册新账号";
                break;
        }
        mThirdPartyRegisterHintDialog.setContent(content);
    }

    /**
     * 第三方回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to UMShareAPI so the authorization started in doThirdPartyLoginClick
        // can reach umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销第三方登录回调
        UMShareAPI.get(this).release();
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id that initView looks up.
        return R.layout.activity_login;
    }

    @Override
    protected boolean isStatusBarDartFont() {
        return true;
    }

}
