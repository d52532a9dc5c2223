/*
 * Lists the community stores tied to one goods item and opens the chosen store's page. It reads
 * the goods id from the intent and lets the base list class set up. For a logged-in user it also
 * fetches user info to learn their last province id. When that id is present, it is stored and the
 * list is requested again with loadType 1, so later requests send the goods id and the province
 * together. Tapping a store sends a logged-out user to login instead, and onLoadSuccess routes
 * responses by request code.
 */
package com.veldetix.wangdeduo.module.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListActivity;
import com.veldetix.wangdeduo.module.community.storedetail.CommunityStoreActivity;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

public class SelectCommunityStoreActivity extends BaseListActivity {
    private static final String KEY_INTENT_GOODS_ID = "goods_id";

    private static final int REQUEST_USER_INFO = 1;
    private String mGoodsId = "";
    /**
     * Empty until a user-info response supplies a province, so any list request made before then,
     * or for a logged-out user, sends it empty.
     */
    private String mProvinceId = "";

    public static void start(Context context, String goodsId) {
        Intent starter = new Intent(context, SelectCommunityStoreActivity.class);
        starter.putExtra(KEY_INTENT_GOODS_ID, goodsId);

        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_community_store;
    }

    @Override
    protected boolean isStatusBarDartFont() {
        return false;
    }

    @Override
    protected void initCommonTitleBar(View commonTitleBar) {
        super.initCommonTitleBar(commonTitleBar);

        if (commonTitleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) commonTitleBar)
                    .setTitleText("选择社群店铺")
                    .setTitleColor(Color.WHITE)
                    .setTitleBarBackgroundColor(Color.parseColor("#CC3039"))
                    .setBackImageResource(R.drawable.bl_icon_back_white);
        }
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        getIntentData();

        super.initEventAndData();
        // User info is fetched only when logged in, so a guest never gets the province filter.
        if (UserInfoManager.getInstance(mActivity).isLogin()) {
            mNetClient.requestUserInfo(REQUEST_USER_INFO, 1);
        }
    }

    private void getIntentData() {
        mGoodsId = getIntent().getStringExtra(KEY_INTENT_GOODS_ID);
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new SelectCommunityStoreAdapter();
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void doItemClick(BaseQuickAdapter adapter, View view, int position) {
        GoodsRelativeCommunityStoreListBean.ItemBean itemBean = (GoodsRelativeCommunityStoreListBean.ItemBean) mAdapter.getData().get(position);
        // Guards against a null entry in the adapter data before its id is read.
        if (itemBean == null) {
            return;
        }

        // A logged-out user is sent to login and the list stays open underneath; the store page
        // opens only when logged in.
        if (!UserInfoManager.getInstance(mActivity).isLogin()) {
            LoginActivity.start(mActivity);
            return;
        }

        // The goods id travels on to the store page together with the chosen store's id.
        CommunityStoreActivity.start(mActivity, itemBean.id, mGoodsId);
    }

    @Override
    protected void requestList(int requestCode, int loadType, int pageNo, int pageSize) {
        mNetClient.requestGoodsRelativeCommunityStoreList(requestCode, loadType, mGoodsId, mProvinceId, pageNo, pageSize);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        switch (requestCode) {
            case REQUEST_USER_INFO:
                UserBean userBean = (UserBean) result.getData();
                UserBean.DataBean userBeanData = userBean.data;
                // Without a last province in the user info the method returns early, leaving the
                // list as it was loaded without a province.
                if (userBeanData == null || userBeanData.last == null || TextUtils.isEmpty(userBeanData.last.province_id)) {
                    return;
                }

                mProvinceId = userBeanData.last.province_id;
                // Reloads at the current pageNo with loadType 1, which takes the replace branch
                // below now that mProvinceId is set.
                requestList(REQUEST_LIST, 1, pageNo, pageSize);
                break;
            case REQUEST_LIST: {
                GoodsRelativeCommunityStoreListBean bean = (GoodsRelativeCommunityStoreListBean) result.getData();
                GoodsRelativeCommunityStoreListBean.DataBean data = bean.data;
                // An empty result clears the list and shows the empty view, unless loadType is 3,
                // in which case the existing rows are kept.
                if (data == null || data.lists == null || data.lists.size() == 0) {
                    if (loadType != 3) {
                        mAdapter.setNewInstance(null);
                        mLoadService.showCallback(EmptyJsonCallback.class);
                    }
                    return;
                }

                mLoadService.showSuccess();
                // the store list comes as a single page
                if (loadType == 3) {
                    // On loadType 3 only page 1 is appended, and every page sets no-more-data. For
                    // example, a load-more at pageNo 2 adds nothing and stops further loading.
                    if (pageNo <= 1) {
                        mAdapter.addData(data.lists);
                    }

                    if (pageNo >= 1) {
                        refreshLayout.setNoMoreData(true);
                    }
                } else {
                    // Other load types replace the rows and also turn off further loading.
                    mAdapter.setNewInstance(data.lists);
                    if (pageNo >= 1) {
                        refreshLayout.setNoMoreData(true);
                    }
                }
            }
            break;
        }
    }
}
