/*
 * Confirms a group-buy order before payment. The sku JSON and group id passed to start() are sent
 * to fetch confirm data, which fills an address holder, a store holder, a platform holder and the
 * bottom total. Picking another address or confirming a bonus deduction re-requests that data with
 * the new parameters. Submitting requires an address and sends the store holder's leave word; on
 * success it posts an order-refresh event, opens payment for the confirmed price and closes. A
 * LoadSir service covers the page with a loading, error or timeout view until the first good
 * response.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.orderconfirm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.veldetix.wangdeduo.module.act.spellgroup.orderconfirm.bean.SpellGroupOrderConfirmBean;
import com.veldetix.wangdeduo.module.act.spellgroup.orderconfirm.holder.SpellGroupOrderConfirmPlatformHolder;
import com.veldetix.wangdeduo.module.act.spellgroup.orderconfirm.holder.SpellGroupOrderConfirmStoreHolder;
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

public class SpellGroupOrderConfirmActivity extends BaseActivity implements NetCallback {

    /**
     * Request code for the address picker, matched in onActivityResult. It is separate from the
     * network request ids below, which only tell responses apart in onLoadSuccess.
     */
    private static final int REQUEST_CODE_SPELL_GROUP_ORDER_CONFIRM_ACTIVITY = 1;
    private static final int REQUEST_SPELL_GROUP_ORDER_CONFIRM_DATA = 1;
    private static final int REQUEST_SUBMIT_SPELL_GROUP_ORDER = 2;

    private LinearLayout ll_container_root;
    private LinearLayout ll_container_content;
    private TextView tv_bottom_sku_num;
    private TextView tv_bottom_actual_pay_amount;
    private TextView tv_solid;

    private OrderConfirmAddressHolder mAddressHolder;
    private SpellGroupOrderConfirmStoreHolder mStoreHolder;
    private SpellGroupOrderConfirmPlatformHolder mPlatformHolder;

    private LoadService mLoadService;
    private NetClient mNetClient;
    private String mGroupId = "";
    /**
     * Empty until the server returns a default address or the picker returns one; submit is
     * refused while it is empty.
     */
    private String mAddressId = "";
    private String mSkuJsonArr = "";
    private String mLeaveWord = "";
    private String mCouponId = "";
    /**
     * Bonus amount to deduct, kept as a decimal string. It is updated from the platform holder and
     * sent with both the confirm request and the submit request.
     */
    private String mBalancePay = "0.00";
    /**
     * Last good confirm data. Submit reads its pay_price, so a submit response is not acted on
     * until a confirm response has arrived.
     */
    private SpellGroupOrderConfirmBean.DataBean mOrderConfirmBean;

    /**
     * Both extras are read back in getIntentData; a missing extra gives null, not the fields'
     * empty defaults.
     */
    public static void start(Context context, String skuJsonArr, String groupworkId) {
        Intent intent = new Intent(context, SpellGroupOrderConfirmActivity.class);
        intent.putExtra("key_skuJsonArr", skuJsonArr);
        intent.putExtra("key_groupId", groupworkId);
        context.startActivity(intent);
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleBar).setTitleText("确认订单");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spell_group_order_confirm;
    }

    @Override
    protected void initView() {
        ll_container_root = findViewById(R.id.ll_container_root);
        ll_container_content = findViewById(R.id.ll_container_content);
        tv_bottom_sku_num = findViewById(R.id.tv_bottom_sku_num);
        tv_bottom_actual_pay_amount = findViewById(R.id.tv_bottom_actual_pay_amount);
        tv_solid = findViewById(R.id.tv_solid);
        tv_solid.setText("提交订单");
        tv_solid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    @Override
    protected void initEventAndData() {
        // Intent data must be read before the first request, and the loading view is registered
        // before any response can arrive.
        getIntentData();
        registerLoadSir();
        initEvent();

        mAddressHolder = new OrderConfirmAddressHolder(mActivity);
        mAddressHolder.setOnHolderClickListener(new OrderConfirmAddressHolder.OnHolderClickListener() {
            @Override
            public void onHolderClick(View holderView) {
                // Opens the address picker; its result comes back through onActivityResult with
                // the request code above.
                AddressActivity.startForResult(mActivity, REQUEST_CODE_SPELL_GROUP_ORDER_CONFIRM_ACTIVITY,
                        0);
            }
        });
        ll_container_content.addView(mAddressHolder.mHolderView);

        mStoreHolder = new SpellGroupOrderConfirmStoreHolder(mActivity);
        // Full width, wrapped height and a 10dp top margin; the same params object spaces both the
        // store holder and the platform holder.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = SizeUtils.dp2px(10);
        ll_container_content.addView(mStoreHolder.mHolderView, layoutParams);

        mPlatformHolder = new SpellGroupOrderConfirmPlatformHolder(mActivity);
        mPlatformHolder.setOnBonusDeductConfirmClickListener(new SpellGroupOrderConfirmPlatformHolder.OnBonusDeductConfirmClickListener() {
            @Override
            public void onBonusDeductConfirmClick(String balancePay) {
                // Stores the chosen deduction and reloads with mode 7 so the totals reflect it.
                mBalancePay = balancePay;
                requestSpellGroupOrderConfirmData(7);
            }
        });
        ll_container_content.addView(mPlatformHolder.mHolderView, layoutParams);

        // Created after all holders exist, because responses fill them; the first request uses
        // load mode 1.
        mNetClient = new NetClient(mActivity, this);
        requestSpellGroupOrderConfirmData(1);
    }

    private void requestSpellGroupOrderConfirmData(int loadMode) {
        mNetClient.requestSpellGroupOrderConfirmData(REQUEST_SPELL_GROUP_ORDER_CONFIRM_DATA, loadMode,
                mGroupId, mAddressId, mSkuJsonArr, mCouponId, mBalancePay);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mSkuJsonArr = intent.getStringExtra("key_skuJsonArr");
        mGroupId = intent.getStringExtra("key_groupId");
    }

    private void registerLoadSir() {
        // Retry taps on the error, empty or timeout view show loading again and re-request with
        // load mode 5; other ids are ignored.
        mLoadService = LoadSir.getDefault().register(ll_container_root, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                switch (v.getId()) {
                    case R.id.ll_bl_loadsir_error:
                    case R.id.ll_bl_loadsir_empty:
                    case R.id.ll_bl_loadsir_timeout:
                        mLoadService.showCallback(LoadingCallback.class);
                        requestSpellGroupOrderConfirmData(5);
                        break;
                    default:
                        break;
                }
            }
        });
        mLoadService.showCallback(LoadingCallback.class);
    }

    private void initEvent() {
        // tv_solid is the submit button; its clicks reach processClick through the activity
        // listener.
        tv_solid.setOnClickListener(this);
        ClickUtils.applyPressedViewScale(tv_solid);
        ClickUtils.applyPressedViewAlpha(tv_solid);
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.tv_solid) {
            // With no address there is only a toast and no request.
            if (TextUtils.isEmpty(mAddressId)) {
                ToastUtils.show(mActivity, "请填写收货地址");
            } else {
                // The leave word is read at submit time so the latest text from the store holder
                // goes out with the current address, coupon and deduction.
                mLeaveWord = mStoreHolder.getLeaveWord();
                mNetClient.requestSubmitSpellGroupOrder(REQUEST_SUBMIT_SPELL_GROUP_ORDER, mGroupId, mAddressId,
                        mSkuJsonArr, mLeaveWord, mCouponId, mBalancePay);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result with data is used; the new address id is sent in a mode
        // 7 reload so prices are recalculated for it.
        if (requestCode == REQUEST_CODE_SPELL_GROUP_ORDER_CONFIRM_ACTIVITY
                && resultCode == RESULT_OK
                && data != null) {
            AddressBean addressBean = (AddressBean) data.getSerializableExtra("result_address_bean");
            mAddressId = addressBean.id;
            requestSpellGroupOrderConfirmData(7);
        }
    }

    /**
     * Once content has been shown, a network failure keeps it on screen and only toasts; before
     * that, the timeout view replaces the page.
     */
    @Override
    public void onNetworkFail(int requestId, int loadMode) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onLoadStart(int requestId, int loadMode) {

    }

    @Override
    public void onLoadComplete(int requestId, int loadMode) {

    }

    /**
     * Handled the same way as a network failure.
     */
    @Override
    public void onConnectFail(int requestId, int loadMode, ApiException apiException) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onLoadSuccess(int requestId, int loadMode, CacheResult<NetResult> cacheResult) {
        switch (requestId) {
            case REQUEST_SPELL_GROUP_ORDER_CONFIRM_DATA://获取拼团订单确认数据
                SpellGroupOrderConfirmBean orderConfirmBean = (SpellGroupOrderConfirmBean) cacheResult.getData();
                SpellGroupOrderConfirmBean.DataBean data = orderConfirmBean.data;
                // A response without data counts as a server failure: the error view if nothing
                // was shown yet, plus a toast.
                if (data == null) {
                    if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                        mLoadService.showCallback(ErrorCallback.class);
                    }
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                mLoadService.showSuccess();
                mOrderConfirmBean = data;
                // A server-side address overrides any locally chosen id. With none, the previous
                // id stays, but the address holder is still given null.
                if (data.user_address != null) {
                    mAddressId = data.user_address.address_id;
                }
                mAddressHolder.setDataAndRefreshHolderView(data.user_address);
                mStoreHolder.setDataAndRefreshHolderView(data);
                mPlatformHolder.setDataAndRefreshHolderView(data);

                // The bottom bar shows the item count and the payable price in the price font.
                tv_bottom_sku_num.setText("共" + data.product_total_num + "件");
                FormatUtils.formatPrice(tv_bottom_actual_pay_amount, data.pay_price);
                FontUtils.setPriceFont(tv_bottom_actual_pay_amount);
                break;
            case REQUEST_SUBMIT_SPELL_GROUP_ORDER://提交订单
                SubmitOrderBean submitOrderBean = (SubmitOrderBean) cacheResult.getData();
                SubmitOrderBean.DataBean dataBean = submitOrderBean.data;
                // Payment needs both the new pay order id and the confirmed price.
                if (dataBean == null || mOrderConfirmBean == null) {
                    showToastServerFail();
                    return;
                }
                // The refresh event is posted before payment opens, and finish() removes this
                // screen so going back skips it.
                EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_MINE_ORDER_FRAGMENT));
                PayActivity.start(mActivity, 3, dataBean.pay_order_id, mOrderConfirmBean.pay_price);
                finish();
                break;
        }
    }

    /**
     * The error view appears only if no content was shown yet; the server message is toasted
     * either way.
     */
    @Override
    public void onLoadFail(int requestId, int loadMode, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class)
            mLoadService.showCallback(ErrorCallback.class);
        ToastUtils.show(mActivity, e.msg);
    }

    /**
     * Same pattern as a load failure, with a generic server-fail toast.
     */
    @Override
    public void onServerFail(int requestId, int loadMode, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        ToastUtils.showServerFail(mActivity);
    }

    /**
     * Falls back to the timeout view and toasts the message together with its code.
     */
    @Override
    public void onUnknownError(int requestId, int loadMode, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }
}
