/*
 * Binds group-buy goods rows into the horizontal-strip item layout. It reuses the base adapter's
 * image, name and price binding, with its default rounding on every corner.
 */
package com.veldetix.wangdeduo.module.community.groupBuy;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.groupBuy.list.GroupBuyGoodsListBean;

public class CommunityStoreGroupBuyAdapter extends CommunityStoreGroupBuyBaseAdapter {

    public CommunityStoreGroupBuyAdapter() {
        super(R.layout.item_community_store_group_buying);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupBuyGoodsListBean.GroupBuyGoodsBean item) {
        super.convert(helper, item);
    }
}
