/*
 * Extends CommunityStoreGridBaseAdapter with two fixed label colors and a fixed label string. Each
 * color is parsed again from its hex string on every call rather than cached.
 */
package com.veldetix.wangdeduo.module.community.storedetail.seven;

import android.graphics.Color;

import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreGridBaseAdapter;

public class CommunityStoreSevenRecommendAdapter extends CommunityStoreGridBaseAdapter {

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
