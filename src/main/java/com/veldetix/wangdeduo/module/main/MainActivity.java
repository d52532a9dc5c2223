/*
 * Hosts the app's bottom-tab shell and starts the requests it needs when it opens.
 * initEventAndData registers with EventBus, fires the network requests (bottom navigation, user
 * info and upstream invite code when logged in, update check, splash ad), and handles launch links
 * and chat notifications. All responses arrive through the NetCallback onLoadSuccess and are told
 * apart by the REQUEST_ constants passed as request codes. The tabs are built only when the
 * navigation response arrives, which is also when mHomeIndex and mMemberIndex get their values, so
 * EventBus tab-switch events before then do nothing. Failure callbacks are empty, so a failed
 * request leaves the screen as it was.
 */
package com.veldetix.wangdeduo.module.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.pop.POPManager;
import com.qiyukf.unicorn.api.pop.ShopInfo;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.frame.tinker.TinkerService;
import com.veldetix.wangdeduo.frame.update.AppUpdateBean;
import com.veldetix.wangdeduo.frame.update.appUpdateDialog;
import com.veldetix.wangdeduo.global.AppApplication;
import com.veldetix.wangdeduo.module.ad.SplashAdBean;
import com.veldetix.wangdeduo.module.community.home.CommunityFragment;
import com.veldetix.wangdeduo.module.goods.cart.CartFragment;
import com.veldetix.wangdeduo.module.goods.category.fragment.CategoryFragment;
import com.veldetix.wangdeduo.module.im.QiYuUtils;
import com.veldetix.wangdeduo.module.main.bean.MainBottomNavDataBean;
import com.veldetix.wangdeduo.module.member.MemberFragment;
import com.veldetix.wangdeduo.module.share.awake.AwakeListener;
import com.veldetix.wangdeduo.module.share.awake.AwakeUtils;
import com.veldetix.wangdeduo.module.user.MineFragment;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.bean.SavedUserBean;
import com.veldetix.wangdeduo.module.user.bean.UpperInviteCode;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.base.BaseFragment;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.AppUtils;
import com.quavovel.baselibrary.utils.SPUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.BottomTabItem;
import com.quavovel.baselibrary.widget.BottomTabLayout;
import com.zchu.rxcache.data.CacheResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements NetCallback {

    /**
     * Request codes echoed back by NetClient in each callback; the switch in onLoadSuccess
     * dispatches on them, so they must stay distinct.
     */
    private static final int REQUEST_MAIN_BOTTOM_NAV_DATA = 1;
    private static final int REQUEST_USER_INFO = 2;
    private static final int REQUEST_CHECK_UPDATE = 3;
    private static final int REQUEST_SPLASH_AD = 4;
    private static final int REQUEST_UPPER_INVITE_CODE = 5;

    private BottomTabLayout bottomTabLayout;

    /**
     * Kept until the navigation response arrives, when it is passed to setTabViewChild along with
     * the fragment manager.
     */
    private Bundle mSavedInstanceState;
    private List<BottomTabItem> bottomTabItems;
    private appUpdateDialog mAppUpdateDialog;
    /**
     * Time of the last back press that showed the exit toast; starts at 0, so the first press
     * always shows the toast.
     */
    private long mFirstTime;
    /**
     * Null until the navigation data includes a home tab; getHomeFragment returns it as is.
     */
    private Fragment mHomeFragment;
    private NetClient mNetClient;


    /**
     * Positions in bottomTabItems, not in the server list; -1 means that tab has not been built.
     */
    private int mHomeIndex = -1;
    private int mMemberIndex = -1;


    /**
     * Starts this activity with a plain intent and no extra flags.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isUseCommonTitleBar() {
        return false;
    }

    @Override
    protected boolean isUseImmersionBar() {
        return true;
    }

    @Override
    protected void initView() {
        bottomTabLayout = findViewById(R.id.bottomTabLayout);
    }

    @Override
    protected void processClick(View v) {
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // Stores the saved state so the later, asynchronous tab build can use it.
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    protected void initEventAndData() {
        // Registered here and unregistered in onDestroy, so onMessageEvent only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);
        mNetClient = new NetClient(mActivity, this);

        mNetClient.requestMainBottomNavData(REQUEST_MAIN_BOTTOM_NAV_DATA, 1);
        //如果用户处于登录状态则获取用户信息
        if (UserInfoManager.getInstance(mActivity).isLogin()) {
            // User info and upstream invite code are only fetched when already logged in; a later
            // login triggers the same two requests through NOTIFY_LOGIN.
            mNetClient.requestUserInfo(REQUEST_USER_INFO, 1);
            //请求上级邀请吗
            mNetClient.requestUpperInviteCode(REQUEST_UPPER_INVITE_CODE, 1);
        }
        //处理智能唤醒
        parseIntent();
        // Launch parameters are handled both here and in onNewIntent, so they are processed on a
        // cold start and when an existing instance is brought forward.
        AwakeUtils.doAwakeParams(mActivity);
        AwakeUtils.getInstallParams(mActivity, new AwakeListener() {
            @Override
            public void onAwake(String message, HashMap<String, String> installData) {
                AwakeUtils.doInstallParams(mActivity, installData);
            }

            @Override
            public void onError(String message) {
                ToastUtils.show(mActivity, message);
            }
        });
        AwakeUtils.doWechatAwakeData(mActivity);
        //检测APP更新
        mNetClient.requestCheckUpdate(REQUEST_CHECK_UPDATE, 1);
        //请求开屏广告信息
        mNetClient.requestSplashAd(REQUEST_SPLASH_AD);

        Log.d("wechat_awake", "MainActivity");

        //热更新
        TinkerService.runTinkerService(mActivity);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent, which parseIntent reads, returns the new
        // one instead of the launch intent.
        setIntent(intent);
        parseIntent();
        AwakeUtils.doAwakeParams(mActivity);
        AwakeUtils.doWechatAwakeData(mActivity);
    }

    /**
     * 解析Intent信息
     */
    private void parseIntent() {
        Intent intent = getIntent();
        // Only intents carrying the notification extra open a chat; the extra holds a list of
        // messages and only the first one is used.
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            ArrayList<IMMessage> msgs = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            IMMessage message = msgs.get(0);

            String sessionId = message.getSessionId();
            // One fixed session id opens the default chat; any other id opens a chat titled with
            // the shop name, or with the session id itself when no shop info is found.
            if ("gzypykjyxgs".equals(sessionId)) {
                QiYuUtils.startChatActivity(mActivity);
            } else {
                ShopInfo shopInfo = POPManager.getShopInfo(sessionId);
                QiYuUtils.startChatActivity(mActivity, sessionId, shopInfo != null ? shopInfo.getName() : sessionId);
            }
            // Swapping in an empty intent drops the extra, so a later parseIntent on this intent
            // does not open the chat a second time.
            setIntent(new Intent());
        }
    }

    public Fragment getHomeFragment() {
        return mHomeFragment;
    }

    @Override
    public void onLoadStart(int requestCode, int requestMode) {

    }

    @Override
    public void onLoadComplete(int requestCode, int requestMode) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int requestMode, CacheResult<NetResult> cacheResult) {
        // Each case casts the data to the bean type of its request; an early return leaves the
        // whole method, since only one case runs per call.
        switch (requestCode) {
            case REQUEST_MAIN_BOTTOM_NAV_DATA:
                MainBottomNavDataBean mainBottomNavDataBean = (MainBottomNavDataBean) cacheResult.getData();
                MainBottomNavDataBean.DataBean data = mainBottomNavDataBean.data;
                // A missing or empty tab list returns before building anything, so no tabs are
                // shown and both tab indices stay -1.
                if (data == null || data.content == null || data.content.size() == 0) {
                    return;
                }
                List<MainBottomNavDataBean.NavItemBean> content = data.content;
                afterGetMainBottomNavData(content);
                break;
            case REQUEST_USER_INFO:
                UserBean userBean = (UserBean) cacheResult.getData();
                UserBean.DataBean dataBean = userBean.data;
                if (dataBean == null) {
                    return;
                }
                //更新七鱼头像并且上传用户信息
                YSFOptions ysfOptions = AppApplication.getYSFOptions();
                // A new UICustomization replaces any one already in the shared options, with only
                // the avatar set.
                UICustomization uiCustomization = new UICustomization();
                uiCustomization.rightAvatar = dataBean.avatar;
                ysfOptions.uiCustomization = uiCustomization;
                Unicorn.updateOptions(ysfOptions);
                QiYuUtils.setUserInfo(dataBean);

                // Both the user info and the invite code responses load the saved bean and set
                // only their own fields, so whichever arrives second keeps what the first one
                // saved.
                SavedUserBean savedUserBean = UserInfoManager.getInstance(mActivity).getUserBean();
                if (savedUserBean == null) {
                    savedUserBean = new SavedUserBean();
                }
                savedUserBean.uid = dataBean.uid;
                savedUserBean.invite_code = dataBean.invite_code;
                savedUserBean.fyw_id = dataBean.fyw_id;
                UserInfoManager.getInstance(mActivity).saveUserBean(savedUserBean);
                break;
            case REQUEST_CHECK_UPDATE:
                AppUpdateBean appUpdateBean = (AppUpdateBean) cacheResult.getData();
                AppUpdateBean.DataBean dataBean1 = appUpdateBean.data;
                if (dataBean1 == null) {
                    return;
                }
                // Mode 0 means no dialog; otherwise the dialog appears only when the server
                // version code is higher, e.g. installed 12 and server 13 shows it, while 12 and
                // 12 does not.
                if (dataBean1.mode == 0) {
                    //无更新
                    return;
                }
                if (AppUtils.getAppVersionCode() >= dataBean1.version_code) {
                    //无更新
                    return;
                }
                showAppUpdateDialog(dataBean1);
                break;
            case REQUEST_SPLASH_AD:
                // The ad status is saved at once, but the image path only after the download
                // succeeds; a failed download leaves any earlier saved path as it was.
                SplashAdBean splashAdBean = (SplashAdBean) cacheResult.getData();
                SplashAdBean.DataBean adDataBean = splashAdBean.data;
                if (adDataBean == null) {
                    return;
                }
                //开屏广告状态
                SPUtils.getInstance(mActivity).putInt("splash_ad_type", adDataBean.status).apply();
                //开屏广告
                ImageLoaderManager.getInstance().download(mActivity, adDataBean.image, new ImageLoaderManager.DownloadCallback() {
                    @Override
                    public void onSuccess(File file) {
                        String absolutePath = file.getAbsolutePath();
                        Log.d("file_path", "absolutePath=" + absolutePath);
                        SPUtils.getInstance(mActivity).putString("splash_ad_image_path", absolutePath).apply();
                    }

                    @Override
                    public void onFail(Exception e) {
                        e.printStackTrace();
                    }
                });
                break;
            case REQUEST_UPPER_INVITE_CODE:
                UpperInviteCode upperInviteCode = (UpperInviteCode) cacheResult.getData();
                UpperInviteCode.DataBean upperInviteCodeDataBean = upperInviteCode.data;
                if (upperInviteCodeDataBean == null) {
                    return;
                }
                SavedUserBean savedUserBean1 = UserInfoManager.getInstance(mActivity).getUserBean();
                if (savedUserBean1 == null) {
                    savedUserBean1 = new SavedUserBean();
                }
                // Only the upstream code is changed; a bean is created when none is saved yet.
                savedUserBean1.upper_invite_code = upperInviteCodeDataBean.code;
                UserInfoManager.getInstance(mActivity).saveUserBean(savedUserBean1);
                break;
        }

    }

    /**
     * Builds the tab list in server order, leaving out entries that are null, have status 0, or
     * have a skip_type with no matching fragment (any value other than 1 to 5 or 7).
     */
    private void afterGetMainBottomNavData(List<MainBottomNavDataBean.NavItemBean> content) {
        bottomTabItems = new ArrayList<>();
        for (int i = 0; i < content.size(); i++) {
            BaseFragment fragment = null;
            MainBottomNavDataBean.NavItemBean navItemBean = content.get(i);
            if (navItemBean == null || navItemBean.status == 0) {
                continue;
            }
            if (navItemBean.skip_type == 1) {
                fragment = HomeFragment.newInstance();
                mHomeFragment = fragment;
                // The tab's position among bottomTabItems, which skips the entries left out.
                mHomeIndex = bottomTabItems.size();
            } else if (navItemBean.skip_type == 2) {
                fragment = CategoryFragment.newInstance();
            } else if (navItemBean.skip_type == 3) {
                fragment = MemberFragment.newInstance();
                mMemberIndex = bottomTabItems.size();
            } else if (navItemBean.skip_type == 4) {
                fragment = CartFragment.newInstance();
            } else if (navItemBean.skip_type == 5) {
                fragment = MineFragment.newInstance();
            } else if (navItemBean.skip_type == 7) {
                fragment = CommunityFragment.newInstance();
            }
            // Entries with no fragment add no item, which is why the saved indices use the list
            // size instead of i; with a disabled first entry and home second, mHomeIndex is 0.
            if (fragment != null) {
                BottomTabItem bottomTabItem = new BottomTabItem(navItemBean.img_select, navItemBean.img, navItemBean.title, fragment);
                bottomTabItems.add(bottomTabItem);
            }
        }
        bottomTabLayout.setTextViewSelectedColor(Color.rgb(0xff, 0x00, 0x33));
        bottomTabLayout.setTextViewUnSelectedColor(Color.rgb(0x33, 0x33, 0x33));
        // The first built tab is selected at start, whichever type it is.
        bottomTabLayout.setTabViewDefaultPosition(0);
        bottomTabLayout.setTabViewChild(bottomTabItems, getSupportFragmentManager(), mSavedInstanceState);
        bottomTabLayout.setOnTabChildClickListener(new BottomTabLayout.OnTabChildClickListener() {
            @Override
            public void onTabChildClick(int position, ImageView mTabIcon, TextView mTabTitle) {
                // Tapping the home tab also moves the home fragment to its first page.
                if (position == mHomeIndex && mHomeFragment != null) {
                    ((HomeFragment) mHomeFragment).switchPages(0);
                }
            }
        });
    }

    @Override
    public void onLoadFail(int requestCode, int requestMode, ApiException exception) {

    }

    @Override
    public void onConnectFail(int requestCode, int requestMode, ApiException exception) {

    }

    @Override
    public void onServerFail(int requestCode, int requestMode, ApiException exception) {

    }

    @Override
    public void onNetworkFail(int requestCode, int requestMode) {

    }

    @Override
    public void onUnknownError(int requestCode, int requestMode, ApiException exception) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeEvent event) {
        // Runs on the main thread, because the switch cases call NetClient and change the tab
        // layout.
        switch (event.type) {
            //刷新用户信息
            case TypeEvent.NOTIFY_LOGIN:
                // Same two requests as at startup for a logged-in user, issued when a login event
                // arrives.
                mNetClient.requestUserInfo(REQUEST_USER_INFO, 7);
                //请求上级邀请码
                mNetClient.requestUpperInviteCode(REQUEST_UPPER_INVITE_CODE, 7);
                break;
            //注销七鱼
            case TypeEvent.NOTIFY_LOGOUT:
                QiYuUtils.logout();
                break;
            //切换到首页
            case TypeEvent.SHOW_HOME_FRAGMENT:
                // Index -1 means the tab was never built (no navigation data yet, or the server
                // left it out), so the event is ignored.
                if(mHomeIndex!=-1){
                    bottomTabLayout.setCurrentItem(mHomeIndex);
                }
                break;
            //切换到会员页
            case TypeEvent.SHOW_MEMBER_FRAGMENT:
                if(mMemberIndex!=-1){
                    bottomTabLayout.setCurrentItem(mMemberIndex);
                }
                break;
            default:
        }
    }



    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms close the activity; e.g. presses at 0 ms and 1500 ms exit,
        // while 0 ms and 2500 ms only show the toast again.
        long secondTime = System.currentTimeMillis();
        if (secondTime - mFirstTime > 2000) {
            mFirstTime = secondTime;
            ToastUtils.show(mActivity, "再次点击返回退出应用");
        } else {
            finish();
            // Resets this application-wide static flag to false when the activity is closed by
            // back.
            AppApplication.mIsClickHideHomeSpellGroupDialog = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initEventAndData.
        EventBus.getDefault().unregister(this);
    }


    private void showAppUpdateDialog(AppUpdateBean.DataBean dataBean) {
        // One dialog instance is created lazily and reused for later update results; setData is
        // called after show, each time with the latest data.
        if (mAppUpdateDialog == null) {
            mAppUpdateDialog = new appUpdateDialog(mActivity);
        }
        mAppUpdateDialog.show();
        mAppUpdateDialog.setData(dataBean);
    }
}
