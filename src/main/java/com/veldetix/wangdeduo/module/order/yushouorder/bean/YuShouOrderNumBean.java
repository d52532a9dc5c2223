/*
 * Response wrapper whose data carries a single integer, total_count, on top of NetResult's fields.
 */
package com.veldetix.wangdeduo.module.order.yushouorder.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class YuShouOrderNumBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public int total_count;

    }
}
