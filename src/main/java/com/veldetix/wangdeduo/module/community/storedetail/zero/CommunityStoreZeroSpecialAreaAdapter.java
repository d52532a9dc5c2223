/*
 * Adapter for the zero variant's special area goods: the base adapter binds each item, and this
 * subclass sets item spacing. Only the top corners of images are rounded, with radius 6.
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
 * 大V店零号特色专区
 */
public class CommunityStoreZeroSpecialAreaAdapter extends CommunityStoreBaseAdapter {

    public CommunityStoreZeroSpecialAreaAdapter() {
        super(R.layout.item_community_store_zero_special_area);
    }

    @Override
    protected void convert(BaseViewHolder holder, CommunityGoodsListBean.CommunityGoodsBean item) {
        super.convert(holder, item);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Both margins are reset to 1.5 dp on every bind, so recycled views drop old edge values
        // and neighbors end up 3 dp apart. The first item's left margin and the last item's right
        // margin are then widened to 10 dp. In a one-item list, both apply, because position 0 is
        // also getItemCount() − 1.
        lp.leftMargin = SizeUtils.dp2px(1.5f);
        lp.rightMargin = SizeUtils.dp2px(1.5f);
        final int position = holder.getLayoutPosition();
        if (position == 0) {
            lp.leftMargin = SizeUtils.dp2px(10);
        }
        if (position == getItemCount() - 1) {
            lp.rightMargin = SizeUtils.dp2px(10);
        }
        holder.itemView.setLayoutParams(lp);
    }

    @Override
    protected CornerType getImageCornerType() {
        return CornerType.TOP;
    }

    @Override
    protected int getImageCornerRadius() {
        return 6;
    }
}
