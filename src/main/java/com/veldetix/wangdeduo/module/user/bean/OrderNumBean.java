/*
 * Response holding only the order counters paid, sent and created. These are the same fields as
 * MineBean's order_count.
 */
package com.veldetix.wangdeduo.module.user.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public class OrderNumBean extends NetResult {


    /**
     * data : {"paid":0,"sent":0,"created":0}
     */

    public DataBean data;

    public class DataBean {
        /**
         * paid : 0
         * sent : 0
         * created : 0
         */

        public int paid;
        public int sent;
        public int created;
    }
}
