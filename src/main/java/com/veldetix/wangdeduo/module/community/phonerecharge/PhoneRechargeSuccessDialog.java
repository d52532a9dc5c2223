/*
 * Confirmation dialog shown after a top-up payment succeeds; it highlights part of its instruction
 * text and closes from either the confirm or the close control.
 */
package com.veldetix.wangdeduo.module.community.phonerecharge;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * Description: 手机充值成功弹窗
 */
public class PhoneRechargeSuccessDialog extends BaseDialog {
    private TextView tv_confirm;
    private TextView tv_instruction;
    private ImageView iv_close;

    public PhoneRechargeSuccessDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_phone_recharge_success;
    }

    @Override
    protected int getMinusWidth() {
        return SizeUtils.dp2px(10);
    }

    @Override
    protected void initView() {
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_instruction = findViewById(R.id.tv_instruction);
        iv_close = findViewById(R.id.iv_close);
    }

    @Override
    protected void initEventAndData() {
        // Both controls report to this dialog's onClick, which closes it for either id.
        tv_confirm.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // This is the same instruction text and highlight colour as PhoneRechargeDialog, so both
        // dialogs point to the same recharge record location.
        FormatUtils.formatMiddleColor(tv_instruction, "查看", "充值记录", "请前往【个人中心】-【手机充值】-【充值记录】中查看", Color.parseColor("#FEF837"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirm falls through to the close case, so both controls only dismiss the dialog.
            case R.id.tv_confirm:
            case R.id.iv_close: {
                dismiss();
                break;
            }
        }
    }
}
