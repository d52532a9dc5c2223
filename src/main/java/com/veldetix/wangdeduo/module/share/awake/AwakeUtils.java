/*
 * Turns link data into in-app navigation. Parameters from a launch intent's Uri, and a JSON string
 * set through getWechatAwakeData, are parked in static fields and consumed once by the matching
 * do* method. Install parameters are fetched through MobclickLink until one fetch succeeds,
 * tracked by a stored flag, and handed back through an AwakeListener for doInstallParams. Every
 * path ends in skip, which records the invite code and opens the store page for pathType 1.
 */
package com.veldetix.wangdeduo.module.share.awake;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.veldetix.wangdeduo.base.MiniWebViewActivity;
import com.quavovel.baselibrary.utils.JsonUtils;
import com.quavovel.baselibrary.utils.SPUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.util.HashMap;
import java.util.Map;

public final class AwakeUtils {

    /**
     * Parameters from the last resolved launch link. getAwakeParams writes them asynchronously and
     * doAwakeParams clears them, so null means nothing is pending.
     */
    public static HashMap<String, String> mWakeUpParams;
    /**
     * JSON string with pathType and data keys. It stays pending until doWechatAwakeData consumes
     * and clears it.
     */
    public static String mWechatAwakeData;
    /**
     * Invite code read from the c key of the last data JSON passed to skip; empty until then.
     */
    public static String mShareerInviteCode = "";

    private AwakeUtils() {}

    /**
     * Resolves the intent's data Uri asynchronously. The result reaches mWakeUpParams only when
     * onLink fires, so doAwakeParams called before that finds nothing. Intents without data are
     * ignored.
     */
    public static void getAwakeParams(Context context, Intent intent) {
        Uri referUri = intent.getData();
        if (referUri != null) {
            MobclickLink.handleUMLinkURI(context, referUri, new UMLinkListener() {

                @Override
                public void onLink(String path, HashMap<String, String> hashMap) {
                    mWakeUpParams = hashMap;
                }

                @Override
                public void onError(String error) {
                    ToastUtils.show(context, error);
                }

                @Override
                public void onInstall(HashMap<String, String> hashMap, Uri uri) {}
            });
        }
    }

    public static void getInstallParams(final Context context, final AwakeListener awakeListener) {
        // The stored flag limits the fetch to the first call that reaches onInstall. The flag is
        // set there even when no Uri came back, but not on error, so a failed fetch is retried on
        // the next call.
        if (!SPUtils.getInstance(context).getBoolean("key_Has_Get_InstallParams", false)) {
            MobclickLink.getInstallParams(context, new UMLinkListener() {

                @Override
                public void onInstall(HashMap<String, String> hashMap, Uri uri) {
                    // A null or empty Uri means there is no link to resolve, so the listener gets
                    // neither onAwake nor onError.
                    if (uri != null && !uri.toString().isEmpty()) {
                        MobclickLink.handleUMLinkURI(context, uri, new UMLinkListener() {
                            @Override
                            public void onLink(String path, HashMap<String, String> hashMap) {
                                if (awakeListener != null) {
                                    awakeListener.onAwake(path, hashMap);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                if (awakeListener != null) {
                                    awakeListener.onError(error);
                                }
                            }

                            @Override
                            public void onInstall(HashMap<String, String> hashMap, Uri uri) {}
                        });
                    }
                    SPUtils.getInstance(context).putBoolean("key_Has_Get_InstallParams", true).apply();
                }

                @Override
                public void onError(String error) {
                    if (awakeListener != null) {
                        awakeListener.onError(error);
                    }
                }

                @Override
                public void onLink(String path, HashMap<String, String> hashMap) {}
            });
        }
    }

    /**
     * Consumes the pending link parameters once. Example: {pathType=1, data=...} leads to
     * skip(context, 1, data). A pathType of abc throws NumberFormatException, which is caught and
     * ignored.
     */
    public static void doAwakeParams(Context context) {
        if (mWakeUpParams == null || mWakeUpParams.size() == 0) {
            return;
        }

        for (Map.Entry entry : mWakeUpParams.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            Log.d("uLink", "key = " + key + ", value = " + value);
        }

        String pathType = mWakeUpParams.get("pathType");
        String data = mWakeUpParams.get("data");

        // Cleared before parsing so the same link is never handled twice, even when pathType is
        // missing or invalid.
        mWakeUpParams = null;

        if (TextUtils.isEmpty(pathType)) {
            return;
        }

        try {
            skip(context, Integer.parseInt(pathType), data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as doAwakeParams, but the map belongs to the caller and is not cleared here.
     */
    public static void doInstallParams(Context context, HashMap<String, String> configParams) {
        if (configParams == null || configParams.size() == 0) {
            return;
        }

        for (Map.Entry entry : configParams.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            Log.d("uLink", "key = " + key + ", value = " + value);
        }

        String pathType = configParams.get("pathType");
        String data = configParams.get("data");

        if (TextUtils.isEmpty(pathType)) {
            return;
        }

        try {
            skip(context, Integer.parseInt(pathType), data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getWechatAwakeData(String data) {
        mWechatAwakeData = data;
    }

    /**
     * Consumes mWechatAwakeData once. Here pathType is read from the JSON by JsonUtils rather than
     * parsed from a string.
     */
    public static void doWechatAwakeData(Context context) {
        if (TextUtils.isEmpty(mWechatAwakeData)) {
            return;
        }
        Log.d("wechat_awake", mWechatAwakeData);
        int pathType = JsonUtils.getInt(mWechatAwakeData, "pathType");
        String data = JsonUtils.getString(mWechatAwakeData, "data");
        mWechatAwakeData = null;
        skip(context, pathType, data);
    }

    /**
     * Records the invite code for every pathType, but only pathType 1 navigates. It opens the
     * store page in MiniWebViewActivity with data appended to the URL as-is.
     */
    private static void skip(Context context, int pathType, String data) {
        mShareerInviteCode = JsonUtils.getString(data, "c");
        //做页面跳转
        if (pathType == 1) {
            MiniWebViewActivity.start(context, "https://h5.shop.example/h5/community/storeHome?data=" + data);
        }
    }
}
