/*
 * A two-button confirm dialog built on BaseDialog. getLayoutId names the layout, initView binds
 * the four text views, and initEventAndData sends both buttons' taps to onClick. The setters write
 * straight into those bound views, so they only work once initView has run. The two listeners are
 * plain fields read at click time, so a listener set or replaced while the dialog is open still
 * takes effect.
 */
package com.veldetix.wangdeduo.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BaseDialog;

/**
 * 通用确认弹窗：标题、内容、左(取消)右(确认)两个按钮。
 * 视图在第一次show()时创建，所以setTitle等设置方法要在show()之后调用；监听器可以随时设置。
 * 点击按钮先关闭弹窗，再回调对应的监听器。
 */
public class CommonConfirmDialog extends BaseDialog {

    /**
     * These stay null until initView runs, and every setter below dereferences them, so a setter
     * called earlier throws NullPointerException.
     */
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_cancel;
    private TextView tv_confirm;

    private OnConfirmClickListener mOnConfirmClickListener;
    private OnCancelClickListener mOnCancelClickListener;

    public CommonConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_confirm;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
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
        // Dispatches on the tapped view's id. dismiss runs before the listener, so the listener
        // runs with this dialog already closing, and with no listener set a tap only closes it.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.onCancelClick(v);
                }
                break;
            case R.id.tv_confirm:
                dismiss();
                if (mOnConfirmClickListener != null) {
                    mOnConfirmClickListener.onConfirmClick(v);
                }
                break;
            default:
                break;
        }
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    public void setContentColor(int color) {
        tv_content.setTextColor(color);
    }

    /**
     * Passed to TextView.setLineSpacing: add is extra space in pixels and mult a multiplier, so
     * (0, 1) gives the normal spacing.
     */
    public void setContentLineSpacing(float add, float mult) {
        tv_content.setLineSpacing(add, mult);
    }

    /**
     * @param left  左边(取消)按钮文字
     * @param right 右边(确认)按钮文字
     */
    public void setButtonText(String left, String right) {
        tv_cancel.setText(left);
        tv_confirm.setText(right);
    }

    /**
     * (false, true) 只显示右边一个按钮
     */
    public void setButtonVisible(boolean left, boolean right) {
        // GONE rather than INVISIBLE, so a hidden button gives up its space in the layout.
        tv_cancel.setVisibility(left ? View.VISIBLE : View.GONE);
        tv_confirm.setVisibility(right ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonBackgroundResource(int resId) {
        tv_confirm.setBackgroundResource(resId);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        mOnCancelClickListener = onCancelClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(View view);
    }

    public interface OnCancelClickListener {
        void onCancelClick(View view);
    }
}
