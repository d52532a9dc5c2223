/*
 * Response body for the community list: data holds the total count and one page of communities,
 * each with its intro and products.
 */
package com.veldetix.wangdeduo.module.community.home;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class CommunityHomeBean extends NetResult {

    public DataBean data;

    public class DataBean {
        /**
         * Total across all pages, used by the fragment to compute the page count.
         */
        public int count;
        public List<CommunityBean> lists;
    }

    public class CommunityBean {
        public String id;
        public String logo;
        public String name;
        public int followers_count;
        public String intro;
        public List<CommunityGoodsBean> products;
        /**
         * Flipped by CommunityFragment and read by CommunityAdapter to choose between the full
         * intro and the four-line cut.
         */
        public boolean expanded; // 简介是否展开
    }

    public class CommunityGoodsBean {
        public String prod_id;
        public String prod_name;
        public String prod_logo;
    }

}
