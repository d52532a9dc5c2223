/*
 * Response bean for the configuration request: the inherited NetResult fields plus a nested data
 * object carrying two integer switches.
 */
package com.veldetix.wangdeduo.domain.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * 配置
 */
public final class ConfigBean extends NetResult {

    public DataBean data;

    public class DataBean {
        /**
         * 签到：0否1是   新
         */
        public int sign_switch;

        /**
         * 销量：0否1是   新
         */

        public int sales_switch;

    }
}
