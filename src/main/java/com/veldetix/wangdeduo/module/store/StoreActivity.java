/*
 * Shows a store page whose layout is chosen by the returned store data. It registers a LoadSir
 * loading state over the fragment container, requests the store info for the id from its launch
 * intent, and on success replaces the container with one of three style fragments. Network,
 * connection and unknown failures show the timeout page, while load, server and empty-data
 * failures show the error page, but only while content is not already showing. Tapping any of
 * those pages repeats the request.
 */
package com.veldetix.wangdeduo.module.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.store.bean.StoreBean;
import com.veldetix.wangdeduo.module.store.fragment.StoreBaseFragment;
import com.veldetix.wangdeduo.module.store.fragment.StoreStyleOneFragment;
import com.veldetix.wangdeduo.module.store.fragment.StoreStyleThreeFragment;
import com.veldetix.wangdeduo.module.store.fragment.StoreStyleTwoFragment;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

/**
 * 店铺页面
 */

public class StoreActivity extends BaseActivity implements NetCallback {

    /**
     * Intent extra holding the store id; start writes it and getIntentData reads it.
     */
    private static final String KEY_INTENT_STORE_ID = "store_id";

    /**
     * Request code that routes the store info response in onLoadSuccess.
     */
    private static final int REQUEST_STORE_INFO = 1;

    private FrameLayout fl_fragment_container;

    /**
     * Store id used for every request. It becomes null if the extra is missing, which
     * initEventAndData treats the same as empty.
     */
    private String mStoreId = "";

    private NetClient mNetClient;
    private LoadService mLoadService;

    public static void start(Context context, String storeId) {
        Intent starter = new Intent(context, StoreActivity.class);
        starter.putExtra(KEY_INTENT_STORE_ID, storeId);
        context.startActivity(starter);
    }

    @Override
    protected boolean isUseCommonTitleBar() {
        return false;
    }

    @Override
    protected boolean isStatusBarDartFont() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store;
    }

    @Override
    protected void initView() {
        fl_fragment_container = findViewById(R.id.fl_fragment_container);
    }

    @Override
    protected void initEventAndData() {
        // Must run first: it creates mLoadService, which setCallBack below and every network
        // callback use. It also needs fl_fragment_container already found by initView.
        registerLoadSir();
        getIntentData();
        // Customises the empty JSON page whenever it is shown, with a goods-empty animation and a
        // no-goods message.
        mLoadService.setCallBack(EmptyJsonCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                LottieAnimationView iv_bl_loadsir_empty_json = view.findViewById(R.id.iv_bl_loadsir_empty_json);
                TextView tv_bl_loadsir_empty_json = view.findViewById(R.id.tv_bl_loadsir_empty_json);
                iv_bl_loadsir_empty_json.setAnimation("data_empty_goods.json");
                tv_bl_loadsir_empty_json.setText("暂无商品");
            }
        });
        // With no id there is nothing to load, so the activity closes before mNetClient is
        // created.
        if (TextUtils.isEmpty(mStoreId)) {
            ToastUtils.show(mActivity, "店铺不存在");
            finish();
            return;
        }

        mNetClient = new NetClient(mActivity, this);
        mNetClient.requestStoreInfo(REQUEST_STORE_INFO, mStoreId);
    }


    @Override
    protected void processClick(View v) {

    }

    private void registerLoadSir() {
        // Wraps the container so the state pages cover it until showSuccess.
        mLoadService = LoadSir.getDefault().register(fl_fragment_container, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // All four state pages retry the same request, showing the loading page first.
                switch (v.getId()) {
                    case R.id.ll_bl_loadsir_timeout:
                    case R.id.ll_bl_loadsir_empty:
                    case R.id.ll_bl_loadsir_empty_json:
                    case R.id.ll_bl_loadsir_error:
                        mLoadService.showCallback(LoadingCallback.class);
                        mNetClient.requestStoreInfo(REQUEST_STORE_INFO, mStoreId);
                        break;
                }
            }
        });
        // Loading is shown at once, covering the container while the first request is in flight.
        mLoadService.showCallback(LoadingCallback.class);
    }

    private void getIntentData() {
        mStoreId = getIntent().getStringExtra(KEY_INTENT_STORE_ID);
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // Checked so that a failure after content is already on screen keeps the fragment and only
        // shows the toast.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_STORE_INFO:
                // The cast relies on NetClient delivering a StoreBean for REQUEST_STORE_INFO. A
                // null data field counts as a server failure and shows the error page.
                StoreBean.DataBean data = ((StoreBean) cacheResult.getData()).data;
                if (data == null) {
                    if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                        mLoadService.showCallback(ErrorCallback.class);
                    }
                    ToastUtils.showServerFail(mActivity);
                } else {
                    // showSuccess removes the state page before the fragment is added, so the
                    // fragment is visible once the transaction commits.
                    mLoadService.showSuccess();
                    switchFragment(data);
                }
                break;

        }
    }

    /**
     * Load and server failures use the error page, while network, connection and unknown failures
     * use the timeout page; both retry through onReload.
     */
    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        // Shows the message and code joined by a colon, as in msg:code.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    /**
     * Picks the fragment from style_type. A value of 1 gives StoreStyleTwoFragment and 2 gives
     * StoreStyleThreeFragment; 0 or any other value falls back to StoreStyleOneFragment.
     */
    private void switchFragment(StoreBean.DataBean data) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        StoreBaseFragment fragment;
        switch (data.style_type) {
            case 1:
                fragment = StoreStyleTwoFragment.newInstance(data);
                break;
            case 2:
                fragment = StoreStyleThreeFragment.newInstance(data);
                break;
            case 0:
            default:
                fragment = StoreStyleOneFragment.newInstance(data);
                break;
        }
        // replace drops any earlier style fragment, so a repeated success leaves only one fragment
        // in the container.
        transaction.replace(R.id.fl_fragment_container, fragment);
        // Allows the commit even after the state has been saved, since the response can arrive
        // while the activity is in the background. A commit made then may be lost if the activity
        // is later restored.
        transaction.commitAllowingStateLoss();
    }
}
