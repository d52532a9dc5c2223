/*
 * Configures a tabbed store-detail screen by filling the hooks of CommunityStoreTabBaseFragment
 * with fixed values: a layout resource, a level drawable, a title-bar color, the follow-button
 * label, the styling of each tab and the page fragment shown under each tab. Create it through
 * newInstance, which places the store data in the fragment's arguments before any lifecycle method
 * runs. Each tab page comes from CommunityStoreSevenTabFragment.newInstance, and the tab position,
 * community id and style are passed straight through to it.
 */
package com.veldetix.wangdeduo.module.community.storedetail.seven;

import android.graphics.Color;
import android.os.Bundle;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.common.CommunityStoreTabLayout;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreTabBaseFragment;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreTabFragment;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreInfoBean;

public class CommunityStoreSevenFragment extends CommunityStoreTabBaseFragment {


    /**
     * The data goes into arguments rather than a field so the framework can restore it when it
     * recreates the fragment. putSerializable compiles only because DataBean is Serializable.
     */
    public static CommunityStoreSevenFragment newInstance(CommunityStoreInfoBean.DataBean communityStoreData) {

        CommunityStoreSevenFragment fragment = new CommunityStoreSevenFragment();
        Bundle bundle = new Bundle();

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

        // tv_follow is inherited. Each call resets its text to either the followed label or the
        // follow prompt.
        tv_follow.setText(isFollowed ? "已关注" : "+ 关注");

    }

    @Override
    protected int getTitleBarBackgroundColor() {

        return Color.parseColor("#EF324F");

    }

    @Override
    protected CommunityStoreTabLayout.TabBean getTabBean(int position) {

        CommunityStoreTabLayout.TabBean item = new CommunityStoreTabLayout.TabBean();

        // position must be a valid index into both mTabMainTitles and mTabSubTitles, or the array
        // read throws ArrayIndexOutOfBoundsException.
        item.text = mTabMainTitles[position];
        item.textSelectColor = Color.parseColor("#F93857");
        item.textSelectSize = 16;
        item.textUnselectColor = Color.parseColor("#333333");
        item.textUnselectSize = 16;
        item.textBold = 2;

        item.subText = mTabSubTitles[position];
        item.subTextSelectColor = Color.parseColor("#FFFFFF");
        item.subTextSelectSize = 11;
        item.subTextUnselectColor = Color.parseColor("#999999");
        item.subTextUnselectSize = 11;
        item.subSelectBgStartColor = Color.parseColor("#F93857");
        item.subSelectBgEndColor = Color.parseColor("#F93857");
        item.subUnselectBgColor = 0;
        item.subTextBold = 0;

        return item;

    }

    @Override
    protected CommunityStoreTabFragment getCommunityStoreTabFragment(int position, String communityId, int communityStyle) {

        return CommunityStoreSevenTabFragment.newInstance(position, communityId, communityStyle);

    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_community_store_seven;

    }

}
