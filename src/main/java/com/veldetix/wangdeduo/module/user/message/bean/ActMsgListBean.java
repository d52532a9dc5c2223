/*
 * Response model for a message list: data carries a total count and a page of items, and each item
 * has an id, a send time, title/image/description content, and a skip_type with skip_value.
 */
package com.veldetix.wangdeduo.module.user.message.bean;

import com.veldetix.wangdeduo.module.mirco.bean.SkipValueBean;
import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class ActMsgListBean extends NetResult {
    public DataBean data;

    public class DataBean {
        public int count;
        public List<ActMsgBean> lists;
    }

    public class ActMsgBean {
        public String id;
        public String created_at;//消息发送时间
        public ContentBean content;
        public int skip_type;
        public SkipValueBean skip_value;
    }

    public class ContentBean {
        public String title;//	消息标题
        public String image;//	消息图片地址
        public String content;//描述
    }
}
