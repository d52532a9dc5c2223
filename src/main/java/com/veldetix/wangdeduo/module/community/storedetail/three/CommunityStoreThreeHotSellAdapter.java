/*
 * Adds nothing to CommunityStoreGridBaseAdapter, so all its behavior is inherited.
 */
package com.veldetix.wangdeduo.module.community.storedetail.three;

import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreGridBaseAdapter;

public class CommunityStoreThreeHotSellAdapter extends CommunityStoreGridBaseAdapter {

}
