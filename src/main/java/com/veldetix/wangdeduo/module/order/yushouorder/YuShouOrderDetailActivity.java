/*
 * Shows one pre-sale order's details, fetched by the order id passed in the intent, and offers
 * bottom-button actions that depend on the order's status. Setup wires a loading overlay onto the
 * outer container, adds four holder views to the content column, then requests the detail. Each
 * network reply comes back through the NetCallback methods, keyed by request code. A detail reply
 * fills every holder and relabels the buttons; a cancel or address change fetches the detail
 * again, and a delete closes the screen. The last fetched bean, kept in mOrderDetailBean, is read
 * by both the click handler and the address-picker result.
 */
package com.veldetix.wangdeduo.module.order.yushouorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.order.bean.SubmitOrderBean;
import com.veldetix.wangdeduo.module.order.orderconfirm.OrderConfirmActivity;
import com.veldetix.wangdeduo.module.order.yushouorder.bean.YuShouOrderBean;
import com.veldetix.wangdeduo.module.order.yushouorder.bean.YuShouOrderDetailBean;
import com.veldetix.wangdeduo.module.order.yushouorder.holder.YuShouOrderDetailAddressHolder;
import com.veldetix.wangdeduo.module.order.yushouorder.holder.YuShouOrderDetailOtherHolder;
import com.veldetix.wangdeduo.module.order.yushouorder.holder.YuShouOrderDetailSkuHolder;
import com.veldetix.wangdeduo.module.order.yushouorder.holder.YuShouOrderDetailStatusHolder;
import com.veldetix.wangdeduo.module.pay.PayActivity;
import com.veldetix.wangdeduo.module.user.address.activity.AddressActivity;
import com.veldetix.wangdeduo.module.user.address.bean.AddressBean;
import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.TimeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;

/**
 * 预售订单详情Activity
 */
public class YuShouOrderDetailActivity extends BaseActivity implements NetCallback {
    private LoadService mLoadService;  // 加载状态管理类
    private NetClient mNetClient;  // 网络请求类
    /**
     * Passed as the second argument of the first detail request and of reload requests; the
     * refreshes after cancel or address change pass 7 there instead.
     */
    private static final int REQUEST_CODE_YUSHOU_ORDER_DETAIL_ACTIVITY = 1;
    /**
     * These codes are sent as the first argument of each NetClient request and return as
     * requestCode in the callbacks, where onLoadSuccess picks its branch by them, so they must
     * stay distinct from one another.
     */
    private static final int REQUEST_YUSHOU_ORDER_DETAIL = 1;  // 订单详情请求码
    private static final int REQUEST_CANCEL_YUSHOU_ORDER = 2;  // 取消订单请求码
    private static final int REQUEST_MODIFY_YUSHOU_ORDER_ADDRESS = 3;  // 修改订单地址请求码
    private static final int REQUEST_DELETE_YUSHOU_ORDER = 4;  // 删除订单请求码
    private static final int REQUEST_OVER_PAY_TIME = 5;  // 获取订单超时时间请求码


    private LinearLayout ll_container;  // 加载状态绑定的控件
    private LinearLayout ll_container_content;  // 订单详情内容容器
    private YuShouOrderDetailStatusHolder mOrderDetailStatusHolder;
    private YuShouOrderDetailAddressHolder mOrderDetailAddressHolder;
    private YuShouOrderDetailSkuHolder mOrderDetailSkuHolder;
    private YuShouOrderDetailOtherHolder mOrderDetailOtherHolder;
    private CommonConfirmDialog mCancelOrderDialog;  // 取消订单对话框
    private CommonConfirmDialog mDeleteOrderDialog;  // 删除订单对话框


    private TextView tv_right_btn_one;  // 订单操作按钮1
    private TextView tv_right_btn_two;  // 订单操作按钮2
    private TextView tv_right_btn_three;  // 订单操作按钮3
    private View view_status_bar_bg;  // 状态栏View
    private ImageView iv_back;  // 标题栏左边返回按钮


    /**
     * Overwritten in getIntentData by getStringExtra, which yields null rather than this empty
     * default when the extra is absent.
     */
    private String mOrderId = "";  // 从订单列表点击带过来的订单id
    /**
     * Null until the first detail reply arrives; processClick ignores all three buttons while it
     * is null.
     */
    private YuShouOrderBean mOrderDetailBean;  // 当前订单的详情数据类


