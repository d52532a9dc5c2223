package com.veldetix.wangdeduo.global;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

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
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.umeng.commonsdk.UMConfigure;
import com.veldetix.wangdeduo.frame.net.Api;
import com.veldetix.wangdeduo.frame.tinker.TinkerManager;
import com.veldetix.wangdeduo.module.ad.QbAdInit;

/**
 * 应用入口：初始化网络、页面状态、热修复、客服、统计和广告
 */
public class AppApplication extends Application {

    /**
     * 系统属性：服务端地址，未设置时使用 Api.BASE_URL
     */
    public static final String BASE_URL_PROPERTY = "wangdeduo.baseUrl";

    /**
     * 首页拼团弹窗是否已被用户关闭
     */
    public static boolean mIsClickHideHomeSpellGroupDialog;

    private static YSFOptions mYSFOptions;

    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new MaterialHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        ApiService.getInstance().init(Api.class, System.getProperty(BASE_URL_PROPERTY, Api.BASE_URL));
        LoadSir.beginBuilder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new EmptyJsonCallback())
                .addCallback(new ErrorCallback())
                .addCallback(new TimeoutCallback())
                .commit();
        // 尚未加载过补丁：补丁目录不存在
        Intent tinkerResult = new Intent();
        ShareIntentUtil.setIntentReturnCode(tinkerResult, ShareConstants.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST);
        TinkerManager.installTinker(new DefaultApplicationLike(this, ShareConstants.TINKER_ENABLE_ALL, false,
                SystemClock.elapsedRealtime(), System.currentTimeMillis(), tinkerResult));
        mYSFOptions = new YSFOptions();
        Unicorn.init(this, "", mYSFOptions);
        // 统计在用户同意隐私协议后才正式初始化（见 SplashActivity）
        UMConfigure.preInit(this, null, null);
        QbAdInit.initQbAd(this);
    }

    /**
     * 七鱼客服的配置，与初始化时为同一对象
     */
    public static YSFOptions getYSFOptions() {
        return mYSFOptions;
    }
}
