/*
 * Installs Tinker once with default load and patch reporters, the md5-checking CustomPatchListener
 * and CustomResultService, then hands downloaded patches to Tinker. installTinker must run before
 * loadPatch, because loadPatch uses the listener that installTinker creates. The stored
 * ApplicationLike supplies the Context for both.
 */
package com.veldetix.wangdeduo.frame.tinker;

import android.content.Context;
import android.util.Log;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

/**
 * Tinker管理器，用于安装Tinker，以及加载补丁
 */
public class TinkerManager {

    private static ApplicationLike mAppLike;

    private static CustomPatchListener mPatchListener;
    private static boolean isInstalled = false;

    /**
     * 安装tinker，只安装一次即可
     *
     * @param appLike
     */
    public static void installTinker(ApplicationLike appLike) {
        // This is stored before the guard, so a repeated call replaces the ApplicationLike that
        // later context lookups use, while Tinker is still installed only once.
        mAppLike = appLike;
        if (isInstalled) {
            return;
        }
        UpgradePatchRetry.getInstance(mAppLike.getApplication()).setRetryEnable(true);

        DefaultLoadReporter loadReporter = new DefaultLoadReporter(getApplicationContext());
        DefaultPatchReporter patchReporter = new DefaultPatchReporter(getApplicationContext());
        mPatchListener = new CustomPatchListener(getApplicationContext());
        UpgradePatch upgradePatch = new UpgradePatch();

        TinkerInstaller.install(mAppLike,
                loadReporter, patchReporter, mPatchListener,
                CustomResultService.class, upgradePatch);

        isInstalled = true;
    }

    /**
     * 加载补丁包
     *
     * @param downloadPath
     */
    public static void loadPatch(String downloadPath, String serverPatchMd5) {
        // The expected md5 is set before the patch is handed over, so
        // CustomPatchListener.patchCheck compares against this server value.
        mPatchListener.setServerPatchMd5(serverPatchMd5);
        TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), downloadPath);
    }

    /**
     * Returns null until installTinker has stored an ApplicationLike.
     */
    private static Context getApplicationContext() {
        if (mAppLike != null) {
            Log.d("tinkertest", "true");
            return mAppLike.getApplication();
        }
        Log.d("tinkertest", "false");
        return null;
    }

}
