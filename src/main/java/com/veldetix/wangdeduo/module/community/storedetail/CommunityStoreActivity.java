/*
 * Shows a community store page. The activity reads a community id, and optionally the goods id it
 * was opened from, out of its intent. It then requests the store info through NetClient and keeps
 * a LoadSir overlay on the fragment container while it waits. On success it chooses a fragment
 * layout from the store's communityStyle and swaps it into the container. On failure it shows a
 * timeout or error page only while no content has been shown, and always shows a toast.
 * initEventAndData relies on initView having already found the container view.
 */
package com.veldetix.wangdeduo.module.community.storedetail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseFragment;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreInfoBean;
import com.veldetix.wangdeduo.module.community.storedetail.eight.CommunityStoreEightFragment;
import com.veldetix.wangdeduo.module.community.storedetail.eleven.CommunityStoreElevenFragment;
import com.veldetix.wangdeduo.module.community.storedetail.five.CommunityStoreFiveFragment;
import com.veldetix.wangdeduo.module.community.storedetail.four.CommunityStoreFourFragment;
import com.veldetix.wangdeduo.module.community.storedetail.nine.CommunityStoreNineFragment;
import com.veldetix.wangdeduo.module.community.storedetail.one.CommunityStoreOneFragment;
import com.veldetix.wangdeduo.module.community.storedetail.seven.CommunityStoreSevenFragment;
import com.veldetix.wangdeduo.module.community.storedetail.six.CommunityStoreSixFragment;
import com.veldetix.wangdeduo.module.community.storedetail.three.CommunityStoreThreeFragment;
import com.veldetix.wangdeduo.module.community.storedetail.twelve.CommunityStoreTwelveFragment;
import com.veldetix.wangdeduo.module.community.storedetail.two.CommunityStoreTwoFragment;
import com.veldetix.wangdeduo.module.community.storedetail.zero.CommunityStoreZeroFragment;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.umeng.socialize.UMShareAPI;
import com.zchu.rxcache.data.CacheResult;

/**
 * The activity is its own NetCallback, so every network result for mNetClient arrives in the
 * callback methods below, keyed by request code.
 */
public class CommunityStoreActivity extends BaseActivity implements NetCallback {

    private static final String KEY_INTENT_COMMUNITY_ID = "community_id";
    private static final String KEY_INTENT_FROM_GOODS_ID = "from_goods_id";
    /**
     * Request code passed to NetClient and matched in onLoadSuccess to tell which response
     * arrived.
     */
    private static final int REQUEST_COMMUNITY_STORE_INFO = 1;

    private FrameLayout fl_fragment_container;

    /**
     * These empty defaults are overwritten in getIntentData, and getStringExtra returns null for
     * an absent extra, so either field can end up null.
     */
    private String mCommunityId = "";
    // 从何处商品调起社区
    private String mFromGoodsId = "";
    private NetClient mNetClient;
    private LoadService mLoadService;

    /**
     * Leaves the goods-id extra unset, so getFromGoodsId returns null for pages opened this way.
     */
    public static void start(Context context, String communityId) {
        Intent intent = new Intent(context, CommunityStoreActivity.class);
        intent.putExtra(KEY_INTENT_COMMUNITY_ID, communityId);
        context.startActivity(intent);
    }

    public static void start(Context context, String communityId, String fromGoodsId) {
        Intent intent = new Intent(context, CommunityStoreActivity.class);
        intent.putExtra(KEY_INTENT_COMMUNITY_ID, communityId);
        intent.putExtra(KEY_INTENT_FROM_GOODS_ID, fromGoodsId);
        context.startActivity(intent);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected boolean isUseCommonTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        fl_fragment_container = findViewById(R.id.fl_fragment_container);
    }

    @Override
    protected void initEventAndData() {
        // The order matters: the loading overlay is registered first, the intent fields are read
        // next, and the client is created before the first request uses mCommunityId.
        registerLoadSir();
        getIntentData();
        mNetClient = new NetClient(mActivity, this);
        // The first load passes load type 1 and reloads pass 5; none of the callbacks in this
        // activity read loadType.
        mNetClient.requestCommunityStoreInfo(REQUEST_COMMUNITY_STORE_INFO, 1, mCommunityId);
    }

