/*
 * Network result that wraps one page of community red packets under data: a count plus the list of
 * CommunityRedPacketBean items.
 */
package com.veldetix.wangdeduo.module.community.redpacket;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class CommunityRedPacketListBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public int count;
        public List<CommunityRedPacketBean> lists;

    }

}
