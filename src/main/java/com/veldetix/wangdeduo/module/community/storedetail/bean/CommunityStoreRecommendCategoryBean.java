/*
 * Response holding the recommended categories for a community, as a flat list of id and
 * display-name pairs.
 */
package com.veldetix.wangdeduo.module.community.storedetail.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

// 获取对应的社区推荐分类
public final class CommunityStoreRecommendCategoryBean extends NetResult {
    public DataBean data;

    public class DataBean {
        public List<CategoryItemBean> lists;
    }

    public class CategoryItemBean {
        public String id;
        public String name;
    }
}
