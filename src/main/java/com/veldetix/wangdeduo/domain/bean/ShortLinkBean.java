/*
 * Response bean for a short-link request, adding a data object with a result code, short URL and
 * long URL.
 */
package com.veldetix.wangdeduo.domain.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * 短链接
 */
public final class ShortLinkBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public int Code;
        public String ShortUrl;
        public String LongUrl;
    }
}
