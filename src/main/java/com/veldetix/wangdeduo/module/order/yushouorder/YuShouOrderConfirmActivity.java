/*
 * Shows and submits the confirmation page for a pre-sale order, where the buyer pays a deposit
 * first and the balance later. The SKU JSON passed to start() is sent with the current address id
 * to load confirmation data. onLoadSuccess fills the address holder, the first product of the
 * first store, the deposit and balance texts and the bottom total. Picking an address in
 * AddressActivity comes back through onActivityResult, which stores the new id and reloads the
 * data. Submitting needs a non-empty address id and the ticked protocol; a successful submit opens
 * PayActivity with the returned pay order id and the last loaded real pay price, then closes this
 * page.
 */
package com.veldetix.wangdeduo.module.order.yushouorder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.order.bean.SubmitOrderBean;
import com.veldetix.wangdeduo.module.order.orderconfirm.bean.OrderConfirmBean;
import com.veldetix.wangdeduo.module.order.orderconfirm.holder.OrderConfirmAddressHolder;
import com.veldetix.wangdeduo.module.pay.PayActivity;
import com.veldetix.wangdeduo.module.user.address.activity.AddressActivity;
import com.veldetix.wangdeduo.module.user.address.bean.AddressBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.quavovel.baselibrary.widget.SwitchButton;
import com.zchu.rxcache.data.CacheResult;

import java.util.List;

/**
 * 描    述：预售订单确认
 */
public class YuShouOrderConfirmActivity extends BaseActivity implements NetCallback {

    /**
     * Request code for the AddressActivity launch; onActivityResult only acts on results carrying
     * this code. It shares its value with a network request code, which is harmless because
     * activity results and NetClient callbacks are matched separately.
     */
    private static final int REQUEST_CODE_YUSHOU_ORDER_CONFIRM_ACTIVITY = 0x01;

    /**
     * These values are passed first to the NetClient requests. onLoadSuccess matches its cases
     * against requestCode, so each value must stay unique among the network requests of this screen.
     */
    private static final int REQUEST_YUSHOU_ORDER_CONFIRM_DATA = 0x01;
    private static final int REQUEST_SUBMIT_YUSHOU_ORDER = 0x02;

    private LinearLayout ll_container_root;
    /**
     * 内容容器（此容器里需要添加头部地址选择Holder）
     */
    private LinearLayout ll_container_content;

    private TextView tv_store_name; //商铺名称
    private ImageView iv_sku_img;   //商品图片
    private TextView tv_goods_name; //商品名称
    private TextView tv_sku_spec;   //商品规格
    private TextView tv_sku_price;  //商品单价
    private TextView tv_sku_num;    //商品数量
    private TextView tv_desc;   //预订总额计算说明

    private TextView tv_deposit_amount; //定金
    private TextView tv_tail_amount;    //尾款
    private TextView tv_tail_start_pay_time;    //支付尾款开始时间

    private ImageView iv_check_protocol;    //勾选预售协议
    private ImageView iv_help;  //帮助图标
    private SwitchButton sb_open_notice;    //开启发售通知

    private TextView tv_bottom_sku_num;  //底部商品件数
    private TextView tv_bottom_actual_pay_amount;  //底部实付金额

    private TextView tv_solid;   //提交订单按钮

    private LoadService mLoadService;
    private NetClient mNetClient;
    /**
     * Starts empty, so the first load sends an empty id. It is then filled from the loaded
     * user_address or from the address picker, and while it is empty submitting is blocked.
     */
    private String mAddressId = "";  //默认地址Id
    /**
     * Read once from the launching intent; getStringExtra gives null when the extra is absent. The
     * same value is sent with every load and with the submit.
     */
    private String mSkuJsonArr = "";  //商品Sku集合Json

    private OrderConfirmAddressHolder mAddressHolder;   //地址Holder
    /**
     * Holds the last successfully loaded data. It stays null until the first load succeeds, and
     * the submit handler reads real_pay_price from it.
     */
    private OrderConfirmBean.DataBean mOrderConfirmBean;

    /**
     * Starts false and flips on each tap of the check icon, so the user must tap once before
     * submit is allowed.
     */
    private boolean mIsAgreeProtocol;   //定金不退协议
    /**
     * Mirrors the switch through its listener. It starts false and is sent with the submit
     * request.
     */
    private boolean mIsOpenNotice;   //是否开启发售通知


