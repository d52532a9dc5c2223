/*
 * The zero variant of the store detail list screen: a red title bar, follow state shown as an
 * image in iv_follow instead of text in tv_follow, and a two-column grid of recommended goods. The
 * hot sell, special area and recommend sections all use holders and the adapter from the zero
 * package. onFollowStatusChanged relies on initExtraHeaderView having already bound iv_follow.
 */
package com.veldetix.wangdeduo.module.community.storedetail.zero;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreListBaseFragment;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreInfoBean;

/**
 * 大V店零号机
 */
public class CommunityStoreZeroFragment extends CommunityStoreListBaseFragment {
    /**
     * Null until initExtraHeaderView binds it from the header view.
     */
    private ImageView iv_follow;

    public static CommunityStoreZeroFragment newInstance(CommunityStoreInfoBean.DataBean communityStoreBean) {
        CommunityStoreZeroFragment fragment = new CommunityStoreZeroFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("community_store_bean", communityStoreBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initExtraHeaderView(View headerView) {
        // super runs first so the base header fields are bound before this variant adds its own
        // lookup.
        super.initExtraHeaderView(headerView);
        iv_follow = headerView.findViewById(R.id.iv_follow);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_store_zero;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.layout_community_store_zero_header;
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return Color.parseColor("#CC3039");
    }

    @Override
    protected int getStoreLevelImage() {
        return R.drawable.icon_community_store_zero_level;
    }

    @Override
    protected void onFollowStatusChanged(boolean isFollow) {
        // Swaps the drawable instead of setting text; tv_follow is not touched in this variant.
        iv_follow.setImageResource(isFollow ? R.drawable.icon_community_store_zero_follow_has : R.drawable.icon_community_store_zero_follow_not);
    }

    @Override
    protected View getHotSellView() {
        CommunityStoreZeroHotSellHolder holder = new CommunityStoreZeroHotSellHolder(mActivity, mCommunityId);
        return holder.mHolderView;
    }

    @Override
    protected View getSpecialAreaView() {
        return new CommunityStoreZeroSpecialAreaHolder(mActivity, mCommunityId).mHolderView;
    }

    @Override
    protected View getRecommendHeaderView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.layout_community_store_zero_recommend_header, null);
    }

    @Override
    protected RecyclerView.LayoutManager getRecommendLayoutManager() {
        // Two vertical columns. CommunityStoreZeroRecommendAdapter sets item margins by even or
        // odd index, which lines up with the columns only while the span count stays 2.
        return new GridLayoutManager(mActivity, 2, RecyclerView.VERTICAL, false);
    }

    @Override
    protected CommunityStoreBaseAdapter getRecommendAdapter() {
        return new CommunityStoreZeroRecommendAdapter();
    }

    @Override
    protected int getProfileTextViewMinusWidth() {
        // Much larger than the 20 returned by variants two and twelve; the value is handed back to
        // the base class.
        return 102;
    }
}
