/*
 * Variant eight of the community store page has a dark title bar and variant one's hot-sell block
 * with its top gap removed. It also reuses variant one's special-area block and shows
 * recommendations in a two-column grid with variant six's header and adapter. Each override
 * answers a hook of the shared base list fragment, which provides mActivity, mCommunityId and
 * tv_follow.
 */
package com.veldetix.wangdeduo.module.community.storedetail.eight;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreListBaseFragment;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreInfoBean;
import com.veldetix.wangdeduo.module.community.storedetail.one.CommunityStoreOneHotSellHolder;
import com.veldetix.wangdeduo.module.community.storedetail.one.CommunityStoreOneSpecialAreaHolder;
import com.veldetix.wangdeduo.module.community.storedetail.six.CommunityStoreSixRecommendAdapter;

public class CommunityStoreEightFragment extends CommunityStoreListBaseFragment {

    /**
     * Stores the bean as a Serializable argument under "community_store_bean", the same key the
     * eleven variant uses. Because it is in the fragment's arguments, it survives fragment
     * recreation.
     */
    public static CommunityStoreEightFragment newInstance(CommunityStoreInfoBean.DataBean bean) {
        CommunityStoreEightFragment fragment = new CommunityStoreEightFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("community_store_bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return Color.parseColor("#3E3F49");
    }

    @Override
    protected void onFollowStatusChanged(boolean followStatus) {
        // Shows the followed label when true and the follow prompt otherwise.
        tv_follow.setText(followStatus ? "已关注" : "+ 关注");
    }

    @Override
    protected View getHotSellView() {
        CommunityStoreOneHotSellHolder holder = new CommunityStoreOneHotSellHolder(mActivity, mCommunityId);
        View view = holder.mHolderView;
        // The cast assumes the holder view already carries LinearLayout params. Zeroing topMargin
        // makes the block sit flush against whatever is above it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = 0;
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    protected View getSpecialAreaView() {
        CommunityStoreOneSpecialAreaHolder holder = new CommunityStoreOneSpecialAreaHolder(mActivity, mCommunityId);
        return holder.mHolderView;
    }

    @Override
    protected View getRecommendHeaderView() {
        // Inflated with a null parent, so the layout_ attributes on the header's root are not
        // applied.
        return LayoutInflater.from(mActivity).inflate(R.layout.layout_community_store_six_recommend_header, null);
    }

    @Override
    protected RecyclerView.LayoutManager getRecommendLayoutManager() {
        // Two columns, so recommendations are laid out in pairs per row.
        return new GridLayoutManager(mActivity, 2);
    }

    @Override
    protected CommunityStoreBaseAdapter getRecommendAdapter() {
        return new CommunityStoreSixRecommendAdapter();
    }

    @Override
    protected int getLayoutId() {
        // Reuses variant one's page layout; the variant-specific header comes from
        // getHeaderLayoutId.
        return R.layout.fragment_community_store_one;
    }

    @Override
    protected int getProfileTextViewMinusWidth() {
        return 20;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.layout_community_store_eight_header;
    }

    @Override
    protected int getStoreLevelImage() {
        return R.drawable.icon_community_store_zero_level;
    }
}
