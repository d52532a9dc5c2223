/*
 * Shows the order-confirmation page for a group-buy product and submits the order. On start it
 * reads ids from the launching Intent and stacks an address holder, a store holder and a platform
 * holder into one content column. It then asks the server for confirm data, and each answer is
 * pushed into all three holders and the bottom bar. Picking an address or confirming a bonus
 * deduction requests that data again with the new value. Submitting needs an address id and the
 * sku id from the last confirm response; on success it opens the payment screen and closes the
 * page. A LoadSir layer covers the root until the first successful load.
 */
package com.veldetix.wangdeduo.module.community.groupBuy.orderconfirm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.order.bean.SubmitOrderBean;
import com.veldetix.wangdeduo.module.order.orderconfirm.holder.OrderConfirmAddressHolder;
import com.veldetix.wangdeduo.module.pay.PayActivity;
import com.veldetix.wangdeduo.module.user.address.activity.AddressActivity;
import com.veldetix.wangdeduo.module.user.address.bean.AddressBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ClickUtils;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;

public class GroupBuyOrderConfirmActivity extends BaseActivity implements NetCallback {
    private LinearLayout ll_container_root;
    private LinearLayout ll_container_content;
    private TextView tv_bottom_sku_num;
    private TextView tv_bottom_actual_pay_amount;
    private TextView tv_solid;

    private OrderConfirmAddressHolder mAddressHolder;//地址
    private GroupBuyOrderConfirmStoreHolder mStoreHolder;//商品信息
    private GroupBuyOrderConfirmPlatformHolder mPlatformHolder;//平台

    private LoadService mLoadService;

    private NetClient mNetClient;
    /**
     * Last confirm response. Submit reads its pay_price, so a submit answer that arrives with no
     * confirm data yet is handled as a server failure.
     */
    private GroupBuyOrderConfirmBean.DataBean mOrderConfirmBean;

    /**
     * Request code for the address picker's result. It shares the value 1 with the confirm-data
     * request code, but the two arrive by different routes: activity results versus NetClient
     * callbacks.
     */
    private final static int REQUEST_CODE_SPELL_GROUP_ORDER_CONFIRM_ACTIVITY = 0x01;

    private final static int REQUEST_SPELL_GROUP_ORDER_CONFIRM_DATA = 0x01;//拼团订单确认页数据
    private final static int REQUEST_SUBMIT_SPELL_GROUP_ORDER = 0x02;//提交拼团订单

    private final static String SKU_ID_TAG = "SKU_ID_TAG";
    private final static String PRODUCT_ID_TAG = "PRODUCT_ID_TAG";
    private final static String COMMUNITY_ID_TAG = "COMMUNITY_ID_TAG";
    private final static String COMMUNITY_GOOD_TYPE_TAG = "COMMUNITY_GOOD_TYPE_TAG";

    private String community_id = "";
    private String mAddressId = "";//地址id
    private String sku_id = ""; //规格id
    private String mLeaveWord = "";//留言
    private String groupWorkProductId = "";//拼团商品id
    /**
     * Filled only from the confirm response. This, not the intent's sku_id, is what submit sends,
     * so it stays empty until a confirm answer arrives.
     */
    private String groupwork_product_sku_id = ""; //拼团商品sku_id
    /**
     * Sent with every confirm request and with submit. It starts at "0.00" and is replaced by the
     * amount confirmed in the bonus popup.
     */
    private String mBalancePay = "0.00";//红包抵扣
    private int goodsType;

