/*
 * Response of a community goods detail: Gson fills the public fields and the private ones, which
 * are read through getters, while goodsType is filled in afterwards by the screen.
 */
package com.veldetix.wangdeduo.module.community.goodsdetail;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

/**
 * 社群商品详情(推荐商品、引流商品、团购商品)
 */
public class CommunityGoodsDetailBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public List<BannerItemBean> imgs;
        public String info; //详情(html)
        public String name;
        public double price;
        public String store_id;
        public String video;
        private List<String> imgStrings; //团购商品图片
        private GroupDTO group; //用户参与中的团，没有为null
        /**
         * Set by the detail screen from the type it was opened with; not part of the response.
         */
        private transient int goodsType;

        public List<String> getImgStrings() {
            return imgStrings;
        }

        public GroupDTO getGroup() {
            return group;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        public class GroupDTO {
            /**
             * These counts arrive as strings and must be parsed before any arithmetic.
             */
            private String all; //成团人数
            private String has; //还差人数
            private String end_at; //结束时间 yyyy-MM-dd HH:mm:ss
            private List<String> users; //参团用户头像

            public String getAll() {
                return all;
            }

            public String getHas() {
                return has;
            }

            public String getEnd_at() {
                return end_at;
            }

            public List<String> getUsers() {
                return users;
            }
        }
    }

    public class BannerItemBean {
        public String image;
    }
}
