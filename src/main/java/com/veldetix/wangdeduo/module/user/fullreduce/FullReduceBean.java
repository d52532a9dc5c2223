/*
 * A selectable full-reduce option; the selection pop flips selected per row.
 */
package com.veldetix.wangdeduo.module.user.fullreduce;

/**
 * 满减优惠信息
 */
public final class FullReduceBean {
    public String id;
    public String name;
    public boolean selected;

}
