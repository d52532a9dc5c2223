/*
 * A paged order list for one tab, built on the inherited list fragment that supplies mNetClient,
 * mAdapter, refreshLayout and the paging fields. onLazyBeforeView registers with EventBus and
 * reads the status, and onLazyAfterView then runs the base setup skipped by this class's empty
 * initEventAndData. List pages arrive in onLoadSuccess under REQUEST_LIST. Row taps open the
 * detail, and row button taps are dispatched by status and view id. A successful action posts
 * events, and those events make every registered list, this one included, reload from page 1.
 */
package com.veldetix.wangdeduo.module.order.orderlist;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListFragment;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.veldetix.wangdeduo.module.order.logistics.LogisticsDetailActivity;
import com.veldetix.wangdeduo.module.order.orderdetail.OrderDetailActivity;
import com.veldetix.wangdeduo.module.order.orderlist.bean.OrderListBean;
import com.veldetix.wangdeduo.module.order.orderlist.pop.OrderListMorePop;
import com.veldetix.wangdeduo.module.pay.PayActivity;
import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * One status tab of OrderActivity (2 待发货, 3 待收货, 4 已完成). The tab index is the order_status
 * sent with requestOrderList. The list loads when the tab is first shown; the row buttons follow
 * the texts OrderAdapter gives each status. After a change to an order every order list reloads
 * (TypeEvent 30) and the mine page refreshes (TypeEvent 22).
 */
public class OrderFragment extends BaseListFragment {

    /**
     * Only this code is treated as a page of orders in onLoadSuccess, and the reload in
     * onMessageEvent passes it too.
     */
    private static final int REQUEST_LIST = 5168;
    private static final int REQUEST_CANCEL_ORDER = 1;
    private static final int REQUEST_DELETE_ORDER = 2;
    private static final int REQUEST_CONFIRM_RECEIVE = 3;
    private static final int REQUEST_TRADE_COMPLETED = 4;

    /**
     * Taken from the tab index and sent as the status filter of the list request, with 0 for the
     * all tab.
     */
    private int mOrderStatus;

    private CommonConfirmDialog mConfirmDialog;
    private OrderListMorePop mMorePop;

    public static OrderFragment newInstance(int tabIndex) {
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(tabArgs(tabIndex));
        return fragment;
    }

    /**
     * Package-private so that OrderAllFragment builds its arguments with the same key.
     */
    static Bundle tabArgs(int tabIndex) {
        Bundle args = new Bundle();
        args.putInt("key_bundle_tab_index", tabIndex);
        return args;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        // The list starts in onLazyAfterView, when the tab is first shown.
    }

    @Override
    public void onLazyBeforeView() {
        // Registration happens here and not at creation. A tab that was never shown is never
        // registered, which is why onDestroy checks first.
        EventBus.getDefault().register(this);
        mOrderStatus = getArguments().getInt("key_bundle_tab_index");
    }

    @Override
    public void onLazyAfterView() {
        // Calls the base version directly, past this class's empty override.
        super.initEventAndData();
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new OrderAdapter();
    }

    @Override
    protected int[] getChildClickViewIds() {
        // Taps on these views inside a row go to doItemChildClick.
        return new int[]{R.id.tv_right_btn_one, R.id.tv_right_btn_two, R.id.tv_right_btn_three, R.id.tv_more};
    }

    @Override
    protected void requestList(int requestCode, int loadType, int pageNo, int pageSize) {
        // pageNo and pageSize come from the base list fragment.
        mNetClient.requestOrderList(requestCode, loadType, mOrderStatus, pageNo, pageSize);
    }

    /**
     * The rows this tab shows from one page of the order list.
     */
    protected List<OrderBean> getOrders(OrderListBean.DataBean data) {
        return data.lists;
    }

