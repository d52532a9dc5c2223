/*
 * One group member; status 1 gets a purple border and a role label in SpellGroupUserAvatarAdapter.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.bean;

public final class SpellGroupUserBean {
    public String uid;
    public String groupwork_id;
    public int status;

    public String avatar;

}
