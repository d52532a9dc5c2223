/*
 * A single image URL used as a picture tag on a goods entry.
 */
package com.veldetix.wangdeduo.module.goods.bean;

/**
 * 商品的图片标签
 */
public class GoodsLabelBean {
    public String image;
}
