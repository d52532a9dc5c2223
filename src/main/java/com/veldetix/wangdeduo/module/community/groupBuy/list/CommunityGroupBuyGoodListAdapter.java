/*
 * Binds rows for the full-page group-buy list using the shared base binding. It then adds 10 dp
 * margins on the left, right and top of each row, and rounds only the image's left corners.
 */
package com.veldetix.wangdeduo.module.community.groupBuy.list;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.groupBuy.CommunityStoreGroupBuyBaseAdapter;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.utils.SizeUtils;

public class CommunityGroupBuyGoodListAdapter extends CommunityStoreGroupBuyBaseAdapter {

    public CommunityGroupBuyGoodListAdapter() {
        super(R.layout.item_community_store_group_buying_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupBuyGoodsListBean.GroupBuyGoodsBean item) {
        super.convert(helper, item);
        // The margins are set again on every bind, so a recycled view always ends up with the same
        // spacing. The cast assumes the row's layout params are RecyclerView params.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        layoutParams.leftMargin = SizeUtils.dp2px(10);
        layoutParams.rightMargin = SizeUtils.dp2px(10);
        layoutParams.topMargin = SizeUtils.dp2px(10);
        helper.itemView.setLayoutParams(layoutParams);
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
