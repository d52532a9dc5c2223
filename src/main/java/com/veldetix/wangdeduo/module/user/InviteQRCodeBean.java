/*
 * Network response whose data object carries a single qrcode string.
 */
package com.veldetix.wangdeduo.module.user;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class InviteQRCodeBean extends NetResult {


    public DataBean data;


    public class DataBean {

        public String qrcode;
    }
}
