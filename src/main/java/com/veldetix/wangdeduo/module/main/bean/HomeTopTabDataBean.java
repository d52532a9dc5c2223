/*
 * Response model for the home top bar: data holds the tab list, each tab with a page id and title,
 * plus one activity entry whose skip_type and skip_value describe its target. Every class is
 * Serializable, so the whole response can be serialized.
 */
package com.veldetix.wangdeduo.module.main.bean;

import com.veldetix.wangdeduo.module.mirco.bean.SkipValueBean;
import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.io.Serializable;
import java.util.List;

public final class HomeTopTabDataBean extends NetResult implements Serializable {

    public DataBean data;

    public class DataBean implements Serializable {
        public List<TabItemBean> tab;
        public ActivityBean activity;
    }

    public class TabItemBean implements Serializable {
        public String page_id;
        public String title;
    }

    public class ActivityBean implements Serializable {
        public int skip_type;
        public String title;
        public SkipValueBean skip_value;
    }
}
