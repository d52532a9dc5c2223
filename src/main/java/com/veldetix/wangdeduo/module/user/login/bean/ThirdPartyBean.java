package com.veldetix.wangdeduo.module.user.login.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class ThirdPartyBean extends NetResult{
    public DataBean data;

    /**
     * result takes 1, 2 or 3 as listed below. Other values are not described.
     */
    public class DataBean{

        /**
         * 验证
         * {"code":"00", "data": {"result":1}}  --未注册
         * {"code":"00", "data": {"result":2}}  --已经绑定了
         * {"code":"00", "data": {"result":3}}  --可登录
         */
        public int result;
    }
}
