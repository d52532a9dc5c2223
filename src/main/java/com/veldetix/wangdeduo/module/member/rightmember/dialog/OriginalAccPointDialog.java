/*
 * Dialog that shows an original points value and offers bind and unbind actions, which it passes
 * to a caller-supplied listener rather than handling itself. The caller fills in the value through
 * setData and registers an OnBtnClickListener. Pressing bind or unbind closes the dialog before
 * the listener is told. A formatted hint is shown, but when MixUtils.isAfter() returns true the
 * hint and both action buttons are hidden, leaving only the value and the close icon.
 */
package com.veldetix.wangdeduo.module.member.rightmember.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.utils.MixUtils;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.utils.FormatUtils;

public class OriginalAccPointDialog extends BaseDialog {

    private TextView tv_original_acc_point;
    private TextView tv_bind;
    private TextView tv_unbind;
    private TextView tv_hint;
    private ImageView iv_close;
    private OnBtnClickListener mOnBtnClickListener;


    public OriginalAccPointDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        tv_original_acc_point = findViewById(R.id.tv_original_acc_point);
        tv_bind = findViewById(R.id.tv_bind);
        tv_unbind = findViewById(R.id.tv_unbind);
        tv_hint = findViewById(R.id.tv_hint);
        iv_close = findViewById(R.id.iv_close);
    }

    @Override
    protected void initEventAndData() {
        tv_bind.setOnClickListener(this);
        tv_unbind.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // The prefix is drawn in the given red, while the rest of the hint keeps the view's own
        // text color.
        FormatUtils.formatFrontColor(tv_hint, "提示：", "2021年10月1号0点起将关闭原始积分通道，请需绑定或解绑原始积分的家人们尽快操作！", Color.parseColor("#FF4F2B"));
        if (MixUtils.isAfter()){
            tv_hint.setVisibility(View.GONE);
            tv_bind.setVisibility(View.GONE);
            tv_unbind.setVisibility(View.GONE);
        }
    }

    /**
     * Writes into a view that initView looks up, so it only works once that has run; the string is
     * shown exactly as given.
     */
    public void setData(String original_acc_point) {
        tv_original_acc_point.setText(original_acc_point);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            // The dialog is closed before the listener runs; with no listener set, the press only
            // closes it.
            case R.id.tv_bind:
                dismiss();
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onBindClick(tv_bind);
                }
                break;
            case R.id.tv_unbind:
                dismiss();
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onUnbindClick(tv_unbind);
                }
                break;
        }
    }

    /**
     * Each callback receives the pressed view, after the dialog has already been dismissed.
     */
    public interface OnBtnClickListener {
        void onBindClick(TextView tv_bind);

        void onUnbindClick(TextView tv_unbind);
    }

    public void setOnBtnClickListener(OnBtnClickListener mOnBtnClickListener) {
        this.mOnBtnClickListener = mOnBtnClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_original_acc_point;
    }

    /**
     * Touches outside the dialog window do not dismiss it.
     */
    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }
}
