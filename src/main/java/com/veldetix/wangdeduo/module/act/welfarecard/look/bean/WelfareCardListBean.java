/*
 * Response body for a paged card list: the inherited NetResult wrapper plus a data block with one
 * page of cards, a total card count and a total balance.
 */
package com.veldetix.wangdeduo.module.act.welfarecard.look.bean;

import com.veldetix.wangdeduo.module.act.welfarecard.common.WelfareCardBean;
import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class WelfareCardListBean extends NetResult {
    public DataBean data;

    public class DataBean {
        public String content;
        public int count;
        public double totalBalance;
        public List<WelfareCardBean> lists;
    }
}
