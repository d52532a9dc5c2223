/*
 * Tab page of the seven-style store screen. newInstance packs the tab index, community id and
 * style into the arguments. The three adapter hooks then give the CommunityStoreTabFragment base
 * its hot-sell, special-area and recommend adapters.
 */
package com.veldetix.wangdeduo.module.community.storedetail.seven;

import android.os.Bundle;

import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreTabFragment;

public class CommunityStoreSevenTabFragment extends CommunityStoreTabFragment {


    public static CommunityStoreSevenTabFragment newInstance(int index, String communityId, int communityStyle) {

        Bundle args = new Bundle();

        // These key strings are fixed, and any code that reads the arguments must use the same
        // ones.
        args.putInt("tab_index", index);
        args.putString("community_id", communityId);
        args.putInt("style", communityStyle);

        CommunityStoreSevenTabFragment fragment = new CommunityStoreSevenTabFragment();
        fragment.setArguments(args);
        return fragment;

    }


    /**
     * Each call returns a fresh instance. None of the three hooks caches its adapter.
     */
    @Override
    protected CommunityStoreBaseAdapter getSellAdapter() {

        return new CommunityStoreSevenHotSellAdapter();

    }

    @Override
    protected CommunityStoreBaseAdapter getSpecialAreaAdapter() {

        return new CommunityStoreSevenSpecialAreaAdapter();

    }

    @Override
    protected CommunityStoreBaseAdapter getRecommendAdapter() {

        return new CommunityStoreSevenRecommendAdapter();

    }

}
