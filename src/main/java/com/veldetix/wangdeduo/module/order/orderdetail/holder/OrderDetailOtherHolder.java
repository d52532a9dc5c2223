/*
 * Fills the order info and money breakdown section of the order detail page: order number,
 * creation and payment times, payment method, seller and buyer notes, invoice state, each
 * deduction, postage and the payable or paid total. initHolderView looks up every view once and
 * RefreshHolderView rewrites them from an OrderBean, so a refresh assumes the views are already
 * bound. Seller notes arrive as a list and are joined into one string by getSellerLeaveWord. The
 * full-reduction and self-buy saving rows are shown or hidden by order type on every refresh.
 */
package com.veldetix.wangdeduo.module.order.orderdetail.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.TimeUtils;

import java.util.List;

public class OrderDetailOtherHolder extends BaseHolder<OrderBean> {

    private TextView tv_order_no;
    /**
     * Looked up in initHolderView but given no text or listener in this class.
     */
    private TextView tv_copy_order_no;

    private TextView tv_make_order_time;
    private TextView tv_pay_method;
    private TextView tv_pay_time;
    private TextView tv_seller_leave_word;
    private TextView tv_leave_word;
    private TextView tv_invoice;

    private LinearLayout ll_container_full_reduce;
    private TextView tv_full_reduce_amount;

    private TextView tv_coupon_amount;

    private LinearLayout ll_container_self_buy_save;
    private TextView tv_self_buy_save;

    private TextView tv_bonus_deduction;
    private TextView tv_welfare_card;
    private TextView tv_community_red_packet;
    private TextView tv_postage;

    private TextView tv_static_actual_pay_amount;
    private TextView tv_actual_pay_amount;

    public OrderDetailOtherHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.holder_order_detail_other, null);
        tv_order_no = rootView.findViewById(R.id.tv_order_no);
        tv_copy_order_no = rootView.findViewById(R.id.tv_copy_order_no);

        tv_make_order_time = rootView.findViewById(R.id.tv_make_order_time);
        tv_pay_method = rootView.findViewById(R.id.tv_pay_method);
        tv_pay_time = rootView.findViewById(R.id.tv_pay_time);
        tv_seller_leave_word = rootView.findViewById(R.id.tv_seller_leave_word);
        tv_leave_word = rootView.findViewById(R.id.tv_leave_word);
        tv_invoice = rootView.findViewById(R.id.tv_invoice);

        ll_container_full_reduce = rootView.findViewById(R.id.ll_container_full_reduce);
        tv_full_reduce_amount = rootView.findViewById(R.id.tv_full_reduce_amount);

        tv_coupon_amount = rootView.findViewById(R.id.tv_coupon_amount);

        ll_container_self_buy_save = rootView.findViewById(R.id.ll_container_self_buy_save);
        tv_self_buy_save = rootView.findViewById(R.id.tv_self_buy_save);

        tv_bonus_deduction = rootView.findViewById(R.id.tv_bonus_deduction);
        tv_welfare_card = rootView.findViewById(R.id.tv_welfare_card);
        tv_community_red_packet = rootView.findViewById(R.id.tv_community_red_packet);
        tv_postage = rootView.findViewById(R.id.tv_postage);

        tv_static_actual_pay_amount = rootView.findViewById(R.id.tv_static_actual_pay_amount);
        tv_actual_pay_amount = rootView.findViewById(R.id.tv_actual_pay_amount);
        return rootView;
    }

    @Override
    public void RefreshHolderView(OrderBean data) {
        if (data == null) return;

        tv_order_no.setText(data.order_no);
        // addtime is treated as seconds; multiplying by 1000L converts it to milliseconds in long
        // arithmetic, e.g. 3,000,000 s gives 3,000,000,000 ms, beyond int's limit of about 2.1
        // billion.
        tv_make_order_time.setText(TimeUtils.millis2String(data.addtime * 1000L, "yyyy-MM-dd HH:mm:ss"));
        // A string switch requires a non-null pay_type; "weixin" and "alipay" map to WeChat Pay
        // and Alipay labels, and anything else shows "--".
        switch (data.pay_type) {
            case "weixin":
                tv_pay_method.setText("微信支付");
                break;
            case "alipay":
                tv_pay_method.setText("支付宝支付");
                break;
            default:
                tv_pay_method.setText("--");
                break;
        }
        // A pay_time of 0 or less leaves this field untouched, so it keeps its earlier text.
        if (data.pay_time > 0) {
            tv_pay_time.setText(TimeUtils.millis2String(data.pay_time * 1000L, "yyyy-MM-dd HH:mm:ss"));
        }
        tv_seller_leave_word.setText(getSellerLeaveWord(data.order_remark));
        if (TextUtils.isEmpty(data.comment)) {
            tv_leave_word.setText("无");
        } else {
            tv_leave_word.setText(data.comment);
        }
        // Any non-null invoice_info counts as invoiced, whatever it contains.
        tv_invoice.setText(data.invoice_info != null ? "已开发票" : "不开发票");

        tv_coupon_amount.setText("-￥" + FormatUtils.formatDecimal(data.coupon_price));
        tv_self_buy_save.setText("-￥" + FormatUtils.formatDecimal(data.minus_profit));

        // Every deduction is written even when zero, so the rows always show an amount.
        tv_bonus_deduction.setText("-￥" + FormatUtils.formatDecimal(data.balance_pay));
        tv_welfare_card.setText("-￥" + FormatUtils.formatDecimal(data.welfare_card_price));
        tv_community_red_packet.setText("-￥" + FormatUtils.formatDecimal(data.red_envelope_price));
        tv_full_reduce_amount.setText("-￥" + FormatUtils.formatDecimal(data.full_reduction_price));
        tv_postage.setText("+￥" + FormatUtils.formatDecimal(data.postage));

        tv_actual_pay_amount.setText("￥" + FormatUtils.formatDecimal(data.pay_money));
        // Status 1 labels the total as amount due; every other status labels it as amount actually
        // paid.
        tv_static_actual_pay_amount.setText(data.order_status == 1 ? "应付款：" : "实付款：");

        //拼团订单不显示满减、自购省
        int orderType = data.order_type;
        if (orderType == 5) {
            ll_container_full_reduce.setVisibility(View.GONE);
            ll_container_self_buy_save.setVisibility(View.GONE);
        } else {
            // Both rows are set visible explicitly so that refreshing after a type-5 order
            // restores them.
            ll_container_full_reduce.setVisibility(View.VISIBLE);
            ll_container_self_buy_save.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the non-empty order_remark values in list order, one per line; a null or empty list
     * gives an empty string.
     */
    private String getSellerLeaveWord(List<OrderBean.SellerLeaveWord> sellerLeaveWordList) {
        String sellerLeaveWord = "";
        if (sellerLeaveWordList == null || sellerLeaveWordList.size() == 0) {
            return sellerLeaveWord;
        }

        for (int i = 0; i < sellerLeaveWordList.size(); i++) {
            OrderBean.SellerLeaveWord word = sellerLeaveWordList.get(i);
            if (word == null || TextUtils.isEmpty(word.order_remark))
                continue;
            sellerLeaveWord += word.order_remark;

            // The newline is added after each kept remark whose index is not the last, e.g. ["a",
            // "b"] gives "a\nb".
            if (i != sellerLeaveWordList.size() - 1) {
                sellerLeaveWord += "\n";
            }
        }

        return sellerLeaveWord;
    }
}
