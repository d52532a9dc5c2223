/*
 * Network result whose data holds the user's own group-buy item (userGroupwork) and a list of
 * group-buy items (groupwork).
 */
package com.veldetix.wangdeduo.module.act.spellgroup.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class GoodsDetailSpellGroupBean extends NetResult {

    public DataBean data;

    public class DataBean {

        public SpellItemBean userGroupwork;
        public List<SpellItemBean> groupwork;

    }

}
