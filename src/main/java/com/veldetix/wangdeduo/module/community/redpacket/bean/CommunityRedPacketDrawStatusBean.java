/*
 * Response body for the community red packet draw-status request: it holds the inherited NetResult
 * fields plus a nested data object with counters and status flags as ints and the last and next
 * draw times as strings.
 */
package com.veldetix.wangdeduo.module.community.redpacket.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class CommunityRedPacketDrawStatusBean extends NetResult {

    /**
     * data : {"vedioTimes":0,"timeStatus":0,"vedioAllTimes":3,"drawVedioStatus":1,"drawStatus":0,"nextDrawTime":"13:54","lastDrawTime":"13:31"}
     */

    public DataBean data;

    public class DataBean {
        /**
         * vedioTimes : 0
         * timeStatus : 0
         * vedioAllTimes : 3
         * drawVedioStatus : 1
         * drawStatus : 0
         * nextDrawTime : 13:54
         * lastDrawTime : 13:31
         */

        public int vedioTimes;
        public int timeStatus;
        public int vedioAllTimes;
        public int drawVedioStatus;
        public int drawStatus;
        /**
         * Draw times are carried as plain clock strings such as hours and minutes, and nothing
         * here parses them into a date or time type.
         */
        public String nextDrawTime;
        public String lastDrawTime;
    }
}
