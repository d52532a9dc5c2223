/*
 * A bottom popup for an electronic invoice, in which the user picks a personal or a company title
 * and, for a company, also enters a tax number. initView binds the fields, and initEventAndData
 * wires the three clickable views and starts in personal mode. selectCompany keeps mCompanyNormal,
 * the label colours and the tax field's visibility in step. The confirm button validates the input
 * from the current mode, passes all five values to the listener and then closes the popup.
 */
package com.veldetix.wangdeduo.module.order.orderconfirm.pop;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.utils.ToastUtils;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * Description: 填写电子普通发票Pop，抬头为个人或单位；单位需填纳税人识别号
 */
public class InvoiceWritePop extends BasePop {

    private TextView tv_personal;
    private TextView tv_company;
    private EditText et_invoice_title;
    private EditText et_invoice_tax_code;
    private EditText et_invoice_mobile;
    private EditText et_invoice_mail;
    private TextView tv_solid;

    /**
     * True while the company title is selected. Only selectCompany sets it, and doConfirmClick
     * reads it to decide whether the tax code is read and required.
     */
    private boolean mCompanyNormal;
    private OnConfirmClickListener mOnConfirmClickListener;

    public InvoiceWritePop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_invoice_write;
    }

    @Override
    protected void initView() {
        tv_personal = findViewById(R.id.tv_personal);
        tv_company = findViewById(R.id.tv_company);
        et_invoice_title = findViewById(R.id.et_invoice_title);
        et_invoice_tax_code = findViewById(R.id.et_invoice_tax_code);
        et_invoice_mobile = findViewById(R.id.et_invoice_mobile);
        et_invoice_mail = findViewById(R.id.et_invoice_mail);
        tv_solid = findViewById(R.id.tv_solid);
    }

    @Override
    protected void initEventAndData() {
        tv_personal.setOnClickListener(this);
        tv_company.setOnClickListener(this);
        tv_solid.setOnClickListener(this);
        // Starting in personal mode means the tax field is hidden and not required until the user
        // taps the company label.
        selectCompany(false);
    }

    /**
     * The selected label turns red and the other turns dark grey. GONE hides the tax field and
     * takes it out of the layout, but any text typed into it stays.
     */
    private void selectCompany(boolean company) {
        mCompanyNormal = company;
        tv_personal.setTextColor(company ? Color.parseColor("#333333") : Color.parseColor("#FF4A3D"));
        tv_company.setTextColor(company ? Color.parseColor("#FF4A3D") : Color.parseColor("#333333"));
        et_invoice_tax_code.setVisibility(company ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_personal:
                selectCompany(false);
                break;
            case R.id.tv_company:
                selectCompany(true);
                break;
            case R.id.tv_solid:
                doConfirmClick();
                break;
            default:
                break;
        }
    }

    private void doConfirmClick() {
        String title = et_invoice_title.getText().toString().trim();
        // In personal mode the hidden field is never read. For example, typing a tax code and then
        // switching back to personal sends "" to the listener.
        String taxCode = mCompanyNormal ? et_invoice_tax_code.getText().toString().trim() : "";
        // A title is required in both modes, and a title of only spaces counts as empty because of
        // the trim above.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(mContext, "请填写发票抬头");
            return;
        }
        if (mCompanyNormal && TextUtils.isEmpty(taxCode)) {
            ToastUtils.show(mContext, "请填写纳税人识别号");
            return;
        }
        // Mobile and mail are trimmed but not checked, so either may reach the listener empty.
        if (mOnConfirmClickListener != null) {
            mOnConfirmClickListener.onConfirmClick(mCompanyNormal, title, taxCode,
                    et_invoice_mobile.getText().toString().trim(), et_invoice_mail.getText().toString().trim());
        }
        // The popup closes only after validation passes. Any failed check returns earlier with a
        // toast and leaves the popup open.
        dismiss();
    }

    /**
     * Slides in from the bottom and, in onCreateDismissAnimation, back out to the bottom.
     */
    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    /**
     * The listener receives only validated values, and invoiceTaxCode is always "" for a personal
     * title.
     */
    public interface OnConfirmClickListener {
        /**
         * @param companyNormal true: 单位抬头, false: 个人抬头
         */
        void onConfirmClick(boolean companyNormal, String invoiceTitle, String invoiceTaxCode, String invoiceMobile, String invoiceMail);
    }
}
