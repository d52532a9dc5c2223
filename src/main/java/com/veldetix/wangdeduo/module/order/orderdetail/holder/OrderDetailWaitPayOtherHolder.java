/*
 * Fills the order-number, order-time, invoice and price-breakdown rows of an order detail that is
 * still awaiting payment. initHolderView inflates the layout and keeps references to its text
 * views, and each RefreshHolderView call then writes the fields of one OrderBean into them.
 * Deductions are shown with a leading minus and the yuan sign, while the amount to pay shows only
 * the yuan sign.
 */
package com.veldetix.wangdeduo.module.order.orderdetail.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.TimeUtils;

public class OrderDetailWaitPayOtherHolder extends BaseHolder<OrderBean> {

    private TextView tv_order_no;
    private TextView tv_copy_order_no;

    private TextView tv_make_order_time;
    private TextView tv_invoice;

    private TextView tv_full_reduce_amount;
    private TextView tv_coupon_amount;
    private TextView tv_welfare_card;
    private TextView tv_community_red_packet;
    private TextView tv_bonus_deduction;
    private TextView tv_static_actual_pay_amount;
    private TextView tv_actual_pay_amount;

    public OrderDetailWaitPayOtherHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.holder_order_detail_wait_pay_other, null);
        tv_order_no = itemView.findViewById(R.id.tv_order_no);
        tv_copy_order_no = itemView.findViewById(R.id.tv_copy_order_no);

        tv_make_order_time = itemView.findViewById(R.id.tv_make_order_time);
        tv_invoice = itemView.findViewById(R.id.tv_invoice);
        tv_full_reduce_amount = itemView.findViewById(R.id.tv_full_reduce_amount);
        tv_coupon_amount = itemView.findViewById(R.id.tv_coupon_amount);

        tv_welfare_card = itemView.findViewById(R.id.tv_welfare_card);
        tv_community_red_packet = itemView.findViewById(R.id.tv_community_red_packet);
        tv_bonus_deduction = itemView.findViewById(R.id.tv_bonus_deduction);

        tv_static_actual_pay_amount = itemView.findViewById(R.id.tv_static_actual_pay_amount);
        tv_actual_pay_amount = itemView.findViewById(R.id.tv_actual_pay_amount);

        return itemView;
    }

    @Override
    public void RefreshHolderView(OrderBean data) {
        // Null data returns early, leaving the previous texts in place.
        if (data == null) {
            return;
        }

        tv_order_no.setText(data.order_no);
        // addtime is treated as seconds. Multiplying by the long literal 1000L keeps the product
        // in long arithmetic, so a value like 1,600,000,000 becomes 1,600,000,000,000 milliseconds
        // instead of overflowing an int.
        tv_make_order_time.setText(TimeUtils.millis2String(data.addtime * 1000L, "yyyy-MM-dd HH:mm:ss"));
        // Only the presence of invoice_info is checked: any non-null object reads as "已开发票"
        // (invoice issued), and null reads as "不开发票" (no invoice).
        tv_invoice.setText(data.invoice_info != null ? "已开发票" : "不开发票");

        // The minus sign is prefixed to each deduction as text and does not depend on the value's
        // own sign.
        tv_coupon_amount.setText("-￥" + FormatUtils.formatDecimal(data.coupon_price));
        tv_welfare_card.setText("-￥" + FormatUtils.formatDecimal(data.welfare_card_price));
        tv_community_red_packet.setText("-￥" + FormatUtils.formatDecimal(data.red_envelope_price));
        tv_bonus_deduction.setText("-￥" + FormatUtils.formatDecimal(data.balance_pay));
        // order_price fills the actual-pay row and is the only amount here shown without a minus.
        tv_actual_pay_amount.setText("￥" + FormatUtils.formatDecimal(data.order_price));
        tv_full_reduce_amount.setText("-￥" + FormatUtils.formatDecimal(data.full_reduction_price));

    }

}
