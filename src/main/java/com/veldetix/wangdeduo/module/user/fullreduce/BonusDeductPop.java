/*
 * Bottom-sliding popup where the user types a bonus amount to deduct from an order. setData sets
 * the cap to the smaller of the balance and the order maximum. A TextWatcher then trims the text
 * to two decimals, repairs a leading dot or zero, and pulls values over the cap back down to it.
 * Confirm re-checks the text and gives the raw string to OnConfirmClickListener before dismissing.
 * The rule link opens a reused dialog built from the stored rate. setData writes to tv_desc, so it
 * must run after initView.
 */
package com.veldetix.wangdeduo.module.user.fullreduce;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.wrapper.TextWatcherWrapper;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * 奖金抵扣弹窗
 */
public class BonusDeductPop extends BasePop {


    private TextView tv_use_rule;

    private EditText et_bonus_deduct_amount;
    private TextView tv_desc;
    private TextView tv_solid;


    public BonusDeductPop(Context context) {
        super(context);
    }

    /**
     * Fraction of the goods total that may be deducted, used only for the rule text; for example
     * 0.5f is shown as 50.0 percent.
     */
    private float mDeductRate;
    private double mRealMaxDeductAmount;//实际最高抵扣金额 按此值限制下单时的输入

    private CommonConfirmDialog mUseRuleDialog;

    @Override
    protected void initView() {
        tv_use_rule = findViewById(R.id.tv_use_rule);
        et_bonus_deduct_amount = findViewById(R.id.et_bonus_deduct_amount);
        tv_desc = findViewById(R.id.tv_desc);
        tv_solid = findViewById(R.id.tv_solid);

        tv_solid.setText("确定");
    }

    @Override
    protected void initEventAndData() {
        initEvent();
    }


    public void setData(double bonusBalance, double maxDeductAmount, float deductRate) {
        // The cap is the smaller limit, e.g. balance 50 and maximum 30 give 30, while the
        // description line below still shows both raw numbers.
        mRealMaxDeductAmount = Math.min(bonusBalance, maxDeductAmount);
        mDeductRate = deductRate;
        tv_desc.setText("剩" + FormatUtils.formatDecimal(bonusBalance) + "元，最高可抵扣" + FormatUtils.formatDecimal(maxDeductAmount)+"元");
    }


    private void initEvent() {
        tv_use_rule.setOnClickListener(this);
        tv_solid.setOnClickListener(this);

        et_bonus_deduct_amount.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is left alone so the field can be cleared. A false result from
                // reviseEditTextInput means it already rewrote the text, and that setText fires
                // this watcher again with the corrected value.
                String inputStr = editable.toString().trim();
                if (TextUtils.isEmpty(inputStr)) {
                    return;
                }
                if (!reviseEditTextInput(et_bonus_deduct_amount, 2)) {
                    return;
                }

                double inputAmount = Double.parseDouble(inputStr);
                // An amount above the cap is replaced by the formatted cap with the cursor at its
                // end; this setText re-enters the watcher, which re-runs the checks on the capped
                // text.
                if (inputAmount > mRealMaxDeductAmount) {
                    String format = FormatUtils.formatDecimal(mRealMaxDeductAmount);
                    et_bonus_deduct_amount.setText(format);
                    et_bonus_deduct_amount.setSelection(format.length());
                    ToastUtils.showLong(mContext, "输入金额不能超过余额和最高可抵扣金额");
                }
            }
        });
    }

    /**
     * 输入框输入数字时的修正
     *
     * @param editText              输入框
     * @param decimalNumberPoint    小数允许位数
     * @return 是否符合输入格式
     */
    private boolean reviseEditTextInput(EditText editText, int decimalNumberPoint) {
        // Three repairs run in order. Digits past decimalNumberPoint after the dot are cut, so
        // "12.345" with 2 becomes "12.34". A leading dot gets a zero, so ".5" becomes "0.5". A
        // leading zero not followed by a dot collapses, so "05" becomes "0". The caller only
        // passes non-empty text, which substring(0, 1) needs.
        String inputStr = editText.getText().toString().trim();

        if (inputStr.contains(".") && inputStr.length()-1-inputStr.indexOf(".") > decimalNumberPoint) {
            inputStr = inputStr.substring(0, inputStr.indexOf(".")+decimalNumberPoint+1);
            editText.setText(inputStr);
            editText.setSelection(inputStr.length()); //光标移到最后
        }
        if (inputStr.substring(0, 1).equals(".")) {
            editText.setText("0"+inputStr);
            // The cursor goes right after the added zero, which is the end when the input was a
            // lone dot.
            editText.setSelection(2);
            return false;
        }

        if (inputStr.startsWith("0") && inputStr.length()>1) {
            if (!inputStr.substring(1,2).equals(".")) {
                editText.setText(inputStr.substring(0, 1));
                editText.setSelection(1);
                return false;
            }
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_solid:
                doConfirmClick();
                break;
            case R.id.tv_use_rule:
                showUseRuleDialog();
                break;
            default:
        }
    }

    private void showUseRuleDialog() {
        // The dialog is built once and reused, and the cast needs mContext to be an Activity.
        // Content is rebuilt on every open, so a rate changed by a later setData shows up.
        if (mUseRuleDialog == null) {
            mUseRuleDialog = new CommonConfirmDialog((Activity) mContext);
        }
        mUseRuleDialog.show();
        mUseRuleDialog.setTitle("奖金支付说明");
        mUseRuleDialog.setContent("奖金来源：您账户上的可提现奖金。" +
                "奖金使用：您可自主选择订单抵扣的奖金金额，" +
                "最高可抵扣商品总金额的"+(mDeductRate*100)+"%" +
                "（若商品有参与优惠活动，商品总金额为优惠后的金额）。");

        mUseRuleDialog.setButtonVisible(false, true);
        mUseRuleDialog.setButtonText("", "我知道了");
    }

    /**
     * 确定点击事件
     */
    private void doConfirmClick() {

        // Empty text and values over the cap are rejected with a toast and the popup stays open.
        // Otherwise the trimmed string, not the parsed double, goes to the listener before the
        // popup closes.
        String inputStr = et_bonus_deduct_amount.getText().toString().trim();
        if (TextUtils.isEmpty(inputStr)) {
            ToastUtils.show(mContext, "请输入奖金抵扣金额");
            return;
        }

        double inputAmount = Double.parseDouble(inputStr);
        if (inputAmount > mRealMaxDeductAmount) {
            ToastUtils.show(mContext, "输入金额不能超过最高可抵扣金额");
            return;
        }

        if (mOnConfirmClickListener != null) {
            mOnConfirmClickListener.onConfirmClick(inputStr);
        }

        dismiss();

    }

    /**
     * Slides in from the bottom on show and back out to the bottom on dismiss.
     */
    @NonNull
    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow();
    }

    @NonNull
    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss();
    }


    public interface OnConfirmClickListener {
        void onConfirmClick(String bonusDeductAmount);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    private OnConfirmClickListener mOnConfirmClickListener;


    @Override
    protected int getLayoutId() {
        return R.layout.pop_bonus_deduct;
    }


}
