/*
 * A two-button authorisation dialog on BaseDialog. initView binds the two text blocks and the two
 * buttons, and initEventAndData sends both buttons' taps to onClick. The setters write into the
 * bound views, so they need initView to have run first. Only confirm has a listener: cancel closes
 * the dialog and tells the caller nothing.
 */
package com.veldetix.wangdeduo.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BaseDialog;

/**
 * 微信授权确认弹窗：说明文字、强调文字和取消/授权按钮。设置方法在show()之后调用。
 * 点击授权先关闭弹窗，再回调监听器。
 */
public class LoginWxConfirmDialog extends BaseDialog {

    private TextView tv_content;
    private TextView tv_content2;
    private TextView tv_cancel;
    private TextView tv_confirm;

    private OnConfirmClickListener mOnConfirmClickListener;

    public LoginWxConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_login_wx_confirm;
    }

    @Override
    protected void initView() {
        tv_content = findViewById(R.id.tv_content);
        tv_content2 = findViewById(R.id.tv_content2);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
    }

    @Override
    protected void initEventAndData() {
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel has no callback, so a caller learns nothing from this class when the user
                // declines.
                dismiss();
                break;
            case R.id.tv_confirm:
                // The dialog is dismissed before the listener runs, so the listener acts with it
                // already closing.
                dismiss();
                if (mOnConfirmClickListener != null) {
                    mOnConfirmClickListener.onConfirmClick(v);
                }
                break;
            default:
                break;
        }
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    public void setContent2(String content2) {
        tv_content2.setText(content2);
    }

    public void setButtonVisible(boolean left, boolean right) {
        // GONE removes a button from the layout entirely; (false, true) leaves only the confirm
        // button.
        tv_cancel.setVisibility(left ? View.VISIBLE : View.GONE);
        tv_confirm.setVisibility(right ? View.VISIBLE : View.GONE);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(View view);
    }
}
