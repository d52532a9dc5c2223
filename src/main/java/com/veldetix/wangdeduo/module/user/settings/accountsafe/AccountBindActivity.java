/*
 * Shows and toggles the WeChat and QQ bindings of the account. On open it loads user info, and
 * showBindInfo stores oauth_info and renders both rows. Tapping a row either starts authorization
 * through UMShareAPI, whose listener sends the bind request with the returned ids, or opens a
 * confirm dialog that sends the unbind request. After every successful bind or unbind, user info
 * is requested again, so the rows and mOauthInfo are refreshed from the server rather than changed
 * locally. Clicks are ignored until the first user info has arrived.
 */
package com.veldetix.wangdeduo.module.user.settings.accountsafe;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import java.util.Map;

/**
 * 第三方账号绑定：未绑定时授权后绑定，已绑定时确认后解绑
 */
public class AccountBindActivity extends BaseActivity implements NetCallback {

    /**
     * The three request codes let onLoadSuccess tell the responses apart; the failure callbacks
     * handle all of them the same way.
     */
    private static final int REQUEST_USER_INFO = 1;
    private static final int REQUEST_BIND_THIRD_PARTY = 2;
    private static final int REQUEST_UNBIND_THIRD_PARTY = 3;

    /**
     * 与登录时的oauth_type相同
     */
    private static final String OAUTH_TYPE_WX = "wx_android";
    /**
     * Sent as the oauth type when binding or unbinding QQ.
     */
    private static final String OAUTH_TYPE_QQ = "qq";

    private RelativeLayout rl_container_wx;
    private ImageView iv_wx_avatar;
    private TextView tv_wx_nickname;
    private TextView tv_wx_bind_status;
    private RelativeLayout rl_container_qq;
    private ImageView iv_qq_avatar;
    private TextView tv_qq_nickname;
    private TextView tv_qq_bind_status;

    private NetClient mNetClient;
    /**
     * Created on first use and then reused for both platforms.
     */
    private CommonConfirmDialog mUnbindDialog;
    /**
     * 用户信息返回之前为null，此时点击不做处理
     */
    private UserBean.OauthInfo mOauthInfo;

