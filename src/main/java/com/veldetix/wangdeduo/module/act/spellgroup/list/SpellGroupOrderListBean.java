/*
 * Wraps one page of group-buy orders plus count, the total from which the list fragment computes
 * the page count.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.list;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class SpellGroupOrderListBean extends NetResult {

    public DataBean data;

    public class DataBean {

        public int count;

        public List<SpellGroupOrderBean> lists;

    }
}
