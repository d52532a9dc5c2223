/*
 * Extends CommunityStoreGridBaseAdapter with a fixed label text and two different fixed label
 * colors, both parsed from hex on every call. CommunityStoreSixFragment uses it for its
 * recommendations.
 */
package com.veldetix.wangdeduo.module.community.storedetail.six;

import android.graphics.Color;

import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreGridBaseAdapter;

public class CommunityStoreSixRecommendAdapter extends CommunityStoreGridBaseAdapter {

    @Override
    protected int getLabelBgStartCorlor() {

        return Color.parseColor("#FF4D56");

    }

    @Override
    protected int getLabelBgEndCorlor() {

        return Color.parseColor("#AF46EF");

    }

    @Override
    protected String getLabelText() {

        return "好货";

    }

}
