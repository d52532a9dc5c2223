/*
 * Runs the SMS-code step of phone login. On open it requests a code for the mobile number passed
 * in the Intent, and once every box is filled it asks the server to check that code. Each network
 * reply comes back through the NetCallback methods, where the request-code constant picks the next
 * step: the code check, then the registration and bind status, then SMS login, registration or a
 * WeChat authorization dialog. The authorization path runs through umAuthListener, which stores
 * the third-party ids in fields and asks the server whether that account can be used; that answer
 * again picks login, registration or phone rebind. mSmsCodeBean from the send-code reply must
 * already be set when any registration request is made, because its code_id is read there.
 */
package com.veldetix.wangdeduo.module.user.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.longer.verifyedittext.IPhoneCode;
import com.longer.verifyedittext.PhoneCode;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.login.bean.MobileRegisterAndBindStatusBean;
import com.veldetix.wangdeduo.module.user.login.bean.SmsCodeBean;
import com.veldetix.wangdeduo.module.user.login.bean.ThirdPartyBean;
import com.veldetix.wangdeduo.module.user.login.bean.TokenBean;
import com.veldetix.wangdeduo.utils.CountDownUtils;
import com.veldetix.wangdeduo.widget.dialog.LoginWxConfirmDialog;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ActivityUtils;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.KeyboardUtils;
import com.quavovel.baselibrary.utils.LogUtils;
import com.quavovel.baselibrary.utils.ResourceUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.utils.Utils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zchu.rxcache.data.CacheResult;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 短信登录页面
 */
public class LoginSmsCodeActivity extends BaseActivity implements NetCallback {

    /**
     * Request codes passed to NetClient and handed back to every NetCallback method. onLoadSuccess
     * and onLoadFail switch on them to tell which call a reply belongs to, so each value must stay
     * distinct within this activity.
     */
    private static final int REQUEST_SMS_CODE = 1;                      //获取验证码
    private static final int REQUEST_LOGIN_BY_SMS_CODE = 2;             //验证码登录
    private static final int REQUEST_MOBILE_REGISTER_AND_BIND_STATUS = 3;   //检查手机号注册和绑定状态
    private static final int REQUEST_CHECK_SMS_CODE = 4;                    //检查验证码是否正确
    private static final int REQUEST_CHECK_THIRD_PARTY = 5;                 //检查三方登录号是否有效
    private static final int REQUEST_LOGIN_CHANGE_PHONE = 6;                //三方登录更换绑定手机号
    private static final int REQUEST_REGISTER = 7;                          //注册


    /**
     * Extra key used by both start() and getIntentData(); mMobile is only filled if both use the
     * same key.
     */
    private static final String KEY_INTENT_MOBILE = "mobile";

    private String mMobile;                                             //手机号

    private NetClient mNetClient;

    private PhoneCode phoneCode;

    private TextView tv_get_sms_code;

    private CountDownTimer mTimer;

    /**
     * Reply to the most recent successful send-code request. Its data.code_id is sent with every
     * registration request, so it must be non-null before any registration path runs.
     */
    private SmsCodeBean mSmsCodeBean;

    private String mVerificationCode;     //验证码

    private LoginWxConfirmDialog mConfirmMobileDialog;  //授权弹窗

    /**
     * These are set by umAuthListener.onComplete from the platform's user data; mUnionid is sent
     * later with the phone-rebind request.
     */
    private String mUnionid;    //微信/qq登录成功返回
    private String mOpenid;     //微信/qq登录成功返回
    private String mNickname;   //微信/qq登录成功返回
    private String mAvatar;     //微信/qq登录成功返回
    private String mOAuthType;  //微信/qq登录成功返回
    private TokenBean.DataBean tokenBean;

    /**
     * 启动LoginSmsCodeActivity
     */
    public static void start(Context context, String mobile) {
        // The number travels as an Intent extra and is read back by getIntentData() during
        // initEventAndData().
        Intent intent = new Intent(context, LoginSmsCodeActivity.class);
        intent.putExtra(KEY_INTENT_MOBILE, mobile);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_code;
    }

