/*
 * Network result whose data carries the group-buy rule text as one remark string.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class SpellGroupRuleBean extends NetResult {

    public DataBean data;

    public class DataBean {

        public String remark;

    }

}
