/*
 * Parsed category response: data wraps first-level categories, each carrying an id, a name and a
 * list of second-level children.
 */
package com.veldetix.wangdeduo.module.goods.category.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.io.Serializable;
import java.util.List;

/**
 * Description:分类实体
 */
public final class CategoryBean extends NetResult implements Serializable {
    public DataBean data;

    public class DataBean implements Serializable {
        public List<CategoryItemBean> category;
    }

    public class CategoryItemBean implements Serializable {
        public String product_category_id;
        public String name;
        /**
         * Set by the category fragments to mark the highlighted entry; Serializable lets an entry
         * travel inside a Bundle.
         */
        public boolean selected;
        public List<ChildBean> children;
    }

    public class ChildBean implements Serializable {
        public String product_category_id;
        public String name;
        public boolean selected;
    }
}
