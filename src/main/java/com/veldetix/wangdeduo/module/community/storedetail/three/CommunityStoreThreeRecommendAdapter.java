/*
 * Overrides only the label text of CommunityStoreGridBaseAdapter. The label colors stay as the
 * base defines them.
 */
package com.veldetix.wangdeduo.module.community.storedetail.three;

import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreGridBaseAdapter;

public class CommunityStoreThreeRecommendAdapter extends CommunityStoreGridBaseAdapter {

    @Override
    protected String getLabelText() {

        return "优惠";

    }

}
