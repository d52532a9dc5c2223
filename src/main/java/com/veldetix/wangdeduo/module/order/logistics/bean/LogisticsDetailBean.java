/*
 * Response model for a logistics query, extending NetResult with a data object that holds the list
 * of tracking entries, each a time and its text.
 */
package com.veldetix.wangdeduo.module.order.logistics.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class LogisticsDetailBean extends NetResult {

    public DataBean data;

    public class DataBean {

        public List<LogisticsTrackItemBean> lists;
    }

    public class LogisticsTrackItemBean {

        public String time;
        public String context;
    }
}
