/*
 * Shows the closing block of the order confirmation screen: the amount actually payable and an
 * entry that opens an invoice form. The payable amount is copied straight from real_pay_price on
 * each refresh. The invoice pop is built on the first tap and kept, so later taps show the same
 * instance.
 */
package com.veldetix.wangdeduo.module.order.orderconfirm.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.orderconfirm.bean.OrderConfirmBean;
import com.veldetix.wangdeduo.module.order.orderconfirm.pop.InvoiceWritePop;
import com.quavovel.baselibrary.base.BaseHolder;

public class OrderConfirmOtherHolder extends BaseHolder<OrderConfirmBean.DataBean>  {

    private RelativeLayout rl_container_invoice_write_entry;
    private TextView tv_actual_pay_amount;

    private InvoiceWritePop mInvoiceWritePop;

    public OrderConfirmOtherHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_order_confirm_other, null);
        rl_container_invoice_write_entry = view.findViewById(R.id.rl_container_invoice_write_entry);
        tv_actual_pay_amount = view.findViewById(R.id.tv_actual_pay_amount);

        // This is the only view in the holder that gets a click listener, so an inline listener is
        // used instead of implementing the interface.
        rl_container_invoice_write_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInvoiceWritePop();
            }
        });
        return view;
    }

    @Override
    public void RefreshHolderView(OrderConfirmBean.DataBean data) {
        if (data == null){
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width and wrap-content height with no margins, since the layout was inflated
        // without a parent.
        mHolderView.setLayoutParams(params);

        tv_actual_pay_amount.setText("￥" + data.real_pay_price);
    }

    private void showInvoiceWritePop(){
        // The pop and its confirm listener are created together only once; later calls just show
        // the existing pop again.
        if (mInvoiceWritePop == null){
            mInvoiceWritePop = new InvoiceWritePop(mContext);
            mInvoiceWritePop.setOnConfirmClickListener(new InvoiceWritePop.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(boolean isShowPop, String invoiceType, String invoiceTitle, String identityNumber, String companyBankAddress) {
                }
            });
        }
        mInvoiceWritePop.showPopupWindow();
    }

}
