/*
 * Variant eleven of the community store page has a purple title bar and a flash-sale strip of
 * tabbed horizontal lists. It reuses variant one's hot-sell and special-area blocks and shows
 * recommendations in a single-column list with variant one's header and adapter. Its header also
 * gets a tappable agent banner that opens MircoActivity. Each override answers a hook of the
 * shared base list fragment, which provides mActivity, mCommunityId, mCommunityStoreBean and
 * tv_follow.
 */
package com.veldetix.wangdeduo.module.community.storedetail.eleven;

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
import com.veldetix.wangdeduo.module.community.storedetail.one.CommunityStoreOneHotSellHolder;
import com.veldetix.wangdeduo.module.community.storedetail.one.CommunityStoreOneRecommendAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.one.CommunityStoreOneSpecialAreaHolder;
import com.veldetix.wangdeduo.module.mirco.MircoActivity;
import com.quavovel.baselibrary.utils.SizeUtils;

public class CommunityStoreElevenFragment extends CommunityStoreListBaseFragment {

    /**
     * Uses the same argument key as the eight variant; the bean travels as a Serializable in the
     * fragment's arguments.
     */
    public static CommunityStoreElevenFragment newInstance(CommunityStoreInfoBean.DataBean bean) {
        CommunityStoreElevenFragment fragment = new CommunityStoreElevenFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("community_store_bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return Color.parseColor("#B21CC5");
    }

    @Override
    protected void onFollowStatusChanged(boolean followStatus) {
        tv_follow.setText(followStatus ? "已关注" : "+ 关注");
    }

    @Override
    protected View getSeckillView() {
        CommunityStoreElevenSeckillHolder holder = new CommunityStoreElevenSeckillHolder(mActivity);
        // Builds fresh params instead of editing existing ones, so nothing depends on the holder
        // view already having params. Margins are 10dp at the sides and 16dp on top; for example,
        // 10dp at density 3 is 30px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = SizeUtils.dp2px(10);
        layoutParams.topMargin = SizeUtils.dp2px(16);
        layoutParams.rightMargin = SizeUtils.dp2px(10);
        holder.mHolderView.setLayoutParams(layoutParams);
        // Hands the whole store bean to the holder for display before the view is returned.
        holder.setDataAndRefreshHolderView(mCommunityStoreBean);
        return holder.mHolderView;
    }

    @Override
    protected View getHotSellView() {
        CommunityStoreOneHotSellHolder holder = new CommunityStoreOneHotSellHolder(mActivity, mCommunityId);
        // Unlike the eight variant, this hot-sell view keeps its original margins.
        return holder.mHolderView;
    }

    @Override
    protected View getSpecialAreaView() {
        CommunityStoreOneSpecialAreaHolder holder = new CommunityStoreOneSpecialAreaHolder(mActivity, mCommunityId);
        return holder.mHolderView;
    }

    @Override
    protected View getRecommendHeaderView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.layout_community_store_one_recommend_header, null);
    }

    @Override
    protected RecyclerView.LayoutManager getRecommendLayoutManager() {
        // A vertical single-column list, in contrast to the two-column grid of variant eight.
        return new LinearLayoutManager(mActivity);
    }

    @Override
    protected CommunityStoreBaseAdapter getRecommendAdapter() {
        return new CommunityStoreOneRecommendAdapter();
    }

    @Override
    protected void initExtraHeaderView(View headerView) {
        // Calls super first so the base header setup still runs before the banner listener is
        // added.
        super.initExtraHeaderView(headerView);
        // The eleven header layout must contain iv_agent_ad; otherwise this lookup returns null
        // and setting the listener on the next line throws.
        View ivAgentAd = headerView.findViewById(R.id.iv_agent_ad);
        ivAgentAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MircoActivity.start(mActivity, "600");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_store_one;
    }

    @Override
    protected int getProfileTextViewMinusWidth() {
        return 20;
    }

    @Override
    protected int getHeaderLayoutId() {
        // This eleven-specific header is what supplies the agent banner wired up in
        // initExtraHeaderView.
        return R.layout.layout_community_store_eleven_header;
    }

    @Override
    protected int getStoreLevelImage() {
        return R.drawable.icon_community_store_zero_level;
    }
}
