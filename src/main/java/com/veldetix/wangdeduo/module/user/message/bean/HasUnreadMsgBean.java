/*
 * Response model whose data carries a single boolean, has_msg.
 */
package com.veldetix.wangdeduo.module.user.message.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class HasUnreadMsgBean extends NetResult {
    public DataBean data;

    public class DataBean {
        public boolean has_msg;
    }
}
