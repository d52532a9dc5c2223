/*
 * Shows the user's presale orders in a paged, pull-to-refresh list, with row buttons whose meaning
 * depends on each order's status code. The base list class calls requestList and sends every
 * network reply to onLoadSuccess by request id, so list loads, cancellation, deletion and address
 * changes share one callback and are told apart by the ids declared here. Cancel and delete first
 * ask for confirmation in a dialog, then refresh the list when they succeed. An address change
 * goes through AddressActivity and comes back in onActivityResult with the row position. An
 * EventBus subscription, registered in initEventAndData and unregistered in onDestroy, lets other
 * screens force a reload from page 1.
 */
package com.veldetix.wangdeduo.module.order.yushouorder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListActivity;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.order.orderconfirm.OrderConfirmActivity;
import com.veldetix.wangdeduo.module.order.yushouorder.bean.YuShouOrderBean;
import com.veldetix.wangdeduo.module.order.yushouorder.bean.YuShouOrderListBean;
import com.veldetix.wangdeduo.module.pay.PayActivity;
import com.veldetix.wangdeduo.module.store.StoreActivity;
import com.veldetix.wangdeduo.module.user.address.activity.AddressActivity;
import com.veldetix.wangdeduo.module.user.address.bean.AddressBean;
import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.TimeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description 预售订单
 */

public class YuShouOrderActivity extends BaseListActivity {
    private View view_status_bar_bg;
    private ImageView iv_back;
    private TextView tv_title;
    private CommonConfirmDialog mCancelOrderDialog;
    private CommonConfirmDialog mDeleteOrderDialog;
    /**
     * Activity-result code for AddressActivity, checked in onActivityResult; it is kept apart from
     * the network request ids below even though both equal 1.
     */
    private static final int REQUEST_CODE_YUSHOU_ORDER_ACTIVITY = 1;
    /**
     * Network request ids 1–3 are dispatched in onLoadSuccess alongside the list id REQUEST_LIST,
     * so they must stay distinct from REQUEST_LIST and from each other.
     */
    private static final int REQUEST_CANCEL_YUSHOU_ORDER = 1;
    private static final int REQUEST_MODIFY_YUSHOU_ORDER_ADDRESS = 2;
    private static final int REQUEST_DELETE_YUSHOU_ORDER = 3;

