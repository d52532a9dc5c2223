/*
 * One selectable bonus source, with JSON "id" mapped to type and "label" to name.
 */
package com.veldetix.wangdeduo.module.member.bonus.bean;

import com.google.gson.annotations.SerializedName;

public final class BonusSourceBean {
    @SerializedName("id")
    public int type;
    @SerializedName("label")
    public String name;
}
