/*
 * Adapter for the zero variant's hot sell goods: the base adapter binds each goods item, and this
 * subclass only adjusts item spacing. Images get all four corners rounded with radius 6.
 */
package com.veldetix.wangdeduo.module.community.storedetail.zero;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityGoodsListBean;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 大V店零号机热卖推荐
 */
public class CommunityStoreZeroHotSellAdapter extends CommunityStoreBaseAdapter {

    public CommunityStoreZeroHotSellAdapter() {
        super(R.layout.item_community_store_zero_hot_sell);
    }

    @Override
    protected void convert(BaseViewHolder holder, CommunityGoodsListBean.CommunityGoodsBean item) {
        super.convert(holder, item);
        // Every item gets an 8 dp right margin, and only the first also gets an 8 dp left margin.
        // This gives 8 dp at the start and between neighbors without doubling. Other positions
        // reset the left margin to 0 because a recycled view may still carry the first item's
        // margin.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        lp.rightMargin = SizeUtils.dp2px(8);
        if (holder.getLayoutPosition() == 0) {
            lp.leftMargin = SizeUtils.dp2px(8);
        } else {
            lp.leftMargin = 0;
        }
        holder.itemView.setLayoutParams(lp);
    }

    @Override
    protected CornerType getImageCornerType() {
        return CornerType.ALL;
    }

    @Override
    protected int getImageCornerRadius() {
        return 6;
    }
}
