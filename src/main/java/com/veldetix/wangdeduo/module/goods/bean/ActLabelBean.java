/*
 * Plain holder for an activity text label and its numeric type.
 */
package com.veldetix.wangdeduo.module.goods.bean;

/**
 * 商品的活动文字标签
 */
public class ActLabelBean {
    public String label;
    public int type;//活动类型 1秒杀 2特卖 3预售 4直播
}
