/*
 * Reads this app's version from PackageManager using Utils.getContext(); when the package lookup
 * fails, callers get -1 or an empty string instead of an exception.
 */
package com.quavovel.baselibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * @return 应用的 versionCode，取不到时返回 -1
     */
    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? -1 : info.versionCode;
    }

    /**
     * @return 应用的 versionName，取不到时返回空串
     */
    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        Context context = Utils.getContext();
        try {
            // Flags 0 asks for no extra package data; only the version fields are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
