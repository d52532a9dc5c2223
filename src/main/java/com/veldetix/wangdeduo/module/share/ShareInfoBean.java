/*
 * Network result carrying the ShareBean that SharePop reads.
 */
package com.veldetix.wangdeduo.module.share;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class ShareInfoBean extends NetResult {
    public ShareBean data;
}