    /**
     *
     * @param context 上下文
     * @param sku_id 规格id
     * @param community_id  社区id
     * @param groupWorkProductId  拼团商品ID
     * @param goodsType  商品类型
     */
    public static void start(Context context, String sku_id, String community_id, String groupWorkProductId,int goodsType) {
        // Extras use the same keys that getIntentData reads back. goodsType travels as an int and
        // is read as -1 when absent.
        Intent intent = new Intent(context, GroupBuyOrderConfirmActivity.class);
        intent.putExtra(SKU_ID_TAG, sku_id);
        intent.putExtra(PRODUCT_ID_TAG, groupWorkProductId);
        intent.putExtra(COMMUNITY_ID_TAG, community_id);
        intent.putExtra(COMMUNITY_GOOD_TYPE_TAG, goodsType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spell_group_order_confirm;
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleBar).setTitleText("确认订单");
        }
    }

    @Override
    protected void initView() {
        ll_container_root = findViewById(R.id.ll_container_root);
        ll_container_content = findViewById(R.id.ll_container_content);
        tv_bottom_sku_num = findViewById(R.id.tv_bottom_sku_num);
        tv_bottom_actual_pay_amount = findViewById(R.id.tv_bottom_actual_pay_amount);
        tv_solid = findViewById(R.id.tv_solid);
        tv_solid.setText("提交订单");
        tv_solid.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
    }

    @Override
    protected void initEventAndData() {
        // The intent ids must be read before the first request below, because that request sends
        // them.
        getIntentData();
        // From here the loading layout covers ll_container_root until showSuccess is called in
        // onLoadSuccess.
        registerLoadSir();
        initEvent();

        mAddressHolder = new OrderConfirmAddressHolder(mActivity);
        mAddressHolder.setOnHolderClickListener(view -> AddressActivity.startForResult(mActivity, REQUEST_CODE_SPELL_GROUP_ORDER_CONFIRM_ACTIVITY, 0));
        ll_container_content.addView(mAddressHolder.mHolderView);

        mStoreHolder = new GroupBuyOrderConfirmStoreHolder(mActivity);
        // This one params object, with a 10dp top margin, is given to both the store holder and
        // the platform holder.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = SizeUtils.dp2px(10);
        ll_container_content.addView(mStoreHolder.mHolderView, params);

        mPlatformHolder = new GroupBuyOrderConfirmPlatformHolder(mActivity);
        // A confirmed deduction is stored and the confirm data is requested again with REFRESH
        // type, so the server recomputes the payable price with the new amount.
        mPlatformHolder.setOnBonusDeductConfirmClickListener(balancePay -> {
            mBalancePay = balancePay;
            requestSpellGroupOrderConfirmData(REQUEST_SPELL_GROUP_ORDER_CONFIRM_DATA_REFRESH);
        });
        ll_container_content.addView(mPlatformHolder.mHolderView, params);

        // The client must exist before the first request below. It reports back to this activity's
        // NetCallback methods.
        mNetClient = new NetClient(mActivity, this);
        requestSpellGroupOrderConfirmData(REQUEST_SPELL_GROUP_ORDER_CONFIRM_DATA);
    }

    /**
     * Reload and refresh are load types, not request codes. Every confirm request goes out under
     * REQUEST_SPELL_GROUP_ORDER_CONFIRM_DATA, so initial, reload and refresh answers all reach the
     * same onLoadSuccess branch.
     */
    private static final int REQUEST_SPELL_GROUP_ORDER_CONFIRM_DATA_RELOAD = 0x05;//拼团订单确认页重新加载数据
    private static final int REQUEST_SPELL_GROUP_ORDER_CONFIRM_DATA_REFRESH = 0x07;//拼团订单确认页刷新数据

    /**
     * Sends the current product, address, sku, community and deduction fields, so a change to any
     * of them takes effect on the next call.
     */
    private void requestSpellGroupOrderConfirmData(final int type) {
        mNetClient.requestGroupBuyOrderConfirmData(REQUEST_SPELL_GROUP_ORDER_CONFIRM_DATA, type, groupWorkProductId, mAddressId,  sku_id,community_id, mBalancePay);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, which replaces the empty-string
        // default.
        sku_id = intent.getStringExtra(SKU_ID_TAG);
        groupWorkProductId = intent.getStringExtra(PRODUCT_ID_TAG);
        community_id = intent.getStringExtra(COMMUNITY_ID_TAG);
        goodsType = intent.getIntExtra(COMMUNITY_GOOD_TYPE_TAG, -1);
    }

    private void registerLoadSir() {
        // Tapping the empty, error or timeout layout shows loading again and re-requests with
        // RELOAD type. Other view ids do nothing.
        mLoadService = LoadSir.getDefault().register(ll_container_root, view -> {
            switch (view.getId()) {
                case R.id.ll_bl_loadsir_empty:
                case R.id.ll_bl_loadsir_error:
                case R.id.ll_bl_loadsir_timeout:
                    mLoadService.showCallback(LoadingCallback.class);
                    requestSpellGroupOrderConfirmData(REQUEST_SPELL_GROUP_ORDER_CONFIRM_DATA_RELOAD);
                    break;
            }
        });
        mLoadService.showCallback(LoadingCallback.class);
    }

    private void initEvent() {
        tv_solid.setOnClickListener(this);

        ClickUtils.applyPressedViewScale(tv_solid);
        ClickUtils.applyPressedViewAlpha(tv_solid);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_solid://提交订单
                // Submit is refused until an address id exists, whether it came from the picker or
                // from the confirm data.
                if (TextUtils.isEmpty(mAddressId)) {
                    ToastUtils.show(mActivity, "请填写收货地址");
                    return;
                }
                // The message is read from the store holder only at submit time, because that
                // holder keeps it solely as the text of its view.
                mLeaveWord = mStoreHolder.getLeaveWord();
                mNetClient.requestSubmitGroupBuyOrder(REQUEST_SUBMIT_SPELL_GROUP_ORDER, community_id, mAddressId, groupwork_product_sku_id, mLeaveWord, mBalancePay);
                break;
        }
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current address id untouched.
        if (resultCode != mActivity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_SPELL_GROUP_ORDER_CONFIRM_ACTIVITY && data != null) {
            // The picked id is applied and the data refreshed. If the refreshed response carries
            // an address, its address_id then replaces this value in onLoadSuccess.
            AddressBean addressBean = (AddressBean) data.getSerializableExtra("result_address_bean");
            mAddressId = addressBean.id;
            requestSpellGroupOrderConfirmData(REQUEST_SPELL_GROUP_ORDER_CONFIRM_DATA_REFRESH);
        }
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // The timeout layout is switched in only while no content has been shown yet. Once content
        // is visible, a failed refresh or submit keeps it on screen and only shows a toast.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class)
            mLoadService.showCallback(TimeoutCallback.class);
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class)
            mLoadService.showCallback(TimeoutCallback.class);
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_SPELL_GROUP_ORDER_CONFIRM_DATA: {
                // Initial, reload and refresh answers all land here, because they share one
                // request code.
                GroupBuyOrderConfirmBean.DataBean data = ((GroupBuyOrderConfirmBean) cacheResult.getData()).data;
                // A missing data block shows the error layout only if no content has been shown
                // yet. Otherwise the earlier data stays visible and only a toast appears.
                if (data == null) {
                    if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                        mLoadService.showCallback(ErrorCallback.class);
                    }
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                mLoadService.showSuccess();
                mOrderConfirmBean = data;
                // Kept for submit, which sends this id rather than the intent's sku_id.
                groupwork_product_sku_id = data.getGroupwork_product_sku_id();

                // A server-side address overrides any id picked locally. With no address the
                // previous id stays, and the address holder is still given null.
                if (data.getAddress() != null) {
                    mAddressId = data.getAddress().address_id;
                }
                mAddressHolder.setDataAndRefreshHolderView(data.getAddress());
                mStoreHolder.setDataAndRefreshHolderView(data);
                mPlatformHolder.setDataAndRefreshHolderView(data);

                // For num 3 the bar reads 共3件.
                tv_bottom_sku_num.setText("共" + data.getNum() + "件");
                // pay_price arrives as a string and is parsed to a double before formatting.
                FormatUtils.formatPrice(tv_bottom_actual_pay_amount, Double.valueOf(data.getPay_price()));
                FontUtils.setPriceFont(tv_bottom_actual_pay_amount);
                break;
            }
            case REQUEST_SUBMIT_SPELL_GROUP_ORDER: {
                SubmitOrderBean.DataBean data = ((SubmitOrderBean) cacheResult.getData()).data;
                // With no earlier confirm response there is no price to hand to the payment
                // screen, so this case is reported as a server failure.
                if (data == null || mOrderConfirmBean == null) {
                    showToastServerFail();
                    return;
                }

                // Subscribers receive REFRESH_MINE_ORDER_FRAGMENT before the payment screen opens.
                EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_MINE_ORDER_FRAGMENT));
                // The amount paid comes from the last confirm response, not from the submit
                // answer. finish then closes the confirm page once payment has been opened.
                PayActivity.start(mActivity, 7,
                        data.pay_order_id,
                        Double.valueOf(mOrderConfirmBean.getPay_price()));
                finish();
                break;
            }
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        // For a business failure, the error layout appears only before any content has been shown,
        // and the server's message is toasted.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class)
            mLoadService.showCallback(ErrorCallback.class);
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class)
            mLoadService.showCallback(ErrorCallback.class);
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // The toast joins message and code with a colon; message "x" with code 500 gives "x:500".
        if (mLoadService.getCurrentCallback() != SuccessCallback.class)
            mLoadService.showCallback(TimeoutCallback.class);
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }
}
