/*
 * Reply body for one card's consumption records, cast from the cache result in
 * ConsumeDetailActivity.onLoadSuccess.
 */
package com.veldetix.wangdeduo.module.act.welfarecard.detail;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

/**
 * 福利卡-消费详情
 */
final public class WelfareCardDetailBean extends NetResult {

    public DataBean data;

    public class DataBean {
        /**
         * Total number of records across all pages; the activity divides it by the page size to
         * find the last page.
         */
        public int count;
        public String card_name;
        public List<WelfareCardDetailItemBean> lists;
    }

    public class WelfareCardDetailItemBean {
        public double money;
        public String add_time;
        public String type_remark;
        public String order_no;
    }

}
