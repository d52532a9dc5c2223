/*
 * Last step of registration, where the user may give an invite code before the account is created.
 * The start() overload chosen decides whether the third-party identity comes along; the shorter
 * one carries only mobile, code id and code. initEventAndData reads the extras, wires clicks,
 * prefills the field from the shared invite code in AwakeUtils, and then creates the NetClient.
 * The skip link sends a register request. On success the token is saved, a login event is posted
 * and the login screens are closed. A registration success screen follows only when no third-party
 * type was passed.
 */
package com.veldetix.wangdeduo.module.user.login.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.share.awake.AwakeUtils;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.login.bean.TokenBean;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ActivityUtils;
import com.quavovel.baselibrary.utils.ClickUtils;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ResourceUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;

/**
 * 输入邀请码页面
 */

public class InviteCodeActivity extends BaseActivity implements NetCallback {

    /**
     * start() writes and getIntentData() reads these keys; all eight values come back through
     * getStringExtra.
     */
    private static final String KEY_INTENT_MOBILE = "mobile";
    private static final String KEY_INTENT_CODE_ID = "code_id";

    private static final String KEY_INTENT_CODE = "code";

    private static final String KEY_INTENT_OAUTH_TYPE = "oauth_type";
    private static final String KEY_INTENT_NICKNAME = "nickname";
    private static final String KEY_INTENT_AVATAR = "avatar";
    private static final String KEY_INTENT_OPENID = "openid";
    private static final String KEY_INTENT_UNIONID = "unionid";

    /**
     * Sets no third-party extras, so mOAuthType reads null and a successful register opens
     * RegisterSuccessActivity.
     */
    public static void start(Context context, String mobile, String codeId, String code) {
        Intent intent = new Intent(context, InviteCodeActivity.class);
        intent.putExtra(KEY_INTENT_MOBILE, mobile);
        intent.putExtra(KEY_INTENT_CODE_ID, codeId);
        intent.putExtra(KEY_INTENT_CODE, code);
        context.startActivity(intent);
    }

    /**
     * A non-empty oauth_type here suppresses the success screen after registering.
     */
    public static void start(Context context, String mobile, String codeId, String code, String oauth_type, String nickname, String avatar, String openid, String unionid) {
        Intent intent = new Intent(context, InviteCodeActivity.class);
        intent.putExtra(KEY_INTENT_MOBILE, mobile);
        intent.putExtra(KEY_INTENT_CODE_ID, codeId);
        intent.putExtra(KEY_INTENT_CODE, code);
        intent.putExtra(KEY_INTENT_OAUTH_TYPE, oauth_type);
        intent.putExtra(KEY_INTENT_NICKNAME, nickname);
        intent.putExtra(KEY_INTENT_AVATAR, avatar);
        intent.putExtra(KEY_INTENT_OPENID, openid);
        intent.putExtra(KEY_INTENT_UNIONID, unionid);
        context.startActivity(intent);
    }

    /**
     * Created last in initEventAndData, with this activity receiving every callback.
     */
    private NetClient mNetClient;

    private EditText et_invite_code;

    private TextView tv_solid;
    private TextView tv_skip;

