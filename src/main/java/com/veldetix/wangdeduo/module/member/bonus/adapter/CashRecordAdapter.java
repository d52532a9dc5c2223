/*
 * Binds one withdrawal record: a status label from a numeric code, the apply and handling times,
 * the amount and the remarks. Times arrive in seconds and become milliseconds before formatting.
 */
package com.veldetix.wangdeduo.module.member.bonus.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.member.bonus.bean.CashRecordListBean;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.TimeUtils;

public class CashRecordAdapter extends BaseQuickAdapter<CashRecordListBean.CashRecordBean, BaseViewHolder> {
    public CashRecordAdapter() {
        super(R.layout.item_cash_record);
    }

    @Override
    protected void convert(BaseViewHolder holder, CashRecordListBean.CashRecordBean item) {
        String statusText = "";
        //1:申请 2:处理中 3:提现成功 4:提现失败
        switch (item.status) {
            // Codes outside 1 to 4 leave the status label empty.
            case 1:
                statusText = "申请中";
                break;
            case 2:
                statusText = "处理中";
                break;
            case 3:
                statusText = "提现成功";
                break;
            case 4:
                statusText = "提现失败";
                break;
        }
        holder.setText(R.id.tv_status, statusText);

        // Multiplying the long field by 1000 turns seconds into the milliseconds that
        // millis2String takes.
        holder.setText(R.id.tv_apply_time, "申请时间：" + TimeUtils.millis2String(item.addtime * 1000, "yyyy-MM-dd HH:mm"));
        holder.setText(R.id.tv_handle_time, "处理时间：" + TimeUtils.millis2String(item.complate_time * 1000, "yyyy-MM-dd HH:mm"));

        holder.setText(R.id.tv_money, FormatUtils.formatDecimal(item.amount));
        // A null remarks value becomes the text "null", but tv_desc is then hidden because
        // TextUtils.isEmpty treats null as empty.
        holder.setText(R.id.tv_desc, "" + item.remarks);

        TextView tv_handle_time = holder.getView(R.id.tv_handle_time);
        // A complate_time of 0 hides the handling line, so a zero timestamp is never shown as a
        // date.
        tv_handle_time.setVisibility(item.complate_time == 0 ? View.GONE : View.VISIBLE);

        TextView tv_desc = holder.getView(R.id.tv_desc);
        tv_desc.setVisibility(TextUtils.isEmpty(item.remarks) ? View.GONE : View.VISIBLE);
    }
}
