/*
 * Targets for ShareUtils; SharePop uses only WEIXIN, ShareImagePop uses both.
 */
package com.veldetix.wangdeduo.module.share;

public enum ShareMedia {
    WEIXIN, WEIXIN_CIRCLE,
}
