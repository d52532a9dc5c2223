/*
 * Abstract factory: each subclass builds one kind of Ad from an Activity and an ad data bean.
 */
package com.veldetix.wangdeduo.module.ad.factory;

import android.app.Activity;

import com.veldetix.wangdeduo.module.ad.Ad;
import com.veldetix.wangdeduo.module.ad.AdBean;

public abstract class AdFactory {
    public abstract Ad createAd(Activity activity, AdBean.DataBean bean);
}
