/*
 * Sets up the app's shared services once per process; it is the Tinker application-like that the
 * generated AppTinkerApplication hands control to after patches are loaded. The static block
 * installs default SmartRefreshLayout header and footer creators before any layout exists.
 * onCreate then initialises utilities, the Retrofit API service, the LoadSir status pages used by
 * list screens, Tinker, the Unicorn customer service SDK, the analytics pre-init and ads. The
 * customer service options object is kept in a static field so later screens can read it.
 */
package com.veldetix.wangdeduo.global;

import android.app.Application;
import android.content.Intent;

import com.kingja.loadsir.core.LoadSir;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.retrofit.ApiService;
import com.quavovel.baselibrary.utils.Utils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.tinker.anno.DefaultLifeCycle;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.umeng.commonsdk.UMConfigure;
import com.veldetix.wangdeduo.frame.net.Api;
import com.veldetix.wangdeduo.frame.tinker.TinkerManager;
import com.veldetix.wangdeduo.module.ad.QbAdInit;

/**
 * 应用入口：初始化网络、页面状态、热修复、客服、统计和广告
 * Tinker 的 ApplicationLike：清单中的 Application 为生成的 AppTinkerApplication，它在 TinkerLoader 加载补丁后创建本类
 */
@DefaultLifeCycle(application = "com.veldetix.wangdeduo.global.AppTinkerApplication", flags = ShareConstants.TINKER_ENABLE_ALL)
public class AppApplication extends DefaultApplicationLike {

    /**
     * 系统属性：服务端地址，未设置时使用 Api.BASE_URL
     */
    public static final String BASE_URL_PROPERTY = "wangdeduo.baseUrl";

    /**
     * 首页拼团弹窗是否已被用户关闭
     */
    public static boolean mIsClickHideHomeSpellGroupDialog;

    /**
     * Null until onCreate runs; getYSFOptions returns this same instance.
     */
    private static YSFOptions mYSFOptions;

    static {
        // Set in a static block so every SmartRefreshLayout created later, including the one in
        // BaseListFragment, gets these defaults.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new MaterialHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    public AppApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                          long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application application = getApplication();
        Utils.init(application);
        // The system property, when set, overrides Api.BASE_URL for all API calls.
        ApiService.getInstance().init(Api.class, System.getProperty(BASE_URL_PROPERTY, Api.BASE_URL));
        // These are the callbacks LoadSir.getDefault() serves; a status page must be added here
        // before any screen can show it.
        LoadSir.beginBuilder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new EmptyJsonCallback())
                .addCallback(new ErrorCallback())
                .addCallback(new TimeoutCallback())
                .commit();
        TinkerManager.installTinker(this);
        mYSFOptions = new YSFOptions();
        Unicorn.init(application, "", mYSFOptions);
        // 统计在用户同意隐私协议后才正式初始化（见 SplashActivity）
        UMConfigure.preInit(application, null, null);
        QbAdInit.initQbAd(application);
    }

    /**
     * 七鱼客服的配置，与初始化时为同一对象
     */
    public static YSFOptions getYSFOptions() {
        return mYSFOptions;
    }
}
