/*
 * Dialog where the user types an invite code and submits it. Confirm trims the text and, if it is
 * not empty, sends it through NetClient. A success shows a toast, calls the optional listener and
 * closes the dialog, while a failure only shows a toast and keeps the dialog open. A reply to the
 * default-code request fills the field with the server's code.
 */
package com.veldetix.wangdeduo.module.user.login.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.user.login.bean.DefaultInviteCodeBean;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

/**
 * Dialog for entering an invite code. Every network result comes back through NetCallback and is
 * told apart by requestCode.
 */
public class WriteInviteCodeDialog extends BaseDialog implements NetCallback {

    /**
     * Request codes that tell apart the replies arriving in onLoadSuccess; each one must be
     * distinct.
     */
    private static final int REQUEST_DEFAULT_INVITE_CODE = 1;
    private static final int REQUEST_WRITE_INVITE_CODE = 2;

    private EditText et_invite_code;
    private TextView tv_desc;
    private TextView tv_confirm;
    private ImageView iv_close;

    /**
     * Created in initEventAndData together with the click listeners, so it exists before any click
     * can reach doConfirmClick.
     */
    private NetClient mNetClient;

    /**
     * Optional; while it is null, a successful submit only shows the toast and closes the dialog.
     */
    private OnWriteSuccessListener mOnWriteSuccessListener;

    public WriteInviteCodeDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_write_invite_code;
    }

    @Override
    protected void initView() {
        et_invite_code = findViewById(R.id.et_invite_code);
        tv_desc = findViewById(R.id.tv_desc);
        tv_confirm = findViewById(R.id.tv_confirm);
        iv_close = findViewById(R.id.iv_close);
    }

    @Override
    protected void initEventAndData() {
        tv_confirm.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        mNetClient = new NetClient(mActivity, this);
    }

    @Override
    protected int getMinusWidth() {
        // 52dp converted to pixels for the current screen density.
        return SizeUtils.dp2px(52);
    }

    @Override
    public void onClick(View v) {
        // Listeners were set on only these two views in initEventAndData; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_confirm:
                doConfirmClick();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    /**
     * 点击确定的时候
     */
    private void doConfirmClick() {
        // Because of the trim, input made only of spaces counts as empty and is not sent.
        String inviteCode = et_invite_code.getText().toString().trim();
        if (TextUtils.isEmpty(inviteCode)) {
            ToastUtils.show(mActivity, "请输入邀请码");
            return;
        }

        // The outcome comes back to onLoadSuccess or to one of the failure callbacks under
        // REQUEST_WRITE_INVITE_CODE.
        mNetClient.requestWriteInviteCode(REQUEST_WRITE_INVITE_CODE, inviteCode);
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
        switch (requestCode) {
            case REQUEST_DEFAULT_INVITE_CODE://默认的邀请码
                DefaultInviteCodeBean.DataBean bean = ((DefaultInviteCodeBean) result.getData()).data;
                // Missing data or an empty code shows a server failure toast and leaves the field
                // unchanged.
                if (bean == null || TextUtils.isEmpty(bean.code)) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                String inviteCode = bean.code;
                et_invite_code.setText(inviteCode);
                // Places the cursor after the last character, e.g. at index 6 for a six-character
                // code.
                et_invite_code.setSelection(inviteCode.length());

                break;
            case REQUEST_WRITE_INVITE_CODE:
                ToastUtils.show(mActivity, "填写邀请码成功");
                // The listener runs before dismiss, while the dialog is still showing.
                if(mOnWriteSuccessListener != null){
                    mOnWriteSuccessListener.onWriteSuccess();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        // Every failed request shows the server's message; the typed code stays in the field so it
        // can be corrected.
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    public interface OnWriteSuccessListener{
        void onWriteSuccess();
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setOnWriteSuccessListener(OnWriteSuccessListener onWriteSuccessListener) {
        mOnWriteSuccessListener = onWriteSuccessListener;
    }

}
