/*
 * Builds a dialog ad, handing the bean to its constructor instead of binding it through a separate
 * refresh call.
 */
package com.veldetix.wangdeduo.module.ad.factory;

import android.app.Activity;

import com.veldetix.wangdeduo.module.ad.Ad;
import com.veldetix.wangdeduo.module.ad.AdBean;
import com.veldetix.wangdeduo.module.ad.AdDialog;

public class DialogAdFactory extends AdFactory{

    @Override
    public Ad createAd(Activity activity, AdBean.DataBean bean) {
        AdDialog ad = new AdDialog(activity, bean);
        return ad;
    }
}
