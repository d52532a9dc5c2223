/*
 * Binds tracking entries to item_logistics_track rows showing each event's text and time, with
 * connector lines above and below so the rows read as one timeline.
 */
package com.veldetix.wangdeduo.module.order.logistics.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.logistics.bean.LogisticsDetailBean;

public class LogisticsTrackAdapter extends BaseQuickAdapter<LogisticsDetailBean.LogisticsTrackItemBean, BaseViewHolder> {

    public LogisticsTrackAdapter() {
        super(R.layout.item_logistics_track);
    }

    @Override
    protected void convert(BaseViewHolder helper, LogisticsDetailBean.LogisticsTrackItemBean item) {
        int position = helper.getLayoutPosition();
        // The head line hides on the first row and the tail line on the last: with three items,
        // row 0 shows only its tail, row 1 both, row 2 only its head, and a single item shows
        // neither.
        helper.setVisible(R.id.view_line_head, position != 0);
        helper.setVisible(R.id.view_line_tail, position != getItemCount() - 1);

        helper.setText(R.id.tv_content, item.context);
        helper.setText(R.id.tv_time, item.time);
    }
}
