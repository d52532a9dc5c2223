/*
 * Dialog with a text field for an order note, plus cancel and confirm buttons. initView finds the
 * views, and initEventAndData routes both clicks to onClick. A listener must be set before confirm
 * is pressed for the text to be handed on.
 */
package com.veldetix.wangdeduo.module.order.orderconfirm.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BaseDialog;

/**
 * Description: 买家留言（订单备注）对话框. Callers keep one instance and rebind the listener before
 * each show; confirm closes the dialog and hands over the trimmed text.
 */
public class LeaveWordDialog extends BaseDialog {

    private EditText et_leave_word;
    private TextView tv_cancel;
    private TextView tv_confirm;

    private OnConfirmClickListener mOnConfirmClickListener;

    public LeaveWordDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_leave_word;
    }

    @Override
    protected void initView() {
        et_leave_word = findViewById(R.id.et_leave_word);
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
                dismiss();
                break;
            case R.id.tv_confirm:
                // The dialog closes before the listener is called, so the callback runs with the
                // dialog already shut; with no listener set, confirm only closes it.
                dismiss();
                if (mOnConfirmClickListener != null) {
                    // Nothing here clears the field, so a reused instance shows the last text the
                    // next time it is shown.
                    mOnConfirmClickListener.onConfirmClick(v, et_leave_word.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Receives the clicked view and the note with surrounding spaces removed; the note may be
     * empty.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick(View view, String leaveWord);
    }
}
