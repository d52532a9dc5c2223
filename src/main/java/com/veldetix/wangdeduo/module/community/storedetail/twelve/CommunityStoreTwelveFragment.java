/*
 * Configures one themed variant of the store detail list screen by overriding hooks of
 * CommunityStoreListBaseFragment. The overrides choose the layouts to inflate, the title bar
 * color, the level badge and the follow label. They also supply the views for the seckill, hot
 * sell, special area and recommend sections. They read mActivity, mCommunityId,
 * mCommunityStoreBean and tv_follow from the base class, so those must be set before the hooks
 * run. Most section views reuse holders and the adapter from the one package, and the seckill
 * section reuses the eleven package holder.
 */
package com.veldetix.wangdeduo.module.community.storedetail.twelve;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreListBaseFragment;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreInfoBean;
import com.veldetix.wangdeduo.module.community.storedetail.eleven.CommunityStoreElevenSeckillHolder;
import com.veldetix.wangdeduo.module.community.storedetail.one.CommunityStoreOneHotSellHolder;
import com.veldetix.wangdeduo.module.community.storedetail.one.CommunityStoreOneRecommendAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.one.CommunityStoreOneSpecialAreaHolder;
import com.veldetix.wangdeduo.module.mirco.MircoActivity;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 大V店-12
 */
public class CommunityStoreTwelveFragment extends CommunityStoreListBaseFragment {

    /**
     * Puts the bean into the fragment arguments as a Serializable so it survives fragment
     * recreation. The other variants shown here use the same "community_store_bean" key.
     */
    public static CommunityStoreTwelveFragment newInstance(CommunityStoreInfoBean.DataBean communityStoreBean) {
        CommunityStoreTwelveFragment fragment = new CommunityStoreTwelveFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("community_store_bean", communityStoreBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Reuses variant one's fragment layout; only the header layout below is this variant's
        // own.
        return R.layout.fragment_community_store_one;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.layout_community_store_twelve_header;
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        // Parsed on every call; Color.parseColor throws IllegalArgumentException if the string is
        // malformed.
        return Color.parseColor("#B21CC5");
    }

    @Override
    protected int getStoreLevelImage() {
        return R.drawable.icon_community_store_zero_level;
    }

    @Override
    protected void onFollowStatusChanged(boolean isFollow) {
        // tv_follow belongs to the base class, so it must already be bound when this hook fires,
        // or the call throws a NullPointerException.
        tv_follow.setText(isFollow ? "已关注" : "+ 关注");
    }

    @Override
    protected int getProfileTextViewMinusWidth() {
        // Value handed back to the base class; variant two also returns 20, while the zero variant
        // returns 102.
        return 20;
    }

    @Override
    protected View getSeckillView() {
        // Unlike the other section holders, which get only the community id, the seckill holder
        // gets the whole store bean through setDataAndRefreshHolderView. Its margins are 10 dp
        // left and right and 16 dp top, converted with dp2px so the spacing scales with screen
        // density.
        CommunityStoreElevenSeckillHolder holder = new CommunityStoreElevenSeckillHolder(mActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = SizeUtils.dp2px(10);
        lp.topMargin = SizeUtils.dp2px(16);
        lp.rightMargin = SizeUtils.dp2px(10);
        holder.mHolderView.setLayoutParams(lp);
        holder.setDataAndRefreshHolderView(mCommunityStoreBean);
        return holder.mHolderView;
    }

    @Override
    protected View getHotSellView() {
        // Only the holder's root view is returned; the holder object itself is not kept by this
        // fragment.
        CommunityStoreOneHotSellHolder holder = new CommunityStoreOneHotSellHolder(mActivity, mCommunityId);
        return holder.mHolderView;
    }

    @Override
    protected View getSpecialAreaView() {
        return new CommunityStoreOneSpecialAreaHolder(mActivity, mCommunityId).mHolderView;
    }

    @Override
    protected View getRecommendHeaderView() {
        // Inflated with a null parent, so the root's layout_ attributes are dropped until the view
        // is added with its own parameters.
        return LayoutInflater.from(mActivity).inflate(R.layout.layout_community_store_one_recommend_header, null);
    }

    @Override
    protected void initExtraHeaderView(View headerView) {
        // super runs first so the base header bindings are in place before the two click listeners
        // are attached. The ids "651" and "626" are passed to MircoActivity.start unchanged.
        super.initExtraHeaderView(headerView);
        headerView.findViewById(R.id.iv_new_year_go_1).setOnClickListener(v -> MircoActivity.start(mActivity, "651"));
        headerView.findViewById(R.id.iv_new_year_go_2).setOnClickListener(v -> MircoActivity.start(mActivity, "626"));
    }

    @Override
    protected RecyclerView.LayoutManager getRecommendLayoutManager() {
        // A single-column vertical list, unlike the two-column grid in the zero variant.
        return new LinearLayoutManager(mActivity);
    }

    @Override
    protected CommunityStoreBaseAdapter getRecommendAdapter() {
        return new CommunityStoreOneRecommendAdapter();
    }
}
