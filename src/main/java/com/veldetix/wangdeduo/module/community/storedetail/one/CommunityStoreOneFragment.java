/*
 * Sets up the first store-detail screen by overriding the hooks of CommunityStoreListBaseFragment.
 * newInstance stores the store bean in the fragment arguments, and the base class later calls
 * these overrides for colors, layouts, icons and sections. The hot-sell and special-area sections
 * come from holders in this package, built with the inherited mActivity and mCommunityId. The
 * recommend section pairs CommunityStoreOneRecommendAdapter with a vertical list. It also sets a
 * title color, a back icon and dark status-bar text.
 */
package com.veldetix.wangdeduo.module.community.storedetail.one;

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

/**
 * 第一个店铺
 */
public class CommunityStoreOneFragment extends CommunityStoreListBaseFragment {

    public static CommunityStoreOneFragment newInstance(CommunityStoreInfoBean.DataBean communityStoreBean) {
        CommunityStoreOneFragment fragment = new CommunityStoreOneFragment();
        Bundle bundle = new Bundle();
        // The key "community_store_bean" must match whatever reads the arguments back.
        bundle.putSerializable("community_store_bean", communityStoreBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return Color.parseColor("#F5F6FA");
    }

    @Override
    protected int getTitleColor() {
        return Color.parseColor("#333333");
    }

    @Override
    protected void onFollowStatusChanged(boolean isFollowing) {
        // Writes "已关注" when isFollowing is true and "+ 关注" otherwise into the inherited tv_follow.
        tv_follow.setText(isFollowing ? "已关注" : "+ 关注");
    }

    @Override
    protected View getHotSellView() {
        // A new holder is built on every call; only its root view is returned and the holder is
        // not kept.
        return new CommunityStoreOneHotSellHolder(mActivity, mCommunityId).mHolderView;
    }

    @Override
    protected View getSpecialAreaView() {
        return new CommunityStoreOneSpecialAreaHolder(mActivity, mCommunityId).mHolderView;
    }

    @Override
    protected View getRecommendHeaderView() {
        // Inflated with a null parent, so root layout attributes in the XML apply only after the
        // view is attached.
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
        // The same 20 as in the other store fragments shown, used by the base class for the
        // profile text view's width.
        return 20;
    }

    @Override
    protected int getStoreLevelImage() {
        return R.drawable.icon_community_store_one_level;
    }

    @Override
    protected int getBackImageResource() {
        return R.drawable.bl_icon_back;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.layout_community_store_one_header;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_store_one;
    }

    @Override
    protected boolean isStatusBarDartFont() {
        // Returning true asks the base class for dark status-bar text.
        return true;
    }

}