    private String mMobile;
    private String mCodeId;
    private String mCode;
    private String mOAuthType;
    private String mNickname;
    private String mAvatar;
    private String mOpenid;
    private String mUnionid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_code;
    }

    @Override
    protected boolean isStatusBarDartFont() {
        return true;
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            DefaultTitleBar defaultTitleBar = (DefaultTitleBar) titleBar;
            defaultTitleBar.setTitleBarBackgroundColor(ResourceUtils.getColor(R.color.colorPageBackground))
                    .setTitleText("输入邀请码").setTitleColor(ColorUtils.string2Int("#333333"))
                    .setBackImageResource(R.drawable.bl_icon_back);
        }
    }

    @Override
    protected void initView() {
        this.et_invite_code = findViewById(R.id.et_invite_code);
        this.tv_solid = findViewById(R.id.tv_solid);
        this.tv_skip = findViewById(R.id.tv_skip);
        this.tv_solid.setText("登录");
        // Underlines the skip link's own layout text rather than replacing it.
        FormatUtils.addUnderline(this.tv_skip, this.tv_skip.getText().toString());
    }

    @Override
    protected void initEventAndData() {
        getIntentData();
        initEvent();
        // Runs after initView, so et_invite_code already exists when it is prefilled.
        doShareerInviteCode();
        mNetClient = new NetClient(mActivity, this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mMobile = intent.getStringExtra(KEY_INTENT_MOBILE);
        mCodeId = intent.getStringExtra(KEY_INTENT_CODE_ID);
        mCode = intent.getStringExtra(KEY_INTENT_CODE);
        mOAuthType = intent.getStringExtra(KEY_INTENT_OAUTH_TYPE);
        mNickname = intent.getStringExtra(KEY_INTENT_NICKNAME);
        mAvatar = intent.getStringExtra(KEY_INTENT_AVATAR);
        mOpenid = intent.getStringExtra(KEY_INTENT_OPENID);
        mUnionid = intent.getStringExtra(KEY_INTENT_UNIONID);
    }

    /**
     * 使用分享者的邀请码进行注册
     */
    private void doShareerInviteCode() {
        // A null or empty shared code leaves the field blank.
        String mShareerInviteCode = AwakeUtils.mShareerInviteCode;
        if (!TextUtils.isEmpty(mShareerInviteCode)) {
            et_invite_code.setText(mShareerInviteCode);
            // Puts the cursor after the prefilled code, e.g. "AB12" gives selection 4.
            et_invite_code.setSelection(mShareerInviteCode.length());
        }
    }

    private void initEvent() {
        this.tv_solid.setOnClickListener(this);
        ClickUtils.applyPressedViewScale(this.tv_solid);
        ClickUtils.applyPressedViewAlpha(this.tv_solid);

        this.tv_skip.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_solid:
                doLoginBtnClick();
                break;
            case R.id.tv_skip:
                // Skipping registers without an invite code, as the login screens register.
                mNetClient.requestRegister(REQUEST_REGISTER, mMobile, mCodeId);
                break;
        }
    }

    private void doLoginBtnClick() {
        // Trimming treats whitespace-only input as empty, which triggers the prompt toast.
        String invite_code = et_invite_code.getText().toString().trim();
        if (TextUtils.isEmpty(invite_code)) {
            ToastUtils.show(mActivity, "请输入邀请码");
            return;
        }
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
     * The only request type this screen sends and handles.
     */
    private static final int REQUEST_REGISTER = 1;

    @Override
    public void onLoadSuccess(int requestType, int loadType, CacheResult<NetResult> cacheResult) {
        if (requestType == REQUEST_REGISTER) {
            // The cast relies on the client returning a TokenBean for the register request.
            TokenBean tokenBean = (TokenBean) cacheResult.getData();
            TokenBean.DataBean dataBean = tokenBean.data;
            // Missing data or an empty token is reported as a server failure; nothing is saved and
            // no screen closes.
            if (dataBean == null || TextUtils.isEmpty(dataBean.token)) {
                ToastUtils.showServerFail(mActivity);
                return;
            }
            // The token is stored before NOTIFY_LOGIN is posted, so it is already in place when
            // the event goes out.
            UserInfoManager.getInstance(mActivity).saveToken(dataBean.token);
            EventBus.getDefault().post(new TypeEvent(TypeEvent.NOTIFY_LOGIN));
            // Closes the earlier login-flow screens, then this one, so the back stack no longer
            // holds the login path.
            ActivityUtils.finishActivity(LoginActivity.class);
            ActivityUtils.finishActivity(BindMobileActivity.class);
            finish();
            // The success screen opens only for a plain SMS registration, where mOAuthType is null
            // or empty.
            if (TextUtils.isEmpty(mOAuthType)) {
                RegisterSuccessActivity.start(mActivity);
            }
        }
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
        // Appends the code to the message, e.g. "error:500".
        ToastUtils.show(mActivity, exception.msg + ":" + exception.code);
    }

    @Override
    public void onLoadComplete(int requestType, int loadType) {
    }
}