    /**
     * Opens the screen with no extras, since the list is loaded from the network.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, YuShouOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yu_shou_order;
    }

    @Override
    protected void initView() {
        view_status_bar_bg = findViewById(R.id.view_status_bar_bg);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        super.initEventAndData();
        // Paired with the unregister in onDestroy: without registering, onMessageEvent never
        // fires, and without unregistering the bus keeps a reference to the destroyed activity.
        EventBus.getDefault().register(this);
        initTitleBar();
        initEvent();
    }

    private void initTitleBar() {
        tv_title.setText("预售订单");
        ImmersionBar.setStatusBarView(mActivity, view_status_bar_bg);
    }

    private void initEvent() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected boolean isStatusBarDartFont() {
        return false;
    }

    @Override
    protected boolean isUseCommonTitleBar() {
        return false;
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new YuShouOrderAdapter();
    }

    @Override
    protected int[] getChildClickViewIds() {
        // Each id here is one that doItemChildClick branches on; the adapter decides per status
        // which of the three buttons are visible.
        return new int[]{R.id.ll_container_store_entry, R.id.tv_right_btn_one, R.id.tv_right_btn_two, R.id.tv_right_btn_three};
    }

    @Override
    protected void doItemClick(BaseQuickAdapter adapter, View view, int position) {
        YuShouOrderBean bean = (YuShouOrderBean) mAdapter.getData().get(position);
        // A tap on the row itself opens the detail screen, keyed by pre_order_id.
        YuShouOrderDetailActivity.start(mActivity, bean.pre_order_id);
    }

    @Override
    protected void doItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The same three buttons mean different actions for each status, matching the labels the
        // adapter sets: status 1 pays the deposit, cancels or changes the address; 2 pays the
        // balance; 3 urges shipping; 5 buys again or deletes.
        YuShouOrderBean bean = (YuShouOrderBean) mAdapter.getData().get(position);
        int status = bean.status;
        int id = view.getId();
        if (id == R.id.ll_container_store_entry) {
            StoreActivity.start(mActivity, bean.store_id);
        } else if (id == R.id.tv_right_btn_one) {
            switch (status) {
                case 1:
                    PayActivity.start(mActivity, 2, bean.pay_order_id, bean.order_price);
                    break;
                case 2:
                    // rest_start_at is a date string and now_time is in seconds from the server,
                    // hence the ×1000 to compare in milliseconds. For example, rest_start_at
                    // parsing to 1,700,000,000,000 ms and now_time 1,700,000,100 give
                    // 1,700,000,100,000 ms, so the branch runs. Before that point the tap does
                    // nothing, which matches the dimmed button the adapter shows.
                    long restStartAt = TimeUtils.date2Millis(TimeUtils.string2Date(bean.rest_start_at));
                    if (restStartAt <= bean.now_time * 1000L) {
                        //去尾款购买确认页
                        JsonArray orderArray = new JsonArray();

                        // Builds a one-store, one-product payload such as
                        // [{"store_id":…,"product":[{"product_id":…,"sku_id":…,"number":pro_num}]}]
                        // and passes it as a string to the confirmation page together with
                        // pre_order_id.
                        JsonObject object = new JsonObject();
                        object.addProperty("store_id",bean.store_id);

                        JsonArray array = new JsonArray();
                        JsonObject productObject = new JsonObject();
                        productObject.addProperty("product_id",bean.product_id);
                        productObject.addProperty("sku_id", bean.sku_id);
                        productObject.addProperty("number",bean.pro_num);

                        array.add(productObject);

                        object.add("product",array);

                        orderArray.add(object);

                        OrderConfirmActivity.start(mActivity, 4, bean.pre_order_id, orderArray.toString(), false);
                    }
                    break;
                case 3:
                    ToastUtils.show(mActivity, "催促发货成功");
                    break;
                case 5:
                    GoodsDetailActivity.start(this, bean.product_id);
                    break;
            }
        } else if (id == R.id.tv_right_btn_two) {
            switch (status) {
                case 1:
                    showCancelOrderDialog(bean.pre_order_id);
                    break;
                case 5:
                    showDeleteOrderDialog(bean.pre_order_id);
                    break;
            }
        } else if (id == R.id.tv_right_btn_three) {
            // Only orders still awaiting the deposit can change address; the row position goes
            // along and comes back as result_item_index so onActivityResult can find the order.
            if (status == 1) {
                //修改地址
                AddressActivity.startForResult(mActivity, REQUEST_CODE_YUSHOU_ORDER_ACTIVITY, position);
            }
        }
    }

    /**
     * The dialog is built once and reused, but the confirm listener is replaced on each call so it
     * captures the order number of the row just tapped and not an earlier one.
     */
    private void showCancelOrderDialog(String orderNo) {
        if (mCancelOrderDialog == null) {
            mCancelOrderDialog = new CommonConfirmDialog(mActivity);
        }
        mCancelOrderDialog.setOnConfirmClickListener(view -> {
            // The reply reaches onLoadSuccess under REQUEST_CANCEL_YUSHOU_ORDER.
            mNetClient.requestCancelYuShouOrder(REQUEST_CANCEL_YUSHOU_ORDER, orderNo);
        });
        mCancelOrderDialog.show();
        mCancelOrderDialog.setTitle("提示信息");
        mCancelOrderDialog.setContent("您确定取消订单吗？");
    }

    /**
     * Same reuse pattern as the cancel dialog, sending REQUEST_DELETE_YUSHOU_ORDER when confirmed.
     */
    private void showDeleteOrderDialog(String orderNo) {
        if (mDeleteOrderDialog == null) {
            mDeleteOrderDialog = new CommonConfirmDialog(mActivity);
        }
        mDeleteOrderDialog.setOnConfirmClickListener(view -> {
            mNetClient.requestDeleteYuShouOrder(REQUEST_DELETE_YUSHOU_ORDER, orderNo);
        });
        mDeleteOrderDialog.show();
        mDeleteOrderDialog.setTitle("提示信息");
        mDeleteOrderDialog.setContent("您确定删除订单吗？");
    }

