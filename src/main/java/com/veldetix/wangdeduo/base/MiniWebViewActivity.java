/*
 * Hosts an in-app web page: start() appends the saved token, a timestamp and a project name to the
 * given address, and the activity loads the result into a WebView with JavaScript on and a bridge
 * object named android. Title, progress and file-chooser callbacks come through the chrome client,
 * and picked images return through onActivityResult. mCurrentUrl is set as each page starts and
 * gates most bridge calls, so they act only while the page's host matches the original address.
 * EventBus events reopen the page after login or tell it a payment succeeded, and onDestroy tears
 * down the subscription and the WebView.
 */
package com.veldetix.wangdeduo.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.module.mirco.MircoSkipUtils;
import com.veldetix.wangdeduo.module.mirco.bean.SkipValueBean;
import com.veldetix.wangdeduo.module.share.CommunityH5SharePop;
import com.veldetix.wangdeduo.module.share.ShareBean;
import com.veldetix.wangdeduo.module.share.ShareMedia;
import com.veldetix.wangdeduo.module.share.ShareUtils;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.imageloader.GlideEngine;
import com.quavovel.baselibrary.utils.AppUtils;
import com.quavovel.baselibrary.utils.ConvertUtils;
import com.quavovel.baselibrary.utils.EncodeUtils;
import com.quavovel.baselibrary.utils.GsonUtils;
import com.quavovel.baselibrary.utils.LogUtils;
import com.quavovel.baselibrary.utils.PermissionUtils;
import com.quavovel.baselibrary.utils.SPUtils;
import com.quavovel.baselibrary.utils.SaveViewFile;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.utils.Utils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用功能描述：一个能打开各种 HttpUrl 的 WebView
 */

public class MiniWebViewActivity extends BaseActivity {

    /**
     * Intent extra keys. URL carries the address with the token appended, and ORIGINAL_URL carries
     * the address as the caller passed it.
     */
    private static final String URL = "real_url";
    private static final String ORIGINAL_URL = "original_url";
    /**
     * Kept without the token so it can serve as the reference host in isOriginalHost and be
     * reopened with a fresh token after login.
     */
    private String mOriginalUrl;
    private String mRealUrl;
    private View view_status_bar_bg;
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_share;
    private ImageView iv_close;
    private WebView webView;
    private ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Pending file-chooser callback from the page, completed in onActivityResult.
     */
    private ValueCallback<Uri[]> mValueCallback;
    /**
     * Created lazily on first share and reused for later shares.
     */
    public CommunityH5SharePop mCommunitySharePop;
    /**
     * Volatile because it is written from WebView callbacks and read by bridge methods, which can
     * run off the main thread.
     */
    private volatile String mCurrentUrl;

    /**
     * The real URL is built here, so its token and timestamp are fixed when the activity is
     * launched, not when the page loads.
     */
    public static void start(Context context, String originalUrl) {
        String realUrl = getRealUrl(originalUrl);
        Intent starter = new Intent(context, MiniWebViewActivity.class);
        starter.putExtra(ORIGINAL_URL, originalUrl);
        starter.putExtra(URL, realUrl);
        context.startActivity(starter);
    }

    /**
     * Chooses "&" or "?" depending on whether the address already has a query. For example,
     * page?id=1 becomes page?id=1&token=<encoded token>&t=<current
     * millis>&projectName=TYM_MALL_USER, while page becomes page?token=... with the same tail. The
     * timestamp makes each launch's URL differ.
     */
    private static String getRealUrl(String originalUrl) {
        if (TextUtils.isEmpty(originalUrl)) {
            return "";
        }
        String result;
        if (originalUrl.contains("?")) {
            result = originalUrl + "&token=" + EncodeUtils.urlEncode(SPUtils.getInstance(Utils.getContext()).getString("token", "")) + "&t=" + System.currentTimeMillis() + "&projectName=TYM_MALL_USER";
        } else {
            result = originalUrl + "?token=" + EncodeUtils.urlEncode(SPUtils.getInstance(Utils.getContext()).getString("token", "")) + "&t=" + System.currentTimeMillis() + "&projectName=TYM_MALL_USER";

        }

        return result;
    }

    @Override
    protected void initView() {
        view_status_bar_bg = findViewById(R.id.view_status_bar_bg);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_share = findViewById(R.id.iv_share);
        iv_close = findViewById(R.id.iv_close);
        webView = findViewById(R.id.webView);
        shimmerFrameLayout = findViewById(R.id.shimmerFrameLayout);
    }

