/*
 * Screen where the user types an SMS verification code. It requests a code as soon as it opens.
 * Once all digits are entered, it either logs in directly or verifies the code and then registers
 * or binds a third-party account. Callers open it through one of the two start methods, which put
 * the login method, the phone number and, for third-party flows, the account details into the
 * intent. Every network reply arrives through the NetCallback methods and is routed by request
 * code, so one successful reply can trigger the next request. A token reply saves the token,
 * closes the login screens and this one, and posts a login event.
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
import com.veldetix.wangdeduo.module.user.login.bean.SmsCodeBean;
import com.veldetix.wangdeduo.module.user.login.bean.TokenBean;
import com.veldetix.wangdeduo.utils.CountDownUtils;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ActivityUtils;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.KeyboardUtils;
import com.quavovel.baselibrary.utils.ResourceUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.utils.Utils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SmsCodeActivity extends BaseActivity implements NetCallback {

    /**
     * Intent extra keys shared by the two start methods and getIntentData; changing the key on
     * only one side would lose that value.
     */
    private static final String KEY_INTENT_LOGIN_METHOD = "login_method";
    private static final String KEY_INTENT_MOBILE = "mobile";
    private static final String KEY_INTENT_OAUTH_TYPE = "oauth_type";
    private static final String KEY_INTENT_NICKNAME = "nickname";
    private static final String KEY_INTENT_AVATAR = "avatar";
    private static final String KEY_INTENT_OPENID = "openid";
    private static final String KEY_INTENT_UNIONID = "unionid";

    /**
     * Values for the login-method extra; vCodeComplete and the REQUEST_CHECK_SMS_CODE handler
     * switch on them to choose the next request.
     */
    public static final int LOGIN_METHOD_SMS_CODE_FOR_LOGIN = 1;
    public static final int LOGIN_METHOD_SMS_CODE_FOR_REGISTER = 2;
    public static final int LOGIN_METHOD_THIRD_LOGIN_FOR_BIND = 3;
    public static final int LOGIN_METHOD_THIRD_LOGIN_FOR_REGISTER = 4;

    /**
     * 获取短信验证码
     */
    private static final int REQUEST_SMS_CODE = 1;

    /**
     * 验证码输入结束，短信验证码登录
     */
    private static final int REQUEST_LOGIN_BY_SMS_CODE = 2;

    /**
     * 验证码输入结束，验证短信验证码
     */
    private static final int REQUEST_CHECK_SMS_CODE = 3;

    /**
     * 绑定手机号和第三方登录
     */
    private static final int REQUEST_BIND_PHONE_AND_THIRD_PARTY = 4;

    /**
     * 注册
     */
    private static final int REQUEST_REGISTER = 5;


    /**
     * Copied from the intent once in getIntentData; with the three-argument start the third-party
     * fields stay null.
     */
    private int mLoginMethod;
    private String mMobile;
    private String mOAuthType;
    private String mNickname;
    private String mAvatar;
    private String mOpenid;
    private String mUnionid;
    /**
     * Reply to the latest successful code request; the register step reads its data.code_id.
     */
    private SmsCodeBean mSmsCodeBean;

    private PhoneCode phoneCode;
    private TextView tv_get_sms_code;

    /**
     * Countdown on the resend text; a new one is built on each successful code request, and
     * onDestroy cancels it.
     */
    private CountDownTimer mTimer;
    private NetClient mNetClient;

    /**
     * 短信验证码登录
     *
     * @param loginMethod SmsCodeActivity.LOGIN_METHOD_SMS_CODE_FOR_LOGIN
     *                    SmsCodeActivity.LOGIN_METHOD_SMS_CODE_FOR_REGISTER
     */
    public static void start(Context context, int loginMethod, String mobile) {
        Intent intent = new Intent(context, SmsCodeActivity.class);
        intent.putExtra(KEY_INTENT_LOGIN_METHOD, loginMethod);
        intent.putExtra(KEY_INTENT_MOBILE, mobile);
        context.startActivity(intent);
    }

    /**
     * 第三方登录
     *
     * @param loginMethod SmsCodeActivity.LOGIN_METHOD_THIRD_LOGIN_FOR_BIND
     *                    LOGIN_METHOD_THIRD_LOGIN_FOR_REGISTER
     */
    public static void start(Context context, int loginMethod, String mobile, String oauthType, String nickname, String avatar, String openid, String unionid) {
        // Only methods 3 and 4 use the extra third-party fields; they are passed unchanged to the
        // bind request.
        Intent intent = new Intent(context, SmsCodeActivity.class);
        intent.putExtra(KEY_INTENT_LOGIN_METHOD, loginMethod);
        intent.putExtra(KEY_INTENT_MOBILE, mobile);
        intent.putExtra(KEY_INTENT_OAUTH_TYPE, oauthType);
        intent.putExtra(KEY_INTENT_NICKNAME, nickname);
        intent.putExtra(KEY_INTENT_AVATAR, avatar);
        intent.putExtra(KEY_INTENT_OPENID, openid);
        intent.putExtra(KEY_INTENT_UNIONID, unionid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_code;
    }

    @Override
    protected void initCommonTitleBar(View view) {
        super.initCommonTitleBar(view);
        // The type check guards the cast; a title bar of any other type keeps the base styling.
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

        // Uses phoneCode, so it must run after the findViewById calls above.
        setSmsCodeFont();
    }

    @Override
    protected void initEventAndData() {
        // getIntentData must run first because requestSmsCode below sends mMobile.
        getIntentData();
        initEvent();

        // The client reports back to this activity through the NetCallback methods; the first code
        // is requested right away on open, and its success starts the resend countdown.
        mNetClient = new NetClient(mActivity, this);
        mNetClient.requestSmsCode(REQUEST_SMS_CODE, mMobile);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // A missing login method reads as 0, which matches no case in vCodeComplete, so a
        // completed code then sends nothing.
        mLoginMethod = intent.getIntExtra(KEY_INTENT_LOGIN_METHOD, 0);
        mMobile = intent.getStringExtra(KEY_INTENT_MOBILE);
        mOAuthType = intent.getStringExtra(KEY_INTENT_OAUTH_TYPE);
        mNickname = intent.getStringExtra(KEY_INTENT_NICKNAME);
        mAvatar = intent.getStringExtra(KEY_INTENT_AVATAR);
        mOpenid = intent.getStringExtra(KEY_INTENT_OPENID);
        mUnionid = intent.getStringExtra(KEY_INTENT_UNIONID);
    }

    private void initEvent(){
        phoneCode.setOnVCodeCompleteListener(new IPhoneCode.OnVCodeInputListener() {
            @Override
            public void vCodeComplete(String vCode) {
                // For example, method 1 sends the code straight to login (request 2). Methods 2, 3
                // and 4 first verify it (request 3), and onLoadSuccess then runs the next step.
                switch (mLoginMethod) {
                    case LOGIN_METHOD_SMS_CODE_FOR_LOGIN:
                        mNetClient.requestLoginBySmsCode(REQUEST_LOGIN_BY_SMS_CODE, mMobile, "", vCode);
                        break;
                    case LOGIN_METHOD_SMS_CODE_FOR_REGISTER:
                    case LOGIN_METHOD_THIRD_LOGIN_FOR_BIND:
                    case LOGIN_METHOD_THIRD_LOGIN_FOR_REGISTER:
                        mNetClient.requestCheckSmsCode(REQUEST_CHECK_SMS_CODE, mMobile, "", vCode);
                        break;
                }
            }

            @Override
            public void vCodeIncomplete(String vCode) {

            }
        });

        tv_get_sms_code.setOnClickListener(this);

        //延迟弹出输入键盘
        Utils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(phoneCode.editText);
            }
        }, 200);
    }

    @Override
    protected boolean isStatusBarDartFont() {
        return true;
    }

    @Override
    protected void processClick(View v) {
        // Resending reuses request code 1, so its success restarts the countdown in the same way
        // as the first request.
        if(v.getId() == R.id.tv_get_sms_code){
            mNetClient.requestSmsCode(REQUEST_SMS_CODE, mMobile);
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
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        // Dispatch is on requestCode, the constants above, not on loadType.
        switch (requestCode) {
            case REQUEST_SMS_CODE:
                // The cast relies on the reply to this request being a SmsCodeBean; the bean is
                // kept for the later register call.
                mSmsCodeBean = (SmsCodeBean) result.getData();
                // CountDownUtils builds the timer for tv_get_sms_code; it does nothing until start
                // is called.
                mTimer = CountDownUtils.countDownSmsCode(tv_get_sms_code);
                mTimer.start();
                break;
            case REQUEST_LOGIN_BY_SMS_CODE:
            case REQUEST_REGISTER:
            case REQUEST_BIND_PHONE_AND_THIRD_PARTY:
                // Login, register and bind replies are all read as a TokenBean, so the three share
                // this branch.
                TokenBean.DataBean tokenBean = ((TokenBean)result.getData()).data;
                // A reply without data is treated as a server failure, and the screen stays open
                // so the user can try again.
                if(tokenBean==null){
                    ToastUtils.showServerFail(mActivity);
                    return;
                }

                // The token is stored before the NOTIFY_LOGIN event is posted below.
                UserInfoManager.getInstance(mActivity).saveToken(tokenBean.token);
                ActivityUtils.finishActivity(LoginActivity.class);

                // Both third-party methods arrive here through request 4, so both also close
                // BindMobileActivity.
                if(requestCode == REQUEST_BIND_PHONE_AND_THIRD_PARTY){
                    ActivityUtils.finishActivity(BindMobileActivity.class);
                }
                // finish only schedules the close, so the event below is still posted from this
                // call.
                finish();
                EventBus.getDefault().post(new TypeEvent(TypeEvent.NOTIFY_LOGIN));
                break;
            case REQUEST_CHECK_SMS_CODE:
                String code = phoneCode.editText.getText().toString();
                // Once the code is verified, this step issues the token. For method 2, register
                // sends code_id from the earlier code response, so REQUEST_SMS_CODE must have
                // succeeded first. Methods 3 and 4 bind the phone to the third-party account.
                switch (mLoginMethod){
                    case LOGIN_METHOD_SMS_CODE_FOR_REGISTER:
                        mNetClient.requestRegister(REQUEST_REGISTER, mMobile, mSmsCodeBean.data.code_id);
                        break;
                    case LOGIN_METHOD_THIRD_LOGIN_FOR_BIND:
                        mNetClient.requestBindPhoneAndThirdParty(REQUEST_BIND_PHONE_AND_THIRD_PARTY, mMobile, "", "", mOAuthType, mNickname, mAvatar, mOpenid, mUnionid);
                        break;
                    case LOGIN_METHOD_THIRD_LOGIN_FOR_REGISTER:
                        mNetClient.requestBindPhoneAndThirdParty(REQUEST_BIND_PHONE_AND_THIRD_PARTY, mMobile, "", "", mOAuthType, mNickname, mAvatar, mOpenid, mUnionid);
                        break;
                }
                break;
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        switch (requestCode) {
            // A rejected code clears the digit boxes so the user can type it again, and the
            // server's message is shown.
            case REQUEST_CHECK_SMS_CODE:
                ToastUtils.show(mActivity, e.msg);
                phoneCode.setText("");
                break;
            case REQUEST_LOGIN_BY_SMS_CODE:
                if("30001".equals(e.code)){
                    //没有注册
                }

                ToastUtils.show(mActivity, e.msg);
                phoneCode.setText("");
                break;
            // Failures of the code, register and bind requests only show the message and keep the
            // entered digits.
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
        // The error code is appended to the message after a colon.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    /**
     * Reads PhoneCode's private tvList field by reflection and gives each element the font from
     * fonts/smscode.ttf in assets. Any failure, including a missing field or font file, is only
     * printed, and the boxes keep their default font.
     */
    private void setSmsCodeFont(){
        Class<?> phoneCodeClass = phoneCode.getClass();
        try {
            Field tvListField = phoneCodeClass.getDeclaredField("tvList");
            tvListField.setAccessible(true);
            // The unchecked cast assumes every element of the field is a TextView.
            List<TextView> tvList = (List) tvListField.get(phoneCode);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/smscode.ttf");
            for(int i=0; i<tvList.size(); i++){
                TextView textView = tvList.get(i);
                textView.setTypeface(typeface);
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
        // Cancelling stops the countdown from updating the resend text after the screen is gone;
        // mTimer is still null if no code request has succeeded.
        if(mTimer!=null) mTimer.cancel();
    }

}
