/*
 * Shows one web page in a WebView and lets that page call a set of native app actions. `start`
 * builds the page address by appending query parameters and passes it in the Intent.
 * `initEventAndData` reads the address and function type back and loads the page. From then on,
 * the WebView clients track the current page address, title and progress. The `JsCallAndroid`
 * bridge, registered as `android`, checks that current address against the host of the first
 * address before handing out the token or running most native actions. Lifecycle overrides pause,
 * resume and tear down the WebView with the activity.
 */
package com.veldetix.wangdeduo.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.module.ad.videoad.RewardVideoAdActivity;
import com.veldetix.wangdeduo.module.ad.videoad.RewardVideoAdUtils;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.mirco.MircoSkipUtils;
import com.veldetix.wangdeduo.module.mirco.bean.SkipValueBean;
import com.veldetix.wangdeduo.module.share.ShareBean;
import com.veldetix.wangdeduo.module.share.ShareMedia;
import com.veldetix.wangdeduo.module.share.ShareUtils;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.utils.AppUtils;
import com.quavovel.baselibrary.utils.ConvertUtils;
import com.quavovel.baselibrary.utils.EncodeUtils;
import com.quavovel.baselibrary.utils.GsonUtils;
import com.quavovel.baselibrary.utils.LogUtils;
import com.quavovel.baselibrary.utils.PermissionUtils;
import com.quavovel.baselibrary.utils.SPUtils;
import com.quavovel.baselibrary.utils.SaveViewFile;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.utils.Utils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * H5页面
 *
 */
public class WebViewActivity extends BaseActivity {
    /**
     * 代理相关页面
     */
    public static final int FUNC_TYPE_AGENT_RELATIVE = 1;

    /**
     * 话费充值相关页面
     */
    public static final int FUNC_TYPE_PHONE_RECHARGE_RELATIVE = 2;

    /**
     * 正常打开H5页面,默认
     */
    public static final int FUNC_TYPE_COMMON = 0;

    /**
     * Intent extra keys shared by both `start` overloads and `getIntentData`; the sender and the
     * reader must use the same strings.
     */
    private static final String KEY_INTENT_FUNC_TYPE = "key_intent_func_type";
    private static final String URL = "url";

    private DefaultTitleBar defaultTitleBar;
    
    /**
     * Chooses title bar styling and back behaviour. It is read from the Intent and stays
     * `FUNC_TYPE_COMMON` when the one-argument `start` was used.
     */
    private int mFuncType = FUNC_TYPE_COMMON;
    
    private String mUrl;

    /**
     * Last address reported by `onPageStarted`, written on the UI thread and read by bridge
     * methods. Those methods can run on another thread, which is why several of them post work to
     * `runOnUiThread`. `volatile` makes each write visible to them.
     */
    private volatile String mCurrentUrl;

    private WebView webView;
    private ProgressBar mProgressBar;
    private ShimmerFrameLayout shimmerFrameLayout;

    /**
     * 启动H5页面
     *
     * @param context
     * @param url     链接地址
     */
    public static void start(Context context, String url) {
        // The address is completed here, in the caller's process, so the token and timestamp are
        // fixed at launch time rather than when the page loads.
        String startUrl = getRealUrl(url);

        Intent starter = new Intent(context, WebViewActivity.class);
        starter.putExtra(URL, startUrl);
        context.startActivity(starter);
    }
    
    /**
     * H5页面
     *
     * @param context
     * @param funcType 功能类型,把H5页面按功能类型分类
     * @param url      链接地址
     */
    public static void start(Context context, int funcType, String url) {
        String startUrl = getRealUrl(url);

        Intent starter = new Intent(context, WebViewActivity.class);
        starter.putExtra(KEY_INTENT_FUNC_TYPE, funcType);
        starter.putExtra(URL, startUrl);
        context.startActivity(starter);
    }

