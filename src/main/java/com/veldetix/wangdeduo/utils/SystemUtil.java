/*
 * Sends the user to this app's page in system settings, found by a package: URI built from the
 * caller's package name.
 */
package com.veldetix.wangdeduo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 描述：系统相关工具类
 */
public final class SystemUtil {

    private SystemUtil() {
    }

    /**
     * 打开本应用在系统设置中的详情页，用户可在其中修改权限
     */
    public static void goPermissionSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // A non-Activity context, such as the application, can only start an activity with
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
