/*
 * Sets up one store-detail screen by filling in the hooks of CommunityStoreListBaseFragment:
 * title-bar color, header and page layouts, level badge, follow-button text and three content
 * sections. A caller creates it through newInstance, which puts the store bean into the fragment
 * arguments. The base class then calls these overrides. The hot-sell and special-area views come
 * from holders built with the inherited mActivity and mCommunityId. Title color, back icon and
 * status-bar font are not overridden here, so the base class values apply.
 */
package com.veldetix.wangdeduo.module.community.storedetail.five;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreListBaseFragment;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreInfoBean;
import com.veldetix.wangdeduo.module.community.storedetail.one.CommunityStoreOneHotSellHolder;
import com.veldetix.wangdeduo.module.community.storedetail.one.CommunityStoreOneRecommendAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.one.CommunityStoreOneSpecialAreaHolder;

public class CommunityStoreFiveFragment extends CommunityStoreListBaseFragment {

    public static CommunityStoreFiveFragment newInstance(CommunityStoreInfoBean.DataBean communityStoreBean) {
        CommunityStoreFiveFragment fragment = new CommunityStoreFiveFragment();
        Bundle bundle = new Bundle();
        // The bean is stored under the key "community_store_bean", so any code that reads the
        // arguments back must use exactly this key.
        bundle.putSerializable("community_store_bean", communityStoreBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return Color.parseColor("#47ADE6");
    }

    @Override
    protected void onFollowStatusChanged(boolean isFollowing) {
        // Shows "已关注" when isFollowing is true and "+ 关注" otherwise. tv_follow is inherited and
        // must already be bound when the base class calls this.
        tv_follow.setText(isFollowing ? "已关注" : "+ 关注");
    }

    @Override
    protected View getHotSellView() {
        // Each call builds a new holder and hands back only its mHolderView; the holder object
        // itself is not kept.
        return new CommunityStoreOneHotSellHolder(mActivity, mCommunityId).mHolderView;
    }

    @Override
    protected View getSpecialAreaView() {
        return new CommunityStoreOneSpecialAreaHolder(mActivity, mCommunityId).mHolderView;
    }

    @Override
    protected View getRecommendHeaderView() {
        // Because the parent passed to inflate is null, layout attributes on the XML root take
        // effect only once the view is added to a parent.
        return LayoutInflater.from(mActivity).inflate(R.layout.layout_community_store_one_recommend_header, null);
    }

    @Override
    protected RecyclerView.LayoutManager getRecommendLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    protected CommunityStoreBaseAdapter getRecommendAdapter() {
        return new CommunityStoreOneRecommendAdapter();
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
        return R.layout.layout_community_store_five_header;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_store_one;
    }

}
