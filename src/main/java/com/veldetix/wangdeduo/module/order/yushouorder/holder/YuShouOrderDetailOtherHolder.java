/*
 * Fills the order-info block with the order number, placing time, payment method and payment time
 * from one order record. initHolderView looks up and caches the views, and RefreshHolderView
 * writes to them, so it relies on initHolderView having run first.
 */
package com.veldetix.wangdeduo.module.order.yushouorder.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.yushouorder.bean.YuShouOrderBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.utils.TimeUtils;

public class YuShouOrderDetailOtherHolder extends BaseHolder<YuShouOrderBean> {

    private TextView tv_order_no;
    private TextView tv_copy_order_no;
    private TextView tv_make_order_time;
    private TextView tv_pay_method;
    private LinearLayout ll_container_pay_time;
    private TextView tv_pay_time;
    private TextView tv_leave_word;

    private TextView tv_coupon_amount;
    private TextView tv_self_buy_save;
    private TextView tv_bonus_deduction;
    private TextView tv_postage;
    private TextView tv_static_actual_pay_amount;
    private TextView tv_actual_pay_amount;

    public YuShouOrderDetailOtherHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_yushou_order_detail_other, null);

        tv_order_no = view.findViewById(R.id.tv_order_no);
        tv_copy_order_no = view.findViewById(R.id.tv_copy_order_no);
        tv_make_order_time = view.findViewById(R.id.tv_make_order_time);
        tv_pay_method = view.findViewById(R.id.tv_pay_method);
        ll_container_pay_time = view.findViewById(R.id.ll_container_pay_time);
        tv_pay_time = view.findViewById(R.id.tv_pay_time);
        tv_leave_word = view.findViewById(R.id.tv_leave_word);

        tv_coupon_amount = view.findViewById(R.id.tv_coupon_amount);
        tv_self_buy_save = view.findViewById(R.id.tv_self_buy_save);
        tv_bonus_deduction = view.findViewById(R.id.tv_bonus_deduction);
        tv_postage = view.findViewById(R.id.tv_postage);
        tv_static_actual_pay_amount = view.findViewById(R.id.tv_static_actual_pay_amount);
        tv_actual_pay_amount = view.findViewById(R.id.tv_actual_pay_amount);

        return view;
    }

    @Override
    public void RefreshHolderView(YuShouOrderBean orderBean) {
        // A null order returns before any view is touched.
        if (orderBean == null) {
            return;
        }

        tv_order_no.setText(orderBean.pre_order_no);
        // addtime is in seconds, so it is scaled by 1000 to milliseconds before formatting; for
        // example, 1 becomes 1000.
        tv_make_order_time.setText(TimeUtils.millis2String(orderBean.addtime * 1000, "yyyy-MM-dd HH:mm:ss"));

        String payType = orderBean.pay_type;

        // A null or empty pay_type shows the placeholder 无 instead of a blank label.
        tv_pay_method.setText(TextUtils.isEmpty(payType) ? "无" : payType);

        // Scaled to milliseconds as a long; a pay_time of 0 gives 0 and takes the hiding branch
        // below.
        long payTime = orderBean.pay_time * 1000;

        // Only a positive time is formatted into the label; zero or a negative value hides the
        // whole pay-time row container instead of leaving an empty label.
        if (payTime > 0) {
            tv_pay_time.setText(TimeUtils.millis2String(payTime, "yyyy-MM-dd HH:mm:ss"));
        } else {
            ll_container_pay_time.setVisibility(View.GONE);
        }
    }

}
