/*
 * Fields of one group-buy item as parsed: product, end time as text and as a number, system time,
 * member counts, member list, leader details and whether the user joined.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.bean;

import java.util.List;

public final class SpellItemBean {
    public String id;
    public String product_id;
    public String product_name;
    public String product_img;
    public String end_time;
    public long end_time1;
    public long system_time;

    public int groupwork_people;
    public int need_people;
    public List<SpellGroupUserBean> info;
    public String avatar;
    public String commander_name;

    public String commander_uid;

    /**
     * 是否是该用户参与的拼团
     */
    public boolean isMember;

}
