/*
 * Response model whose data holds a single url string.
 */
package com.veldetix.wangdeduo.frame.net;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class UploadFileBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public String url;
    }
}
