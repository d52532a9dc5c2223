/*
 * Models the network response for a reward video ad. data holds video_info, which pairs a
 * location_id with material describing the video, its landing link, logo, titles and reward
 * seconds. RewardVideoAdUtils copies these fields into the activity's DataBean.
 */
package com.veldetix.wangdeduo.module.ad.videoad;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class RewardVideoAdBean extends NetResult {

    /**
     * 数据
     */
    public DataBean data;

    public class DataBean {

        /**
         * 视频广告信息
         */
        public AdInfoBean video_info;
    }

    public class AdInfoBean {

        /**
         * 位置ID
         */
        public String location_id;

        /**
         * 广告素材
         */
        public AdResBean material;
    }

    public class AdResBean {

        /**
         * 链接（视频落地页 链接）
         */
        public String href;

        /**
         * 图片地址
         */
        public String logo;

        /**
         * 主标题
         */
        public String main_title;

        /**
         * 素材ID
         */
        public String material_id;

        /**
         * 秒
         */
        public int seconds;

        /**
         * 子标题
         */
        public String sub_title;

        /**
         * 地址（视频 链接）
         */
        public String video_url;
    }
}
