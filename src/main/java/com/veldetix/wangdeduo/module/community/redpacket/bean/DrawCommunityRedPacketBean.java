/*
 * Response body for drawing a community red packet: the nested data holds a code, an id, a win
 * value and a money amount that the sample payload does not include.
 */
package com.veldetix.wangdeduo.module.community.redpacket.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class DrawCommunityRedPacketBean extends NetResult {

    /**
     * data : {"code":"QY18082819126077","id":"48","win":0}
     */

    public DataBean data;

    public class DataBean {
        /**
         * code : QY18082819126077
         * id : 48
         * win : 0
         */

        public String code;
        public String id;
        public double money;
        public int win;
    }
}
