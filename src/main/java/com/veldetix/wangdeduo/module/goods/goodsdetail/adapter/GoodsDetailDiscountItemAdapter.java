/*
 * Renders each discount string into one of two text views in the same cell: type 1 uses
 * tv_content, and any other type uses tv_content2.
 */
package com.veldetix.wangdeduo.module.goods.goodsdetail.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;

public class GoodsDetailDiscountItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int type;

    public GoodsDetailDiscountItemAdapter(int type) {
        super(R.layout.item_goods_detail_discount_item);
        this.type = type;

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Both views' visibility is set on every bind because a recycled holder keeps whatever the
        // previous item left visible.
        if (type == 1) {
            helper.setVisible(R.id.tv_content, true);
            helper.setVisible(R.id.tv_content2, false);
            helper.setText(R.id.tv_content, item);
        } else {
            helper.setVisible(R.id.tv_content2, true);
            helper.setVisible(R.id.tv_content, false);
            helper.setText(R.id.tv_content2, item);
        }
    }
}
