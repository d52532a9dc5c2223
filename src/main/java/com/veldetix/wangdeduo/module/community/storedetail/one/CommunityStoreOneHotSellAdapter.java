/*
 * Binds a hot-sell goods item through CommunityStoreLabelBaseAdapter and then sets the item's
 * horizontal margins. The first item gets a left margin and every item gets a right one, so the
 * gaps are equal along a horizontal row. Corner type and radius are hooks that the base adapter
 * reads.
 */
package com.veldetix.wangdeduo.module.community.storedetail.one;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreLabelBaseAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityGoodsListBean;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 热销adapter
 */
public class CommunityStoreOneHotSellAdapter extends CommunityStoreLabelBaseAdapter {

    public CommunityStoreOneHotSellAdapter() {
        super(R.layout.item_community_store_one_hot_sell);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityGoodsListBean.CommunityGoodsBean item) {
        // The base binding runs first, and only then are the margins adjusted.
        super.convert(helper, item);
        // The cast needs the item view to sit in a RecyclerView; other layout params would throw
        // ClassCastException.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        layoutParams.rightMargin = SizeUtils.dp2px(8);
        // With three items at positions 0, 1 and 2, the leading edge gets the dp2px value of 8 and
        // each gap gets the previous item's right margin of the same size.
        if (helper.getLayoutPosition() == 0) {
            layoutParams.leftMargin = SizeUtils.dp2px(8);
        } else {
            // Recycled views can come from position 0, so the left margin is reset to 0
            // explicitly; otherwise an extra left gap would appear.
            layoutParams.leftMargin = 0;
        }
        helper.itemView.setLayoutParams(layoutParams);
    }

    @Override
    protected CornerType getImageCornerType() {
        return CornerType.ALL;
    }

    @Override
    protected int getImageCornerRadius() {
        return 11;
    }

}