    /**
     * The extra key must match the one read in getIntentData, or the screen requests a null order
     * id.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, YuShouOrderDetailActivity.class);
        intent.putExtra("key_intent_pre_order_id", orderId);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_yu_shou_order_detail;
    }

    @Override
    protected boolean isUseCommonTitleBar() {
        return false;
    }


    @Override
    protected void initView() {
        view_status_bar_bg = findViewById(R.id.view_status_bar_bg);
        iv_back = findViewById(R.id.iv_back);
        ll_container = findViewById(R.id.ll_container);
        ll_container_content = findViewById(R.id.ll_container_content);
        tv_right_btn_one = findViewById(R.id.tv_right_btn_one);
        tv_right_btn_two = findViewById(R.id.tv_right_btn_two);
        tv_right_btn_three = findViewById(R.id.tv_right_btn_three);
        // Hidden from the start; initBottomBtnUI shows it only for status 1, which is the only
        // status with three actions.
        tv_right_btn_three.setVisibility(View.GONE);

    }


    @Override
    protected boolean isStatusBarDartFont() {
        return false;
    }


    @Override
    protected void initEventAndData() {
        // Order matters: the overlay needs ll_container from initView, and the holders must exist
        // before the request below, because onLoadSuccess writes into them.
        registerLoadSir();
        getIntentData();
        initTitleBar();
        initEvent();
        initOrderDetailStatusHolder();
        initOrderDetailAddressHolder();
        initOrderDetailSkuHolder();
        initOrderDetailOtherHolder();

        // The reload listener and both confirm dialogs use mNetClient lazily, so they depend on it
        // being created here before any reply can show an overlay.
        mNetClient = new NetClient(mActivity, this);
        mNetClient.requestYuShouOrderDetail(REQUEST_YUSHOU_ORDER_DETAIL, REQUEST_CODE_YUSHOU_ORDER_DETAIL_ACTIVITY, mOrderId);
    }

    private void registerLoadSir() {
        // Registering wraps ll_container, so the overlays replace the whole page; tapping the
        // timeout, empty or error view shows loading again and resends the same detail request.
        mLoadService = LoadSir.getDefault().register(ll_container, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                switch (v.getId()) {
                    case R.id.ll_bl_loadsir_timeout:  // 点击加载超时
                    case R.id.ll_bl_loadsir_empty:  // 点击空页面
                    case R.id.ll_bl_loadsir_empty_json:  // 点击空Json页面
                    case R.id.ll_bl_loadsir_error:  // 点击加载错误
                        mLoadService.showCallback(LoadingCallback.class);
                        mNetClient.requestYuShouOrderDetail(REQUEST_YUSHOU_ORDER_DETAIL, REQUEST_CODE_YUSHOU_ORDER_DETAIL_ACTIVITY, mOrderId);
                        break;
                    default:
                        break;
                }
            }
        });

        // The page starts in the loading state and stays there until the first reply switches it
        // to content or an error overlay.
        mLoadService.showCallback(LoadingCallback.class);
    }


    private void getIntentData() {
        mOrderId = getIntent().getStringExtra("key_intent_pre_order_id");  // 获取intent传递过来的参数
    }


    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Lets ImmersionBar fit the placeholder view to the status bar, since this screen uses no
        // common title bar.
        ImmersionBar.setStatusBarView(mActivity, view_status_bar_bg);
    }


    private void initOrderDetailStatusHolder() {
        // The holders are appended in the order status, address, SKU, other, and that call order
        // is their on-screen order.
        mOrderDetailStatusHolder = new YuShouOrderDetailStatusHolder(mActivity);
        ll_container_content.addView(mOrderDetailStatusHolder.mHolderView);
    }

    private void initOrderDetailAddressHolder() {
        mOrderDetailAddressHolder = new YuShouOrderDetailAddressHolder(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A negative margin of 21dp pulls the address card up so that it overlaps the bottom of
        // the status card.
        layoutParams.topMargin = -SizeUtils.dp2px(21f);
        ll_container_content.addView(mOrderDetailAddressHolder.mHolderView, layoutParams);
    }

    private void initOrderDetailSkuHolder() {
        mOrderDetailSkuHolder = new YuShouOrderDetailSkuHolder(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = SizeUtils.dp2px(10f);
        ll_container_content.addView(mOrderDetailSkuHolder.mHolderView, layoutParams);
    }

    private void initOrderDetailOtherHolder() {
        mOrderDetailOtherHolder = new YuShouOrderDetailOtherHolder(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = SizeUtils.dp2px(10f);
        ll_container_content.addView(mOrderDetailOtherHolder.mHolderView, layoutParams);
    }


    private void initEvent() {
        // The activity itself is the listener, and the ids of these views are matched in
        // processClick.
        iv_back.setOnClickListener(this);
        tv_right_btn_one.setOnClickListener(this);
        tv_right_btn_two.setOnClickListener(this);
        tv_right_btn_three.setOnClickListener(this);
    }


    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right_btn_one:
            case R.id.tv_right_btn_two:
            case R.id.tv_right_btn_three:
                // Taps before the detail has loaded, or after a reply whose data was null, do
                // nothing.
                if (mOrderDetailBean == null) return;

                // The branches must mirror the labels set in initBottomBtnUI for the same status;
                // any status other than 1, 2, 3 or 5 reaches no case, so the buttons do nothing.
                switch (mOrderDetailBean.status) {
                    case 5:  // 已取消
                        if (v.getId() == R.id.tv_right_btn_one) {  // 重新购买
                            GoodsDetailActivity.start(this, mOrderDetailBean.product_id);
                        } else if (v.getId() == R.id.tv_right_btn_two) {  // 删除订单
                            showDeleteOrderDialog(mOrderDetailBean.pre_order_id);
                        }
                        break;
                    case 3:  // 待发货
                        if (v.getId() == R.id.tv_right_btn_one) {  // 催促发货
                            // Only shows a local toast; no request is sent.
                            ToastUtils.show(mActivity, "催促发货成功");
                        } else if (v.getId() == R.id.tv_right_btn_two) {  // 修改地址
                            // Request code 1 is the case that onActivityResult handles, which then
                            // sends the chosen address to the server.
                            AddressActivity.startForResult(mActivity, 1, 0);
                        }
                        break;
                    case 2:  // 待付尾款
                        if (v.getId() == R.id.tv_right_btn_one) {  // 去付尾款
                            // rest_start_at is parsed to milliseconds, while now_time is in
                            // seconds, so it is scaled by 1000L, which keeps the product in long
                            // arithmetic. For example, now_time 100 gives 100000 ms, and a start
                            // of 99000 ms lets payment proceed; a start of 101000 ms makes the tap
                            // do nothing, matching the dimmed button.
                            long mBalancePayStartTime = TimeUtils.date2Millis(TimeUtils.string2Date(mOrderDetailBean.rest_start_at));
                            if (mBalancePayStartTime <= mOrderDetailBean.now_time * 1000L) {  // 转化为毫秒时间戳

                                // Builds
                                // [{"store_id":…,"product":[{"product_id":…,"sku_id":…,"number":…}]}],
                                // a one-store, one-product list, and hands it as a string to the
                                // confirm screen together with the pre-order id.
                                JsonArray array = new JsonArray();

                                JsonObject shopObject = new JsonObject();
                                shopObject.addProperty("store_id", mOrderDetailBean.store_id);

                                JsonArray productArray = new JsonArray();

                                JsonObject productObject = new JsonObject();
                                productObject.addProperty("product_id", mOrderDetailBean.product_id);
                                productObject.addProperty("sku_id", mOrderDetailBean.sku_id);
                                productObject.addProperty("number", mOrderDetailBean.pro_num);

                                productArray.add(productObject);
                                shopObject.add("product", productArray);

                                array.add(shopObject);

                                OrderConfirmActivity.start(mActivity, 4, mOrderDetailBean.pre_order_id, array.toString(), false);
                            }
                        } else if (v.getId() == R.id.tv_right_btn_two) {  // 修改地址
                            AddressActivity.startForResult(mActivity, 1, 0);
                        }
                        break;
                    case 1:  // 待付定金
                        if (v.getId() == R.id.tv_right_btn_one) {  // 去支付
                            // Pays using the pay order id and order price taken from the current
                            // detail bean.
                            PayActivity.start(mActivity, 2, mOrderDetailBean.pay_order_id, mOrderDetailBean.order_price);
                        } else if (v.getId() == R.id.tv_right_btn_two) {  // 取消订单
                            showCancelOrderDialog(mOrderDetailBean.pre_order_id);
                        } else if (v.getId() == R.id.tv_right_btn_three) {  // 修改地址
                            AddressActivity.startForResult(mActivity, 1, 0);
                        }
                        break;
                }
                break;
        }
    }


    /**
     * 取消订单对话框
     *
     * @param yuShouOrderId 定金订单id
     */
    private void showCancelOrderDialog(String yuShouOrderId) {
        // The dialog is created once and reused, but its listener is set again on every call, so
        // confirming always acts on the id passed this time.
        if (mCancelOrderDialog == null) {
            mCancelOrderDialog = new CommonConfirmDialog(mActivity);
        }

        mCancelOrderDialog.setOnConfirmClickListener(view -> mNetClient.requestCancelYuShouOrder(REQUEST_CANCEL_YUSHOU_ORDER, yuShouOrderId));

        mCancelOrderDialog.show();
        mCancelOrderDialog.setTitle("提示信息");
        mCancelOrderDialog.setContent("您确定取消订单吗？");
    }


