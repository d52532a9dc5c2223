/*
 * Response model whose data lists entries that pair a message type code with an unread count;
 * unlike the other message lists, it has no count field.
 */
package com.veldetix.wangdeduo.module.user.message.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class MsgListBean extends NetResult {
    public DataBean data;

    public class DataBean {
        public List<MsgBean> lists;
    }

    public class MsgBean {
        public int type;//消息类型
        public int notice;//未读消息数量
    }
}
