/*
 * Confirmation dialog for unbinding original points: the unbind button sends a network request,
 * and the dialog itself is the callback for the result. The NetClient is created in
 * initEventAndData with this as its listener, so responses come back to the NetCallback methods
 * below. Only a successful load closes the dialog and shows a success toast. Each failure path
 * shows a toast and leaves the dialog open, so the user can retry or cancel.
 */
package com.veldetix.wangdeduo.module.member.rightmember.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

public class UnbindHintDialog extends BaseDialog implements NetCallback {

    private TextView tv_content;
    private TextView tv_unbind;
    private TextView tv_cancel;
    private NetClient mNetClient;
    /**
     * Request code passed with the unbind call; the callbacks do not check it because this dialog
     * sends only that one request.
     */
    private static final int REQUEST_UNBIND_ORIGINAL_ACC_POINT = 1;

    public UnbindHintDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        tv_content = findViewById(R.id.tv_content);
        tv_unbind = findViewById(R.id.tv_unbind);
        tv_cancel = findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initEventAndData() {
        tv_unbind.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        mNetClient = new NetClient(mActivity, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            // The dialog stays open while the request runs; it is closed in onLoadSuccess.
            case R.id.tv_unbind:
                mNetClient.requestUnbindOriginalAccPoint(REQUEST_UNBIND_ORIGINAL_ACC_POINT);
                break;
        }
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
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        dismiss();
        ToastUtils.show(mActivity,"解绑成功");
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    /**
     * No loading indicator is shown, so request start and completion are ignored.
     */
    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // Unknown errors show the message with the error code appended, in the form message:code.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }





    @Override
    protected int getLayoutId() {
        return R.layout.dialog_unbind_hint;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }
}
