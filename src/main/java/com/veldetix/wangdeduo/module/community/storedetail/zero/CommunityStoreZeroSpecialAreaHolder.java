/*
 * Special area section holder for the zero variant. It gives the base holder goods type 2, a
 * margin array, its own layout and CommunityStoreZeroSpecialAreaAdapter. It is the only holder
 * shown here that overrides getMoreView, exposing a "view more" view from the header it is given.
 */
package com.veldetix.wangdeduo.module.community.storedetail.zero;

import android.content.Context;
import android.view.View;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseHolder;

/**
 * 大V店零号特色专区
 */
public class CommunityStoreZeroSpecialAreaHolder extends CommunityStoreBaseHolder {

    public CommunityStoreZeroSpecialAreaHolder(Context context, String communityId) {
        super(context, communityId);
    }

    @Override
    protected int getGoodsType() {
        return 2;
    }

    @Override
    protected float[] getMargin() {
        // Four values passed to the base holder; only the second is non-zero, 13 here against 17
        // in the hot sell holder.
        return new float[]{0, 13, 0, 0};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.holder_community_store_zero_special_area;
    }

    @Override
    protected CommunityStoreBaseAdapter getAdapter() {
        return new CommunityStoreZeroSpecialAreaAdapter();
    }

    @Override
    protected View getMoreView(View headerView) {
        // Looked up in the view passed in; findViewById returns null if that layout has no
        // tv_view_more.
        return headerView.findViewById(R.id.tv_view_more);
    }
}