    @Override
    protected void requestList(int requestCode, int loadType, int page, int size) {
        // Called by the base list class for refresh and load-more; requestCode is passed through
        // so the reply returns to onLoadSuccess under that id.
        mNetClient.requestYuShouOrderList(requestCode, loadType, page, size);
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onLoadSuccess(int requestId, int loadType, CacheResult<NetResult> result) {
        switch (requestId) {
            case REQUEST_LIST:
                // The list request always uses REQUEST_LIST, here and in onMessageEvent.
                YuShouOrderListBean bean = ((YuShouOrderListBean) (result.getData()));
                YuShouOrderListBean.DataBean dataBean = bean.data;
                // On an empty reply, a refresh clears the list and shows the empty-state view,
                // while load-more keeps the rows already shown; in both cases further loading is
                // switched off.
                if (dataBean == null || dataBean.lists == null || dataBean.lists.size() == 0) {
                    // 3: load more
                    if (loadType != 3) {
                        mAdapter.setNewInstance(null);
                        mLoadService.showCallback(EmptyJsonCallback.class);
                    }
                    refreshLayout.setNoMoreData(true);
                    return;
                }
                mLoadService.showSuccess();
                // Each row gets the reply's server time, so the adapter and the balance button
                // compare rest_start_at against the same server clock instead of the device clock.
                for (int i = 0; i < dataBean.lists.size(); i++) {
                    dataBean.lists.get(i).now_time = dataBean.now_time;
                }
                Math.ceil(1.0 * dataBean.count / pageSize);
                // Load-more appends the page; every other load type replaces the adapter's data.
                if (loadType == 3) {
                    mAdapter.addData(dataBean.lists);
                } else {
                    mAdapter.setNewInstance(dataBean.lists);
                }
                break;
            case REQUEST_CANCEL_YUSHOU_ORDER:
                //成功取消预售订单
                ToastUtils.show(mActivity, "取消订单成功");
                // autoRefresh starts a refresh through the layout, so the cancelled order's new
                // status is fetched again.
                refreshLayout.autoRefresh();
                break;
            case REQUEST_MODIFY_YUSHOU_ORDER_ADDRESS:
                //修改地址
                ToastUtils.show(mActivity, "修改地址成功");
                // No reload follows, since none of the row fields bound by the adapter is the
                // address.
                break;
            case REQUEST_DELETE_YUSHOU_ORDER:
                //删除成功
                ToastUtils.show(mActivity, "删除订单成功");
                refreshLayout.autoRefresh();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result for the address request code that carries data.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_YUSHOU_ORDER_ACTIVITY && data != null) {
            //修改地址回调
            AddressBean addressBean = (AddressBean) data.getSerializableExtra("result_address_bean");
            // This is the position passed to startForResult; it selects the row whose pre_order_id
            // is sent along with the chosen address id.
            int item_index = data.getIntExtra("result_item_index", 0);
            String order_no2 = ((YuShouOrderBean) mAdapter.getData().get(item_index)).pre_order_id;
            String userAddressId = addressBean.id;
            mNetClient.requestModifyYuShouOrderAddress(REQUEST_MODIFY_YUSHOU_ORDER_ADDRESS, order_no2, userAddressId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeEvent event) {
        // REFRESH_YUSHOU_ORDER_ACTIVITY reloads from page 1, discarding the pages loaded so far.
        if (event.type == TypeEvent.REFRESH_YUSHOU_ORDER_ACTIVITY) {
            //重新请求订单列表数据
            pageNo = 1;
            // The reply lands in the REQUEST_LIST branch of onLoadSuccess, and because 7 is not 3
            // there, the fetched first page replaces the adapter's data.
            mNetClient.requestYuShouOrderList(REQUEST_LIST, 7, pageNo, pageSize);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
