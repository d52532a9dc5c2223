/*
 * Response body for the share QR-code request; data.qrCode holds the base64 image text that the
 * popup decodes.
 */
package com.veldetix.wangdeduo.module.share;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class ShareSunCodeBean extends NetResult {

    public DataBean data;

    public class DataBean {

        public String qrCode;
    }
}
