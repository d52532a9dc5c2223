/*
 * Sets up one store-detail screen through the hooks of CommunityStoreListBaseFragment. newInstance
 * stores the store bean in the arguments, and the base class later calls these overrides for
 * colors, layouts, icons and sections. Beyond the title-bar color, this variant also overrides the
 * title color, the back icon and the status-bar font flag. It also uses its own page layout,
 * fragment_community_store_four, while the other fragments shown use fragment_community_store_one.
 * The hot-sell, special-area and recommend sections reuse the holders and adapter from the one
 * package.
 */
package com.veldetix.wangdeduo.module.community.storedetail.four;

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

public class CommunityStoreFourFragment extends CommunityStoreListBaseFragment {

    public static CommunityStoreFourFragment newInstance(CommunityStoreInfoBean.DataBean communityStoreBean) {
        CommunityStoreFourFragment fragment = new CommunityStoreFourFragment();
        Bundle bundle = new Bundle();
        // The key "community_store_bean" must match whatever reads the arguments back.
        bundle.putSerializable("community_store_bean", communityStoreBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getTitleColor() {
        // Title text color parsed from a hex RGB string; Color.parseColor throws
        // IllegalArgumentException on a malformed string.
        return Color.parseColor("#333333");
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return Color.parseColor("#45E6DF");
    }

    @Override
    protected void onFollowStatusChanged(boolean isFollowing) {
        // Follow text switches between "已关注" when following and "+ 关注" when not, written to the
        // inherited tv_follow.
        tv_follow.setText(isFollowing ? "已关注" : "+ 关注");
    }

    @Override
    protected View getHotSellView() {
        // A new holder is built on every call, with the inherited mActivity and mCommunityId; only
        // its root view is returned.
        return new CommunityStoreOneHotSellHolder(mActivity, mCommunityId).mHolderView;
    }

    @Override
    protected View getSpecialAreaView() {
        return new CommunityStoreOneSpecialAreaHolder(mActivity, mCommunityId).mHolderView;
    }

    @Override
    protected View getRecommendHeaderView() {
        // Inflated with a null parent, so root layout attributes in the XML apply only once the
        // view is attached.
        return LayoutInflater.from(mActivity).inflate(R.layout.layout_community_store_one_recommend_header, null);
    }

    @Override
    protected RecyclerView.LayoutManager getRecommendLayoutManager() {
        // Recommend items are laid out in a single vertical list.
        return new LinearLayoutManager(mActivity);
    }

    @Override
    protected CommunityStoreBaseAdapter getRecommendAdapter() {
        return new CommunityStoreOneRecommendAdapter();
    }

    @Override
    protected int getBackImageResource() {
        return R.drawable.bl_icon_back;
    }

    @Override
    protected int getProfileTextViewMinusWidth() {
        return 20;
    }

    @Override
    protected int getStoreLevelImage() {
        return R.drawable.icon_community_store_one_level;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.layout_community_store_four_header;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_store_four;
    }

    @Override
    protected boolean isStatusBarDartFont() {
        // Returning true requests dark status-bar text from the base class.
        return true;
    }

}
