/*
 * Network result carrying a list of community stores, each with an id, name, level and logo.
 */
package com.veldetix.wangdeduo.module.community;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class GoodsRelativeCommunityStoreListBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public List<ItemBean> lists;
    }

    public class ItemBean {
        public String id;
        public String name;
        public int level;
        public String logo;
    }
}
