/*
 * Response model for bottom navigation: data.content lists the items, each with a title, status,
 * normal and selected image, and a skip_type with a skip_value that holds only an id.
 */
package com.veldetix.wangdeduo.module.main.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public class MainBottomNavDataBean extends NetResult {
    public DataBean data;

    public class DataBean {
        public List<NavItemBean> content;
    }

    public class NavItemBean {
        public String title;
        public int skip_type;
        public int status;
        public String img;
        public String img_select;
        public SkipValueBean skip_value;
    }

    public class SkipValueBean {
        public  String id;
    }
}
