/*
 * Checkout screen that loads an order preview from the server, lets the user change the address
 * and the discounts and payment options, and then submits the order. Each choice made in a holder
 * updates one selection field here and re-requests the preview with every field, so the server
 * recomputes the prices. onLoadSuccess feeds each response to the three holders and the bottom
 * bar. Submit copies each store's leave word into the sku JSON, sends it with the cart ids and
 * invoice, posts refresh events, opens the payment screen and closes this one. Until the first
 * successful response, a LoadSir wrapper on the root container shows loading, error or timeout
 * pages.
 */
package com.veldetix.wangdeduo.module.order.orderconfirm;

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
import com.veldetix.wangdeduo.module.act.welfarecard.common.WelfareCardBean;
import com.veldetix.wangdeduo.module.community.redpacket.CommunityRedPacketBean;
import com.veldetix.wangdeduo.module.order.bean.SubmitOrderBean;
import com.veldetix.wangdeduo.module.order.orderconfirm.bean.OrderConfirmBean;
import com.veldetix.wangdeduo.module.order.orderconfirm.holder.OrderConfirmAddressHolder;
import com.veldetix.wangdeduo.module.order.orderconfirm.holder.OrderConfirmDiscountHolder;
import com.veldetix.wangdeduo.module.order.orderconfirm.holder.OrderConfirmOtherHolder;
import com.veldetix.wangdeduo.module.order.orderconfirm.holder.OrderConfirmPlatformHolder;
import com.veldetix.wangdeduo.module.order.orderconfirm.holder.OrderConfirmSkuHolder;
import com.veldetix.wangdeduo.module.order.orderconfirm.holder.OrderConfirmStoreHolder;
import com.veldetix.wangdeduo.module.pay.PayActivity;
import com.veldetix.wangdeduo.module.user.address.activity.AddressActivity;
import com.veldetix.wangdeduo.module.user.address.bean.AddressBean;
import com.veldetix.wangdeduo.module.user.coupon.common.CouponBean;
import com.veldetix.wangdeduo.module.user.fullreduce.FullReduceBean;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends BaseActivity implements NetCallback {
    /**
     * Request code for the address picker started from the address holder, checked in
     * onActivityResult; it shares the value 1 with REQUEST_ORDER_CONFIRM_DATA, but activity
     * results and network callbacks are handled apart, so they never collide.
     */
    private static final int REQUEST_CODE_ORDER_CONFIRM_ACTIVITY = 1;
    /**
     * Network request codes passed to NetClient and switched on in onLoadSuccess to tell a preview
     * response from a submit response.
     */
    private static final int REQUEST_ORDER_CONFIRM_DATA = 1;
    private static final int REQUEST_SUBMIT_ORDER = 2;

    private LoadService mLoadService;
    private LinearLayout ll_container_root;
    private LinearLayout ll_container_content;
    private TextView tv_bottom_sku_num;
    private TextView tv_bottom_actual_pay_amount;
    private TextView tv_solid;

    private OrderConfirmAddressHolder mAddressHolder;
    private OrderConfirmStoreHolder mStoreHolder;
    private OrderConfirmPlatformHolder mPlatformHolder;

    private NetClient mNetClient;

    /**
     * Selection state resent with every preview request. An empty string means nothing is chosen,
     * and each holder callback resets its field to "" on deselect.
     */
    private String mAddressId = "";
    /**
     * JSON array with one object per store, each holding a "product" array; per-store coupon_id
     * values and, at submit, comment values are written back into it.
     */
    private String mSkuJsonArr = "";
    /**
     * Comma-joined cart ids, built only for cart checkouts and sent only with the submit request.
     */
    private String mCartIds = "";
    private boolean mFromCart;
    private String mFullReduceId = "";
    private String mCouponId = "";
    private int mIsSpellGroupCoupon;
    private String mBalancePay = "";
    private String mWelfareCardId = "";
    private String mCommunityRedPacketId = "";
    private String mInvoiceJsonObj = "";
    /**
     * Last successful preview; null until the first response arrives, and submit does nothing
     * while it is null.
     */
    private OrderConfirmBean.DataBean mOrderConfirmBean;
    private int mOrderType;
    private String mBusinessId = "";
    private OrderConfirmSkuHolder mSkuHolder;
    private boolean mFlag;
    private OrderConfirmDiscountHolder mDiscountHolder;
    private OrderConfirmOtherHolder mOtherHolder;

    /**
     * Cart or product checkout: no order type or business id is put, so getIntentData reads
     * mOrderType as 0 and mBusinessId as null.
     */
    public static void start(Context context, String skuJsonArr, boolean fromCart) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("key_skuJsonArr", skuJsonArr);
        intent.putExtra("key_fromCart", fromCart);
        context.startActivity(intent);
    }

    /**
     * Checkout with an order type and business id. fromCart is not put here, so no cart ids are
     * collected and NOTIFY_CART_CHANGED is not posted after submit.
     */
    public static void start(Context context, int orderType, String businessId,
                             String skuJsonArr, boolean flag) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("key_orderType", orderType);
        intent.putExtra("key_businessId", businessId);
        intent.putExtra("key_skuJsonArr", skuJsonArr);
        intent.putExtra("key_flag", flag);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_confirm;
    }

    @Override
    protected void initCommonTitleBar(View titleView) {
        super.initCommonTitleBar(titleView);
        // The title is set only when the base class inflated a DefaultTitleBar; any other title
        // view is left as is.
        if (titleView instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleView).setTitleText("确认订单");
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
        tv_solid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    @Override
    protected void initEventAndData() {
        // Must run before the holders are built, because the red packet visibility below reads
        // mOrderType and mFlag.
        getIntentData();
        // Needs ll_container_root, so it depends on initView having run first.
        registerLoadSir();
        initEvent();
        mAddressHolder = new OrderConfirmAddressHolder(mActivity);
        mAddressHolder.setOnHolderClickListener(new OrderConfirmAddressHolder.OnHolderClickListener() {
            @Override
            public void onHolderClick(View v) {
                // Opens the address list for a result; the chosen address comes back through
                // onActivityResult, which stores its id and reloads the preview.
                AddressActivity.startForResult(
                        mActivity,
                        REQUEST_CODE_ORDER_CONFIRM_ACTIVITY,
                        0
                );
            }
        });
        mStoreHolder = new OrderConfirmStoreHolder(mActivity);
        mStoreHolder.setOnCouponConfirmSelectListener(new OrderConfirmStoreHolder.OnCouponConfirmSelectListener() {
            @Override
            public void onCouponConfirmSelect(int position, CouponBean couponBean, boolean isSelect) {
                try {
                    // position indexes the store object in mSkuJsonArr, so the store holder's rows
                    // must follow the array's order; a malformed array or bad index lands in the
                    // catch and nothing is reloaded.
                    JSONArray jsonArray = new JSONArray(mSkuJsonArr);
                    JSONObject jsonObject = jsonArray.getJSONObject(position);
                    if (isSelect) {
                        jsonObject.put("coupon_id", couponBean.id);
                    } else {
                        jsonObject.put("coupon_id", "");
                    }
                    // The array is reserialised so the chosen coupon_id persists into every later
                    // preview and the submit request.
                    mSkuJsonArr = jsonArray.toString();
                    // All current selections are resent, not just the changed one, so the server
                    // prices the whole combination.
                    mNetClient.requestOrderConfirmData(
                            REQUEST_ORDER_CONFIRM_DATA,
                            7,
                            mOrderType,
                            mBusinessId,
                            mAddressId,
                            mSkuJsonArr,
                            mFullReduceId,
                            mCouponId,
                            mIsSpellGroupCoupon,
                            mBalancePay,
                            mWelfareCardId,
                            mCommunityRedPacketId
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mPlatformHolder = new OrderConfirmPlatformHolder(mActivity);
        // The red packet row is hidden only for order type 8 started with flag true. Example:
        // start(ctx, 8, id, sku, true) hides it, while start(ctx, sku, true) gives type 0, so it
        // stays visible.
        mPlatformHolder.setCommunityRedPacketVisible(!(mOrderType == 8 && mFlag));
        mPlatformHolder.setOnInvoiceConfirmClickListener(new OrderConfirmPlatformHolder.OnInvoiceConfirmClickListener() {
            @Override
            public void onInvoiceConfirmClick(String invoiceJsonObj) {
                // The invoice is only stored, with no preview reload; it is sent only with the
                // submit request.
                mInvoiceJsonObj = invoiceJsonObj;
            }
        });
        mPlatformHolder.setOnFullReduceConfirmSelectListener(new OrderConfirmPlatformHolder.OnFullReduceConfirmSelectListener() {
            @Override
            public void onFullReduceConfirmSelect(FullReduceBean fullReduceBean, boolean isSelected) {
                mFullReduceId = isSelected ? fullReduceBean.id : "";
                mNetClient.requestOrderConfirmData(
                        REQUEST_ORDER_CONFIRM_DATA,
                        7,
                        mOrderType,
                        mBusinessId,
                        mAddressId,
                        mSkuJsonArr,
                        mFullReduceId,
                        mCouponId,
                        mIsSpellGroupCoupon,
                        mBalancePay,
                        mWelfareCardId,
                        mCommunityRedPacketId
                );
            }
        });
        mPlatformHolder.setOnCouponConfirmSelectListener(new OrderConfirmPlatformHolder.OnCouponConfirmSelectListener() {
            @Override
            public void onCouponConfirmSelect(CouponBean couponBean, boolean isSelected) {
                // A group-buy coupon (is_groupwork_coupon == 1) shows a warning toast and hides
                // the full-reduce and self-buy-save rows. Any other coupon keeps them visible, and
                // mIsSpellGroupCoupon carries the flag to the server.
                if (isSelected) {
                    mCouponId = couponBean.id;
                    mIsSpellGroupCoupon = couponBean.is_groupwork_coupon;
                    if (couponBean.is_groupwork_coupon == 1) {
                        ToastUtils.show(mActivity, "使用拼团券后不能使用自购省、满减，也不产生奖金");
                    }
                    mPlatformHolder.setFullReduceVisible(couponBean.is_groupwork_coupon != 1);
                    mStoreHolder.setSelfBuySaveVisible(couponBean.is_groupwork_coupon != 1);
                } else {
                    // Deselecting clears the coupon, resets the group-buy flag to 0 and shows both
                    // rows again.
                    mCouponId = "";
                    mIsSpellGroupCoupon = 0;
                    mPlatformHolder.setFullReduceVisible(true);
                    mStoreHolder.setSelfBuySaveVisible(true);
                }

                mNetClient.requestOrderConfirmData(
                        REQUEST_ORDER_CONFIRM_DATA,
                        7,
                        mOrderType,
                        mBusinessId,
                        mAddressId,
                        mSkuJsonArr,
                        mFullReduceId,
                        mCouponId,
                        mIsSpellGroupCoupon,
                        mBalancePay,
                        mWelfareCardId,
                        mCommunityRedPacketId
                );
            }
        });
        mPlatformHolder.setOnBonusDeductConfirmClickListener(new OrderConfirmPlatformHolder.OnBonusDeductConfirmClickListener() {
            @Override
            public void onBonusDeductConfirmClick(String balancePay) {
                // Balance deduction and welfare card exclude each other: setting a balance clears
                // the card here, and selecting a card clears the balance below. Deselecting a card
                // leaves the balance as it is.
                mBalancePay = balancePay;
                mWelfareCardId = "";
                mNetClient.requestOrderConfirmData(
                        REQUEST_ORDER_CONFIRM_DATA,
                        7,
                        mOrderType,
                        mBusinessId,
                        mAddressId,
                        mSkuJsonArr,
                        mFullReduceId,
                        mCouponId,
                        mIsSpellGroupCoupon,
                        mBalancePay,
                        mWelfareCardId,
                        mCommunityRedPacketId
                );
            }
        });
        mPlatformHolder.setOnWelfareCardConfirmSelectListener(new OrderConfirmPlatformHolder.OnWelfareCardConfirmSelectListener() {
            @Override
            public void onWelfareCardConfirmSelect(WelfareCardBean welfareCardBean, boolean isSelected) {
                if (isSelected) {
                    mBalancePay = "";
                }
                mWelfareCardId = isSelected ? welfareCardBean.id : "";
                mNetClient.requestOrderConfirmData(
                        REQUEST_ORDER_CONFIRM_DATA,
                        7,
                        mOrderType,
                        mBusinessId,
                        mAddressId,
                        mSkuJsonArr,
                        mFullReduceId,
                        mCouponId,
                        mIsSpellGroupCoupon,
                        mBalancePay,
                        mWelfareCardId,
                        mCommunityRedPacketId
                );
            }
        });
        mPlatformHolder.setOnCommunityRedPacketConfirmSelectListener(new OrderConfirmPlatformHolder.OnCommunityRedPacketConfirmSelectListener() {
            @Override
            public void onCommunityRedPacketConfirmSelect(CommunityRedPacketBean redPacketBean, boolean isSelected) {
                mCommunityRedPacketId = isSelected ? redPacketBean.id : "";
                mNetClient.requestOrderConfirmData(
                        REQUEST_ORDER_CONFIRM_DATA,
                        7,
                        mOrderType,
                        mBusinessId,
                        mAddressId,
                        mSkuJsonArr,
                        mFullReduceId,
                        mCouponId,
                        mIsSpellGroupCoupon,
                        mBalancePay,
                        mWelfareCardId,
                        mCommunityRedPacketId
                );
            }
        });
        // Section order is address, then stores with a 10dp top gap, then platform options.
        ll_container_content.addView(mAddressHolder.mHolderView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.topMargin = SizeUtils.dp2px(10);
        ll_container_content.addView(mStoreHolder.mHolderView, layoutParams);
        ll_container_content.addView(mPlatformHolder.mHolderView);
        // Created after the listeners are attached but before any of them can fire, since they
        // respond only to user actions on content that this first request fills in.
        mNetClient = new NetClient(mActivity, this);
        // loadType 1 is the only value that sets isEnterRefresh to true in onLoadSuccess. Reloads
        // pass 5 and user changes pass 7.
        mNetClient.requestOrderConfirmData(
                REQUEST_ORDER_CONFIRM_DATA,
                1,
                mOrderType,
                mBusinessId,
                mAddressId,
                mSkuJsonArr,
                mFullReduceId,
                mCouponId,
                mIsSpellGroupCoupon,
                mBalancePay,
                mWelfareCardId,
                mCommunityRedPacketId
        );
    }

    /**
     * Reads the extras put by either start overload; absent extras fall back to false, 0 or null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mSkuJsonArr = intent.getStringExtra("key_skuJsonArr");
        mFromCart = intent.getBooleanExtra("key_fromCart", false);
        if (mFromCart) {
            // Cart ids are parsed only for cart checkouts; otherwise mCartIds stays "".
            mCartIds = getCartIds(mSkuJsonArr);
        }
        mOrderType = intent.getIntExtra("key_orderType", 0);
        mBusinessId = intent.getStringExtra("key_businessId");
        mFlag = intent.getBooleanExtra("key_flag", false);
    }

    private void registerLoadSir() {
        // The retry listener runs only from the empty, error or timeout pages, which appear after
        // a network callback, so mNetClient already exists by then. It shows loading again and
        // reloads with loadType 5.
        mLoadService = LoadSir.getDefault().register(
                ll_container_root,
                new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        switch (v.getId()) {
                            case R.id.ll_bl_loadsir_empty:
                            case R.id.ll_bl_loadsir_error:
                            case R.id.ll_bl_loadsir_timeout:
                                mLoadService.showCallback(LoadingCallback.class);
                                mNetClient.requestOrderConfirmData(
                                        REQUEST_ORDER_CONFIRM_DATA,
                                        5,
                                        mOrderType,
                                        mBusinessId,
                                        mAddressId,
                                        mSkuJsonArr,
                                        mFullReduceId,
                                        mCouponId,
                                        mIsSpellGroupCoupon,
                                        mBalancePay,
                                        mWelfareCardId,
                                        mCommunityRedPacketId
                                );
                                break;
                        }
                    }
                }
        );
        // The screen starts on the loading page and stays there until a preview succeeds or fails.
        mLoadService.showCallback(LoadingCallback.class);
    }

    private void initEvent() {
        // Registers the activity itself as the listener; processClick below handles R.id.tv_solid.
        tv_solid.setOnClickListener(this);
        ClickUtils.applyPressedViewScale(tv_solid);
        ClickUtils.applyPressedViewAlpha(tv_solid);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_solid:
                // Submit needs a non-empty address id, a loaded preview and at least one store;
                // only the missing address gives the user a toast.
                if (TextUtils.isEmpty(mAddressId)) {
                    ToastUtils.show(mActivity, "请填写收货地址");
                    return;
                }
                if (mOrderConfirmBean == null) {
                    return;
                }
                if (mOrderConfirmBean.store == null || mOrderConfirmBean.store.size() == 0) {
                    return;
                }
                try {
                    // Copies each store's leaveWord into the comment field of the store object at
                    // the same index, so the preview's store list must have an entry for every
                    // array index.
                    JSONArray jsonArray = new JSONArray(mSkuJsonArr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        jsonObject.put("comment", mOrderConfirmBean.store.get(i).leaveWord);
                    }
                    // The comments stay in mSkuJsonArr, so any later preview or retry sends them
                    // too.
                    mSkuJsonArr = jsonArray.toString();
                    // Unlike the preview request, submit also carries the cart ids and invoice
                    // JSON.
                    mNetClient.requestSubmitOrder(
                            REQUEST_SUBMIT_ORDER,
                            mOrderType,
                            mBusinessId,
                            mAddressId,
                            mSkuJsonArr,
                            mCartIds,
                            mFullReduceId,
                            mCouponId,
                            mIsSpellGroupCoupon,
                            mWelfareCardId,
                            mCommunityRedPacketId,
                            mBalancePay,
                            mInvoiceJsonObj
                    );

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Each failure handler swaps to a status page only while the content has not yet been shown.
     * After one success, a failed refresh only toasts and leaves the last prices on screen.
     */
    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_ORDER_CONFIRM_DATA:
                // The result is cast by request code: the preview and submit responses arrive as
                // different bean types.
                OrderConfirmBean.DataBean data = ((OrderConfirmBean) cacheResult.getData()).data;
                // A response without data counts as a server failure, and the error page shows
                // only if nothing has loaded yet.
                if (data == null) {
                    if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                        mLoadService.showCallback(ErrorCallback.class);
                    }
                    ToastUtils.showServerFail(mActivity);
                    return;
                } else {
                    mLoadService.showSuccess();
                }
                mOrderConfirmBean = data;
                // Tells the holders whether this response comes from the first load (loadType 1).
                data.isEnterRefresh = loadType == 1;
                // The business id from the intent is handed to the holders through the response
                // bean.
                data.business_id = mBusinessId;
                // The server's address fills mAddressId, so a default address returned on the
                // first load lets submit proceed without the user picking one; a null address
                // keeps the previous id.
                if (data.user_address != null) {
                    mAddressId = data.user_address.address_id;
                }
                mAddressHolder.setDataAndRefreshHolderView(data.user_address);
                mStoreHolder.setDataAndRefreshHolderView(data);
                mPlatformHolder.setDataAndRefreshHolderView(data);
                tv_bottom_sku_num.setText("共" + data.product_total_num + "件");
                // The bottom bar shows the server's real_pay_price, which already reflects every
                // discount chosen.
                FormatUtils.formatPrice(tv_bottom_actual_pay_amount, data.real_pay_price);
                FontUtils.setPriceFont(tv_bottom_actual_pay_amount);
                break;
            case REQUEST_SUBMIT_ORDER:
                SubmitOrderBean.DataBean submitOrderData = ((SubmitOrderBean) cacheResult.getData()).data;
                // Both beans are needed: the submit response supplies the pay order id and the
                // last preview supplies the amount.
                if (submitOrderData == null || mOrderConfirmBean == null) {
                    showToastServerFail();
                    return;
                }
                // NOTIFY_CART_CHANGED is posted only for cart checkouts. REFRESH_MINE_ORDER_FRAGMENT
                // is posted for every successful submit.
                if (mFromCart) {
                    EventBus.getDefault().post(new TypeEvent(TypeEvent.NOTIFY_CART_CHANGED));
                }
                EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_MINE_ORDER_FRAGMENT));
                // Opens payment with type 1, the new pay order id and the previewed real pay
                // price; finish() then removes the confirm screen so it cannot be submitted again
                // from the back stack.
                PayActivity.start(
                        mActivity,
                        1,
                        submitOrderData.pay_order_id,
                        mOrderConfirmBean.real_pay_price
                );
                finish();
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        // A business failure shows the server's message text.
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        // An unknown error shows both the message and the code, with the timeout page if nothing
        // has loaded yet.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    /**
     * Joins every product's cart_id across all stores with commas. Example:
     * [{"product":[{"cart_id":"11"},{"cart_id":"12"}]},{"product":[{"cart_id":"20"}]}] gives
     * "11,12,20". On a JSONException the ids collected so far are returned without the trailing
     * comma removed, and an empty array gives "".
     */
    private String getCartIds(String skuJsonArr) {
        String cartIds = "";
        try {
            JSONArray storeArray = new JSONArray(skuJsonArr);
            for (int i = 0; i < storeArray.length(); i++) {
                JSONObject storeObject = storeArray.getJSONObject(i);
                JSONArray skuArray = storeObject.getJSONArray("product");
                for (int j = 0; j < skuArray.length(); j++) {
                    JSONObject skuJsonObject = skuArray.getJSONObject(j);
                    cartIds += skuJsonObject.getString("cart_id") + ",";
                }
            }
            //去掉最后一个,
            if (!cartIds.isEmpty()) {
                cartIds = cartIds.substring(0, cartIds.length() - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cartIds;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the address request with a non-null intent is handled. The picked
        // AddressBean is read from "result_address_bean", and the preview reloads with it.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ORDER_CONFIRM_ACTIVITY) {
                if (data != null) {
                    AddressBean addressBean = (AddressBean) data.getSerializableExtra("result_address_bean");
                    mAddressId = addressBean.id;
                    mNetClient.requestOrderConfirmData(
                            REQUEST_ORDER_CONFIRM_DATA,
                            7,
                            mOrderType,
                            mBusinessId,
                            mAddressId,
                            mSkuJsonArr,
                            mFullReduceId,
                            mCouponId,
                            mIsSpellGroupCoupon,
                            mBalancePay,
                            mWelfareCardId,
                            mCommunityRedPacketId
                    );
                }
            }
        }
    }

}