    @Override
    protected void initEventAndData() {
        EventBus.getDefault().register(this);
        getIntentData();
        initEvent();
        initTitleBar();
        initWebView();
        if (mRealUrl != null) {
            LogUtils.dTag("WebView", mRealUrl);
            webView.loadUrl(mRealUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the entering activity slides in from the bottom.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing activity slides out to the bottom, matching the
        // entry animation.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    @Override
    protected boolean isStatusBarDartFont() {
        return true;
    }

    @Override
    protected boolean isUseCommonTitleBar() {
        return false;
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mOriginalUrl = intent.getStringExtra(ORIGINAL_URL);
        mRealUrl = intent.getStringExtra(URL);
    }

    private void initTitleBar() {
        ImmersionBar.setStatusBarView(mActivity, view_status_bar_bg);
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 支持js
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);// 使用宽视口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 适应内容大小
        // Pages are never served from cache, so each load fetches fresh content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//无缓存
        webSettings.setDomStorageEnabled(true);
        // Exposes JsCallAndroid to page scripts as window.android. Most of its methods check
        // isOriginalHost before acting.
        webView.addJavascriptInterface(new JsCallAndroid(), "android");
        //设置https和http混合
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                if (title.startsWith("http://") || title.startsWith("https://")) {
                    //网址类标题，不设置

                } else {
                    tv_title.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The shimmer placeholder hides at 100 and reappears as soon as a later load
                // reports progress below 100, for example when a link is followed.
                if (newProgress == 100) {
                    // 网页加载完成
                    shimmerFrameLayout.setVisibility(View.GONE);
                } else {
                    // 加载中
                    if (shimmerFrameLayout.getVisibility() == View.GONE) {
                        shimmerFrameLayout.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                mValueCallback = valueCallback;
                openGalleryWithCamera();
                return true;
            }

        });

        webView.setWebViewClient(new WebViewClient() {


            //在当前webview里打开链接而不是用浏览器打开
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // 网页开始加载
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Records the address of the page now loading. This is the value the bridge
                // methods compare against the original host.
                mCurrentUrl = url;
                Log.d("webView", "onPageStarted");
            }

            // 网页结束加载
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("webView", "onPageFinished");


            }
        });
    }

    /**
     * Matches hosts case-insensitively, so hosts differing only in letter case still count as the
     * same. It returns false if either address is empty, if the current address has no host, or if
     * the original address has no host.
     */
    private boolean isOriginalHost(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mOriginalUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String originalHost = Uri.parse(mOriginalUrl).getHost();
        return host != null && host.equalsIgnoreCase(originalHost);
    }

