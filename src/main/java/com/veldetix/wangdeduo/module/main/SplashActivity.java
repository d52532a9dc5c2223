/*
 * Launch screen that decides how the app is entered. The user must first agree to the user
 * protocol, which is remembered in preferences. Then storage, phone-state and location permissions
 * are requested, and the flow continues whatever the user answers. The stored splash_ad_type picks
 * the path: 0 and 1 show a splash ad in fl_ad_container, and 2 waits briefly with no ad. When the
 * ad ends or fails, next() opens the guide or main screen, or just closes the splash for other
 * kinds of launch. Incoming intents are also handed to AwakeUtils.
 */
package com.veldetix.wangdeduo.module.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.ad.SplashAdHolder;
import com.veldetix.wangdeduo.module.ad.qbad.impl.splash.QbAdSplashImpl;
import com.veldetix.wangdeduo.module.ad.qbad.listener.QbSplashLoadListener;
import com.veldetix.wangdeduo.module.main.dialog.UserProtocolDialog;
import com.veldetix.wangdeduo.module.share.awake.AwakeUtils;
import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.quavovel.baselibrary.utils.PermissionUtils;
import com.quavovel.baselibrary.utils.SPUtils;
import com.quavovel.baselibrary.utils.Utils;
import com.tbruyelle.rxpermissions2.Permission;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    private static final boolean ENABLE_GUIDE = false;

    private static final int AD_PLAY_TIME = 5000;

    /**
     * Looked up only for ad types 0 and 1; for any other type it stays null.
     */
    private FrameLayout fl_ad_container;

    private SplashAdHolder mSplashAdHolder;

    /**
     * Whether the user has clicked the splash ad.
     */
    private boolean mClickedAd;
    private UserProtocolDialog mUserProtocolDialog;
    private CommonConfirmDialog mCommonConfirmDialog;

    // 0:淘友买原生SDK 1:Qb广告SDK 2:没有广告
    private int mSplashAdType;

    //当前程序是否已经进入后台了
    private boolean mPaused;

    public static void startForWechat(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("tym://"));

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When nothing is stored, the default of 2 means no ad. Only types 0 and 1 inflate the
        // layout, so type 2 runs with no content view at all.
        mSplashAdType = SPUtils.getInstance(this).getInt("splash_ad_type", 2);
        if (mSplashAdType == 1 || mSplashAdType == 0) {
            setContentView(R.layout.activity_splash);
            initSplashAd();
        }

        // Only the agree button sets this flag, so once it is stored, later launches skip the
        // dialog and go straight to permissions.
        if (SPUtils.getInstance(this).getBoolean("is_agree_user_protocol", false)) {
            applyPermission();
        } else {
            showUserProtocolDialog();
        }

        // Reads parameters from the launch intent; onNewIntent does the same for intents delivered
        // to a running instance.
        AwakeUtils.getAwakeParams(this, getIntent());
        Log.d("wechat_awake", "SplashActivity");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent() is not called here, so isLauncher() and isAwake() keep checking the original
        // launch intent.
        AwakeUtils.getAwakeParams(this, intent);
    }

    private void initSplashAd() {
        fl_ad_container = findViewById(R.id.fl_ad_container);

        // From Android 9, the window is drawn into the display cutout and laid out behind the
        // system bars, so the ad can fill the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mSplashAdType == 1 || mSplashAdType == 0) {
            // mPaused can only be true after an ad click took the user away. Since the dismiss
            // callback skipped next() while paused, coming back here finishes the splash in its
            // place.
            if (mPaused) {
                next();
            }
            mPaused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause counts only after an ad click. An ordinary pause leaves the dismiss callback
        // free to call next().
        if ((mSplashAdType == 1 || mSplashAdType == 0) && mClickedAd) {
            mPaused = true;
        }
    }

    /**
     * 显示用户协议对话框
     */
    private void showUserProtocolDialog() {
        // The dialog and its listeners are built once and reused each time the confirm dialog
        // sends the user back here.
        if (mUserProtocolDialog == null) {
            mUserProtocolDialog = new UserProtocolDialog(this);
            mUserProtocolDialog.setOnAgreeClickListener(new UserProtocolDialog.OnAgreeClickListener() {
                @Override
                public void onAgreeClick() {
                    // The flag is saved before the UMConfigure init and the permission request, so
                    // the next launch skips this dialog.
                    SPUtils.getInstance(SplashActivity.this).putBoolean("is_agree_user_protocol", true).apply();
                    UMConfigure.init(SplashActivity.this, null, null, 1, "");
                    applyPermission();
                }
            });
            mUserProtocolDialog.setOnNotAgreeClickListener(new UserProtocolDialog.OnNotAgreeClickListener() {
                @Override
                public void onNotAgreeClick() {
                    // Declining does not close the app at once; it first opens a confirmation
                    // dialog.
                    showCommonConfirmDialog();
                }
            });
        }
        mUserProtocolDialog.show();
    }

    private void showCommonConfirmDialog() {
        if (mCommonConfirmDialog == null) {
            mCommonConfirmDialog = new CommonConfirmDialog(this);
            mCommonConfirmDialog.setOnConfirmClickListener(new CommonConfirmDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(View view) {
                    showUserProtocolDialog();
                }
            });
            mCommonConfirmDialog.setOnCancelClickListener(new CommonConfirmDialog.OnCancelClickListener() {
                @Override
                public void onCancelClick(View view) {
                    finish();
                }
            });
        }
        // The properties are set after show(). Because the dialog can be closed neither with back
        // nor by touching outside, the user must press a button: confirm reopens the protocol
        // dialog, and cancel finishes this activity.
        mCommonConfirmDialog.show();
        mCommonConfirmDialog.setCancelable(false);
        mCommonConfirmDialog.setCanceledOnTouchOutside(false);
        mCommonConfirmDialog.setTitle("您需要同意本隐私协议才能继续使用网得多");
        mCommonConfirmDialog.setContent("若您不同意本隐私协议，很遗憾我们将无法为您提供服务");
        mCommonConfirmDialog.setButtonText("仍不同意", "查看协议");
    }

    private void applyPermission() {
        PermissionUtils.request(SplashActivity.this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                new PermissionUtils.PermissionCallBack() {
                    @Override
                    public void onAllGranted(String[] permissions) {
                        afterApplyPermission();
                    }

                    @Override
                    public void onDenied(List<Permission> denied, List<Permission> forverDenied) {
                        // Denials are only logged, split into those that may be asked again and
                        // those marked never ask again. Startup then goes on exactly as if every
                        // permission had been granted.
                        if (denied.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < denied.size(); i++) {
                                sb.append(denied.get(i).name + ",");
                            }
                            Log.d("permission", "没有勾选禁止再次询问" + sb.toString());
                        }

                        if (forverDenied.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < forverDenied.size(); i++) {
                                sb.append(forverDenied.get(i).name + ",");
                            }
                            Log.d("permission", "勾选禁止再次询问" + sb.toString());
                        }
                        afterApplyPermission();
                    }
                });
    }

    private void afterApplyPermission() {
        // Both ad paths end in next() through their listeners, while type 2 goes straight to
        // enterActivity().
        switch (mSplashAdType) {
            case 0:
                loadTymSplashAd();
                break;
            case 1:
                loadXiYuSplashAd();
                break;
            case 2:
                enterActivity();
                break;
        }
    }

    /**
     * 加载喜与广告
     */
    private void loadXiYuSplashAd() {
        QbAdSplashImpl.loadSplashAd(this, fl_ad_container, new QbSplashLoadListener() {
            @Override
            public void onFail(String code) {
                next();
            }

            @Override
            public void onDismiss() {
                if (!mPaused) {
                    next();
                }
            }
        });
    }

    /**
     * 加载淘友买原生SDK 广告
     */
    private void loadTymSplashAd() {
        mSplashAdHolder = new SplashAdHolder(SplashActivity.this);
        mSplashAdHolder.setSplashAdListener(new SplashAdHolder.SplashAdListener() {
            @Override
            public void onAdClick(String source) {
                Log.d(TAG, "SplashAd onAdClick");
                // Records the click so that onPause can mark the activity as left for the ad.
                mClickedAd = true;
            }

            @Override
            public void onAdDismiss(String source) {
                Log.d(TAG, "SplashAd onAdDismiss");
                // A dismiss that arrives while paused after a click is ignored, and onResume calls
                // next() instead.
                if (!mPaused) {
                    next();
                }
            }

            @Override
            public void onError(String source, int code, String message) {
                Log.d(TAG, "SplashAd onError: code=" + code + ", message=" + message);
                next();
            }
        });
        // The listener is attached before the data call, the order the passed text itself asks
        // for.
        mSplashAdHolder.setDataAndRefreshHolderView("必须先设置监听再设置数据");
        // The holder view goes into the container that initSplashAd() looked up.
        fl_ad_container.addView(mSplashAdHolder.mHolderView);
    }

    private void next() {
        // The app is entered only for a home-screen launch or a browsable VIEW intent. Any other
        // start, for example from another activity, just closes the splash.
        if (isLauncher() || isAwake()) {
            enterActivity();
        } else {
            finish();
        }
    }

    /**
     * 是否从桌面图标启动
     */
    private boolean isLauncher() {
        Intent intent = getIntent();
        // Both the launcher category and ACTION_MAIN are required; a null intent counts as false.
        return intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction());
    }

    private boolean isAwake() {
        Intent intent = getIntent();
        return intent != null && intent.hasCategory(Intent.CATEGORY_BROWSABLE)
                && Intent.ACTION_VIEW.equals(intent.getAction());
    }

    private void enterActivity() {
        // Ad types move on at once because the ad already filled the wait, while type 2 holds the
        // splash for 1500 ms first.
        if (mSplashAdType == 1 || mSplashAdType == 0) {
            //不需要等待
            if (SPUtils.getInstance(this).getBoolean("is_first_enter", true)) {//第一次进入，加载引导页
                GuideActivity.start(this);
            } else {
                MainActivity.start(this);
            }
            // finish() removes the splash, so pressing back from the next screen does not return
            // here.
            finish();
        } else {
            // The shared handler runs this after 1500 ms, and the first-entry flag is read when
            // the delay ends, not when it is scheduled.
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SPUtils.getInstance(SplashActivity.this).getBoolean("is_first_enter", true)) {//第一次进入，加载引导页
                        GuideActivity.start(SplashActivity.this);
                    } else {
                        MainActivity.start(SplashActivity.this);
                    }
                    finish();
                }
            }, 1500L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder exists only if a type 0 ad was loaded; its timer is cancelled along with the
        // activity.
        if (mSplashAdHolder != null) {
            mSplashAdHolder.cancelTimer();
        }
    }
}
