/*
 * Keeps process-wide static state, the Application as Context and a main-looper Handler, for the
 * other utilities; ResourceUtils reads it through getContext.
 */
package com.quavovel.baselibrary.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 持有应用的 Context 和主线程 Handler。Application 的 onCreate 中调用一次 init，之后各工具类方可使用。
 */
public final class Utils {
    private static Context sContext;
    private static Handler sHandler;

    private Utils() {
    }

    /**
     * 保存应用 Context，开始记录 Activity 栈（供 ActivityUtils 使用），并初始化 utilcode 库
     */
    public static void init(Application app) {
        // The Application itself is stored, so the reference lives as long as the process and
        // leaks no Activity.
        sContext = app;
        sHandler = new Handler(Looper.getMainLooper());
        ActivityUtils.register(app);
        com.blankj.utilcode.util.Utils.init(app);
    }

    public static Context getContext() {
        // Null until init has run.
        return sContext;
    }

    /**
     * @return 主线程的 Handler
     */
    public static Handler getHandler() {
        // Created lazily when init has not run, so callers always get a Handler bound to the main
        // looper.
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
