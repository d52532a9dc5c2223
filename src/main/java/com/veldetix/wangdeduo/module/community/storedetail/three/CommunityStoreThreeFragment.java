/*
 * Configures a tabbed store-detail screen on CommunityStoreTabBaseFragment. It supplies fixed
 * values for the layout, level drawable, title-bar color, follow-button label and per-tab styling.
 * Create it through newInstance, which stores the store data in the arguments so they survive
 * recreation. For each tab, getCommunityStoreTabFragment builds a CommunityStoreThreeTabFragment
 * and forwards the position, community id and style to it unchanged.
 */
package com.veldetix.wangdeduo.module.community.storedetail.three;

import android.graphics.Color;
import android.os.Bundle;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.common.CommunityStoreTabLayout;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreTabBaseFragment;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreTabFragment;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreInfoBean;

public class CommunityStoreThreeFragment extends CommunityStoreTabBaseFragment {


    public static CommunityStoreThreeFragment newInstance(CommunityStoreInfoBean.DataBean communityStoreData) {

        CommunityStoreThreeFragment fragment = new CommunityStoreThreeFragment();
        Bundle bundle = new Bundle();

        // putSerializable accepts the data only because DataBean is Serializable, and the bundle
        // keeps it under this fixed key.
        bundle.putSerializable("community_store_bean", communityStoreData);
        fragment.setArguments(bundle);
        return fragment;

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
    protected void onFollowStatusChanged(boolean isFollowed) {

        // tv_follow is inherited. Each call overwrites its text according to the given follow
        // state.
        tv_follow.setText(isFollowed ? "已关注" : "+ 关注");

    }

    @Override
    protected int getTitleBarBackgroundColor() {

        return Color.parseColor("#FC7E3E");

    }

    @Override
    protected CommunityStoreTabLayout.TabBean getTabBean(int position) {

        CommunityStoreTabLayout.TabBean item = new CommunityStoreTabLayout.TabBean();

        // position indexes both mTabMainTitles and mTabSubTitles, so it must be in range for both
        // arrays or the read throws ArrayIndexOutOfBoundsException.
        item.text = mTabMainTitles[position];
        item.textSelectColor = Color.parseColor("#FF6A25");
        item.textSelectSize = 16;
        item.textUnselectColor = Color.parseColor("#333333");
        item.textUnselectSize = 16;
        item.textBold = 2;

        item.subText = mTabSubTitles[position];
        item.subTextSelectColor = Color.parseColor("#FFFFFF");
        item.subTextSelectSize = 11;
        item.subTextUnselectColor = Color.parseColor("#999999");
        item.subTextUnselectSize = 11;
        item.subSelectBgStartColor = Color.parseColor("#FF6A25");
        item.subSelectBgEndColor = Color.parseColor("#FF6A25");
        // Unlike the other colors, 0 is a raw int rather than a parsed one. As an ARGB value it
        // has zero alpha.
        item.subUnselectBgColor = 0;
        item.subTextBold = 0;

        return item;

    }

    @Override
    protected CommunityStoreTabFragment getCommunityStoreTabFragment(int position, String communityId, int communityStyle) {

        return CommunityStoreThreeTabFragment.newInstance(position, communityId, communityStyle);

    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_community_store_three;

    }

}
