/*
 * Holds the shared-preference key under which FloatingAdHolder saves a floating ad's id.
 */
package com.veldetix.wangdeduo.module.ad;

/**
 * 功能描述：广告常量
 */
public final class AdConstant {

    public interface SP {
        /**
         * 悬浮广告 id
         */
        String KEY_FLOATING_AD_ID = "floating_ad_id";

    }
}