    /**
     * 给链接加上公用参数
     *
     * @param url 原来的链接
     * @return 带上公用参数的链接
     */
    private static String getRealUrl(String url) {
        // A null or empty address becomes "" with no parameters. `initEventAndData` still loads
        // it, and `isOriginalHost` then finds no host and denies every guarded call.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String startUrl;
        // The separator depends only on whether a '?' already appears. An address without one gets
        // "?token=…&t=…&projectName=TYM_MALL_USER", and one already ending in "?id=5" gets
        // "&token=…" appended instead. The stored token is URL-encoded and defaults to "" when
        // absent. `t` is the current time in milliseconds, so every launch produces a distinct
        // address.
        if (!url.contains("?")) {
            startUrl = url + "?token="
                    + EncodeUtils.urlEncode(SPUtils.getInstance(Utils.getContext()).getString("token", ""))
                    + "&t=" + System.currentTimeMillis() + "&projectName=TYM_MALL_USER";
        } else {
            startUrl = url + "&token="
                    + EncodeUtils.urlEncode(SPUtils.getInstance(Utils.getContext()).getString("token", ""))
                    + "&t=" + System.currentTimeMillis() + "&projectName=TYM_MALL_USER";
        }

        return startUrl;
    }

    @Override
    protected void initCommonTitleBar(View commonTitle) {
        super.initCommonTitleBar(commonTitle);
        // `defaultTitleBar` is only assigned here. `initTitleBar` and `onReceivedTitle` use it
        // without a null check, so the common title bar must be a `DefaultTitleBar`.
        if (commonTitle instanceof DefaultTitleBar) {
            defaultTitleBar = (DefaultTitleBar) commonTitle;
            defaultTitleBar.setOnBackClickListener(new DefaultTitleBar.OnBackClickListener() {
                @Override
                public void onBackClick(ImageView iv_back) {
                    // For agent pages the title-bar back arrow always leaves for the home screen,
                    // even when the WebView has history. Other pages step back through history
                    // first and close only when none is left.
                    if (mFuncType == FUNC_TYPE_AGENT_RELATIVE) {
                        MainActivity.start(mActivity);
                        EventBus.getDefault().post(new TypeEvent(TypeEvent.SHOW_HOME_FRAGMENT));
                    } else if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected boolean isUseCommonTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        mProgressBar = findViewById(R.id.progress);
        webView = findViewById(R.id.webView);
        shimmerFrameLayout = findViewById(R.id.shimmerFrameLayout);

        initWebView();
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initEventAndData() {
        getIntentData();
        initTitleBar();
        // `mUrl` is null only when the activity was started without the `URL` extra. `start`
        // always puts one, possibly "".
        if (mUrl != null) {
            // 链接里带有token,只打印问号之前的部分
            LogUtils.dTag("WebView", mUrl.split("\\?")[0]);
            mCurrentUrl = mUrl;
            webView.loadUrl(mUrl);
        }
    }

    private void getIntentData() {
        // A missing function type falls back to `FUNC_TYPE_COMMON`, so only agent pages get the
        // dark styling and home-return behaviour.
        mFuncType = getIntent().getIntExtra(KEY_INTENT_FUNC_TYPE, FUNC_TYPE_COMMON);
        mUrl = getIntent().getStringExtra(URL);
    }

    private void initTitleBar() {
        // The title starts blank and is filled later by `onReceivedTitle` from the page's own
        // `<title>`.
        defaultTitleBar.setTitleText("");

        // Agent pages get light status-bar text, a coloured title bar, a white back icon and a
        // "返回商城" left text. That text posts the same home event as the back arrow.
        if (mFuncType == FUNC_TYPE_AGENT_RELATIVE) {
            ImmersionBar.with(this)
                    .keyboardEnable(true)
                    .statusBarDarkFont(false, 0.2f)
                    .navigationBarEnable(false)
                    .init();

            defaultTitleBar
                    .setTitleBarBackgroundColor(Color.parseColor("#2D344D"))
                    .setBackImageResource(R.drawable.bl_icon_back_white)
                    .setLeftText("返回商城")
                    .setLeftTextColor(Color.WHITE)
                    .setOnLeftClickListener(new DefaultTitleBar.OnLeftClickListener() {
                        @Override
                        public void onLeftClick(TextView tv_left) {
                            MainActivity.start(mActivity);
                            EventBus.getDefault().post(new TypeEvent(TypeEvent.SHOW_HOME_FRAGMENT));
                        }
                    })
                    .setTitleColor(Color.WHITE);
        }
    }

    private void initWebView() {
        // The maximum is 100 to match the 0–100 range the WebChromeClient reports in
        // `onProgressChanged`.
        mProgressBar.setMax(100);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // 设置webview推荐使用的窗口。使用html里面的比如(<meta name=”viewport” content=“width=device-width,user-scalable=no,target-densitydpi=medium-dpi” />)
        ws.setUseWideViewPort(true);
        // 设置webview加载的页面的模式，也设置为了自适应
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置是否可以缩放，默认true
        ws.setSupportZoom(false);
        // 设置是否显示缩放按钮，默认false
        ws.setDisplayZoomControls(false);
        ws.setDomStorageEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Exposes every `@JavascriptInterface` method of `JsCallAndroid` to page scripts as
        // `window.android`. Scripts can therefore call them only because JavaScript is enabled
        // just above.
        webView.addJavascriptInterface(new JsCallAndroid(), "android");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0: 始终允许混合内容
            ws.setMixedContentMode(0);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // A page without its own title may report its address here, and that text then
                // shows in the title bar.
                defaultTitleBar.setTitleText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar != null) {
                    // At 100 both the progress bar and the shimmer placeholder are hidden. Any
                    // lower value re-shows them if hidden, so a second navigation shows loading
                    // again.
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                        shimmerFrameLayout.setVisibility(View.GONE);
                    } else {
                        if (mProgressBar.getVisibility() == View.GONE) {
                            mProgressBar.setVisibility(View.VISIBLE);
                            shimmerFrameLayout.setVisibility(View.VISIBLE);
                        }
                        mProgressBar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            // Returning true after loading the address itself keeps every link inside this WebView
            // rather than handing it to another app. Each such load then passes through
            // `onPageStarted`.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // Updating here keeps `isOriginalHost` in step with navigation. After a link to
                // another host, token and action calls are refused until the user returns to the
                // original host.
                mCurrentUrl = url;
                Log.d("webView", "onPageStarted");
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.d("webView", "onPageFinished");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果按下的是回退键且历史记录里确实还有页面
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // The hardware back key always walks WebView history first, regardless of function
            // type, unlike the title-bar back arrow.
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading an empty document and clearing history before detaching stops the current
            // page's content before the view is destroyed. Removing it from its parent first means
            // `destroy` runs on a view that is no longer attached.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            // Setting the field to null afterwards lets the null check above skip teardown if
            // `onDestroy` runs again.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Inner class, so each bridge call reads the activity's `mUrl`, `mCurrentUrl`, `mActivity` and
     * `webView` live rather than values captured at registration.
     */
    class JsCallAndroid {

        /**
         * Only pages of the host the activity opened get the token and the native actions.
         */
        private boolean isOriginalHost() {
            // A null current address yields a null host, and a null host is always rejected.
            String host = mCurrentUrl == null ? null : Uri.parse(mCurrentUrl).getHost();
            // Compares hosts only, ignoring case, scheme, port and path. Any page on the same host
            // passes, over http or https. If `mUrl` is "", its host is null and
            // `equalsIgnoreCase(null)` returns false.
            return host != null && host.equalsIgnoreCase(Uri.parse(mUrl).getHost());
        }

        @JavascriptInterface
        public int getAppVersionCode() {
            return AppUtils.getAppVersionCode();
        }

        @JavascriptInterface
        public String getToken() {
            // A foreign host receives "" rather than null, so page scripts get a string either
            // way.
            if (!isOriginalHost()) {
                return "";
            }
            return UserInfoManager.getInstance(mActivity).getToken();
        }

        @JavascriptInterface
        public void skip(String path) {
            if (!isOriginalHost()) {
                return;
            }
            // The single-argument form always uses skip type 1 with only `path` set.
            SkipValueBean valueBean = new SkipValueBean();
            valueBean.path = path;
            MircoSkipUtils.skip(mActivity, 1, valueBean);
        }

        @JavascriptInterface
        public void skip(int type, String value) {
            if (!isOriginalHost()) {
                return;
            }
            // Here the page supplies both the skip type and a JSON description of the target,
            // which is parsed into `SkipValueBean` before dispatch.
            SkipValueBean valueBean = GsonUtils.fromJson(value, SkipValueBean.class);
            MircoSkipUtils.skip(mActivity, type, valueBean);
        }

        @JavascriptInterface
        public void shareInternal(String value) {
            if (!isOriginalHost()) {
                return;
            }
            if (TextUtils.isEmpty(value)) {
                return;
            }

            try {
                ShareBean bean = GsonUtils.fromJson(value, ShareBean.class);

                // Type 1 shares as a WeChat mini-program card and type 2 as an H5 link. Any other
                // type does nothing, and malformed JSON is caught and only printed.
                int type = bean.type;
                if (type == 1) {
                    ShareUtils.shareMini(mActivity, ShareMedia.WEIXIN, bean);
                } else if (type == 2) {
                    ShareUtils.shareH5(mActivity, ShareMedia.WEIXIN, bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        //关闭当前页面
        @JavascriptInterface
        public void close() {
            finish();
        }

        //加载广告
        @JavascriptInterface
        public void loadRewardVideoAd() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        
        @JavascriptInterface
        public void loadPlatformRewardVideoAd(String value) {
            if (TextUtils.isEmpty(value)) {
                return;
            }

            try {
                // The JSON is parsed on the bridge thread, and loading starts on the UI thread.
                // `dataBean` is captured by the Runnable and listener.
                RewardVideoAdActivity.DataBean dataBean = GsonUtils.fromJson(value, RewardVideoAdActivity.DataBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RewardVideoAdUtils.loadRewardVideoAd(mActivity, dataBean, new RewardVideoAdUtils.RewardVideoAdListener() {
                            @Override
                            public void onReward(String posid, String adProdId) {
                                // After the reward is granted, the page's global `onAppReward()`
                                // function is called. The page must define it to learn of the
                                // reward.
                                webView.evaluateJavascript("javascript:onAppReward()", null);
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        //保存图片到相册
        @JavascriptInterface
        public void saveImage(String base64Image) {
            if (!isOriginalHost()) {
                return;
            }
            // The permission request needs the UI thread and a `FragmentActivity`, so the cast
            // assumes the activity is one.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.request((FragmentActivity) mActivity,
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                            new PermissionUtils.PermissionCallBack() {
                                @Override
                                public void onAllGranted(String[] grantedPermissions) {
                                    // The base64 text is decoded only after both storage
                                    // permissions are granted. A null result from bad input shows
                                    // "保存图片失败" instead of saving.
                                    Bitmap bitmap = ConvertUtils.base64toBitmap(base64Image);
                                    if (null == bitmap) {
                                        ToastUtils.show(mActivity, "保存图片失败");
                                        return;
                                    }

                                    SaveViewFile.savebmpToGallery(mActivity, bitmap, true);
                                }

                                @Override
                                public void onDenied(List<Permission> deniedPermissions, List<Permission> denied) {
                                    ToastUtils.show(mActivity, "存储权限被拒绝，无法保存图片");
                                }
                            });
                }
            });
        }
        
        //project name
        @JavascriptInterface
        public String getProjectName() {
            // Returns the same `projectName` value that `getRealUrl` appends to every launch
            // address.
            return "TYM_MALL_USER";
        }
    }
}
