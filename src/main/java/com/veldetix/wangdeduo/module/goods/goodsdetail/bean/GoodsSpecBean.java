/*
 * Gson-mapped spec response extending NetResult: data lists spec groups (SpecBean), each with its
 * selectable values (PropertyValueBean), plus SKU stock entries.
 */
package com.veldetix.wangdeduo.module.goods.goodsdetail.bean;

import com.veldetix.wangdeduo.module.goods.bean.SkuBean;
import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class GoodsSpecBean extends NetResult {
    public DataBean data;


    public class DataBean {

        /**
         * 规格列表
         */
        public List<SpecBean> property;

        /**
         * sku库存列表
         */
        public List<SkuBean> stock;
    }


    public class SpecBean {

        public String product_property_id;

        public String name;

        public String store_id;

        public List<PropertyValueBean> properties;
    }


    public class PropertyValueBean {
        /**
         * Same id as the owning SpecBean, which links a value to its group.
         */
        public String product_property_id;
        public String product_property_value_id;
        public String value;//规格值的名称
        public String image;//图片url
    }


}
