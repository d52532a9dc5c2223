/*
 * Sets up one store-detail screen by overriding the hooks of CommunityStoreListBaseFragment.
 * newInstance puts the store bean into the fragment arguments, and the base class then asks this
 * class for colors, layouts, the level badge and the three content sections. Hot-sell and
 * special-area views come from holders in the one package, built with the inherited mActivity and
 * mCommunityId. The recommend section instead pairs the six header and
 * CommunityStoreSixRecommendAdapter with a two-column grid.
 */
package com.veldetix.wangdeduo.module.community.storedetail.nine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreListBaseFragment;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreInfoBean;
import com.veldetix.wangdeduo.module.community.storedetail.one.CommunityStoreOneHotSellHolder;
import com.veldetix.wangdeduo.module.community.storedetail.one.CommunityStoreOneSpecialAreaHolder;
import com.veldetix.wangdeduo.module.community.storedetail.six.CommunityStoreSixRecommendAdapter;

public class CommunityStoreNineFragment extends CommunityStoreListBaseFragment {

    public static CommunityStoreNineFragment newInstance(CommunityStoreInfoBean.DataBean communityStoreBean) {
        CommunityStoreNineFragment fragment = new CommunityStoreNineFragment();
        Bundle bundle = new Bundle();
        // The bean goes in under "community_store_bean"; readers of the arguments must use the
        // same key.
        bundle.putSerializable("community_store_bean", communityStoreBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return Color.parseColor("#F84F4B");
    }

    @Override
    protected void onFollowStatusChanged(boolean isFollowing) {
        // "已关注" is shown while following and "+ 关注" otherwise; tv_follow is inherited and must be
        // bound before this runs.
        tv_follow.setText(isFollowing ? "已关注" : "+ 关注");
    }

    @Override
    protected View getHotSellView() {
        // Each call creates a new holder; only its mHolderView is handed to the base class.
        return new CommunityStoreOneHotSellHolder(mActivity, mCommunityId).mHolderView;
    }

    @Override
    protected View getSpecialAreaView() {
        return new CommunityStoreOneSpecialAreaHolder(mActivity, mCommunityId).mHolderView;
    }

    @Override
    protected View getRecommendHeaderView() {
        // A null parent means the XML root's layout attributes wait until the view is attached.
        return LayoutInflater.from(mActivity).inflate(R.layout.layout_community_store_six_recommend_header, null);
    }

    @Override
    protected RecyclerView.LayoutManager getRecommendLayoutManager() {
        // Two spans per row, so recommend items fill two columns; for example, four items take two
        // rows.
        return new GridLayoutManager(mActivity, 2);
    }

    @Override
    protected CommunityStoreBaseAdapter getRecommendAdapter() {
        return new CommunityStoreSixRecommendAdapter();
    }

    @Override
    protected int getProfileTextViewMinusWidth() {
        return 20;
    }

    @Override
    protected int getStoreLevelImage() {
        return R.drawable.icon_community_store_zero_level;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.layout_community_store_nine_header;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_store_one;
    }

}
