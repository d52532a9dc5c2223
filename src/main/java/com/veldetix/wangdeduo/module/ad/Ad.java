package com.veldetix.wangdeduo.module.ad;

import android.view.View;

/**
 * 功能描述：广告接口
 */
public interface Ad {

    /**
     * 显示广告或者获取 View
     */
    View showOrGetView();

}
