/*
 * Variant two of the store detail list screen: a light title bar with dark status-bar icons and
 * title, plus a horizontal row of fan avatars in the header. rv_fans is looked up in
 * initExtraHeaderView and filled in initExtraHeaderEventAndData. The base class must therefore
 * call the first before the second, or the second hits a null field. The hot sell, special area
 * and recommend sections reuse the holders and adapter from the one package.
 */
package com.veldetix.wangdeduo.module.community.storedetail.two;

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

import java.util.List;

/**
 * 大V店-2
 */
public class CommunityStoreTwoFragment extends CommunityStoreListBaseFragment {
    /**
     * Null until initExtraHeaderView binds it from the header view.
     */
    private RecyclerView rv_fans;

    public static CommunityStoreTwoFragment newInstance(CommunityStoreInfoBean.DataBean communityStoreBean) {
        CommunityStoreTwoFragment fragment = new CommunityStoreTwoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("community_store_bean", communityStoreBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isStatusBarDartFont() {
        // Returning true pairs dark status-bar content with the light title bar color set below.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_store_two;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.layout_community_store_two_header;
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return Color.parseColor("#FFE8D4");
    }

    @Override
    protected int getBackImageResource() {
        // A dark back icon that, together with the #333333 title color, stands out against the
        // light bar.
        return R.drawable.bl_icon_back;
    }

    @Override
    protected int getStoreLevelImage() {
        return R.drawable.icon_community_store_two_level;
    }

    @Override
    protected int getTitleColor() {
        return Color.parseColor("#333333");
    }

    @Override
    protected void onFollowStatusChanged(boolean isFollow) {
        // The unfollowed label differs from the twelve variant's "+ 关注".
        tv_follow.setText(isFollow ? "已关注" : "关注TA");
    }

    @Override
    protected int getProfileTextViewMinusWidth() {
        return 20;
    }

    @Override
    protected View getHotSellView() {
        // Only the root view is returned; the holder is not retained.
        return new CommunityStoreOneHotSellHolder(mActivity, mCommunityId).mHolderView;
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
    protected RecyclerView.LayoutManager getRecommendLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    protected CommunityStoreBaseAdapter getRecommendAdapter() {
        return new CommunityStoreOneRecommendAdapter();
    }

    @Override
    protected void initExtraHeaderView(View headerView) {
        super.initExtraHeaderView(headerView);
        // Only the lookup happens here; the layout manager, adapter and data are set later in
        // initExtraHeaderEventAndData.
        rv_fans = headerView.findViewById(R.id.rv_fans);
    }

    @Override
    protected void initExtraHeaderEventAndData() {
        super.initExtraHeaderEventAndData();
        // Horizontal and not reversed, so position 0, the avatar with zero left margin in the fans
        // adapter, sits at the left edge.
        rv_fans.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        CommunityStoreTwoFansAdapter adapter = new CommunityStoreTwoFansAdapter();
        rv_fans.setAdapter(adapter);
        // A null or empty list goes to the adapter unchanged, and no "..." marker is added.
        if (mCommunityStoreBean.fansList == null || mCommunityStoreBean.fansList.size() == 0) {
            adapter.setNewInstance(mCommunityStoreBean.fansList);
        } else {
            // The threshold is checked against fansTotal, not the list size. For example,
            // fansTotal 3 with a five-entry list shows all five avatars, and no marker is added.
            if (mCommunityStoreBean.fansTotal <= 3) {
                adapter.setNewInstance(mCommunityStoreBean.fansList);
            } else {
                // With more than three fans, the first three avatars plus a "..." marker are
                // shown. For example, fansTotal 10 gives four items, the last drawn as the
                // three-point icon by CommunityStoreTwoFansAdapter. If fansList holds fewer than
                // three entries, all of them are shown before the marker.
                List<CommunityStoreInfoBean.UserInfoBean> fansList = mCommunityStoreBean.fansList.subList(0, Math.min(3, mCommunityStoreBean.fansList.size()));
                // UserInfoBean is a non-static inner class, so an outer CommunityStoreInfoBean
                // instance is created only to construct it.
                CommunityStoreInfoBean.UserInfoBean lastBean = new CommunityStoreInfoBean().new UserInfoBean();
                // "..." is the exact value CommunityStoreTwoFansAdapter compares against to draw
                // the three-point icon.
                lastBean.avatar = "...";
                fansList.add(lastBean);
                adapter.setNewInstance(fansList);
            }
        }
    }
}