    @Override
    protected boolean isStatusBarDartFont() {
        return true;
    }

    @Override
    protected void initCommonTitleBar(View view) {
        super.initCommonTitleBar(view);
        // Styling applies only when the base class supplies a DefaultTitleBar; any other title
        // view keeps its defaults.
        if (view instanceof DefaultTitleBar) {
            ((DefaultTitleBar) view).setTitleBarBackgroundColor(ResourceUtils.getColor(R.color.colorPageBackground))
                    .setTitleText("输入验证码")
                    .setTitleColor(ColorUtils.string2Int("#333333"))
                    .setBackImageResource(R.drawable.bl_icon_back);
        }
    }

    @Override
    protected void initView() {
        phoneCode = findViewById(R.id.phoneCode);
        tv_get_sms_code = findViewById(R.id.tv_get_sms_code);
        // The font is swapped as soon as the view is found, before any digit is typed, so every
        // box shows it from the start.
        setSmsCodeFont();
    }

    @Override
    protected void initEventAndData() {
        // The number must be read and the NetClient built before the send-code request below. That
        // request goes out as soon as the page opens, with no user action.
        getIntentData();
        initEvent();
        mNetClient = new NetClient(mActivity, this);

        //请求发送手机验证码
        mNetClient.requestSmsCode(REQUEST_SMS_CODE, mMobile);
    }

    /**
     * 获取Intent数据
     */
    private void getIntentData() {
        mMobile = getIntent().getStringExtra(KEY_INTENT_MOBILE);
    }

