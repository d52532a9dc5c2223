/*
 * Network result whose data gives a community id, whether it has auth or was applied for, and an
 * approve status.
 */
package com.veldetix.wangdeduo.module.community;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class CommunityAuthInfoBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public String community_id;
        public boolean has_auth;
        public boolean applied;
        public int approve_status;
    }
}
