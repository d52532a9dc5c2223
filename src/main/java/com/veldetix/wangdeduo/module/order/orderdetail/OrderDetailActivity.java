/*
 * Loads one order by id, shows it through a stack of holders, and runs the order actions through
 * NetClient. Every request reports back through the NetCallback methods, and the request code
 * tells the results apart. A successful detail load stores mOrderBean, refreshes every holder and
 * rebuilds the buttons. Most action successes reload the detail and post TypeEvents so that other
 * order screens refresh. LoadSir covers the content until the first successful load, after which
 * failures only toast. The EventBus registration runs from initEventAndData to onDestroy, so an
 * after-sale event reloads this screen.
 */
package com.veldetix.wangdeduo.module.order.orderdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.veldetix.wangdeduo.module.order.logistics.LogisticsDetailActivity;
import com.veldetix.wangdeduo.module.order.orderconfirm.pop.InvoiceWritePop;
import com.veldetix.wangdeduo.module.order.orderdetail.bean.OrderDetailBean;
import com.veldetix.wangdeduo.module.order.orderdetail.holder.OrderDetailAddressHolder;
import com.veldetix.wangdeduo.module.order.orderdetail.holder.OrderDetailOtherHolder;
import com.veldetix.wangdeduo.module.order.orderdetail.holder.OrderDetailSkuHolder;
import com.veldetix.wangdeduo.module.order.orderdetail.holder.OrderDetailStatusHolder;
import com.veldetix.wangdeduo.module.order.orderdetail.pop.OrderDetailMorePop;
import com.veldetix.wangdeduo.module.pay.PayActivity;
import com.veldetix.wangdeduo.module.user.address.activity.AddressActivity;
import com.veldetix.wangdeduo.module.user.address.bean.AddressBean;
import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情Activity. The holders show the order; the bottom buttons act on it by their text, which
 * initBottomBtnUI chooses from order_status. Applying for an after-sale goes through the product
 * rows of OrderDetailSkuHolder.
 */
public class OrderDetailActivity extends BaseActivity implements NetCallback {

    /**
     * Request codes handed to NetClient and echoed back to onLoadSuccess to pick the branch, so
     * each one must stay distinct within this group.
     */
    private static final int REQUEST_ORDER_DETAIL = 1;
    private static final int REQUEST_CANCEL_ORDER = 2;
    private static final int REQUEST_DELETE_ORDER = 3;
    private static final int REQUEST_CONFIRM_RECEIVE = 4;
    private static final int REQUEST_TRADE_COMPLETED = 5;
    private static final int REQUEST_MODIFY_ORDER_ADDRESS = 6;
    private static final int REQUEST_REPAIR_INVOICE = 7;

    /**
     * Activity request code for the address picker. It is checked only in onActivityResult, so
     * sharing the value 1 with REQUEST_ORDER_DETAIL does not clash.
     */
    private static final int REQUEST_CODE_SELECT_ADDRESS = 1;

    private LinearLayout ll_container;
    private LinearLayout ll_container_content;
    private TextView tv_more;
    private TextView tv_right_btn_one;
    private TextView tv_right_btn_two;
    private TextView tv_right_btn_three;

    private LoadService mLoadService;
    private NetClient mNetClient;
    /**
     * Kept in the order they are added, which matches the view order, and every holder receives
     * the same OrderBean on each detail load.
     */
    private final List<BaseHolder<OrderBean>> mHolders = new ArrayList<>();
    private CommonConfirmDialog mConfirmDialog;
    private OrderDetailMorePop mMorePop;
    private InvoiceWritePop mInvoiceWritePop;

    /**
     * Read from the intent and used for the detail loads, whereas the actions use
     * mOrderBean.order_id.
     */
    private String mOrderId;
    /**
     * Null until the first detail load succeeds; the buttons do nothing before that.
     */
    protected OrderBean mOrderBean;

