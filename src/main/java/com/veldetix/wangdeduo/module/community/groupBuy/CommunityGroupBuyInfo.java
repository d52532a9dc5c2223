/*
 * Holds the server response for the user's one ongoing community group buy, parsed into the public
 * data field. The group's id, product image, required and missing member counts, end time and
 * joiners' avatar URLs are read through getters, since the fields are private.
 */
package com.veldetix.wangdeduo.module.community.groupBuy;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

/**
 * 用户正在进行中的社群团购(最近一个)，没有时data为null
 */
public class CommunityGroupBuyInfo extends NetResult {

    public GroupBuyInfo data;

    /**
     * Non-static inner class, so every instance is tied to an enclosing response object. The
     * counts and the end time are strings, so callers must parse them before any arithmetic or
     * comparison.
     */
    public class GroupBuyInfo {
        private String id; //团id
        private String product_image;
        private String all; //成团人数
        private String has; //还差人数
        private String end_at; //结束时间 yyyy-MM-dd HH:mm:ss
        private List<String> user; //参团用户头像

        public String getId() {
            return id;
        }

        public String getProduct_image() {
            return product_image;
        }

        public String getAll() {
            return all;
        }

        public String getHas() {
            return has;
        }

        public String getEnd_at() {
            return end_at;
        }

        public List<String> getUser() {
            return user;
        }
    }
}
