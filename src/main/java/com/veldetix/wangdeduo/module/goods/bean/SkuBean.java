/*
 * One purchasable SKU with its id, unit price and property-combination string.
 */
package com.veldetix.wangdeduo.module.goods.bean;

/**
 * 商品sku
 */
public class SkuBean {
    public String product_sku_id;
    public double price;
    /**
     * 该sku的属性值组合,如"12:30;15:41"(属性id:属性值id,以;分隔)
     */
    public String properties;
}
