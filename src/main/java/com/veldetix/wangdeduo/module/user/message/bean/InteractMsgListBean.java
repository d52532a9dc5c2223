/*
 * Response model for a message list whose items carry a send time, a title and description, and a
 * skip_type with skip_value; unlike ActMsgListBean, its content has no image field.
 */
package com.veldetix.wangdeduo.module.user.message.bean;

import com.veldetix.wangdeduo.module.mirco.bean.SkipValueBean;
import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class InteractMsgListBean extends NetResult {
    public DataBean data;

    public class DataBean {
        public int count;
        public List<InteractMsgBean> lists;
    }

    public class InteractMsgBean {
        public String created_at;//消息发送时间
        public ContentBean content;
        public int skip_type;
        public SkipValueBean skip_value;

    }

    public class ContentBean {
        public String title;//标题
        public String content;//描述
    }

}
