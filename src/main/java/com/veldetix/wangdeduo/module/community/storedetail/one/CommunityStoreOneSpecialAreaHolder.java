/*
 * Builds the special-area section view for a store; the fragments read its mHolderView. It passes
 * the context and community id to CommunityStoreBaseHolder and fills in its hooks: layout, goods
 * type, margins and a new CommunityStoreOneSpecialAreaAdapter. It also overrides the view-more
 * hook, which the hot-sell holder does not.
 */
package com.veldetix.wangdeduo.module.community.storedetail.one;

import android.content.Context;
import android.view.View;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseHolder;

/**
 * 特色区Holder
 */
public class CommunityStoreOneSpecialAreaHolder extends CommunityStoreBaseHolder {

    public CommunityStoreOneSpecialAreaHolder(Context context, String communityId) {
        super(context, communityId);
    }

    @Override
    protected View getMoreView(View rootView) {
        // Looks up tv_view_more inside the holder's root view; this returns null if the layout has
        // no view with that id.
        return rootView.findViewById(R.id.tv_view_more);
    }

    @Override
    protected float[] getMargin() {
        // Same as the hot-sell holder except for the second value, 21 instead of 14.
        return new float[]{10, 21, 10, 0};
    }

    @Override
    protected int getGoodsType() {
        return 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.holder_community_store_one_special_area;
    }

    @Override
    protected CommunityStoreBaseAdapter getAdapter() {
        // A new adapter is created on each call.
        return new CommunityStoreOneSpecialAreaAdapter();
    }

}
