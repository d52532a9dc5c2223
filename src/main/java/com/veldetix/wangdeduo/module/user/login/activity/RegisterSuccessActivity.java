/*
 * Offers to bind a WeChat account. The confirm button starts Umeng authorization, the listener
 * sends the returned ids and profile to the server as a bind request, and a successful bind shows
 * a toast and closes the page. The skip button only closes it. onActivityResult and onDestroy pass
 * through to UMShareAPI, so the SDK gets the authorization result and lets go of this activity.
 */
package com.veldetix.wangdeduo.module.user.login.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ClickUtils;
import com.quavovel.baselibrary.utils.LogUtils;
import com.quavovel.baselibrary.utils.ResourceUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zchu.rxcache.data.CacheResult;

import java.util.Map;

/**
 * 注册成功页面
 */
public class RegisterSuccessActivity extends BaseActivity implements NetCallback{

    /**
     * This is the only request code used here, and onLoadSuccess handles only this one.
     */
    private static final int REQUEST_BIND_THIRD_PARTY = 1;

    private NetClient mNetClient;
    private TextView tv_solid;
    private TextView tv_null;


    /**
     * 启动RegisterSuccessActivity
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_success;
    }

    @Override
    protected void initCommonTitleBar(View view) {
        super.initCommonTitleBar(view);
        if (view instanceof DefaultTitleBar) {
            ((DefaultTitleBar) view).setTitleBarBackgroundColor(ResourceUtils.getColor(R.color.colorPageBackground))
                    .setBackImageResource(R.drawable.bl_icon_back);
        }
    }

    @Override
    protected void initView() {
        tv_solid  = findViewById(R.id.tv_solid);
        tv_null = findViewById(R.id.tv_null);
        // The button labels are set in code, so they replace any text from the layout.
        tv_solid.setText("是的");
        tv_null.setText("暂时跳过");
    }

    @Override
    protected void initEventAndData() {
        // Both buttons are handled by id in processClick; only tv_solid gets the press scale and
        // alpha effects.
        tv_solid.setOnClickListener(this);
        tv_null.setOnClickListener(this);
        
        //按钮添加点击效果
        ClickUtils.applyPressedViewScale(tv_solid);
        ClickUtils.applyPressedViewAlpha(tv_solid);
        // The client is created here but only used from umAuthListener, after the user has
        // confirmed and authorization has succeeded.
        mNetClient = new NetClient(mActivity, this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.tv_null:
                finish();
                break;
            case R.id.tv_solid:
                // This page only requests WeChat, although the listener also handles a QQ result.
                getThirdPartyAuthInfo(SHARE_MEDIA.WEIXIN);
                break;
        }
    }

    /**
     * 获取第三方平台授权信息
     *
     * @param share_media {@link SHARE_MEDIA}
     */
    private void getThirdPartyAuthInfo(final SHARE_MEDIA share_media) {
        // Authorization on get-user-info is turned on before each request. If the client app is
        // not installed, WeChat or QQ gets a toast and nothing is requested.
        UMShareAPI mShareAPI = UMShareAPI.get(mActivity);
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI.setShareConfig(config);

        if (!mShareAPI.isInstall(mActivity, share_media)) {
            //检测有没有安装第三方软件
            switch (share_media) {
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
        mShareAPI.getPlatformInfo(mActivity, share_media, umAuthListener);
    }


    /**
     * Turns a successful authorization into one bind request. Errors and cancels only show a
     * toast, and the page stays open.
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
            // A null map ends without a request or message.
            if (data == null) {
                return;
            }
            LogUtils.dTag("ThirdPartyLogin", "========授权成功=========" + data.toString());
            String mAvatar = data.get("iconurl");
            String mNickname = data.get("name");
            String mOAuthType;
            String mUnionid;
            String mOpenid;
            // WeChat gives the union id under uid and the open id under openid, while QQ uses
            // unionid and uid. Both branches send type, nickname, avatar, open id and union id in
            // that order.
            switch (platform) {
                case WEIXIN:    //微信
                    mUnionid = data.get("uid");
                    mOpenid = data.get("openid");
                    mOAuthType = "wx_android";
                    //绑定微信
                    mNetClient.requestBindThirdParty(REQUEST_BIND_THIRD_PARTY,mOAuthType, mNickname, mAvatar, mOpenid, mUnionid);
                    break;
                case QQ:        //QQ
                    mUnionid = data.get("unionid");
                    mOpenid = data.get("uid");
                    mOAuthType = "qq";
                    //绑定QQ
                    mNetClient.requestBindThirdParty(REQUEST_BIND_THIRD_PARTY,mOAuthType, mNickname, mAvatar, mOpenid, mUnionid);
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

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    /**
     * Each failure callback only shows a toast and leaves the page open, so the user can tap the
     * confirm button again.
     */
    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        //提示错误信息
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode){
            // A successful bind closes the page without reading the reply data; other request
            // codes are ignored.
            case REQUEST_BIND_THIRD_PARTY:
                ToastUtils.show(mActivity,"绑定成功");
                finish();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result of the authorization screen to the Umeng SDK, which then finishes
        // authorization and calls umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Umeng SDK state held for this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }

}
