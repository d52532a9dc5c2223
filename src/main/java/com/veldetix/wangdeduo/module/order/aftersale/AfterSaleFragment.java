/*
 * Shows one tab of the after-sale (refund) list and handles the actions on its rows. The tab
 * position passed to newInstance becomes a search status that every list request sends, and list
 * responses arrive in onLoadSuccess to fill the adapter or show the empty page. Cancel and delete
 * requests, once they succeed, post a refresh event on EventBus. Every registered instance of this
 * fragment then reloads its list in onMessageEvent. The fragment registers on EventBus in
 * onLazyBeforeView and unregisters in onDestroy.
 */
package com.veldetix.wangdeduo.module.order.aftersale;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.kingja.loadsir.core.Transport;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListFragment;
import com.veldetix.wangdeduo.base.MiniWebViewActivity;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.module.order.aftersale.adapter.AfterSaleAdapter;
import com.veldetix.wangdeduo.module.order.aftersale.bean.AfterSaleBean;
import com.veldetix.wangdeduo.module.order.aftersale.bean.AfterSaleListBean;
import com.veldetix.wangdeduo.module.order.orderdetail.OrderDetailActivity;
import com.veldetix.wangdeduo.module.store.StoreActivity;
import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.EncodeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AfterSaleFragment extends BaseListFragment implements NetCallback {

    /**
     * These request ids identify responses in onLoadSuccess, so they must not clash with the list
     * request id REQUEST_LIST.
     */
    private static final int REQUEST_DELETE_AFTER_ORDER = 1;
    private static final int REQUEST_CANCLE_AFTER_ORDER = 2;

    /**
     * Zero-based tab position, read from the arguments in getArgumentsData.
     */
    private int mTabIndex;

    /**
     * Status sent with each list request; always the tab index plus one.
     */
    private int mSearchStatus;

    /**
     * Created on first use and then reused, so each fragment keeps at most one of each dialog.
     */
    private CommonConfirmDialog mDeleteOrderDialog;
    private CommonConfirmDialog mCancelOrderDialog;

    /**
     * The position is stored under the same bundle key that getArgumentsData reads back, so the
     * two keys must stay equal.
     */
    public static AfterSaleFragment newInstance(int position) {

        Bundle args = new Bundle();
        args.putInt("key_bundle_tab_index", position);
        AfterSaleFragment fragment = new AfterSaleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void getArgumentsData() {
        mTabIndex = getArguments().getInt("key_bundle_tab_index");
        // Tab 0 asks for status 1, tab 2 asks for status 3, and so on.
        mSearchStatus = mTabIndex + 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_after_sale;
    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    public void onLazyBeforeView() {
        // Registration here is paired with unregister in onDestroy; the arguments are read before
        // any list request needs mSearchStatus.
        EventBus.getDefault().register(this);
        getArgumentsData();
    }

    @Override
    public void onLazyAfterView() {
        // The override of initEventAndData is empty, so the base list setup runs here, at lazy
        // time, through the super call.
        super.initEventAndData();
        // Changes the shared empty-json page so this list shows its own animation and text.
        mLoadService.setCallBack(EmptyJsonCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                LottieAnimationView imageView = view.findViewById(R.id.iv_bl_loadsir_empty_json);
                TextView textView = view.findViewById(R.id.tv_bl_loadsir_empty_json);
                imageView.setAnimation("data_empty_aftersale.json");
                textView.setText("暂无退货信息");
            }
        });
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new AfterSaleAdapter();
    }

    @Override
    protected void requestList(int requestId, int loadType, int pageNo, int pageSize) {
        // Every page request carries this tab's status, so each tab loads a separate filtered
        // list.
        mNetClient.requestAfterSaleList(requestId, loadType, mSearchStatus, pageNo, pageSize);
    }

    @Override
    protected int[] getChildClickViewIds() {
        return new int[]{R.id.ll_container_store_entry, R.id.rl_container_sku, R.id.tv_right_btn_one, R.id.tv_right_btn_two, R.id.tv_right_btn_three};
    }

    @Override
    protected void doItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's current data, so the row clicked maps straight to its
        // bean.
        AfterSaleBean dataBean = (AfterSaleBean) mAdapter.getData().get(position);
        switch (view.getId()) {
            case R.id.ll_container_store_entry:
                // Rows with a community name open the community store page in a web view, with the
                // JSON URL-encoded as its data parameter; other rows open the native store screen
                // by store id.
                if (!TextUtils.isEmpty(dataBean.community_name)) {

                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("communityId", dataBean.community_id);
                    jsonObject.addProperty("type", 0);

                    Log.d("community", jsonObject.toString());

                    MiniWebViewActivity.start(mActivity, "https://h5.mall.example/tymH5/community/storeHome?data=" + EncodeUtils.urlEncode(jsonObject.toString()));
                } else {
                    StoreActivity.start(mActivity, dataBean.store_id);
                }
                break;
            case R.id.tv_right_btn_one:
                AfterSaleDetailActivity.start(mActivity, dataBean.order_refund_id);
                break;
            case R.id.tv_right_btn_two:
                OrderDetailActivity.start(mActivity, dataBean.order_id);
                break;
        }

        // Cancelling is offered only for status 1, and it is checked after the switch because the
        // third button has no case there.
        if (dataBean.status == 1) {
            if (view.getId() == R.id.tv_right_btn_three) {
                showCancelOrderDialog(dataBean.order_refund_id);
            }
        }
    }

    @Override
    public void onLoadSuccess(int requestId, int requestType, CacheResult<NetResult> cacheResult) {
        switch (requestId) {
            case REQUEST_DELETE_AFTER_ORDER:
                ToastUtils.show(mActivity, "删除订单成功");
                // The refresh event reaches every registered tab, not just this one, so they all
                // reload with their own status.
                EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_AFTER_SALE_FRAGMENT));
                break;
            case REQUEST_CANCLE_AFTER_ORDER:
                ToastUtils.show(mActivity, "取消订单成功");
                EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_AFTER_SALE_FRAGMENT));
                break;
            // REQUEST_LIST is the list request id, the same one onMessageEvent uses to reload.
            case REQUEST_LIST:
                AfterSaleListBean listBean = (AfterSaleListBean) cacheResult.getData();
                AfterSaleListBean.DataBean dataBean = listBean.data;
                // A null data block, a null list and an empty list are all treated as an empty
                // page.
                if (dataBean == null || dataBean.lists == null || dataBean.lists.size() == 0) {
                    // 3 is the load-more page type
                    if (requestType != 3) {
                        // On a load other than load-more, an empty result clears the list and
                        // shows the empty page; on load-more, rows already shown are kept.
                        mAdapter.setNewInstance(null);
                        mLoadService.showCallback(EmptyJsonCallback.class);
                    }
                    // No-more-data is set whenever the result is empty, whatever the load type.
                    refreshLayout.setNoMoreData(true);
                } else {
                    mLoadService.showSuccess();
                    double count = dataBean.count;
                    // Count is a double, so the division is not truncated: count 25 with pageSize
                    // 10 gives ceil(2.5) = 3.
                    double maxPage = Math.ceil(count * 1.0 / pageSize);
                    if (requestType == 3) {
                        // Load-more appends to the list, and any other load type replaces it.
                        mAdapter.addData(dataBean.lists);
                    } else {
                        mAdapter.setNewInstance(dataBean.lists);
                    }
                }
                break;
        }
    }

    private void showCancelOrderDialog(String refundId) {
        if (mCancelOrderDialog == null) {
            mCancelOrderDialog = new CommonConfirmDialog(mActivity);
        }
        // The listener is set again on every call, so the lambda captures the refund id of the row
        // that was last tapped.
        mCancelOrderDialog.setOnConfirmClickListener(view -> mNetClient.requestCancelAfterSaleApply(REQUEST_CANCLE_AFTER_ORDER, refundId));
        mCancelOrderDialog.show();
        mCancelOrderDialog.setTitle("提示信息");
        mCancelOrderDialog.setContent("您确定取消订单吗？");
    }

    private void showDeleteOrderDialog(String orderId) {
        if (mDeleteOrderDialog == null) {
            mDeleteOrderDialog = new CommonConfirmDialog(mActivity);
        }
        // Same reuse pattern as the cancel dialog, keyed by order id and sending the delete
        // request id.
        mDeleteOrderDialog.setOnConfirmClickListener(view -> mNetClient.requestDeleteAfterSale(REQUEST_DELETE_AFTER_ORDER, orderId));
        mDeleteOrderDialog.show();
        mDeleteOrderDialog.setTitle("提示信息");
        mDeleteOrderDialog.setContent("您确定删除订单吗？");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeEvent event) {
        int type = event.type;
        switch (type) {
            case TypeEvent.REFRESH_AFTER_SALE_FRAGMENT:
                // The reload reuses REQUEST_LIST so its response goes through the list branch of
                // onLoadSuccess, with the current pageNo and pageSize.
                mNetClient.requestAfterSaleList(REQUEST_LIST, 7, mSearchStatus, pageNo, pageSize);
                break;
        }
    }
}
