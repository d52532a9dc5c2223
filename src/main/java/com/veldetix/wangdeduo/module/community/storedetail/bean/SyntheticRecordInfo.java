/*
 * Response listing synthetic records, each a nickname and an amount. Unlike the sibling beans'
 * public fields, these fields are private behind getters and setters.
 */
package com.veldetix.wangdeduo.module.community.storedetail.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public class SyntheticRecordInfo extends NetResult {

    public DataBean data;

    public class DataBean {
        public List<SyntheticRecordBean> lists;
    }

    public class SyntheticRecordBean {

        private String nickname;
        /**
         * Kept as a String, so any numeric use must parse it first.
         */
        private String synthetic_config_amount;

        public String getSynthetic_config_amount() {
            return synthetic_config_amount;
        }

        public void setSynthetic_config_amount(String synthetic_config_amount) {
            this.synthetic_config_amount = synthetic_config_amount;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
