/*
 * Binds coupons into horizontally spaced store coupon cards. Each card shows the formatted amount
 * and usage condition. A status of 1 gives the light card and the claim label, and any other
 * status gives the dark card and the claimed label. Margins are set per position.
 */
package com.veldetix.wangdeduo.module.user.coupon.receive;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.user.coupon.common.CouponBean;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

public class StoreCouponAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {

    public StoreCouponAdapter() {
        super(R.layout.item_store_coupon);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {
        FormatUtils.formatPriceFront(helper.getView(R.id.tv_coupon_amount), item.reduce_money);
        helper.setText(R.id.tv_coupon_use_condition, item.describe);
        helper.itemView.setBackgroundResource(item.status == 1 ? R.drawable.bg_store_coupon_light : R.drawable.bg_store_coupon_dark);
        helper.setText(R.id.tv_receive, item.status == 1 ? "立即领取" : "已领取");

        //重新设置margin
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Views are recycled, so both branches set both margins. Item 0 gets 10dp on the left and
        // right. Item 3 gets 0 on the left and 10dp on the right. The row starts 10dp in, with a
        // 10dp gap after each card.
        if(helper.getLayoutPosition() == 0){
            params.leftMargin = SizeUtils.dp2px(10);
            params.rightMargin = SizeUtils.dp2px(10);
        }else {
            params.leftMargin = 0;
            params.rightMargin = SizeUtils.dp2px(10);
        }
    }
}
