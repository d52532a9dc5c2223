/*
 * Adds a server md5 gate before Tinker's default patch checks. A patch is rejected unless its md5
 * matches the value given to setServerPatchMd5.
 */
package com.veldetix.wangdeduo.frame.tinker;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tinker.lib.listener.DefaultPatchListener;

/**
 * 自定义补丁合成监听器
 * 补丁包的md5须与服务器下发的md5一致才进行合成
 */
public class CustomPatchListener extends DefaultPatchListener {

    private String mServerPatchMd5; //服务器提供的补丁包md5

    public void setServerPatchMd5(String serverPatchMd5) {
        mServerPatchMd5 = serverPatchMd5;
    }

    public CustomPatchListener(Context context) {
        super(context);
    }

    @Override
    protected int patchCheck(String path, String patchMd5) {
        // An unset server md5 or an empty patch md5 fails with -1.
        if (TextUtils.isEmpty(mServerPatchMd5) || TextUtils.isEmpty(patchMd5)) {
            return -1;
        }

        // Both sides are lowercased, so "AB12" matches "ab12".
        if (!TextUtils.equals(mServerPatchMd5.toLowerCase(), patchMd5.toLowerCase())) {
            return -1;
        }

        return super.patchCheck(path, patchMd5);
    }
}