    /**
     * 删除订单对话框
     *
     * @param yuShouOrderId 定金订单id
     */
    private void showDeleteOrderDialog(String yuShouOrderId) {
        if (mDeleteOrderDialog == null) {
            mDeleteOrderDialog = new CommonConfirmDialog(mActivity);
        }

        // Confirming sends the delete request; the REQUEST_DELETE_YUSHOU_ORDER branch of
        // onLoadSuccess then closes this screen.
        mDeleteOrderDialog.setOnConfirmClickListener(view -> mNetClient.requestDeleteYuShouOrder(REQUEST_DELETE_YUSHOU_ORDER, yuShouOrderId));

        mDeleteOrderDialog.show();
        mDeleteOrderDialog.setTitle("提示信息");
        mDeleteOrderDialog.setContent("您确定删除订单吗？");
    }


    @Override
    public void onLoadStart(int requestCode, int loadType) {
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> data) {
        switch (requestCode) {
            case REQUEST_YUSHOU_ORDER_DETAIL:
                // The result is assigned before the null check, so a reply with null data also
                // clears a bean loaded earlier and disables the buttons.
                mOrderDetailBean = ((YuShouOrderDetailBean) data.getData()).data;

                if (mOrderDetailBean == null) {
                    // The error overlay covers the page only if content is not already shown; on a
                    // refresh, the old details stay visible and only the toast appears.
                    if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                        mLoadService.showCallback(ErrorCallback.class);
                    }
                    ToastUtils.showServerFail(mActivity);
                    return;
                }

                mLoadService.showSuccess();
                // All four holders receive the same bean, and the buttons are relabeled last from
                // it.
                mOrderDetailStatusHolder.setDataAndRefreshHolderView(mOrderDetailBean);
                mOrderDetailAddressHolder.setDataAndRefreshHolderView(mOrderDetailBean);
                mOrderDetailSkuHolder.setDataAndRefreshHolderView(mOrderDetailBean);
                mOrderDetailOtherHolder.setDataAndRefreshHolderView(mOrderDetailBean);
                initBottomBtnUI(mOrderDetailBean);
                break;
            case REQUEST_CANCEL_YUSHOU_ORDER:
                ToastUtils.show(mActivity, "取消订单成功");
                // The order is re-fetched so that the status and buttons move to the cancelled
                // state; the posted event tells subscribers to refresh their pre-sale order views.
                mNetClient.requestYuShouOrderDetail(REQUEST_YUSHOU_ORDER_DETAIL, 7, mOrderId);
                EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_YUSHOU_ORDER_ACTIVITY));
                break;
            case REQUEST_MODIFY_YUSHOU_ORDER_ADDRESS:
                ToastUtils.show(mActivity, "修改地址成功");
                // Unlike cancel and delete, an address change posts no refresh event.
                mNetClient.requestYuShouOrderDetail(REQUEST_YUSHOU_ORDER_DETAIL, 7, mOrderId);
                break;
            case REQUEST_DELETE_YUSHOU_ORDER:
                ToastUtils.show(mActivity, "删除订单成功");
                // finish() does not stop this method, so the event below is still posted.
                finish();
                EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_YUSHOU_ORDER_ACTIVITY));
                break;
            case REQUEST_OVER_PAY_TIME:
                // This reply is read as a SubmitOrderBean, and only its over_pay_time is used,
                // which is handed to the status holder.
                SubmitOrderBean.DataBean submitOrderDataBean = ((SubmitOrderBean) (data.getData())).data;

                if (submitOrderDataBean == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }

                mOrderDetailStatusHolder.setOverPayTime(submitOrderDataBean.over_pay_time);
                break;
        }
    }

    /**
     * 初始化底部按钮的UI
     *
     * @param orderDetailBean 当前订单详情的数据类
     */
    private void initBottomBtnUI(YuShouOrderBean orderDetailBean) {
        // The same button views are reused across refreshes, so visibility and alpha are reset
        // first. For example, after a cancel moves status 1 to 5, the third button must be hidden
        // again and the first button must lose any earlier dimming.
        int mOrderStatus = orderDetailBean.status;

        tv_right_btn_one.setVisibility(View.VISIBLE);
        tv_right_btn_two.setVisibility(View.VISIBLE);
        tv_right_btn_three.setVisibility(View.GONE);
        tv_right_btn_one.setAlpha(1.0f);

        switch (mOrderStatus) {
            case 5:  // 已取消
                tv_right_btn_one.setText("重新购买");
                tv_right_btn_two.setText("删除订单");
                break;
            case 3:  // 待发货
                tv_right_btn_one.setText("催促发货");
                tv_right_btn_two.setText("修改地址");
                break;
            case 2:  // 待付尾款
                tv_right_btn_one.setText("去支付");
                tv_right_btn_two.setText("修改地址");

                long mBalancePayStartTime = TimeUtils.date2Millis(TimeUtils.string2Date(orderDetailBean.rest_start_at));
                // Half alpha marks the final-payment button as not yet usable; processClick makes
                // the same comparison and ignores the tap.
                if (mBalancePayStartTime > orderDetailBean.now_time * 1000L) {  // 转化为毫秒时间戳
                    tv_right_btn_one.setAlpha(0.5f);
                }
                break;
            case 1:  // 待付定金
                // 获取支付超时时间
                mNetClient.requestOverPayTime(REQUEST_OVER_PAY_TIME);

                tv_right_btn_three.setVisibility(View.VISIBLE);

                tv_right_btn_one.setText("去支付");
                tv_right_btn_two.setText("取消订单");
                tv_right_btn_three.setText("修改地址");
                break;
        }
    }

    /**
     * 修改标题栏
     */
    private void modifyTitle() {
        // Called on every failure path to swap the back arrow to its black drawable; nothing in
        // this class sets the arrow back.
        iv_back.setImageResource(R.drawable.icon_arrow_back_black_24x24);
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        // Runs for a failure of any request, not just the detail request. The overlay appears only
        // while content is not yet shown, so a failed cancel or refresh keeps the current details
        // visible.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        modifyTitle();  // 修改标题栏
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        // Server failures use the same error overlay as load failures, but show a generic
        // server-failure toast instead of the exception message.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        modifyTitle();  // 修改标题栏
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            // Network, unknown and connection failures show the timeout overlay, whose tap is
            // handled by the same reload listener as the error overlay.
            mLoadService.showCallback(TimeoutCallback.class);
        }
        modifyTitle();  // 修改标题栏
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        modifyTitle();  // 修改标题栏
        // Appends the exception code after its message, separated by a colon.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        modifyTitle();  // 修改标题栏
        ToastUtils.show(mActivity, e.msg);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed pick is handled; request code 1 comes from all three "modify address"
        // buttons in processClick.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:  // 选择地址
                    if (data != null) {
                        AddressBean addressBean = (AddressBean) data.getSerializableExtra("result_address_bean");
                        // The bean is non-null here, because the buttons that open the address
                        // picker only act when processClick has a bean.
                        String order_id = mOrderDetailBean.pre_order_id;
                        String address_id = addressBean.id;
                        // On success, the REQUEST_MODIFY_YUSHOU_ORDER_ADDRESS branch shows a toast
                        // and re-fetches the detail so that the address holder shows the new
                        // address.
                        mNetClient.requestModifyYuShouOrderAddress(REQUEST_MODIFY_YUSHOU_ORDER_ADDRESS, order_id, address_id);
                    }
                    break;
            }
        }

    }
}
