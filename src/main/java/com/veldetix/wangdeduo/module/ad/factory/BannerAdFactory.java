/*
 * Builds a banner ad holder for the activity and binds the bean straight away, so the returned Ad
 * already holds its data.
 */
package com.veldetix.wangdeduo.module.ad.factory;

import android.app.Activity;

import com.veldetix.wangdeduo.module.ad.Ad;
import com.veldetix.wangdeduo.module.ad.AdBean;
import com.veldetix.wangdeduo.module.ad.BannerAdHolder;

public class BannerAdFactory extends AdFactory{

    @Override
    public Ad createAd(Activity activity, AdBean.DataBean bean) {
        BannerAdHolder ad = new BannerAdHolder(activity);
        ad.setDataAndRefreshHolderView(bean);
        return ad;
    }
}
