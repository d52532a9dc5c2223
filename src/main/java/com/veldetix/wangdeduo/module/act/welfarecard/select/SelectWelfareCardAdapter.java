/*
 * Binds each card to a list row: name, face value, validity range, formatted balance in the price
 * font, usage remark and a selection marker driven by the item's selected flag. The tab index
 * fixed at construction picks the styling. Any index other than 0 gives the row a gray background
 * and gray balance text, and hides the marker.
 */
package com.veldetix.wangdeduo.module.act.welfarecard.select;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.act.welfarecard.common.WelfareCardBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.utils.FormatUtils;

public class SelectWelfareCardAdapter extends BaseQuickAdapter<WelfareCardBean, BaseViewHolder> {

    /**
     * Zero means the usable tab. It is set once in the constructor and never changes.
     */
    private int mTabIndex;

    public SelectWelfareCardAdapter(int tabIndex) {
        super(R.layout.item_select_welfare_card);
        this.mTabIndex = tabIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, WelfareCardBean item) {
        helper.setText(R.id.tv_name, item.card_name);
        helper.setText(R.id.tv_amount, "面额：" + item.card_money + "元");
        helper.setText(R.id.tv_valid_time, item.start_time + " ~ " + item.end_time);
        TextView tv_balance = helper.getView(R.id.tv_balance);
        FormatUtils.formatPrice(tv_balance, item.balance);
        FontUtils.setPriceFont(tv_balance);
        helper.setText(R.id.tv_use_condition, item.remark);
        ImageView iv_select = helper.getView(R.id.iv_select);
        // Mirrors item.selected, which the holder's click handler flips before it calls
        // notifyItemChanged for the row.
        iv_select.setSelected(item.selected);
        // 不可用卡
        if (mTabIndex != 0) {
            helper.itemView.setBackgroundResource(R.drawable.bg_welfare_card_gray);
            helper.setTextColor(R.id.tv_static_balance, Color.parseColor("#666666"));
            helper.setTextColor(R.id.tv_balance, Color.parseColor("#666666"));
            helper.setVisible(R.id.iv_select, false);
        }
    }
}
