/*
 * Response for the paged bonus detail list: DataBean gives the total count and one page of
 * BonusDetailBean rows, which BonusDetailAdapter renders.
 */
package com.veldetix.wangdeduo.module.member.bonus.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class BonusDetailListBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public int count;
        public List<BonusDetailBean> lists;
    }

    public class UserInfoBean {
        public String uid;
        public String nickname;
        public String avatar;
    }

    /**
     * One bonus entry; price may be negative, and the adapter adds "+" only for zero or positive
     * values.
     */
    public class BonusDetailBean {
        public int source_type;
        public String source_type_remark;
        public String create_time;
        public double price;
        public String status_remark;
        public String order_no_remark;
        public String order_no;
        public String in_out_time;

        public String avatar;
    }


}
