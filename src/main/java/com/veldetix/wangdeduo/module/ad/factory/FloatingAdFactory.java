/*
 * Builds a floating ad holder for the activity and binds the bean immediately, so callers receive
 * an Ad that already holds its data.
 */
package com.veldetix.wangdeduo.module.ad.factory;

import android.app.Activity;

import com.veldetix.wangdeduo.module.ad.Ad;
import com.veldetix.wangdeduo.module.ad.AdBean;
import com.veldetix.wangdeduo.module.ad.FloatingAdHolder;

public class FloatingAdFactory extends AdFactory{

    @Override
    public Ad createAd(Activity activity, AdBean.DataBean bean) {
        FloatingAdHolder ad = new FloatingAdHolder(activity);
        ad.setDataAndRefreshHolderView(bean);
        return ad;
    }
}