    private void initEvent() {
        // Fires once every box holds a character. The complete code goes straight to the server
        // check, with an empty string as the third argument.
        phoneCode.setOnVCodeCompleteListener(new IPhoneCode.OnVCodeInputListener() {
            @Override
            public void vCodeComplete(String result) {
                mVerificationCode = result;
                mNetClient.requestCheckSmsCode(REQUEST_CHECK_SMS_CODE, mMobile, "", result);
            }

            @Override
            public void vCodeIncomplete(String result) {

            }
        });

        // A click on it is matched by id in processClick, which asks for a fresh code.
        tv_get_sms_code.setOnClickListener(this);

        //弹出键盘
        Utils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after initEvent, posted on the handler from Utils, and opens the
                // soft keyboard on the code view's inner editText.
                KeyboardUtils.showSoftInput(phoneCode.editText);
            }
        }, 200);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_sms_code:      //获取验证码
                // A resend goes through the same REQUEST_SMS_CODE branch, so on success
                // mSmsCodeBean is replaced and a new countdown is created.
                mNetClient.requestSmsCode(REQUEST_SMS_CODE, mMobile);
                break;
        }
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }


    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // Shows the server message and its code joined by a colon.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        // Only a failed SMS login gets special handling; a failure of any other request just shows
        // its message. For login, error code "30001" means the number is not registered, so it is
        // registered with the stored code_id.
        if (requestCode != REQUEST_LOGIN_BY_SMS_CODE) {
            //显示错误信息
            ToastUtils.show(mActivity, e.msg);
        } else if ("30001".equals(e.code)) {
            //手机号没有注册，进行注册
            mNetClient.requestRegister(REQUEST_REGISTER, mMobile, mSmsCodeBean.data.code_id);
        } else {
            // Any other login failure clears the boxes. Filling them again sends a new code check.
            ToastUtils.show(mActivity, e.msg);
            //清空UI中的验证码
            phoneCode.setText("");
        }
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        //提示错误信息
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_SMS_CODE:  //发送验证码
                // The countdown starts only after the send succeeds. A failed send goes to
                // onLoadFail, so no new timer is created for tv_get_sms_code.
                mSmsCodeBean = (SmsCodeBean) cacheResult.getData();
                // 开始倒计时
                mTimer = CountDownUtils.countDownSmsCode(tv_get_sms_code);
                mTimer.start();
                break;
            case REQUEST_CHECK_SMS_CODE:    //检查验证码是是否正确
                // A correct code does not log in directly; the server is first asked whether this
                // number is registered and verified.
                mNetClient.requestMobileRegisterAndBindStatus(REQUEST_MOBILE_REGISTER_AND_BIND_STATUS, mMobile);
                break;
            case REQUEST_MOBILE_REGISTER_AND_BIND_STATUS:   //检查手机成功
                // is_reg 1 means registered. In that case is_checked 0 opens the WeChat dialog and
                // any other value logs in by SMS. Any is_reg other than 1 registers the number.
                // Example: is_reg 1 with is_checked 0 shows the dialog, and no request is sent
                // until the user confirms.
                MobileRegisterAndBindStatusBean.DataBean mobileRegisterAndBindStatusDataBean = ((MobileRegisterAndBindStatusBean) cacheResult.getData()).data;
                if (mobileRegisterAndBindStatusDataBean == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                //检查此手机号是否注册过
                if (mobileRegisterAndBindStatusDataBean.is_reg == 1) {
                    //如果此手机号已注册
                    if (mobileRegisterAndBindStatusDataBean.is_checked == 0) {
                        //未验证过,提示用户授权微信
                        showConfirmMobileDialog("请您授权微信", "首次使用手机号登录，需要验证您在网得多注册的微信账号.");
                    } else {//已验证,则进行手机号的验证码登录
                        mNetClient.requestLoginBySmsCode(REQUEST_LOGIN_BY_SMS_CODE, mMobile, "", "");
                    }
                } else {//如果手机号未注册,进行注册
                    // Registration reuses code_id from the send-code reply held in mSmsCodeBean.
                    mNetClient.requestRegister(REQUEST_REGISTER, mMobile, mSmsCodeBean.data.code_id);
                }
                break;
            case REQUEST_LOGIN_BY_SMS_CODE:     //验证码登录成功
            case REQUEST_REGISTER:          //注册成功
            case REQUEST_LOGIN_CHANGE_PHONE:      //绑定微信号和手机号
                // Login, register and third-party rebind all end the same way. The token is saved
                // first, so subscribers to NOTIFY_LOGIN already see the new token. Then
                // LoginActivity and this page are closed. A response with null data stops here
                // with a server-fail toast and nothing is saved.
                TokenBean.DataBean tokenDataBean = ((TokenBean) cacheResult.getData()).data;
                if (tokenDataBean == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                //更新本地存的token
                UserInfoManager.getInstance(mActivity).saveToken(tokenDataBean.token);
                ActivityUtils.finishActivity(LoginActivity.class);
                finish();
                EventBus.getDefault().post(new TypeEvent(TypeEvent.NOTIFY_LOGIN));
                break;
            case REQUEST_CHECK_THIRD_PARTY:
                //检查第三方登录的手机号是否有效
                ThirdPartyBean.DataBean thirdPartyDataBean = ((ThirdPartyBean) cacheResult.getData()).data;
                // This reply comes from the check sent by umAuthListener after WeChat or QQ
                // authorization succeeded.
                if (thirdPartyDataBean == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }

                // result 1 logs in by SMS, 2 registers, and 3 binds the stored third-party union
                // id to this mobile. Any other value sends nothing, and the page stays as it is.
                switch (thirdPartyDataBean.result) {
                    case 1: //登录
                        mNetClient.requestLoginBySmsCode(REQUEST_LOGIN_BY_SMS_CODE, mMobile, "", "");
                        break;
                    case 2: //注册
                        mNetClient.requestRegister(REQUEST_REGISTER, mMobile, mSmsCodeBean.data.code_id);
                        break;
                    case 3: //绑定微信号和手机号
                        mNetClient.requestLoginChangePhone(REQUEST_LOGIN_CHANGE_PHONE, mMobile, "", mUnionid);
                        break;
                }
                break;
        }
    }


    @Override
    public void onLoadComplete(int requestCode, int loadType) {
        //网络请求结束
    }

    /**
     * 弹出微信授权弹窗
     *
     * @param title
     * @param content
     */
    private void showConfirmMobileDialog(String title, String content) {
        // The dialog and its confirm listener are built only on the first call and reused after
        // that; the texts and buttons are set again on each call.
        if (mConfirmMobileDialog == null) {
            mConfirmMobileDialog = new LoginWxConfirmDialog(mActivity);
            mConfirmMobileDialog.setOnConfirmClickListener(new LoginWxConfirmDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(View v) {
                    doThirdPartyLoginClick(SHARE_MEDIA.WEIXIN);
                }
            });
        }
        mConfirmMobileDialog.show();

        // The texts are set after show(); content goes to setContent and the title to setContent2.
        mConfirmMobileDialog.setContent(content);
        mConfirmMobileDialog.setContent2(title);
        mConfirmMobileDialog.setButtonVisible(false, true);
    }

    /**
     * 第三方登录点击
     *
     * @param platform {@link SHARE_MEDIA}
     */
    private void doThirdPartyLoginClick(final SHARE_MEDIA platform) {
        // The config asks for authorization when fetching user info. The result of getPlatformInfo
        // arrives in umAuthListener.
        UMShareAPI mShareAPI = UMShareAPI.get(mActivity);
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI.setShareConfig(config);

        // If the client app is missing, a toast names WeChat or QQ and no request is made; any
        // other platform returns without a message.
        if (!mShareAPI.isInstall(mActivity, platform)) {
            //检测有没有安装第三方软件
            switch (platform) {
                case WEIXIN:
                    ToastUtils.show(mActivity, "请先安装微信客户端");
                    break;
                case QQ:
                    ToastUtils.show(mActivity, "请先安装qq客户端");
                    break;
                default:
                    break;
            }
            return;
        }
        mShareAPI.getPlatformInfo(mActivity, platform, umAuthListener);
    }


    /**
     * Receives the Umeng result for doThirdPartyLoginClick. A successful result with data becomes
     * a third-party check request on the current mobile.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            ToastUtils.show(mActivity, "成功了");
            // A null data map ends the flow after the toast, and the stored ids keep their old
            // values.
            if (data == null) {
                return;
            }
            LogUtils.dTag("ThirdPartyLogin", "========授权成功=========" + data.toString());
            // Avatar and nickname use the same keys on both platforms, but the id keys differ:
            // WeChat reads the union id from uid and the open id from openid, while QQ reads them
            // from unionid and uid.
            mAvatar = data.get("iconurl");
            mNickname = data.get("name");
            switch (platform) {
                case WEIXIN:    //微信
                    mUnionid = data.get("uid");
                    mOpenid = data.get("openid");
                    mOAuthType = "wx_android";
                    //检查微信号是否可用
                    mNetClient.requestCheckThirdParty(REQUEST_CHECK_THIRD_PARTY, mMobile, "wx_unionid", mUnionid);
                    break;
                case QQ:        //QQ
                    mUnionid = data.get("unionid");
                    mOpenid = data.get("uid");
                    mOAuthType = "qq";
                    //检查qq号是否可用
                    mNetClient.requestCheckThirdParty(REQUEST_CHECK_THIRD_PARTY, mMobile, "qq_unionid", mUnionid);
                    break;
            }
        }

        /**
         * @desc 授权错误的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtils.show(mActivity, "失败：" + t.getMessage());
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.show(mActivity, "取消了");
        }
    };

    /**
     * 设置短信验证码字体
     */
    private void setSmsCodeFont() {
        // Reads the private tvList field of PhoneCode through reflection and sets the asset font
        // on each TextView in it.
        Class<?> phoneCodeClass = phoneCode.getClass();
        try {
            Field tvListField = phoneCodeClass.getDeclaredField("tvList");
            tvListField.setAccessible(true);
            List<TextView> tvList = (List<TextView>) tvListField.get(phoneCode);
            Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/smscode.ttf");
            for (int i = 0; i < tvList.size(); i++) {
                tvList.get(i).setTypeface(fontFace);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTimer stays null until a send-code request succeeds. Cancelling it stops its callbacks
        // once the page is gone.
        if (mTimer != null) {
            //销毁计时器
            mTimer.cancel();
        }
    }
}
