/*
 * Its only change to CommunityStoreGridBaseAdapter is two fixed label colors. Unlike the recommend
 * and special-area adapters beside it, it leaves getLabelText to the base.
 */
package com.veldetix.wangdeduo.module.community.storedetail.seven;

import android.graphics.Color;

import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreGridBaseAdapter;

public class CommunityStoreSevenHotSellAdapter extends CommunityStoreGridBaseAdapter {

    @Override
    protected int getLabelBgStartCorlor() {

        return Color.parseColor("#FF4D56");

    }

    @Override
    protected int getLabelBgEndCorlor() {

        return Color.parseColor("#FC265C");

    }

}
