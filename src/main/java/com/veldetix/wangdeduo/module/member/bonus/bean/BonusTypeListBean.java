/*
 * Response listing the bonus source options; BonusSourcePop reads data.lists to build its choices.
 */
package com.veldetix.wangdeduo.module.member.bonus.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class BonusTypeListBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public List<BonusSourceBean> lists;

    }


}