    @Override
    protected int getLayoutId() {
        return R.layout.activity_yu_shou_order_confirm;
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
        this.ll_container_root = findViewById(R.id.ll_container_root);
        this.ll_container_content = findViewById(R.id.ll_container_content);

        this.tv_store_name = findViewById(R.id.tv_store_name);
        this.iv_sku_img = findViewById(R.id.iv_sku_img);
        this.tv_goods_name = findViewById(R.id.tv_goods_name);
        this.tv_sku_spec = findViewById(R.id.tv_sku_spec);
        this.tv_sku_price = findViewById(R.id.tv_sku_price);
        this.tv_sku_num = findViewById(R.id.tv_sku_num);
        this.tv_desc = findViewById(R.id.tv_desc);
        this.tv_deposit_amount = findViewById(R.id.tv_deposit_amount);
        this.tv_tail_amount = findViewById(R.id.tv_tail_amount);
        this.tv_tail_start_pay_time = findViewById(R.id.tv_tail_start_pay_time);
        this.iv_check_protocol = findViewById(R.id.iv_check_protocol);
        this.iv_help = findViewById(R.id.iv_help);
        this.sb_open_notice = findViewById(R.id.sb_open_notice);
        this.tv_bottom_sku_num = findViewById(R.id.tv_bottom_sku_num);
        this.tv_bottom_actual_pay_amount = findViewById(R.id.tv_bottom_actual_pay_amount);
        this.tv_solid = findViewById(R.id.tv_solid);
        tv_solid.setText("提交订单");

    }

    @Override
    protected void initEventAndData() {
        // The SKU JSON must be read before the first request below. The reload listener registered
        // here uses mNetClient, which is only created further down, but it can only fire after the
        // user taps a LoadSir state view.
        getIntentData();
        registerLoadSir();
        initEvent();

        //地址Holder初始化
        mAddressHolder = new OrderConfirmAddressHolder(mActivity);
        mAddressHolder.setOnHolderClickListener(new OrderConfirmAddressHolder.OnHolderClickListener() {
            @Override
            public void onHolderClick(View holderView) {
                AddressActivity.startForResult(mActivity, REQUEST_CODE_YUSHOU_ORDER_CONFIRM_ACTIVITY, 0);
            }
        });
        // Inserted at index 0 so the address block sits above the rest of the content container.
        ll_container_content.addView(mAddressHolder.mHolderView, 0);

        mNetClient = new NetClient(mActivity, this);
        // The third argument is the load type: 1 here, 5 on a LoadSir reload and 7 after an
        // address change. The callbacks in this class receive it but never branch on it.
        mNetClient.requestYuShouOrderConfirmData(REQUEST_YUSHOU_ORDER_CONFIRM_DATA, 1, mAddressId, mSkuJsonArr);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        this.mSkuJsonArr = intent.getStringExtra("key_skuJsonArr");
    }

