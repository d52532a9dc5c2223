/*
 * Configures a store-detail screen built on CommunityStoreListBaseFragment, not on tabs. Besides
 * fixed layout, color, level-drawable and follow-label values, it supplies a header layout,
 * hot-sell and special-area views, a recommend header, a two-column grid layout manager and the
 * recommend adapter. The hot-sell and special-area views come from holder classes in the one
 * package, built from the inherited mActivity and mCommunityId. Create it through newInstance so
 * the store data ends up in the arguments.
 */
package com.veldetix.wangdeduo.module.community.storedetail.six;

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

public class CommunityStoreSixFragment extends CommunityStoreListBaseFragment {


    public static CommunityStoreSixFragment newInstance(CommunityStoreInfoBean.DataBean communityStoreData) {

        CommunityStoreSixFragment fragment = new CommunityStoreSixFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("community_store_bean", communityStoreData);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    protected int getTitleBarBackgroundColor() {

        return Color.parseColor("#9B89E8");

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
    protected int getLayoutId() {

        return R.layout.fragment_community_store_six;

    }

    @Override
    protected int getHeaderLayoutId() {

        return R.layout.layout_community_store_six_header;

    }

    @Override
    protected void onFollowStatusChanged(boolean isFollowed) {

        tv_follow.setText(isFollowed ? "已关注" : "关注TA");

    }

    @Override
    protected View getHotSellView() {

        // Only the holder's mHolderView is returned. Every call builds a new holder and therefore
        // a new view.
        return new CommunityStoreOneHotSellHolder(mActivity, mCommunityId).mHolderView;

    }

    @Override
    protected View getSpecialAreaView() {

        return new CommunityStoreOneSpecialAreaHolder(mActivity, mCommunityId).mHolderView;

    }

    @Override
    protected View getRecommendHeaderView() {

        // Inflating with a null parent means the layout_ attributes on the XML root element are
        // not applied to the returned view.
        return LayoutInflater.from(mActivity).inflate(R.layout.layout_community_store_six_recommend_header, null);

    }

    @Override
    protected RecyclerView.LayoutManager getRecommendLayoutManager() {

        // A span count of 2 with the default vertical orientation lays out the recommend items in
        // two columns.
        return new GridLayoutManager(mActivity, 2);

    }

    @Override
    protected CommunityStoreBaseAdapter getRecommendAdapter() {

        return new CommunityStoreSixRecommendAdapter();

    }

}
