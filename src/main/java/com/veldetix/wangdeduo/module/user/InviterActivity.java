/*
 * Shows the current user's inviter. On start the activity asks NetClient for the inviter data,
 * with itself as the NetCallback. A successful response fills the avatar, nickname and invite
 * time. Each failure callback shows a toast, while the start and complete callbacks do nothing.
 */
package com.veldetix.wangdeduo.module.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.store.bean.InviterBean;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

public class InviterActivity extends BaseActivity implements NetCallback {

    /**
     * Request code passed to requestInviter and checked again in onLoadSuccess to route the
     * response.
     */
    private static final int REQUEST_INVITER = 1;

    private ImageView iv_user_avatar;
    private TextView tv_username;
    private TextView tv_invite_time;

    private NetClient mNetClient;

    /**
     * Launches with no extras, because the activity fetches its own data.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InviterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inviter;
    }

    @Override
    protected void initView() {
        iv_user_avatar = findViewById(R.id.iv_user_avatar);
        tv_username = findViewById(R.id.tv_username);
        tv_invite_time = findViewById(R.id.tv_invite_time);
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    protected void initEventAndData() {
        // The client reports back to this activity through the NetCallback methods below.
        mNetClient = new NetClient(mActivity, this);
        // The only request made here; its result arrives in onLoadSuccess with this request code.
        mNetClient.requestInviter(REQUEST_INVITER);
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        // The title is set only when the base class supplied a DefaultTitleBar; otherwise the bar
        // is left unchanged.
        if (titleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleBar).setTitleText("邀请人");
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
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        if (requestCode == REQUEST_INVITER) {
            // The cast assumes NetClient delivers an InviterBean for this request code; any other
            // type throws ClassCastException.
            InviterBean data = (InviterBean) result.getData();
            InviterBean.DataBean dataBean = data.data;
            // A missing data object is treated as a server failure, and the views keep their
            // layout defaults.
            if (dataBean == null) {
                ToastUtils.showServerFail(mActivity);
                return;
            }
            tv_username.setText(dataBean.nickname);
            // The server's addtime value is shown as it arrives, after a fixed label prefix.
            tv_invite_time.setText("邀请时间：" + dataBean.addtime);
            // The avatar URL is loaded as a circular image into iv_user_avatar.
            ImageLoaderManager.getInstance().loadCircleImage(mActivity, dataBean.avatar, iv_user_avatar);

        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // The code is appended after a colon so the toast shows both message and code.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }
}
