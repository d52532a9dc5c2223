/*
 * Shows a store's introduction page. It takes the store id from the launch intent and sends the
 * same store info request as StoreActivity. On success it fills the logo, names, address, profile,
 * opening date and an optional header background. There is no loading or retry state: every
 * failure, and a response without data, only shows a toast and leaves the views as laid out.
 */
package com.veldetix.wangdeduo.module.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.store.bean.StoreBean;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.TimeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

/**
 * 店铺介绍页
 */

public class StoreInfoActivity extends BaseActivity implements NetCallback {

    private ImageView iv_back, iv_head_bg, iv_store_logo;
    private TextView tv_store_name, tv_company_name, tv_company_address, tv_store_profile, tv_store_open_time;

    private NetClient mNetClient;

    private String mStoreId = "";

    private static final String KEY_INTENT_STORE_ID = "store_id";
    private static final int REQUEST_STORE_INFO = 1;

    public static void start(Context context, String storeId) {
        Intent starter = new Intent(context, StoreInfoActivity.class);
        starter.putExtra(KEY_INTENT_STORE_ID, storeId);
        context.startActivity(starter);
    }


    @Override
    protected boolean isUseCommonTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_info;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_head_bg = findViewById(R.id.iv_head_bg);
        iv_store_logo = findViewById(R.id.iv_store_logo);
        tv_store_name = findViewById(R.id.tv_store_name);
        tv_company_name = findViewById(R.id.tv_company_name);
        tv_company_address = findViewById(R.id.tv_company_address);
        tv_store_profile = findViewById(R.id.tv_store_profile);
        tv_store_open_time = findViewById(R.id.tv_store_open_time);
    }

    @Override
    protected void initEventAndData() {
        // The id must be read before the request below uses it.
        getIntentData();
        initEvent();
        mNetClient = new NetClient(mActivity, this);
        mNetClient.requestStoreInfo(REQUEST_STORE_INFO, mStoreId);
    }

    private void getIntentData() {
        mStoreId = getIntent().getStringExtra(KEY_INTENT_STORE_ID);
    }

    private void initEvent() {
        // The activity itself is the back button's listener; processClick finishes the activity on
        // iv_back.
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_STORE_INFO:
                // The cast relies on NetClient returning a StoreBean for REQUEST_STORE_INFO.
                // Missing data is reported as a server failure.
                StoreBean.DataBean data = ((StoreBean) cacheResult.getData()).data;
                if (data == null) {
                    ToastUtils.showServerFail(mActivity);
                } else {
                    // The logo gets 13dp rounded corners on all sides, converted to pixels for the
                    // loader.
                    ImageLoaderManager.getInstance().loadRoundRectImage(mActivity, data.logo, iv_store_logo, SizeUtils.dp2px(13), 0, CornerType.ALL);
                    tv_store_name.setText(data.name);
                    tv_company_name.setText(data.company_name);
                    tv_company_address.setText(data.address);
                    tv_store_profile.setText(data.intro);
                    // addtime is in seconds. Multiplying by 1000L converts it to milliseconds in
                    // long arithmetic, so 1,600,000,000 becomes 1,600,000,000,000 without int
                    // overflow before it is formatted as year-month-day.
                    tv_store_open_time.setText(TimeUtils.millis2String(data.addtime * 1000L, "yyyy-MM-dd"));
                    // An empty background leaves the header image as the layout sets it.
                    if (!TextUtils.isEmpty(data.background)) {
                        ImageLoaderManager.getInstance().loadImage(mActivity, data.background, iv_head_bg);
                    }
                }
                break;

        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // Shows the message and code joined by a colon, matching StoreActivity.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }
}
