/*
 * Binds each refund reason's title into a row of item_refund_reason and marks its check icon from
 * the bean's selected flag.
 */
package com.veldetix.wangdeduo.module.order.aftersale.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.aftersale.bean.RefundReasonBean;

public class RefundReasonAdapter extends BaseQuickAdapter<RefundReasonBean, BaseViewHolder> {

    public RefundReasonAdapter() {
        super(R.layout.item_refund_reason);
    }

    @Override
    protected void convert(BaseViewHolder helper, RefundReasonBean item) {

        ImageView imageView = helper.getView(R.id.iv_check);
        // Setting the selected state on each bind keeps recycled rows in step with the bean, so
        // the caller only needs to change selected and refresh.
        imageView.setSelected(item.selected);
        helper.setText(R.id.tv_title, item.title);

    }
}
