/*
 * Overrides the label-color and label-text hooks of CommunityStoreGridBaseAdapter with the same
 * fixed values as CommunityStoreSevenRecommendAdapter. CommunityStoreSevenTabFragment hands out
 * this class as its special-area adapter.
 */
package com.veldetix.wangdeduo.module.community.storedetail.seven;

import android.graphics.Color;

import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreGridBaseAdapter;

public class CommunityStoreSevenSpecialAreaAdapter extends CommunityStoreGridBaseAdapter {

    @Override
    protected int getLabelBgStartCorlor() {

        return Color.parseColor("#FF4D56");

    }

    @Override
    protected int getLabelBgEndCorlor() {

        return Color.parseColor("#FC265C");

    }

    @Override
    protected String getLabelText() {

        return "优惠";

    }

}
