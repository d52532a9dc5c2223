/*
 * Binds logistics-message rows: time, date, express text, store name and circular logo, and
 * product name and image. Each nested part (date, store, product) is bound only when it is
 * present.
 */
package com.veldetix.wangdeduo.module.user.message.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.user.message.bean.LogisticsMsgListBean;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;

/**
 * 物流消息。“查看详情”(rl_container_look_detail)由LogisticsMessageActivity作为子View点击处理
 */
public class LogisticsMessageAdapter extends BaseQuickAdapter<LogisticsMsgListBean.LogisticsMsgBean, BaseViewHolder> {

    public LogisticsMessageAdapter() {
        super(R.layout.item_logistics_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, LogisticsMsgListBean.LogisticsMsgBean item) {
        helper.setText(R.id.tv_time, item.created_at);
        if (item.date != null) {
            // Concatenates date.mouth and date.day, so values 3 and 8 show as "3月8日".
            helper.setText(R.id.tv_date, item.date.mouth + "月" + item.date.day + "日");
        }
        helper.setText(R.id.tv_express, item.express);
        if (item.store != null) {
            helper.setText(R.id.tv_store_name, item.store.name);
            // The store logo is loaded as a circle, while the product image below is loaded as is.
            ImageLoaderManager.getInstance().loadCircleImage(getContext(), item.store.logo, helper.getView(R.id.iv_store_logo));
        }
        if (item.product != null) {
            helper.setText(R.id.tv_goods_name, item.product.product_name);
            ImageLoaderManager.getInstance().loadImage(getContext(), item.product.product_image, helper.getView(R.id.iv_goods_image));
        }
    }
}
