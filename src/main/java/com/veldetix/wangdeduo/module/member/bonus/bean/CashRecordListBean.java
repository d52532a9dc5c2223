/*
 * Response for one page of withdrawal records: count sets the page total, total_amount fills the
 * header and lists feeds the rows.
 */
package com.veldetix.wangdeduo.module.member.bonus.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class CashRecordListBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public int count;
        public double total_amount;
        public List<CashRecordBean> lists;
    }

    public class CashRecordBean {
        public String withdrawal_id;
        public String uid;
        public double amount;
        public String remarks;
        public long addtime;
        /**
         * Seconds, like addtime; a value of 0 hides the handling-time line.
         */
        public long complate_time;
        /**
         * Codes 1 to 4 map to labels in CashRecordAdapter; any other code shows a blank label.
         */
        public int status;
    }
}
