/*
 * Response wrapper whose data holds a page of orders in lists, together with now_time and count.
 */
package com.veldetix.wangdeduo.module.order.yushouorder.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class YuShouOrderListBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public List<YuShouOrderBean> lists;
        public long now_time;
        public int count;

    }
}
