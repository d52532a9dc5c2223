/*
 * Binds a special-area goods item through CommunityStoreBaseAdapter and then sets its horizontal
 * margins. Only position 0 gets a left margin, and each item gets a right margin of the same size,
 * so spacing stays even across the row. Corner settings are hooks that the base adapter reads.
 */
package com.veldetix.wangdeduo.module.community.storedetail.one;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityGoodsListBean;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 特色区adapter
 */
public class CommunityStoreOneSpecialAreaAdapter extends CommunityStoreBaseAdapter {

    public CommunityStoreOneSpecialAreaAdapter() {
        super(R.layout.item_community_store_one_special_area);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityGoodsListBean.CommunityGoodsBean item) {
        super.convert(helper, item);
        // Valid only while the item view is in a RecyclerView; otherwise the cast throws
        // ClassCastException.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        layoutParams.rightMargin = SizeUtils.dp2px(4);
        // For positions 0, 1 and 2, the leading edge gets the dp2px value of 4 and each following
        // gap comes from the previous item's right margin.
        if (helper.getLayoutPosition() == 0) {
            layoutParams.leftMargin = SizeUtils.dp2px(4);
        } else {
            // A view recycled from position 0 would keep its left margin without this reset.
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
        return 10;
    }

}
