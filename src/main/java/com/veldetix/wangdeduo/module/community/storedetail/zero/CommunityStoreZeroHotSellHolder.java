/*
 * Hot sell section holder for the zero variant. It gives the base holder goods type 1, a margin
 * array, its own layout and CommunityStoreZeroHotSellAdapter. The special area holder in the same
 * package uses goods type 2 instead.
 */
package com.veldetix.wangdeduo.module.community.storedetail.zero;

import android.content.Context;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseHolder;

/**
 * 大V店零号热卖推荐
 */
public class CommunityStoreZeroHotSellHolder extends CommunityStoreBaseHolder {

    public CommunityStoreZeroHotSellHolder(Context context, String communityId) {
        super(context, communityId);
    }

    @Override
    protected int getGoodsType() {
        return 1;
    }

    @Override
    protected float[] getMargin() {
        // Four values passed to the base holder; only the second is non-zero, 17 here against 13
        // in the special area holder.
        return new float[]{0, 17, 0, 0};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.holder_community_store_zero_hot_sell;
    }

    @Override
    protected CommunityStoreBaseAdapter getAdapter() {
        return new CommunityStoreZeroHotSellAdapter();
    }
}
