/*
 * Builds a cube ad holder for the activity and binds the bean at once, so the returned Ad is
 * already populated with its data.
 */
package com.veldetix.wangdeduo.module.ad.factory;

import android.app.Activity;

import com.veldetix.wangdeduo.module.ad.Ad;
import com.veldetix.wangdeduo.module.ad.AdBean;
import com.veldetix.wangdeduo.module.ad.CubeAdHolder;

public class CubeAdFactory extends AdFactory{
    @Override
    public Ad createAd(Activity activity, AdBean.DataBean bean) {
        CubeAdHolder ad = new CubeAdHolder(activity);
        ad.setDataAndRefreshHolderView(bean);
        return ad;
    }
}
