/*
 * Response model for a message list whose items carry a send time, a skip_type with skip_value,
 * and content made of a title, an intro, an image and a list of key/value rows.
 */
package com.veldetix.wangdeduo.module.user.message.bean;

import com.veldetix.wangdeduo.module.mirco.bean.SkipValueBean;
import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class SystemMsgListBean extends NetResult {
    public DataBean data;

    public class DataBean {
        public int count;
        public List<SystemMsgBean> lists;
    }

    public class SystemMsgBean {
        public String created_at;//消息发送时间
        public ContentBean content;
        public int skip_type;
        public SkipValueBean skip_value;

    }

    public class ContentBean {
        public String title;//标题
        public String intro;//描述
        public String image;//消息图片地址
        /**
         * A List rather than a map, so row order and duplicate keys are both kept.
         */
        public List<PairBean> content;
    }

    public class PairBean {
        public String key;
        public String val;
    }
}
