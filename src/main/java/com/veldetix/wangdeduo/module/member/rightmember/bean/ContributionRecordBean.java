/*
 * Response model for a page of contribution records: a total, a count and the items
 * ContributionDetailAdapter renders. add_time is shown on the first tab, and the settlement start
 * and end times on the other tabs.
 */
package com.veldetix.wangdeduo.module.member.rightmember.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class ContributionRecordBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public float total;
        public int count;
        public List<ListItemBean> list;
    }

    public class ListItemBean {
        public float contribution;
        public String add_time;
        public String remark;
        public String origin_name;

        public String settle_start_time;//: 结算周期开始时间
        public String settle_end_time;//: 结算周期结束时间
    }
}