    private void initEvent() {
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                //返回
                doBackClick();
                break;
            case R.id.iv_share:
                // Calls a function the page itself defines. The null callback means any return
                // value is ignored.
                webView.evaluateJavascript("javascript:onAppShareClick()", null);
                break;
            case R.id.iv_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Steps back through WebView history first and closes the activity only when there is no
     * earlier page.
     */
    private void doBackClick() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Reuses the one popup instance, refreshing its data before each show.
     */
    public void showCommunitySharePop(ShareBean shareBean) {
        if (mCommunitySharePop == null) {
            mCommunitySharePop = new CommunityH5SharePop(mActivity);
        }
        mCommunitySharePop.setData(shareBean);
        mCommunitySharePop.showPopupWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果按下的是回退键且历史记录要回退
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // 返回上一页面
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // resumeTimers and pauseTimers act on all WebViews in the process, not only this one, so
        // they are paired across onResume and onPause.
        webView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    /**
     * Delivered on the main thread, so the WebView can be touched directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeEvent event) {
        switch (event.type) {
            case TypeEvent.NOTIFY_LOGIN:
                //用新的token重新打开当前页面
                if (!TextUtils.isEmpty(mOriginalUrl)) {
                    // start rebuilds the real URL from the original address, so the new instance
                    // picks up the newly saved token. This instance then closes itself.
                    start(mActivity, mOriginalUrl);
                    finish();
                }
                break;
            case 90:
                //通知前端支付成功
                webView.evaluateJavascript("javascript:onAppPaySuccess(\"communityPrepaidRefill\")", null);
                break;
        }
    }

    private void openGalleryWithCamera() {
        // Single-image gallery with a camera option and compression enabled. The result comes back
        // under CHOOSE_REQUEST.
        PictureSelector
                .create(mActivity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isCamera(true)
                .selectionMode(PictureConfig.SINGLE)
                .isCompress(true)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    class JsCallAndroid {

        @JavascriptInterface
        public String getProjectName() {
            // Returns the same project name that getRealUrl appends to the URL.
            return "TYM_MALL_USER";
        }

        @JavascriptInterface
        public int getAppVersionCode() {
            return AppUtils.getAppVersionCode();
        }

        @JavascriptInterface
        public String getToken() {
            // Gives the token only to pages whose host matches the original address. Any other
            // page gets an empty string.
            if (!isOriginalHost(mCurrentUrl)) {
                return "";
            }
            return UserInfoManager.getInstance(mActivity).getToken();
        }

        @JavascriptInterface
        public int getStatusTitleBarHeight() {
            // Converts the status bar height from px to dp and adds 48. For example, at density 3
            // a 72 px status bar gives 24, so the method returns 72.
            return SizeUtils.px2dp(ImmersionBar.getStatusBarHeight(mActivity)) + 48;
        }

        @JavascriptInterface
        public void skip(String path) {
            if (!isOriginalHost(mCurrentUrl)) {
                return;
            }
            SkipValueBean skipValueBean = new SkipValueBean();
            skipValueBean.path = path;
            MircoSkipUtils.skip(mActivity, 1, skipValueBean);
        }

        @JavascriptInterface
        public void skip(int skipType, String extraParams) {
            if (!isOriginalHost(mCurrentUrl)) {
                return;
            }
            // The page supplies the skip type and a JSON string that is parsed into the bean
            // passed to MircoSkipUtils.
            SkipValueBean skipValueBean = GsonUtils.fromJson(extraParams, SkipValueBean.class);
            MircoSkipUtils.skip(mActivity, skipType, skipValueBean);
        }

        @JavascriptInterface
        public void share(String shareData) {
            if (!isOriginalHost(mCurrentUrl)) {
                return;
            }
            if (TextUtils.isEmpty(shareData)) {
                return;
            }
            try {
                // Parsing and showing the popup are posted to the UI thread, and parse errors are
                // caught inside the posted task.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showCommunitySharePop(GsonUtils.fromJson(shareData, ShareBean.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void shareInternal(String json) {
            if (!isOriginalHost(mCurrentUrl)) {
                return;
            }
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                ShareBean shareBean = GsonUtils.fromJson(json, ShareBean.class);
                // Type 1 shares as a mini program and type 2 as an H5 link, both to WEIXIN. Other
                // types do nothing. This runs on the calling thread, without posting to the UI
                // thread.
                switch (shareBean.type) {
                    case 1:
                        ShareUtils.shareMini(mActivity, ShareMedia.WEIXIN, shareBean);
                        break;
                    case 2:
                        ShareUtils.shareH5(mActivity, ShareMedia.WEIXIN, shareBean);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void close() {
            finish();
        }

        @JavascriptInterface
        public void loadRewardVideoAd() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void saveImage(String base64Image) {
            if (!isOriginalHost(mCurrentUrl)) {
                return;
            }
            // The permission request is posted to the UI thread. Both read and write storage
            // permission must be granted before decoding, and an undecodable image produces a
            // failure toast instead of a save.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.request((FragmentActivity) mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.PermissionCallBack() {
                        @Override
                        public void onAllGranted(String[] permissions) {
                            Bitmap bitmap = ConvertUtils.base64toBitmap(base64Image);
                            if (bitmap == null) {
                                ToastUtils.show(mActivity, "保存图片失败");
                                return;
                            }
                            SaveViewFile.savebmpToGallery(mActivity, bitmap, true);
                        }

                        @Override
                        public void onDenied(List<Permission> deniedPermissions, List<Permission> deniedForeverPermissions) {
                            ToastUtils.show(mActivity, "存储权限被拒绝，无法保存图片");
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A successful pick uses the first selected item and prefers its compressed path when one
        // exists, then hands the page a file Uri. A null intent returns without answering the
        // callback.
        if (resultCode == RESULT_OK) {
            if (intent == null) return;
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);
                    if (selectList != null && selectList.size() > 0) {
                        LocalMedia localMedia = selectList.get(0);
                        String path = localMedia.getPath();
                        if (localMedia.isCompressed()) {
                            path = localMedia.getCompressPath();
                        }
                        Log.d("LocalMedia", localMedia.isCompressed() + "原图path" + localMedia.getPath());
                        Log.d("LocalMedia", "压缩后path" + localMedia.getCompressPath());
                        mValueCallback.onReceiveValue(new Uri[]{Uri.fromFile(new File(path))});
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                mValueCallback.onReceiveValue(null);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mini_web_view;
    }

    @Override
    protected void onDestroy() {
        // The view loads blank content and clears its history, then is detached from its parent
        // before destroy(). The field is set to null afterwards.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // Unregistered here to match the register call in initEventAndData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
