/*
 * Response body carrying a phone number's is_reg, app_qq_bind, app_wx_bind and is_checked values
 * inside data, each parsed as an int.
 */
package com.veldetix.wangdeduo.module.user.login.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class MobileRegisterAndBindStatusBean extends NetResult{
    public DataBean data;

    public class DataBean{

        // {"code":"00", "is_reg":1,"app_qq_bind":1 ,"app_wx_bind":0 , "is_checked":1}

        public int is_reg;
        public int app_qq_bind;
        public int app_wx_bind;
        public int is_checked;
    }
}
