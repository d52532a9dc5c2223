/*
 * Response wrapper whose data holds a single text string.
 */
package com.veldetix.wangdeduo.module.member.bonus.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public class CashDescBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public String text;
    }
}
