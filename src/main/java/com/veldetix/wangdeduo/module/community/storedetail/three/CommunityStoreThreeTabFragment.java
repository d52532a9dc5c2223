/*
 * Tab page of the three-style store screen. newInstance stores the tab index, community id and
 * style as arguments. The adapter hooks give the CommunityStoreTabFragment base its hot-sell,
 * special-area and recommend adapters, all from this package.
 */
package com.veldetix.wangdeduo.module.community.storedetail.three;

import android.os.Bundle;

import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreTabFragment;

public class CommunityStoreThreeTabFragment extends CommunityStoreTabFragment {


    public static CommunityStoreThreeTabFragment newInstance(int index, String communityId, int communityStyle) {

        Bundle args = new Bundle();

        // These key strings are fixed, and any code that reads the arguments must use the same
        // ones.
        args.putInt("tab_index", index);
        args.putString("community_id", communityId);
        args.putInt("style", communityStyle);

        CommunityStoreThreeTabFragment fragment = new CommunityStoreThreeTabFragment();
        fragment.setArguments(args);
        return fragment;

    }


    /**
     * A new adapter is built on each call. Nothing here holds on to an earlier instance.
     */
    @Override
    protected CommunityStoreBaseAdapter getSellAdapter() {

        return new CommunityStoreThreeHotSellAdapter();

    }

    @Override
    protected CommunityStoreBaseAdapter getSpecialAreaAdapter() {

        return new CommunityStoreThreeSpecialAreaAdapter();

    }

    @Override
    protected CommunityStoreBaseAdapter getRecommendAdapter() {

        return new CommunityStoreThreeRecommendAdapter();

    }

}
