/*
 * Binds each contribution record to a row. The time column shows the record's add time on tab 0
 * and its settlement period on any other tab. The value column shows the formatted amount with a
 * plus sign. The description shows the remark, followed by the origin name in parentheses and in
 * lighter gray when there is one.
 */
package com.veldetix.wangdeduo.module.member.rightmember.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.member.rightmember.bean.ContributionRecordBean;
import com.quavovel.baselibrary.utils.FormatUtils;

public class ContributionDetailAdapter extends BaseQuickAdapter<ContributionRecordBean.ListItemBean, BaseViewHolder> {

    /**
     * Fixed at construction, so one adapter instance always uses the same time layout.
     */
    private int mTabPos;

    public ContributionDetailAdapter(int tabPos) {
        super(R.layout.item_contribution_detail);
        this.mTabPos = tabPos;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContributionRecordBean.ListItemBean item) {
        if (mTabPos == 0) {
            helper.setText(R.id.tv_time, item.add_time);
        } else {
            // Joins start and end with a separator character; a null field shows up as the text
            // "null" because of string concatenation.
            helper.setText(R.id.tv_time, item.settle_start_time + "与" + item.settle_end_time);
        }
        // The float is turned into a string first, so 12.5f reaches FormatUtils as "12.5", and the
        // row then shows it after a plus sign.
        helper.setText(R.id.tv_contribution_value, "+" + FormatUtils.formatDecimalsWithoutZero(item.contribution + ""));
        TextView tvDesc = helper.getView(R.id.tv_desc);
        if (!TextUtils.isEmpty(item.origin_name)) {
            SpanUtils.with(tvDesc)
                    .append(item.remark)
                    .setForegroundColor(ColorUtils.string2Int("#333333"))
                    .appendSpace(5)
                    .append("(" + item.origin_name + ")")
                    .setForegroundColor(ColorUtils.string2Int("#999999"))
                    .create();
        } else {
            tvDesc.setText(item.remark);
        }
    }
}
