/*
 * Parsed user-info response. It holds profile, role, member banner, money figures, a last address
 * reference and third-party account bindings, each nested JSON object mapped to an inner class.
 */
package com.veldetix.wangdeduo.module.user.bean;

import com.veldetix.wangdeduo.module.mirco.bean.SkipValueBean;
import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * 用户信息实体
 */
public final class UserBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public String uid;
        public String fyw_id;
        public String nickname;
        public String avatar;
        public String register_at;
        public String phone;
        public String role_name;
        public String birthday;

        /**
         * Uses the inner UserBean.AddressBean, which carries only province_id. It is a different
         * type from the address module's AddressBean.
         */
        public AddressBean last;

        public int is_member;
        public int role;
        public String invite_code;
        public MemberShowBean member_show;
        public double consume;
        public int fans_count;
        public double balance;
        public double consume_strip;
        public int change_parent_button;
        public int show_agent;
        public int sex;

        public int integral;

        public UserBean.OauthInfo oauth_info;
    }

    /**
     * Nickname and avatar for each linked account, with the bind flags app_qq_bind and app_wx_bind
     * held as integers.
     */
    public class OauthInfo {
        public String wx_nickname;
        public String wx_avatar;
        public String qq_nickname;
        public String qq_avatar;
        public int app_qq_bind;
        public int app_wx_bind;
    }

    public class AddressBean {
        public String province_id;
    }

    public class MemberShowBean {
        /**
         * show : 0
         * show_rmk : 123
         */

        public int show;
        public String show_rmk;
        /**
         * Optional navigation target for the banner, given by skip_type plus a SkipValueBean.
         */
        public UserBean.LinkBean link;
        public String button;
        public String show_text;
    }

    public class LinkBean {
        public SkipValueBean skip_value;
        public int skip_type;
    }
}
