/*
 * Binds one coupon per row of the claim-coupon list. It shows the amount, name, usage condition
 * and validity range. The amount section, the claim button's background and the button label
 * switch on whether the coupon's status is 1.
 */
package com.veldetix.wangdeduo.module.user.coupon.receive;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.user.coupon.common.CouponBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.utils.RichTextUtils;

public class ReceiveCouponAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {

    public ReceiveCouponAdapter() {
        super(R.layout.item_receive_coupon);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {
        helper.setText(R.id.tv_coupon_amount, "￥" + item.reduce_money);
        helper.setText(R.id.item_coupon_name, item.name);
        helper.setText(R.id.tv_coupon_use_condition, item.describe);
        helper.setText(R.id.tv_coupon_time, item.start_time + "至" + item.end_time);
        TextView tv = helper.getView(R.id.tv_coupon_amount);
        // The price font goes on the amount view before the rich text is written into it.
        FontUtils.setPriceFont(helper.getView(R.id.tv_coupon_amount));
        // This replaces the text set above. It writes "¥ " at half size, then the amount at full
        // size. The int cast drops any fraction, so 12.9 is shown as 12.
        RichTextUtils.getBuilder("¥ ").setProportion(0.5f).append("" + (int) item.reduce_money).setProportion(1).into(tv);

        // Status 1 gets the light amount background, the red gradient button and the claim label.
        // Any other value gets the dark background, the grey button and the already-claimed label.
        helper.setBackgroundResource(R.id.ll_container_coupon_amount,
                item.status == 1 ? R.drawable.bg_coupon_left_light : R.drawable.bg_coupon_left_dark);
        helper.setBackgroundResource(R.id.tv_receive,
                item.status == 1 ? R.drawable.shape_bg_radious999_jianbian_red_ff154a_to_ff4e53 : R.drawable.shape_bg_radious999dp_gray_cccccc);
        helper.setText(R.id.tv_receive, item.status == 1 ? "立即领取" : "已领取");
    }
}
