/*
 * Binds each consumption record to a row showing its description, time, order number and a signed
 * amount.
 */
package com.veldetix.wangdeduo.module.act.welfarecard.detail;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.utils.FormatUtils;

/**
 * 消费明细-适配器
 */
public class ConsumeDetailAdapter extends BaseQuickAdapter<WelfareCardDetailBean.WelfareCardDetailItemBean, BaseViewHolder> {

    public ConsumeDetailAdapter() {
        super(R.layout.item_welfare_card_consume_detail);
    }

    @Override
    protected void convert(BaseViewHolder holder, WelfareCardDetailBean.WelfareCardDetailItemBean data) {
        holder.setText(R.id.tv_name, data.type_remark);
        holder.setText(R.id.tv_time, data.add_time);
        holder.setText(R.id.tv_order_no, "订单号：" + data.order_no);
        String money = FormatUtils.formatDecimal(data.money);
        // Zero and positive amounts get an explicit plus prefix, so 12.5 shows as "+" before the
        // formatted value, while -12.5 is shown as formatted with no prefix added.
        if (data.money >= 0) {
            holder.setText(R.id.tv_money, "+" + money);
        } else {
            holder.setText(R.id.tv_money, money);
        }
    }

}
