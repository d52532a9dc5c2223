/*
 * Renders the price breakdown card of the order confirmation screen: goods total, postage and
 * self-buy saving, all read from one DataBean. Tapping the coupon row opens a coupon picker. Views
 * are cached in initHolderView, which must run before RefreshHolderView. Amounts are shown exactly
 * as received, with only a sign and currency prefix added; nothing is calculated here.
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
import com.veldetix.wangdeduo.module.user.coupon.select.SelectCouponPop;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.utils.SizeUtils;

public class OrderConfirmDiscountHolder extends BaseHolder<OrderConfirmBean.DataBean> implements View.OnClickListener {

    private TextView tv_sku_total_amount;
    private TextView tv_postage;
    private RelativeLayout rl_container_select_coupon;
    private TextView tv_self_buy_save;

    public OrderConfirmDiscountHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_order_confirm_discount, null);
        tv_sku_total_amount = view.findViewById(R.id.tv_sku_total_amount);
        tv_postage = view.findViewById(R.id.tv_postage);
        rl_container_select_coupon = view.findViewById(R.id.rl_container_select_coupon);
        tv_self_buy_save = view.findViewById(R.id.tv_self_buy_save);

        initEvent();
        return view;
    }

    private void initEvent(){
        rl_container_select_coupon.setOnClickListener(this);
    }

    @Override
    public void RefreshHolderView(OrderConfirmBean.DataBean data) {
        if (data == null){
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 10dp side margins inset this card, unlike the full-width address, goods and other
        // holders alongside it.
        params.leftMargin = SizeUtils.dp2px(10);
        params.rightMargin = SizeUtils.dp2px(10);
        mHolderView.setLayoutParams(params);

        tv_sku_total_amount.setText("￥" + data.product_total_price);
        // Postage gets a plus prefix and the saving a minus prefix. For example, postage 5 shows
        // "+￥5" and minus_profit 3 shows "-￥3".
        tv_postage.setText("+￥" + data.postage);
        tv_self_buy_save.setText("-￥" + data.minus_profit);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_container_select_coupon:
                // A fresh pop is created on every tap, with no listener or data attached, so a
                // coupon picked there is not reported back to this holder.
                new SelectCouponPop(mContext).showPopupWindow();
                break;
        }
    }
}
