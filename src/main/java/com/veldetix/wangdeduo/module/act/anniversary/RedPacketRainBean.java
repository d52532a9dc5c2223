/*
 * Response describing the red packet rain activity: config controls whether and on which micro
 * pages the rain shows and how many packets fall for how long, while rain holds the current
 * round's time window and whether the user has taken part.
 */
package com.veldetix.wangdeduo.module.act.anniversary;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

/**
 * 红包雨活动信息
 */
public class RedPacketRainBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public ConfigBean config;
        public RainBean rain;
    }

    public class ConfigBean {
        public int show; //0 不显示红包雨
        public int wpage_show; //0 微页面不显示
        public List<String> wx_page; //显示红包雨的微页面
        public int countdown; //开始前倒计时(秒)
        public int red_num; //红包数量
        public int continued; //持续时间(秒)
    }

    public class RainBean {
        public String id;
        /**
         * Timestamps are in seconds; multiply by 1000 before comparing them with
         * System.currentTimeMillis().
         */
        public long start_at; //秒
        public long end_at; //秒
        public int is_draw; //1 已参与
    }
}
