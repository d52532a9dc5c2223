/*
 * App update check response. appUpdateDialog shows version_name and update_logs, downloads from
 * download_url, and treats mode 2 as forced.
 */
package com.veldetix.wangdeduo.frame.update;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class AppUpdateBean extends NetResult {

    public DataBean data;

    public class DataBean {

        public int mode; //2：强制更新
        public String version_name; //版本名称
        public int version_code; //版本号
        public String update_logs; //更新日志
        public String download_url; //更新地址
    }
}