    private void registerLoadSir() {
        // LoadSir wraps ll_container_root. A tap on the empty, error or timeout view shows loading
        // again and repeats the data request with the current address id and SKU JSON.
        mLoadService = LoadSir.getDefault().register(ll_container_root, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                switch (v.getId()) {
                    case R.id.ll_bl_loadsir_empty:
                    case R.id.ll_bl_loadsir_error:
                    case R.id.ll_bl_loadsir_timeout:
                        mLoadService.showCallback(LoadingCallback.class);
                        mNetClient.requestYuShouOrderConfirmData(REQUEST_YUSHOU_ORDER_CONFIRM_DATA, 5, mAddressId, mSkuJsonArr);
                        break;
                }
            }
        });
        // Loading stays visible until the first response arrives.
        mLoadService.showCallback(LoadingCallback.class);
    }

    private void initEvent() {
        iv_check_protocol.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        tv_solid.setOnClickListener(this);
        sb_open_notice.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                mIsOpenNotice = isChecked;
            }
        });
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_check_protocol:    //协议勾选
                // Each tap inverts the flag, and setSelected mirrors it on the icon so its look
                // matches the stored state.
                mIsAgreeProtocol = !mIsAgreeProtocol;
                iv_check_protocol.setSelected(mIsAgreeProtocol);
                break;
            // The help icon is registered for clicks but has no action.
            case R.id.iv_help:  //帮助

                break;
            case R.id.tv_solid: //提交订单
                doSubmitOrderClick();
                break;
        }
    }

    /**
     * The checks run in order, address first and then protocol, so only the first missing
     * condition is toasted and no request is sent.
     */
    private void doSubmitOrderClick() {
        if (TextUtils.isEmpty(mAddressId)) {
            ToastUtils.show(mActivity, "请填写收货地址");
            return;
        }
        if (!mIsAgreeProtocol) {
            ToastUtils.show(mActivity, "请同意定金不退协议");
            return;
        }
        mNetClient.requestSubmitYuShouOrder(REQUEST_SUBMIT_YUSHOU_ORDER, mAddressId, mSkuJsonArr, mIsOpenNotice);
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // The timeout layer only replaces the page while content has not been shown yet. After a
        // successful load, a failed reload leaves the page in place and only shows the toast.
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
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_YUSHOU_ORDER_CONFIRM_DATA:
                // The cast assumes NetClient delivers an OrderConfirmBean for this request code.
                OrderConfirmBean bean = (OrderConfirmBean) cacheResult.getData();
                OrderConfirmBean.DataBean data = bean.data;
                // Missing data shows the error layer only before any content has appeared. A later
                // reload, such as after an address change, keeps the old content and just toasts.
                if (data == null) {
                    if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                        mLoadService.showCallback(ErrorCallback.class);
                    }
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                mLoadService.showSuccess();

                mOrderConfirmBean = data;
                //地址信息
                if (data.user_address != null) {
                    // When user_address is null, mAddressId keeps its previous value, but the
                    // holder below is still refreshed with the null.
                    mAddressId = data.user_address.address_id;
                }
                mAddressHolder.setDataAndRefreshHolderView(data.user_address);

                //商品信息
                List<OrderConfirmBean.StoreBean> store = data.store;
                // Only the first store and its first product are displayed, even if the lists hold
                // more.
                if (store != null && store.size() > 0) {
                    OrderConfirmBean.StoreBean storeBean = store.get(0);
                    tv_store_name.setText(storeBean.store_name);
                    List<OrderConfirmBean.SkuBean> product = storeBean.product;
                    if (product != null && product.size() > 0) {
                        OrderConfirmBean.SkuBean skuBean = product.get(0);
                        ImageLoaderManager.getInstance().loadRoundRectImage(mActivity, skuBean.product_image, iv_sku_img, SizeUtils.dp2px(6), 0, CornerType.ALL);
                        tv_goods_name.setText(skuBean.product_name);
                        tv_sku_spec.setText(skuBean.sku_data);
                        tv_sku_spec.setVisibility(TextUtils.isEmpty(skuBean.sku_data)?View.GONE:View.VISIBLE);
                        FormatUtils.formatPrice(tv_sku_price,skuBean.pro_price);
                        tv_sku_num.setText("x" + skuBean.pro_num);
                        // Totals scale with quantity. For example, pre_price 100, deposit 20 and
                        // pro_num 2 give a pre-sale amount of 200, a deposit of 40 and a balance
                        // of 200 − 40 = 160.
                        double yushouAmount = skuBean.pre_price*skuBean.pro_num;
                        double depositAmount = skuBean.deposit*skuBean.pro_num;
                        double tailAmount = yushouAmount - depositAmount;

                        tv_desc.setText("预售价¥" + FormatUtils.formatDecimal(yushouAmount) + "，付定金¥" + FormatUtils.formatDecimal(depositAmount) +
                                "后，尾款需付¥"+ FormatUtils.formatDecimal(tailAmount) + "(若有优惠，优惠将在付尾款时使用)");
                        tv_deposit_amount.setText("定金 ¥" + FormatUtils.formatDecimal(depositAmount));
                        tv_tail_amount.setText("尾款 ¥" + FormatUtils.formatDecimal(tailAmount));
                        // rest_end_at is inserted into the sentence exactly as received.
                        tv_tail_start_pay_time.setText("请于" + skuBean.rest_end_at + "开始支付尾款");
                    }
                }

                //底部数据
                tv_bottom_sku_num.setText("共"+ data.product_total_num + "件");
                // The bottom amount comes straight from the server's real_pay_price, not from the
                // deposit computed above.
                FormatUtils.formatPrice(tv_bottom_actual_pay_amount,data.real_pay_price);

                FontUtils.setPriceFont(tv_bottom_actual_pay_amount);

                break;
            case REQUEST_SUBMIT_YUSHOU_ORDER:
                SubmitOrderBean submitBean = (SubmitOrderBean) cacheResult.getData();
                SubmitOrderBean.DataBean orderDataBean = submitBean.data;
                // Both beans are needed: the submit result supplies pay_order_id and the loaded
                // confirmation supplies the amount. If either is missing, only a server-fail toast
                // is shown.
                if (orderDataBean == null || mOrderConfirmBean == null) {
                    showToastServerFail();
                    return;
                }
                // finish() right after the launch removes this page, so going back from payment
                // does not return to the confirmation.
                PayActivity.start(mActivity, 2,orderDataBean.pay_order_id,mOrderConfirmBean.real_pay_price);
                finish();
                break;
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        // A business failure shows the message text carried by the ApiException, while the layer
        // switches to error only if no content has been shown yet.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        ToastUtils.show(mActivity,e.msg);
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
        // Unknown errors use the timeout layer and toast the message followed by the error code.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from the address picker launched with this request code are handled; a
        // cancelled pick leaves the address unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_YUSHOU_ORDER_CONFIRM_ACTIVITY) {
            //地址页面回调
            if (data == null) {
                return;
            }
            AddressBean addressBean = (AddressBean) data.getSerializableExtra("result_address_bean");
            // The picked address id replaces the current one and the data is requested again, so
            // the holder and the amounts match the new address.
            mAddressId = addressBean.id;
            mNetClient.requestYuShouOrderConfirmData(REQUEST_YUSHOU_ORDER_CONFIRM_DATA, 7, mAddressId, mSkuJsonArr);
        }
    }

    /**
     * Entry point for this page; the caller's SKU JSON travels under the same key that
     * getIntentData reads.
     */
    public static void start(Context context, String skuJsonArr) {
        Intent it = new Intent(context, YuShouOrderConfirmActivity.class);
        it.putExtra("key_skuJsonArr", skuJsonArr);
        context.startActivity(it);
    }


}
