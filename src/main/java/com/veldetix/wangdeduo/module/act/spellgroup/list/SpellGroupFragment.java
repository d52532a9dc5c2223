/*
 * Shows one tab of group-buy orders as a paged, pull-to-refresh list, filtered by the tab type
 * given to newInstance. The base list fragment calls requestList with paging values, and the
 * response arrives in onLoadSuccess, which stamps each order with a local end time and then either
 * replaces or appends the adapter data. Setup waits for the lazy callbacks: onLazyAfterView runs
 * the base setup and swaps in the order-specific empty view. Row taps open the goods detail, while
 * button taps open the store, payment, share popup or order detail depending on the order's state.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.list;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.core.Transport;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListFragment;
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailActivity;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.order.orderdetail.OrderDetailActivity;
import com.veldetix.wangdeduo.module.pay.PayActivity;
import com.veldetix.wangdeduo.module.share.ShareSpellGroupImagePop;
import com.veldetix.wangdeduo.module.store.StoreActivity;
import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.zchu.rxcache.data.CacheResult;

public class SpellGroupFragment extends BaseListFragment implements NetCallback {

    /**
     * Tab type read from the arguments; it is sent as the status filter in requestList and logged
     * in each lifecycle callback.
     */
    private int mTabType;

    /**
     * Created on the first share tap and reused for later ones, with only its group id replaced.
     */
    private ShareSpellGroupImagePop mShareImagePop;

    /**
     * Stores the tab type in the arguments bundle so it survives fragment recreation;
     * getArgumentsData reads it back under the same key.
     */
    public static SpellGroupFragment newInstance(int tabType) {
        Bundle args = new Bundle();
        args.putInt("key_bundle_tab_type", tabType);
        SpellGroupFragment fragment = new SpellGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Reads the tab type before any view exists, so logging and later callbacks already see
        // it.
        getArgumentsData();
        Log.d("lazy", "getLayoutId===============>" + mTabType);
        return R.layout.layout_refresh_list;
    }

    @Override
    protected void initView(View rootView) {
        Log.d("lazy", "initView===============>" + mTabType);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    /**
     * Only logs; the base list setup is run from onLazyAfterView instead.
     */
    @Override
    protected void initEventAndData() {
        Log.d("lazy", "initEventAndData===============>" + mTabType);
    }

    /**
     * Requires the arguments set by newInstance; a bundle lacking the key gives a tab type of 0.
     */
    private void getArgumentsData() {
        Bundle arguments = getArguments();
        mTabType = arguments.getInt("key_bundle_tab_type");
    }

    @Override
    public void onLazyBeforeView() {
        getArgumentsData();
        Log.d("lazy", "onLazyBeforeView===============>" + mTabType);
    }

    @Override
    public void onLazyAfterView() {
        Log.d("lazy", "onLazyAfterView===============>" + mTabType);
        getArgumentsData();
        // Runs the base class setup at lazy show time rather than from the overridden
        // initEventAndData.
        super.initEventAndData();
        // Replaces the generic empty view's animation and text with the order version whenever
        // EmptyJsonCallback is shown, for example by onLoadSuccess on an empty first page.
        mLoadService.setCallBack(EmptyJsonCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                LottieAnimationView animView = view.findViewById(R.id.iv_bl_loadsir_empty_json);
                TextView textView = view.findViewById(R.id.tv_bl_loadsir_empty_json);
                animView.setAnimation("data_empty_order.json");
                textView.setText("暂无订单");
            }
        });
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new SpellGroupAdapter();
    }

    @Override
    protected void doItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position indexes the adapter's current data, so the cast relies on the adapter holding
        // only the SpellGroupOrderBean items set in onLoadSuccess.
        SpellGroupOrderBean bean = (SpellGroupOrderBean) mAdapter.getData().get(position);
        // Opens the community group-buy detail from the row's community id and group product id;
        // the int id is turned into a string for the call.
        CommunityGoodsDetailActivity.start(getContext(), bean.community_id, String.valueOf(bean.groupwork_product_id),
                CommunityGoodsDetailActivity.GOODS_TYPE_COMMUNITY_GROUP_BUY);
    }

    @Override
    protected int[] getChildClickViewIds() {
        // These ids get doItemChildClick callbacks; any id other than the store entry is handled
        // as the right-hand button.
        return new int[]{R.id.ll_container_store_entry, R.id.tv_right_btn_one};
    }

    @Override
    protected void doItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SpellGroupOrderBean bean = (SpellGroupOrderBean) mAdapter.getData().get(position);
        int id = view.getId();
        if (id == R.id.ll_container_store_entry) {
            StoreActivity.start(mActivity, bean.store_id);
        } else {
            // The button's action depends on group state: status 1 and unpaid goes to payment with
            // pay type 7 and need_money, status 1 and paid opens the share popup, status 2 opens
            // the order detail, and other statuses do nothing.
            switch (bean.status) {
                case 1://待成团
                    if (bean.pay_status == 0) {
                        PayActivity.start(mActivity, 7, bean.pay_order_id,
                                bean.need_money);
                    } else {
                        showShareImagePop(bean);
                    }
                    break;
                case 2://已成团
                    OrderDetailActivity.start(mActivity, bean.order_id);
                    break;
            }
        }
    }

    @Override
    protected void requestList(int requestCode, int loadType, int pageNo, int pageSize) {
        // The fragment's own tab from the arguments goes as status, and the page number the base
        // class passes in goes as page.
        mNetClient.requestSpellGroupOrderList(requestCode, loadType, mTabType, pageNo, pageSize);
    }

    @Override
    public void onLoadSuccess(int requestId, int loadMode, CacheResult<NetResult> cacheResult) {
        // Only the list request is handled; other request ids have no effect.
        if (requestId == REQUEST_LIST) {
            SpellGroupOrderListBean bean = (SpellGroupOrderListBean) cacheResult.getData();
            SpellGroupOrderListBean.DataBean data = bean.data;
            // An empty page on load-more (mode 3) keeps the rows already shown; on any other mode
            // it clears the list and shows the empty view. In both cases paging stops.
            if (data == null || data.lists == null || data.lists.size() == 0) {
                if (loadMode != 3) {
                    mAdapter.setNewInstance(null);
                    mLoadService.showCallback(EmptyJsonCallback.class);
                }
                refreshLayout.setNoMoreData(true);
                return;
            }
            // end_time1 and system_time are seconds from the server, so their gap plus the device
            // clock gives a local deadline in milliseconds. For example, end 1000 and server time
            // 940 give now + 60000 ms, and an offset device clock does not shift the countdown.
            long currentTimeMillis = System.currentTimeMillis();
            for (int i = 0; i < data.lists.size(); i++) {
                SpellGroupOrderBean orderBean = data.lists.get(i);
                orderBean.localEndTime = (orderBean.end_time1 - orderBean.system_time) * 1000 + currentTimeMillis;
            }

            mLoadService.showSuccess();
            // pageNo and pageSize come from the base class. Example: count 25 and pageSize 10 give
            // ceil(2.5) = 3 pages, so loading page 3 sets no more data.
            int totalPage = (int) Math.ceil(((data.count * 1.0) / pageSize));
            // Mode 3 appends a further page, and a page past the last is dropped instead of
            // appended. Other modes replace the list.
            if (loadMode == 3) {
                if (pageNo <= totalPage) {
                    mAdapter.addData(data.lists);
                }
                if (pageNo >= totalPage) {
                    refreshLayout.setNoMoreData(true);
                }
            } else {
                mAdapter.setNewInstance(data.lists);

                if (pageNo >= totalPage) {
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }

    @Override
    public void onLoadFail(int requestId, int loadMode, ApiException e) {
        super.onLoadFail(requestId, loadMode, e);
    }

    /**
     * Created once and reused; each show replaces the confirm listener, so it opens the product of
     * the latest bean.
     */
    private CommonConfirmDialog mOpenOrJoinGroupDialog;

    private void showOpenOrJoinGroupDialog(SpellGroupOrderBean bean) {
        if (bean == null) return;
        if (mOpenOrJoinGroupDialog == null) {
            mOpenOrJoinGroupDialog = new CommonConfirmDialog(mActivity);
        }
        mOpenOrJoinGroupDialog.setOnConfirmClickListener(dialog -> {
            //重新开团、参团
            GoodsDetailActivity.start(mActivity, bean.product_id);
        });
        mOpenOrJoinGroupDialog.show();
        mOpenOrJoinGroupDialog.setTitle("提示信息");
        mOpenOrJoinGroupDialog.setContent("该团参团人数已满\n请重新开团/参团");
    }

    @Override
    protected void processClick(View v) {

    }


    /**
     * Skips a null bean; otherwise it reuses the popup, passes the groupwork id for the share
     * image and shows it.
     */
    private void showShareImagePop(SpellGroupOrderBean bean) {
        if (bean == null) return;
        if (mShareImagePop == null) {
            mShareImagePop = new ShareSpellGroupImagePop(mActivity);
        }

        mShareImagePop.setData(bean.groupwork_id);
        mShareImagePop.showPopupWindow();
    }
}