    /**
     * One listener serves both platforms, and onComplete chooses the request arguments by
     * platform.
     */
    private final UMAuthListener mUMAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
            // A null result map ends silently, without a request or a toast.
            if (map == null) return;
            String nickname = map.get("name");
            String avatar = map.get("iconurl");
            switch (platform) {
                case WEIXIN:
                    // The two id arguments differ per platform: WeChat sends openid then uid,
                    // while QQ sends uid then unionid. Other platforms reach no case and send
                    // nothing.
                    mNetClient.requestBindThirdParty(REQUEST_BIND_THIRD_PARTY, OAUTH_TYPE_WX, nickname, avatar, map.get("openid"), map.get("uid"));
                    break;
                case QQ:
                    mNetClient.requestBindThirdParty(REQUEST_BIND_THIRD_PARTY, OAUTH_TYPE_QQ, nickname, avatar, map.get("uid"), map.get("unionid"));
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtils.show(mActivity, "授权失败：" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.show(mActivity, "取消授权");
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountBindActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_bind;
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleBar).setTitleText("第三方账号绑定");
        }
    }

    @Override
    protected void initView() {
        rl_container_wx = findViewById(R.id.rl_container_wx);
        iv_wx_avatar = findViewById(R.id.iv_wx_avatar);
        tv_wx_nickname = findViewById(R.id.tv_wx_nickname);
        tv_wx_bind_status = findViewById(R.id.tv_wx_bind_status);
        rl_container_qq = findViewById(R.id.rl_container_qq);
        iv_qq_avatar = findViewById(R.id.iv_qq_avatar);
        tv_qq_nickname = findViewById(R.id.tv_qq_nickname);
        tv_qq_bind_status = findViewById(R.id.tv_qq_bind_status);
    }

    @Override
    protected void initEventAndData() {
        rl_container_wx.setOnClickListener(this);
        rl_container_qq.setOnClickListener(this);
        mNetClient = new NetClient(mActivity, this);
        // Until this returns, mOauthInfo is null and processClick ignores taps.
        mNetClient.requestUserInfo(REQUEST_USER_INFO, 1);
    }

    @Override
    protected void processClick(View v) {
        if (mOauthInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_container_wx:
                // Only the value 1 counts as bound; any other value starts authorization instead
                // of unbinding.
                if (mOauthInfo.app_wx_bind == 1) {
                    showUnbindDialog(OAUTH_TYPE_WX, "微信");
                } else {
                    doAuth(SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.rl_container_qq:
                if (mOauthInfo.app_qq_bind == 1) {
                    showUnbindDialog(OAUTH_TYPE_QQ, "QQ");
                } else {
                    doAuth(SHARE_MEDIA.QQ);
                }
                break;
        }
    }

    private void doAuth(SHARE_MEDIA platform) {
        UMShareAPI shareAPI = UMShareAPI.get(mActivity);
        UMShareConfig config = new UMShareConfig();
        // The config is set on the shared API before getPlatformInfo, whose result comes back
        // through mUMAuthListener.
        config.isNeedAuthOnGetUserInfo(true);
        shareAPI.setShareConfig(config);
        // If the client app is missing, only a toast appears and no authorization starts.
        if (shareAPI.isInstall(mActivity, platform)) {
            shareAPI.getPlatformInfo(mActivity, platform, mUMAuthListener);
        } else {
            ToastUtils.show(mActivity, platform == SHARE_MEDIA.QQ ? "请先安装qq客户端" : "请先安装微信客户端");
        }
    }

    private void showUnbindDialog(final String oauthType, String platformName) {
        if (mUnbindDialog == null) {
            mUnbindDialog = new CommonConfirmDialog(mActivity);
        }
        // 每次显示都重新设置监听，确认时解绑本次点击的平台
        mUnbindDialog.setOnConfirmClickListener(v -> mNetClient.requestUnbindThirdParty(REQUEST_UNBIND_THIRD_PARTY, oauthType));
        // The texts are set after show() and rewritten on every call, so the dialog names the
        // platform that was just tapped.
        mUnbindDialog.show();
        mUnbindDialog.setTitle("提示");
        mUnbindDialog.setContent("确定解除" + platformName + "账号绑定？");
        mUnbindDialog.setButtonVisible(true, true);
        mUnbindDialog.setButtonText("取消", "解绑");
    }

    private void showBindInfo(UserBean.OauthInfo info) {
        mOauthInfo = info;
        boolean wxBound = info.app_wx_bind == 1;
        // An unbound row falls back to the platform name, the "go bind" label and a null avatar.
        tv_wx_nickname.setText(wxBound ? info.wx_nickname : "微信");
        tv_wx_bind_status.setText(wxBound ? "解绑" : "去绑定");
        ImageLoaderManager.getInstance().loadCircleImage(mActivity, wxBound ? info.wx_avatar : null, iv_wx_avatar);
        boolean qqBound = info.app_qq_bind == 1;
        tv_qq_nickname.setText(qqBound ? info.qq_nickname : "QQ");
        tv_qq_bind_status.setText(qqBound ? "解绑" : "去绑定");
        ImageLoaderManager.getInstance().loadCircleImage(mActivity, qqBound ? info.qq_avatar : null, iv_qq_avatar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the authorization flow can finish and reach
        // mUMAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI resources held for this activity.
        UMShareAPI.get(this).release();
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
                // Missing data or oauth_info leaves mOauthInfo unchanged. On the first load it
                // stays null, so clicks keep being ignored.
                if (data == null || data.oauth_info == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                showBindInfo(data.oauth_info);
                break;
            case REQUEST_BIND_THIRD_PARTY:
            case REQUEST_UNBIND_THIRD_PARTY:
                // Both success cases share one branch, and only the toast text depends on the
                // request code.
                ToastUtils.show(mActivity, requestCode == REQUEST_BIND_THIRD_PARTY ? "绑定成功" : "解绑成功");
                // 重新获取绑定状态
                mNetClient.requestUserInfo(REQUEST_USER_INFO, 1);
                break;
        }
    }

    @Override
    public void onNetworkFail(int requestCode, int method) {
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
