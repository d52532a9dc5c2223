/*
 * Response model for the group-buy detail request. SpellGroupDetailActivity reads the store,
 * product, price, need_people, end_time and groupwork_status fields from data and uses none of the
 * other fields shown here.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.detail;

import com.veldetix.wangdeduo.module.act.spellgroup.bean.SpellGroupUserBean;
import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class SpellGroupDetailBean extends NetResult {

    public DataBean data;

    public class DataBean {

        public int groupwork_people;//当前参团人数
        public String id;
        public int need_people;//还差成团人数
        public String store_id;
        public String commander_name;//团长花名
        public String commander_uid;//团长uid
        public String store_name;
        public String product_id;
        public String product_name;
        public String product_img;
        public double product_price;
        public String end_time;//距离结束时间
        public long end_time1;
        public int is_open;
        /**
         * Values 0, 1 and 2 select the bottom-button styling and the link action in
         * SpellGroupDetailActivity; other values change neither.
         */
        public int groupwork_status;
        public long system_time;
        public List<SpellGroupUserBean> info;//参团信息

    }

}
