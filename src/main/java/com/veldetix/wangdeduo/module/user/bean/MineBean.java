/*
 * Holds the parsed response for the "Mine" tab: profile fields, money figures, role and feature
 * switches, a group-buy entry, a member banner and order counters. Each nested JSON object in the
 * sample above maps to one inner class here, reached through DataBean fields.
 */
package com.veldetix.wangdeduo.module.user.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * 首页Tab-我的模块实体
 */
public final class MineBean extends NetResult {

    public MineBean.DataBean data;

    public class DataBean {

        /**
         * role_name : vip
         * balance : 3843.49
         * consume : 569.96
         * consume_strip : 100.0
         * fans_count : 10
         * group_work_one : {}
         * change_parent_button : 1
         * role : 1
         * member_show : {"show":0,"show_rmk":""}
         * integral : 0
         * order_count : {"paid":0,"sent":0,"created":0}
         * group_level : -1
         * hasCommunity : 1
         * sign_switch : 1
         * h5_game_show : 1
         */

        public String avatar;
        public String nickname;
        public String role_name;
        public String phone;
        /**
         * Money figures such as balance, consume and consume_strip are doubles, matching decimal
         * sample values like 3843.49.
         */
        public double balance;
        public double consume;
        public double consume_strip;
        public int fans_count;
        /**
         * The sample shows this as an empty object, so every SpellGroupBean field may stay at its
         * default.
         */
        public SpellGroupBean group_work_one;
        /**
         * change_parent_button, sign_switch, hasCommunity and h5_game_show are integer flags; the
         * sample shows 1 for each.
         */
        public int change_parent_button;
        public String invite_code;
        public int role;
        public int is_member;
        public MemberShowBean member_show;
        public int integral;
        /**
         * Same three counters as OrderNumBean.DataBean.
         */
        public OrderCountBean order_count;
        /**
         * The sample value is -1, so a negative value here is normal data.
         */
        public int group_level;
        public int hasCommunity;
        public int sign_switch;
        public int h5_game_show;
        public int show_agent;  //1显示我的隐藏我的0
    }

    /**
     * Unlike the other beans here, this one keeps its fields private behind getters and setters.
     * start_at, end_at, has and all are held as strings, not numbers.
     */
    public class SpellGroupBean {
        private String end_at;
        private String id;
        private int groupwork_product_id;
        private String has;
        private String start_at;
        private String all;
        private int community_id;
        private int product_id;
        private String product_name;
        private String product_image;

        public String getEnd_at() {
            return end_at;
        }

        public void setEnd_at(String end_at) {
            this.end_at = end_at;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getGroupwork_product_id() {
            return groupwork_product_id;
        }

        public void setGroupwork_product_id(int groupwork_product_id) {
            this.groupwork_product_id = groupwork_product_id;
        }

        public String getHas() {
            return has;
        }

        public void setHas(String has) {
            this.has = has;
        }

        public String getStart_at() {
            return start_at;
        }

        public void setStart_at(String start_at) {
            this.start_at = start_at;
        }

        public String getAll() {
            return all;
        }

        public void setAll(String all) {
            this.all = all;
        }

        public int getCommunity_id() {
            return community_id;
        }

        public void setCommunity_id(int community_id) {
            this.community_id = community_id;
        }

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getProduct_image() {
            return product_image;
        }

        public void setProduct_image(String product_image) {
            this.product_image = product_image;
        }
    }

    /**
     * Order counters per state. The field names match OrderNumBean, so both responses share one
     * shape.
     */
    public class OrderCountBean {
        /**
         * paid : 0
         * sent : 0
         * created : 0
         */

        public int paid;
        public int sent;
        public int created;
    }

    /**
     * Member banner switch with its remark text; in the sample show is 0 and show_rmk is empty.
     */
    public class MemberShowBean {
        /**
         * show : 0
         * show_rmk :
         */

        public int show;
        public String show_rmk;
    }
}
