/*
 * Callback contract receiving a resolved link path and its parameters, or an error.
 */
package com.veldetix.wangdeduo.module.share.awake;

import java.util.HashMap;

public interface AwakeListener {
    void onAwake(String link, HashMap<String,String> map);
    void onError(String errorMsg);
}
