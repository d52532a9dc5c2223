/*
 * Holds a parsed ad response: one ad configuration in data.ad and its resources in data.lists.
 * AdDialog and the holders check ad.type to decide which of them renders the data. They read
 * ad.content for display rules such as daily limits, float position, close button and countdown.
 * Each resource carries an image or GIF source and a jump target, and Cube ads also carry grid
 * cells.
 */
package com.veldetix.wangdeduo.module.ad;

import com.veldetix.wangdeduo.module.mirco.bean.SkipValueBean;
import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class AdBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public AdConfigBean ad;
        public List<AdResourceBean> lists;
    }

    public class AdConfigBean {

        public String ad_id;
        public String name;

        /**
         * 1:弹窗
         * 2、5:轮播 Banner 广告
         * 3:悬浮
         * 4:Cube 广告
         */
        public int type;
        public AdConfigContentBean content;
    }

    public class AdConfigContentBean {

        /**
         * 大于等于1:每日展示次数上限；为 0 时按 times 处理
         */
        public int number;

        /**
         * 1:轮播词（每次都展示）
         * 2:每日一次
         */
        public int times;

        /**
         * 悬浮广告出现位置，1:顶部右侧；2:居中靠右侧；3:居底右侧；4:居底左侧；5:居中靠左侧；6:顶部左侧
         */
        public int position;
        /**
         * AdDialog shows its close button only for 1, while FloatingAdHolder treats 1, 2 and 3 as
         * three different close and reappear rules.
         */
        public int close_button;

        /**
         * 自动关闭倒计时，单位：秒，0 表示不倒计时
         */
        public int close_time;
    }


    public class AdResourceBean {
        /**
         * 1:图片 2:GIF
         */
        public int type;
        public String source;
        public SkipBean content;
        public List<CubeItemBean> cube;
    }

    public class SkipBean {
        public int skip_type;
        public SkipValueBean skip_value;
    }

    /**
     * 在一个 4 * 4 的格子中设定位置、宽度、高度
     */
    public class CubeItemBean {
        /**
         * 图片类型 1：静态图片  2：GIF
         */
        public int img_type;

        /**
         * 位置 0 ~ 3 ， x 为 0 表示起始位置为左侧第一个格子
         */
        public int x;
        /**
         * Row of the cell's top edge, 0 to 3 counted from the top; CubeAdHolder may lower it in
         * place to drop empty top rows.
         */
        public int y;

        /**
         * 宽度，单位：格
         */
        public int column;

        /**
         * 高度，单位：格
         */
        public int row;

        /**
         * 图片路径
         */
        public String img;

        /**
         * 跳转
         */
        public int skip_type;
        public SkipValueBean skip_value;
    }
}
