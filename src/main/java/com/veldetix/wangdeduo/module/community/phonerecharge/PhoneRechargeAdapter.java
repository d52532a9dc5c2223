/*
 * Binds each recharge option into one grid cell, showing the face value, the selling price, the
 * discount text and a look chosen from the item's status. PhoneRechargeDialog owns the status and
 * moves it between unselectable, selectable and selected. The adapter only reads the status,
 * except that it forces an item whose num is zero to unselectable. Every bind also resets the
 * cell's margins to 4dp on each side.
 */
package com.veldetix.wangdeduo.module.community.phonerecharge;

import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * Description: 手机充值列表适配器
 */
public class PhoneRechargeAdapter extends BaseQuickAdapter<PhoneRechargeOptionListBean.ItemBean, BaseViewHolder> {

    public PhoneRechargeAdapter() {
        super(R.layout.item_phone_recharge);
    }

    @Override
    protected void convert(BaseViewHolder holder, PhoneRechargeOptionListBean.ItemBean item) {
        // demo_price is turned into a string first because this formatter is given text, while
        // pay_price goes to formatDecimal as a number.
        holder.setText(R.id.tv_recharge_amount, FormatUtils.formatDecimalsWithoutZero(item.demo_price + "") + "元");
        holder.setText(R.id.tv_pay_amount, "售价" + FormatUtils.formatDecimal(item.pay_price) + "元");
        holder.setText(R.id.tv_discount, item.discount + "折");

        // Double.compare gives an exact comparison, so the discount label shows only when the two
        // prices differ: with the sample data, 50 and 49.5 show it, while 50 and 50 hide it.
        boolean show = Double.compare(item.demo_price, item.pay_price) != 0;
        holder.setVisible(R.id.fl_container_discount_label, show);

        // 没有就设置为不可用
        if (item.num == 0) {
            // This runs on every bind, so an item with no stock stays greyed even after the dialog
            // marks every item selectable; the dialog's click handler then ignores it because it
            // only reacts to STATUS_SELECTABLE.
            item.status = PhoneRechargeOptionListBean.ItemBean.STATUS_UNSELECTABLE;
        }

        // Each branch sets the cell background, both text colours and the label background, so a
        // recycled holder is fully restyled for the three known statuses.
        switch (item.status) {
            case PhoneRechargeOptionListBean.ItemBean.STATUS_UNSELECTABLE: {
                holder.itemView.setBackgroundResource(R.drawable.shape_bg_radious5dp_gray_f8f8f8);
                holder.setTextColor(R.id.tv_recharge_amount, Color.parseColor("#cccccc"));
                holder.setTextColor(R.id.tv_pay_amount, Color.parseColor("#cccccc"));
                holder.setBackgroundResource(R.id.fl_container_discount_label, R.drawable.bg_phone_recharge_label_dark);
                break;
            }

            case PhoneRechargeOptionListBean.ItemBean.STATUS_SELECTABLE: {
                holder.itemView.setBackgroundResource(R.drawable.shape_nullbg_radious5dp_stroke0p5dp_blue_2a8efe);
                holder.setTextColor(R.id.tv_recharge_amount, Color.parseColor("#2A8EFE"));
                holder.setTextColor(R.id.tv_pay_amount, Color.parseColor("#666666"));
                holder.setBackgroundResource(R.id.fl_container_discount_label, R.drawable.bg_phone_recharge_label_light);
                break;
            }

            case PhoneRechargeOptionListBean.ItemBean.STATUS_SELECTED: {
                holder.itemView.setBackgroundResource(R.drawable.shape_bg_radious5dp_blue_2a8efe);
                holder.setTextColor(R.id.tv_recharge_amount, Color.WHITE);
                holder.setTextColor(R.id.tv_pay_amount, Color.WHITE);
                holder.setBackgroundResource(R.id.fl_container_discount_label, R.drawable.bg_phone_recharge_label_light);
                break;
            }
        }

        // 设置间距
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The cast relies on the item view sitting in a RecyclerView; 4dp on every side puts 8dp
        // between neighbouring cells.
        layoutParams.leftMargin = SizeUtils.dp2px(4);
        layoutParams.topMargin = SizeUtils.dp2px(4);
        layoutParams.rightMargin = SizeUtils.dp2px(4);
        layoutParams.bottomMargin = SizeUtils.dp2px(4);
        holder.itemView.setLayoutParams(layoutParams);
    }
}
