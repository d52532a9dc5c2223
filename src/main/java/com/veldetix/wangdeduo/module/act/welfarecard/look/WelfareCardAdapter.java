/*
 * Renders each welfare card as a row: name, face value, validity range, formatted balance, usage
 * condition and an action button. The tab index given at construction picks the styling. Tab 0
 * keeps the default look with a "去使用" button. Any other tab greys the row and replaces the button
 * text with the card's expiry note, or hides the button.
 */
package com.veldetix.wangdeduo.module.act.welfarecard.look;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.act.welfarecard.common.WelfareCardBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.utils.FormatUtils;

/**
 * 福利卡适配器
 */
public class WelfareCardAdapter extends BaseQuickAdapter<WelfareCardBean, BaseViewHolder> {

    /**
     * Fixed per adapter instance; 0 means available cards and any other value unavailable ones.
     */
    private int mTabIndex;

    public WelfareCardAdapter(int tabIndex) {
        super(R.layout.item_welfare_card);
        mTabIndex = tabIndex;
    }

    @Override
    protected void convert(BaseViewHolder holder, WelfareCardBean data) {
        holder.setText(R.id.tv_name, data.card_name);
        holder.setText(R.id.tv_amount, "面额：" + data.card_money + "元");
        holder.setText(R.id.tv_valid_time, data.start_time + " ~ " + data.end_time);
        TextView tv_balance = holder.getView(R.id.tv_balance);
        FormatUtils.formatPrice(tv_balance, data.balance);
        FontUtils.setPriceFont(tv_balance);
        holder.setText(R.id.tv_use_condition, data.remark);
        // Text and visibility are reset on every bind because holders are recycled, and the grey
        // branch may have hidden the button or changed its text for another row.
        holder.setText(R.id.tv_use, "去使用");
        TextView tv_use = holder.getView(R.id.tv_use);
        tv_use.setVisibility(View.VISIBLE);
        if (mTabIndex != 0) {
            //不可用卡
            holder.itemView.setBackgroundResource(R.drawable.bg_welfare_card_gray);
            holder.setTextColor(R.id.tv_static_balance, Color.parseColor("#666666"));
            holder.setBackgroundResource(R.id.tv_use, R.drawable.shape_bg_radious999dp_gray_cccccc);

            holder.setTextColor(R.id.tv_balance, Color.parseColor("#666666"));

            // A null or empty note hides the button; otherwise the button shows the note instead
            // of the default label.
            if (TextUtils.isEmpty(data.past_remark)) {
                tv_use.setVisibility(View.GONE);
            } else {
                tv_use.setVisibility(View.VISIBLE);
                tv_use.setText(data.past_remark);
            }

        }
    }
}
