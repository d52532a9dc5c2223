/*
 * Holds a splash ad response whose data carries an image address and a status code.
 */
package com.veldetix.wangdeduo.module.ad;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class SplashAdBean extends NetResult {


    public DataBean data;

    public class DataBean {
        public String image;
        public int status;
    }
}