    private void registerLoadSir() {
        mLoadService = LoadSir.getDefault().register(fl_fragment_container, new Callback
                .OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Only taps on the root views of the error, empty, empty-json and timeout pages
                // trigger a reload, and any other view id is ignored.
                switch (v.getId()) {
                    case R.id.ll_bl_loadsir_error:
                    case R.id.ll_bl_loadsir_empty:
                    case R.id.ll_bl_loadsir_empty_json:
                    case R.id.ll_bl_loadsir_timeout:
                        mLoadService.showCallback(LoadingCallback.class);
                        mNetClient.requestCommunityStoreInfo(REQUEST_COMMUNITY_STORE_INFO,
                                5, mCommunityId);
                        break;
                }
            }
        });
        // The loading page covers the container right away, so nothing shows through before the
        // first response.
        mLoadService.showCallback(LoadingCallback.class);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mCommunityId = intent.getStringExtra(KEY_INTENT_COMMUNITY_ID);
        mFromGoodsId = intent.getStringExtra(KEY_INTENT_FROM_GOODS_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community_store;
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // Overlay pages replace the content only while the service is not already in the success
        // state, so a failure after content was shown keeps the content and only shows the toast.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException apiException) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_COMMUNITY_STORE_INFO:
                // The cast assumes NetClient delivers a CommunityStoreInfoBean for this request
                // code; any other result type would throw here.
                CommunityStoreInfoBean.DataBean data = ((CommunityStoreInfoBean) cacheResult
                        .getData()).data;
                // A response that parses but carries no data is treated like a server failure.
                if (data == null) {
                    if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                        mLoadService.showCallback(ErrorCallback.class);
                    }
                    ToastUtils.showServerFail(mActivity);
                } else {
                    // The overlay is cleared before the fragment is attached, so the new layout is
                    // visible as soon as the transaction runs.
                    mLoadService.showSuccess();
                    switchFragment(data);
                }
                break;
        }
    }

    /**
     * Maps communityStyle to a layout fragment. Values with no case, such as 10 or 13, keep the
     * zero-style fragment created on the first line. For example, style 7 builds the seven-style
     * fragment, while style 10 falls back to the zero-style one.
     */
    private void switchFragment(CommunityStoreInfoBean.DataBean data) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        CommunityStoreBaseFragment fragment = CommunityStoreZeroFragment.newInstance(data);
        switch (data.communityStyle) {
            case 0:
                fragment = CommunityStoreZeroFragment.newInstance(data);
                break;
            case 1:
                fragment = CommunityStoreOneFragment.newInstance(data);
                break;
            case 2:
                fragment = CommunityStoreTwoFragment.newInstance(data);
                break;
            case 3:
                fragment = CommunityStoreThreeFragment.newInstance(data);
                break;
            case 4:
                fragment = CommunityStoreFourFragment.newInstance(data);
                break;
            case 5:
                fragment = CommunityStoreFiveFragment.newInstance(data);
                break;
            case 6:
                fragment = CommunityStoreSixFragment.newInstance(data);
                break;
            case 7:
                fragment = CommunityStoreSevenFragment.newInstance(data);
                break;
            case 8:
                fragment = CommunityStoreEightFragment.newInstance(data);
                break;
            case 9:
                fragment = CommunityStoreNineFragment.newInstance(data);
                break;
            case 11:
                fragment = CommunityStoreElevenFragment.newInstance(data);
                break;
            case 12:
                fragment = CommunityStoreTwelveFragment.newInstance(data);
                break;
        }
        // replace removes any fragment already in the container, so a later successful load swaps
        // the layout. commitAllowingStateLoss lets the commit run even if the network result
        // arrives after the activity state was saved, at the cost of the change not being kept in
        // that saved state.
        fragmentTransaction.replace(R.id.fl_fragment_container, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException apiException) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        // Load failures show the message from the exception, while server failures use the generic
        // server-fail toast.
        ToastUtils.show(mActivity, apiException.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException apiException) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException apiException) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        // Unknown errors show both the exception message and its code, joined by a colon.
        ToastUtils.show(mActivity, apiException.msg + ":" + apiException.code);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    /**
     * Returns the goods id from the intent, or null when the activity was started without one.
     */
    public String getFromGoodsId() {
        return mFromGoodsId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放友盟分享资源
        UMShareAPI.get(this).release();
    }
}