    @Override
    protected void doItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A row tap always opens OrderDetailActivity, whatever the order's status.
        OrderDetailActivity.start(mActivity, ((OrderBean) mAdapter.getData().get(position)).order_id);
    }

    @Override
    protected void doItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        OrderBean order = (OrderBean) mAdapter.getData().get(position);
        int id = view.getId();
        // Unlike the detail screen, the action is chosen by status and view id, so these positions
        // must match the button texts OrderAdapter gives each status. For example, for status 3
        // button one confirms receipt, button two shows logistics and button three opens the
        // detail.
        switch (order.order_status) {
            case 1: // 待付款
                if (id == R.id.tv_right_btn_one) {
                    PayActivity.start(mActivity, PayActivity.ORDER_TYPE_COMMON, order.pay_order_id, order.order_price); // an unpaid order's order_price is its whole payment
                } else if (id == R.id.tv_right_btn_two) {
                    // order is captured when the dialog opens, so confirming acts on the row that
                    // was tapped.
                    showConfirmDialog("您确定取消订单吗？", v -> mNetClient.requestCancelOrder(REQUEST_CANCEL_ORDER, order.order_id));
                }
                break;
            case 2: // 待发货
                if (id == R.id.tv_right_btn_one) {
                    ToastUtils.show(mActivity, "催促发货成功");
                } else if (id == R.id.tv_right_btn_three) {
                    // 退款 is applied for per product on the detail page
                    OrderDetailActivity.start(mActivity, order.order_id);
                }
                break;
            case 3: // 待收货
                if (id == R.id.tv_right_btn_one) {
                    showConfirmDialog("您确定已收到货物吗？", v -> mNetClient.requestConfirmReceive(REQUEST_CONFIRM_RECEIVE, order.order_id));
                } else if (id == R.id.tv_right_btn_two) {
                    showLogistics(order);
                } else if (id == R.id.tv_right_btn_three) {
                    OrderDetailActivity.start(mActivity, order.order_id);
                }
                break;
            case 4: // 已完成
                if (id == R.id.tv_right_btn_one) {
                    showLogistics(order);
                } else if (id == R.id.tv_more) {
                    showMorePop(view, order);
                }
                break;
            case 5: // 交易取消
                if (id == R.id.tv_right_btn_one) {
                    showDeleteOrderDialog(order);
                }
                break;
            case 7: // 交易成功
                if (id == R.id.tv_right_btn_one) {
                    // Sent straight away, with no confirm dialog.
                    mNetClient.requestTradeCompleted(REQUEST_TRADE_COMPLETED, order.order_id);
                } else if (id == R.id.tv_right_btn_two) {
                    showLogistics(order);
                } else if (id == R.id.tv_right_btn_three) {
                    OrderDetailActivity.start(mActivity, order.order_id);
                }
                break;
            default:
                break;
        }
    }

    private void showLogistics(OrderBean order) {
        LogisticsDetailActivity.start(mActivity, order.package_lists);
    }

    private void showMorePop(View anchor, OrderBean order) {
        if (mMorePop == null) {
            mMorePop = new OrderListMorePop(mActivity);
            mMorePop.setVisable(false, true);
            mMorePop.setContentTwo("删除订单");
        }
        // Rebound on every show so the pop acts on the row just tapped.
        mMorePop.setOnItemClickListener((view, pos) -> showDeleteOrderDialog(order));
        mMorePop.showPopupWindow(anchor);
    }

    private void showDeleteOrderDialog(OrderBean order) {
        showConfirmDialog("您确定删除订单吗？", v -> mNetClient.requestDeleteOrder(REQUEST_DELETE_ORDER, order.order_id));
    }

    private void showConfirmDialog(String content, CommonConfirmDialog.OnConfirmClickListener listener) {
        if (mConfirmDialog == null) {
            mConfirmDialog = new CommonConfirmDialog(mActivity);
        }
        // The dialog is reused, so the listener is replaced on every call.
        mConfirmDialog.setOnConfirmClickListener(listener);
        mConfirmDialog.show();
        mConfirmDialog.setTitle("提示信息");
        mConfirmDialog.setContent(content);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_LIST:
                // A response without data is treated like an empty page.
                OrderListBean.DataBean data = ((OrderListBean) cacheResult.getData()).data;
                List<OrderBean> orders = data == null ? null : getOrders(data);
                // An empty page clears the list unless it was a load-more; either way paging stops.
                if (orders == null || orders.isEmpty()) {
                    // Load type 3 is the load-more here. For example, an empty page 2 keeps page
                    // 1's rows and only stops paging.
                    if (loadType != 3) {
                        mAdapter.setNewInstance(null);
                        mLoadService.showCallback(EmptyJsonCallback.class);
                    }
                    refreshLayout.setNoMoreData(true);
                    return;
                }
                mLoadService.showSuccess();
                // A load-more appends rows, while any other load replaces the list.
                if (loadType == 3) {
                    mAdapter.addData(orders);
                } else {
                    mAdapter.setNewInstance(orders);
                }
                break;
            case REQUEST_CANCEL_ORDER:
                onOrderChanged("取消订单成功");
                break;
            case REQUEST_DELETE_ORDER:
                onOrderChanged("删除订单成功");
                break;
            case REQUEST_CONFIRM_RECEIVE:
                onOrderChanged("确认收货成功");
                break;
            case REQUEST_TRADE_COMPLETED:
                onOrderChanged("交易已完成");
                break;
            default:
                break;
        }
    }

    /**
     * The list is not reloaded directly. The posted REFRESH_ALL_ORDER_FRAGMENT reaches this
     * fragment's own subscriber, which reloads page 1.
     */
    private void onOrderChanged(String toast) {
        ToastUtils.show(mActivity, toast);
        EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_ALL_ORDER_FRAGMENT));
        EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_MINE_FRAGMENT));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeEvent event) {
        switch (event.type) {
            case TypeEvent.REFRESH_MINE_ORDER_FRAGMENT: // a new order was submitted
            case TypeEvent.REFRESH_ALL_ORDER_FRAGMENT:
            case TypeEvent.REFRESH_WAIT_PAY_ORDER_FRAGMENT:
            case TypeEvent.REFRESH_WAIT_RECEIVE_ORDER_FRAGMENT:
            case TypeEvent.REFRESH_HAS_FINISHED_ORDER_FRAGMENT:
                // Paging restarts at page 1 and the no-more flag is cleared, so that load-more
                // works again after a list that had reached its end. The reload uses load type 7.
                pageNo = 1;
                refreshLayout.resetNoMoreData();
                requestList(REQUEST_LIST, 7, pageNo, pageSize);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
