/*
 * Binds one presale order to a recycled list row: store, product image and text, price and
 * quantity, a status line, an amount line and up to three action buttons. The status code selects
 * the texts and which buttons show, and the labels match the actions YuShouOrderActivity takes for
 * the same button and status. Rows are recycled, so every view whose state depends on status is
 * reset to a default before the status switch sets it.
 */
package com.veldetix.wangdeduo.module.order.yushouorder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.yushouorder.bean.YuShouOrderBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.TimeUtils;

public class YuShouOrderAdapter extends BaseQuickAdapter<YuShouOrderBean, BaseViewHolder> {
    public YuShouOrderAdapter() {
        super(R.layout.item_yushou_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, YuShouOrderBean item) {
        helper.setText(R.id.tv_store_name, item.store_name);
        // Status codes other than 1, 2, 3 and 5 leave the status line empty.
        String orderStatusDesc = "";
        switch (item.status) {
            case 1:
                //待支付定金
                orderStatusDesc = "定金等待买家付款";
                break;
            case 2:
                //定金已支付
                orderStatusDesc = "尾款等待买家付款";
                break;
            case 3:
                //催促发货
                orderStatusDesc = "订单已支付";
                break;
            case 5:
                //已关闭
                orderStatusDesc = "订单已关闭";
                break;
        }
        helper.setText(R.id.tv_order_status_desc, orderStatusDesc);

        ImageView iv_goods_img = helper.getView(R.id.iv_sku_img);
        // Loads the product image with 6 dp rounding on all four corners.
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.product_image, iv_goods_img, SizeUtils.dp2px(6), 0, CornerType.ALL);
        helper.setText(R.id.tv_goods_name, item.product_name);
        helper.setText(R.id.tv_sku_spec, item.sku_data);
        // The spec line is hidden when sku_data is null or empty.
        helper.setVisible(R.id.tv_sku_spec, !TextUtils.isEmpty(item.sku_data));
        FormatUtils.formatPrice(helper.getView(R.id.tv_sku_price), item.pro_price);
        FontUtils.setPriceFont(helper.getView(R.id.tv_sku_price));
        helper.setText(R.id.tv_sku_num, "x" + item.pro_num);
        // Only statuses 1 and 2 get an amount line; every other status sets it to an empty string,
        // which also clears text left over from a recycled row.
        String amountDesc = "";
        switch (item.status) {
            case 1:
                // Total deposit for the order, e.g. deposit 20 × pro_num 2 gives 40.
                amountDesc = "待支付定金 ¥" + FormatUtils.formatDecimal(item.deposit * item.pro_num);
                break;
            case 2:
                // Balance still due is (pre_price − deposit) × pro_num; e.g. pre_price 100,
                // deposit 20, pro_num 2 gives 200 − 40 = 160.
                amountDesc = "已支付定金   " + "尾款待支付 ¥" + FormatUtils.formatDecimal((item.pre_price * item.pro_num - item.deposit * item.pro_num));
                break;
        }
        helper.setText(R.id.tv_yushou_amount_desc, amountDesc);
        TextView tv_tail_start_pay_time = helper.getView(R.id.tv_tail_start_pay_time);
        TextView tv_tail_end_pay_time = helper.getView(R.id.tv_tail_end_pay_time);
        // Both payment-time lines start hidden, and only status 2 shows them again.
        tv_tail_start_pay_time.setVisibility(View.GONE);
        tv_tail_end_pay_time.setVisibility(View.GONE);
        TextView tv_right_btn_one = helper.getView(R.id.tv_right_btn_one);
        TextView tv_right_btn_two = helper.getView(R.id.tv_right_btn_two);
        TextView tv_right_btn_three = helper.getView(R.id.tv_right_btn_three);
        tv_right_btn_one.setVisibility(View.VISIBLE);
        tv_right_btn_two.setVisibility(View.GONE);
        tv_right_btn_three.setVisibility(View.GONE);
        // Resetting alpha matters because status-2 rows dim button one, and a recycled view would
        // otherwise keep the dimmed look.
        tv_right_btn_one.setAlpha(1.0f);
        switch (item.status) {
            case 1:
                tv_right_btn_two.setVisibility(View.VISIBLE);
                tv_right_btn_three.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_right_btn_one, "付定金");
                helper.setText(R.id.tv_right_btn_two, "取消订单");
                helper.setText(R.id.tv_right_btn_three, "修改地址");
                break;
            case 2:
                helper.setText(R.id.tv_right_btn_one, "付尾款");
                // Same millisecond comparison as the activity's click handler. Before the balance
                // window opens, button one is dimmed and only the start time shows; from then on
                // both start and end times show. The dimming is only visual, because the click
                // handler repeats the time check itself.
                long restStartAt = TimeUtils.date2Millis(TimeUtils.string2Date(item.rest_start_at));
                if (restStartAt > item.now_time * 1000L) {
                    tv_right_btn_one.setAlpha(0.5f);
                    tv_tail_start_pay_time.setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_tail_start_pay_time, item.rest_start_at + "开始支付尾款");
                } else {
                    tv_tail_start_pay_time.setVisibility(View.VISIBLE);
                    tv_tail_end_pay_time.setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_tail_start_pay_time, item.rest_start_at + "开始支付尾款");
                    helper.setText(R.id.tv_tail_end_pay_time, item.rest_end_at + "结束支付尾款");
                }
                break;
            case 3:
                helper.setText(R.id.tv_right_btn_one, "催促发货");
                break;
            case 5:
                tv_right_btn_two.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_right_btn_one, "重新购买");
                helper.setText(R.id.tv_right_btn_two, "删除订单");
                break;
        }
    }
}
