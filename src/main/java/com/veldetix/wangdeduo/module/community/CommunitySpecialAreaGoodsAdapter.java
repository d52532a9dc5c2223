/*
 * Binds special-area goods rows through the shared community store adapter for their content. It
 * then gives each row 10dp side and top margins and asks for images rounded on the left with
 * radius 6.
 */
package com.veldetix.wangdeduo.module.community;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityGoodsListBean;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.utils.SizeUtils;

import org.jetbrains.annotations.NotNull;

public class CommunitySpecialAreaGoodsAdapter extends CommunityStoreBaseAdapter {
    public CommunitySpecialAreaGoodsAdapter() {
        super(R.layout.item_community_special_area_goods);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, CommunityGoodsListBean.CommunityGoodsBean item) {
        // The base adapter fills the row content first; only the spacing is adjusted here.
        super.convert(holder, item);

        // Margins are set again on every bind because row views are recycled. The cast holds
        // because the rows live in a RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.leftMargin = SizeUtils.dp2px(10);
        layoutParams.rightMargin = SizeUtils.dp2px(10);
        layoutParams.topMargin = SizeUtils.dp2px(10);
        holder.getLayoutPosition();
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    protected CornerType getImageCornerType() {
        return CornerType.LEFT;
    }

    @Override
    protected int getImageCornerRadius() {
        return 6;
    }
}
