/*
 * Patch check response. TinkerService downloads only when data.versionCode equals the app's
 * version and downloadUrl and md5 are non-empty.
 */
package com.veldetix.wangdeduo.frame.tinker;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class PatchUpdateBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public int versionCode;
        public String versionName;
        public String patchMessage;
        public String downloadUrl;
        public String md5;
    }
}