    /**
     * The extra key must match the one read in initEventAndData. OrderDetailWaitPayActivity writes
     * the same key.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("key_intent_order_id", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleBar).setTitleText("订单详情");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView() {
        ll_container = findViewById(R.id.ll_container);
        ll_container_content = findViewById(R.id.ll_container_content);
        tv_more = findViewById(R.id.tv_more);
        tv_right_btn_one = findViewById(R.id.tv_right_btn_one);
        tv_right_btn_two = findViewById(R.id.tv_right_btn_two);
        tv_right_btn_three = findViewById(R.id.tv_right_btn_three);
    }

    @Override
    protected void initEventAndData() {
        mOrderId = getIntent().getStringExtra("key_intent_order_id");
        registerLoadSir();
        initHolders();
        // All bottom buttons and tv_more stay hidden until the first detail result.
        setBottomBtns(null, null, null);
        tv_more.setVisibility(View.GONE);
        tv_more.setOnClickListener(this);
        tv_right_btn_one.setOnClickListener(this);
        tv_right_btn_two.setOnClickListener(this);
        tv_right_btn_three.setOnClickListener(this);
        EventBus.getDefault().register(this);

        mNetClient = new NetClient(mActivity, this);
        // The second argument is the load type: 1 here, 5 on retry and 7 on reload. The callbacks
        // in this class receive it but never branch on it.
        mNetClient.requestOrderDetail(REQUEST_ORDER_DETAIL, 1, mOrderId);
    }

    private void registerLoadSir() {
        // Tapping any of the four state pages shows loading again and re-requests the detail.
        mLoadService = LoadSir.getDefault().register(ll_container, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                switch (v.getId()) {
                    case R.id.ll_bl_loadsir_timeout:
                    case R.id.ll_bl_loadsir_empty:
                    case R.id.ll_bl_loadsir_empty_json:
                    case R.id.ll_bl_loadsir_error:
                        mLoadService.showCallback(LoadingCallback.class);
                        mNetClient.requestOrderDetail(REQUEST_ORDER_DETAIL, 5, mOrderId);
                        break;
                    default:
                        break;
                }
            }
        });
        // The loading page shows at once and covers the content until the first result.
        mLoadService.showCallback(LoadingCallback.class);
    }

    /**
     * Stacks the holders in order: status, address (pulled 21dp up over the status card), products,
     * other.
     */
    protected void initHolders() {
        addHolder(new OrderDetailStatusHolder(mActivity), 0);
        addHolder(new OrderDetailAddressHolder(mActivity), -21f);
        addHolder(new OrderDetailSkuHolder(mActivity), 10f);
        addHolder(new OrderDetailOtherHolder(mActivity), 10f);
    }

