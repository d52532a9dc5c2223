/*
 * Builds the hot-sell section view for a store; the fragments read its mHolderView. It passes the
 * context and community id to CommunityStoreBaseHolder and supplies that base class's hooks:
 * layout, goods type, margins and a fresh CommunityStoreOneHotSellAdapter.
 */
package com.veldetix.wangdeduo.module.community.storedetail.one;

import android.content.Context;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseHolder;

/**
 * 热销Holder
 */
public class CommunityStoreOneHotSellHolder extends CommunityStoreBaseHolder {

    public CommunityStoreOneHotSellHolder(Context context, String communityId) {
        super(context, communityId);
    }

    @Override
    protected float[] getMargin() {
        // Four margin values for the base holder; SpecialAreaHolder differs only in the second
        // one.
        return new float[]{10, 14, 10, 0};
    }

    @Override
    protected int getGoodsType() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.holder_community_store_one_hot_sell;
    }

    @Override
    protected CommunityStoreBaseAdapter getAdapter() {
        // Each call returns a new adapter instance.
        return new CommunityStoreOneHotSellAdapter();
    }

}
