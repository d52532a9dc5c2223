/*
 * Network result whose data is a single group-buy item, or null.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class RecentSpellGroupBean extends NetResult{
    public SpellItemBean data;

}
