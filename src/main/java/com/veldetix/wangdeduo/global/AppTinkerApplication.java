/*
 * Application class named in the manifest: it runs the Tinker loader first, then delegates
 * lifecycle calls to AppApplication, whose class name it passes to the superclass.
 */
package com.veldetix.wangdeduo.global;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * 由 AppApplication 的 @DefaultLifeCycle 生成的应用类（清单中的 Application）：
 * 启动时先由 TinkerLoader 加载补丁，再创建并转交给 AppApplication
 */
public class AppTinkerApplication extends TinkerApplication {

    public AppTinkerApplication() {
        super(15, "com.veldetix.wangdeduo.global.AppApplication", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
