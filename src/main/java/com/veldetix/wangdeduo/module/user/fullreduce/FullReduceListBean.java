/*
 * Response wrapper whose data holds a count and the full-reduce options listed by the selection
 * pop.
 */
package com.veldetix.wangdeduo.module.user.fullreduce;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class FullReduceListBean extends NetResult {
    public DataBean data;

    public class DataBean {
        public int count;
        public List<FullReduceBean> lists;
    }
}
