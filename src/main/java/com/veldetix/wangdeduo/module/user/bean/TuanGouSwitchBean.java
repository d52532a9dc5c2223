/*
 * Response whose data carries one integer, level.
 */
package com.veldetix.wangdeduo.module.user.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * 团购开关实体
 */
public final class TuanGouSwitchBean extends NetResult {
    public TuanGouSwitchBean.DataBean data;

    public class DataBean {
        public int level;
    }
}