    /**
     * The dp margin is converted to pixels. A negative value overlaps the view above, for example
     * -21 dp for the address card.
     */
    protected void addHolder(BaseHolder<OrderBean> holder, float topMarginDp) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = SizeUtils.dp2px(topMarginDp);
        ll_container_content.addView(holder.mHolderView, layoutParams);
        mHolders.add(holder);
    }

    /**
     * Texts of the bottom buttons for the order's status; processClick acts on these texts.
     */
    protected void initBottomBtnUI(OrderBean order) {
        // "补开发票" is offered only when the order has no invoice_info, and otherwise null hides that
        // slot. For example, status 3 with an invoice shows "确认收货" and "查看物流" with the third
        // button hidden.
        String invoice = order.invoice_info == null ? "补开发票" : null;
        // The more button appears only for status 4, because deleting a finished order lives
        // there.
        tv_more.setVisibility(order.order_status == 4 ? View.VISIBLE : View.GONE);
        switch (order.order_status) {
            case 1: // 待付款
                setBottomBtns("去支付", "取消订单", "修改地址");
                break;
            case 2: // 待发货
                setBottomBtns("催促发货", "修改地址", invoice);
                break;
            case 3: // 待收货
                setBottomBtns("确认收货", "查看物流", invoice);
                break;
            case 4: // 已完成，删除订单在"更多"里
                setBottomBtns("查看物流", invoice, null);
                break;
            case 5: // 交易取消
                setBottomBtns("删除订单", null, null);
                break;
            case 7: // 交易成功
                setBottomBtns("交易完成", "查看物流", invoice);
                break;
            // Any other status, 6 included, hides all three buttons.
            default:
                setBottomBtns(null, null, null);
                break;
        }
    }

    /**
     * A null text hides the button.
     */
    protected void setBottomBtns(String one, String two, String three) {
        setBottomBtn(tv_right_btn_one, one);
        setBottomBtn(tv_right_btn_two, two);
        setBottomBtn(tv_right_btn_three, three);
    }

    private void setBottomBtn(TextView button, String text) {
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setText(text);
    }

    @Override
    protected void processClick(View v) {
        // Clicks before the first successful detail load are ignored, since every branch below
        // needs mOrderBean.
        if (mOrderBean == null) {
            return;
        }
        if (v.getId() == R.id.tv_more) {
            showMorePop(v);
            return;
        }
        String orderId = mOrderBean.order_id;
        // The case labels must match the texts set in initBottomBtnUI character for character. A
        // text changed in only one place falls to default and does nothing.
        switch (((TextView) v).getText().toString()) {
            case "去支付":
                PayActivity.start(mActivity, PayActivity.ORDER_TYPE_COMMON, mOrderBean.pay_order_id, mOrderBean.order_price); // the whole payment
                break;
            case "取消订单":
                // orderId is captured when the dialog opens, and confirming sends the cancel for
                // that id.
                showConfirmDialog("您确定取消订单吗？", view -> mNetClient.requestCancelOrder(REQUEST_CANCEL_ORDER, orderId));
                break;
            case "修改地址":
                // The chosen address comes back in onActivityResult, which then sends the change
                // request.
                AddressActivity.startForResult(mActivity, REQUEST_CODE_SELECT_ADDRESS, 0);
                break;
            case "催促发货":
                // Only a toast is shown, and no request is sent.
                ToastUtils.show(mActivity, "催促发货成功");
                break;
            case "补开发票":
                showInvoiceWritePop();
                break;
            case "确认收货":
                showConfirmDialog("您确定已收到货物吗？", view -> mNetClient.requestConfirmReceive(REQUEST_CONFIRM_RECEIVE, orderId));
                break;
            case "查看物流":
                LogisticsDetailActivity.start(mActivity, mOrderBean.package_lists);
                break;
            case "删除订单":
                showDeleteOrderDialog();
                break;
            case "交易完成":
                // Sent straight away, with no confirm dialog.
                mNetClient.requestTradeCompleted(REQUEST_TRADE_COMPLETED, orderId);
                break;
            default:
                break;
        }
    }

    /**
     * The popup is created once with a single delete item, and tapping that item opens the delete
     * confirmation.
     */
    private void showMorePop(View anchor) {
        if (mMorePop == null) {
            mMorePop = new OrderDetailMorePop(mActivity);
            mMorePop.setTv("删除订单");
            mMorePop.setOnItemClickListener((view, position) -> showDeleteOrderDialog());
        }
        mMorePop.showPopupWindow(anchor);
    }

    private void showDeleteOrderDialog() {
        // Reads mOrderBean when called, so the more popup and the bottom button both act on the
        // order currently shown.
        String orderId = mOrderBean.order_id;
        showConfirmDialog("您确定删除订单吗？", view -> mNetClient.requestDeleteOrder(REQUEST_DELETE_ORDER, orderId));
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

    private void showInvoiceWritePop() {
        if (mInvoiceWritePop == null) {
            // The listener is created once but reads mOrderBean.order_id only when invoked, so
            // after a reload it still uses the current order.
            mInvoiceWritePop = new InvoiceWritePop(mActivity);
            // Type 2 is a company invoice and type 1 a personal one, as on the order confirm page.
            mInvoiceWritePop.setOnConfirmClickListener((companyNormal, invoiceTitle, invoiceTaxCode, invoiceMobile, invoiceMail) ->
                    mNetClient.requestRepairInvoice(REQUEST_REPAIR_INVOICE, mOrderBean.order_id, companyNormal ? 2 : 1, invoiceTitle, invoiceTaxCode, invoiceMobile, invoiceMail));
        }
        mInvoiceWritePop.showPopupWindow();
    }

    /**
     * Once the content is shown, a failed reload leaves the old order on screen and only toasts.
     */
    private void reload() {
        mNetClient.requestOrderDetail(REQUEST_ORDER_DETAIL, 7, mOrderId);
    }

    /**
     * The order's status changed: the order lists and the mine page reload.
     */
    private void notifyOrderChanged() {
        // OrderFragment reloads page 1 of its list on REFRESH_ALL_ORDER_FRAGMENT.
        EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_ALL_ORDER_FRAGMENT));
        EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_MINE_FRAGMENT));
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> data) {
        switch (requestCode) {
            case REQUEST_ORDER_DETAIL:
                // The detail response is cast to OrderDetailBean, so that request must return this
                // type.
                OrderBean orderBean = ((OrderDetailBean) data.getData()).data;
                // A success without data shows the error page only if nothing has been shown yet.
                // Otherwise the last order stays on screen with a toast.
                if (orderBean == null) {
                    if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                        mLoadService.showCallback(ErrorCallback.class);
                    }
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                // Stored before the holders refresh, so that the click guard in processClick
                // passes from now on.
                mOrderBean = orderBean;
                mLoadService.showSuccess();
                for (BaseHolder<OrderBean> holder : mHolders) {
                    holder.setDataAndRefreshHolderView(orderBean);
                }
                // Rebuilt after every load, so after a cancel, for example, the reload switches
                // the buttons to the new status.
                initBottomBtnUI(orderBean);
                break;
            case REQUEST_CANCEL_ORDER:
                ToastUtils.show(mActivity, "取消订单成功");
                reload();
                notifyOrderChanged();
                break;
            case REQUEST_CONFIRM_RECEIVE:
                ToastUtils.show(mActivity, "确认收货成功");
                reload();
                notifyOrderChanged();
                break;
            case REQUEST_TRADE_COMPLETED:
                ToastUtils.show(mActivity, "交易已完成");
                reload();
                notifyOrderChanged();
                break;
            // There is no reload here, because the order no longer exists. The lists are told to
            // refresh and the screen closes.
            case REQUEST_DELETE_ORDER:
                ToastUtils.show(mActivity, "删除订单成功");
                notifyOrderChanged();
                finish();
                break;
            // An address change or an invoice does not change the status, so only the detail
            // reloads and no events are posted.
            case REQUEST_MODIFY_ORDER_ADDRESS:
                ToastUtils.show(mActivity, "修改地址成功");
                reload();
                break;
            case REQUEST_REPAIR_INVOICE:
                ToastUtils.show(mActivity, "提交成功");
                reload();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        // All request codes share these failure handlers. For example, a failed cancel after the
        // order is shown only toasts e.msg.
        showStateIfNoContent(ErrorCallback.class);
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        showStateIfNoContent(ErrorCallback.class);
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        showStateIfNoContent(TimeoutCallback.class);
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        showStateIfNoContent(TimeoutCallback.class);
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        showStateIfNoContent(TimeoutCallback.class);
        ToastUtils.show(mActivity, e.msg);
    }

    /**
     * Once the order is shown, a failed request leaves it on screen and only toasts.
     */
    private void showStateIfNoContent(Class<? extends Callback> state) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(state);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result from the address picker that carries data, and only once an
        // order is loaded. The chosen address id is then sent for this order.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_ADDRESS && data != null && mOrderBean != null) {
            AddressBean addressBean = (AddressBean) data.getSerializableExtra("result_address_bean");
            mNetClient.requestModifyOrderAddress(REQUEST_MODIFY_ORDER_ADDRESS, mOrderBean.order_id, addressBean.id);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeEvent event) {
        // 40: an after-sale was applied for from this order
        if (event.type == TypeEvent.REFRESH_ORDER_DETAIL_ACTIVITY) {
            reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initEventAndData.
        EventBus.getDefault().unregister(this);
    }
}
