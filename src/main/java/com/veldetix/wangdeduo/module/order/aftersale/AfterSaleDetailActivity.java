/*
 * Shows one after-sale request, either a refund or a goods return, and lets the user act on it.
 * The refund id comes in the intent, a placeholder view is registered over the content, and
 * NetClient is asked for the detail. The result comes back through the NetCallback methods, where
 * onLoadSuccess stores the data bean and fills the views from it. The stored bean drives the two
 * action buttons: is_delivered picks return-goods or refund wording, and status picks which
 * buttons show and, in the click handlers, what they do. A successful cancel or an EventBus
 * refresh event reloads the same detail, which redraws the screen.
 */
package com.veldetix.wangdeduo.module.order.aftersale;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.MiniWebViewActivity;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.im.QiYuUtils;
import com.veldetix.wangdeduo.module.order.aftersale.adapter.ApplyAfterSaleCredenceAdapter;
import com.veldetix.wangdeduo.module.order.aftersale.bean.AfterSaleDetailBean;
import com.veldetix.wangdeduo.module.order.aftersale.pop.AfterSaleWriteExpressPop;
import com.veldetix.wangdeduo.module.order.logistics.LogisticsDetailActivity;
import com.veldetix.wangdeduo.module.store.StoreActivity;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.veldetix.wangdeduo.utils.LabelUtils;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ClickUtils;
import com.quavovel.baselibrary.utils.EncodeUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.TimeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.quavovel.baselibrary.widget.LabelTextView;
import com.zchu.rxcache.data.CacheResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the results of its own NetClient requests through NetCallback, told apart by
 * requestCode.
 */
public class AfterSaleDetailActivity extends BaseActivity implements NetCallback {
    private DefaultTitleBar defaultTitleBar;
    private LinearLayout ll_container;
    private LinearLayout ll_container_store_entry;
    private TextView tv_store_name;
    private TextView tv_right;
    private ImageView iv_sku_img;
    private TextView tv_goods_name;
    private TextView tv_sku_spec;
    private TextView tv_sku_price;
    private TextView tv_sku_num;
    private TextView tv_static_after_sale_apply_info;
    private TextView tv_after_sale_no;
    private TextView tv_static_after_sale_num;
    private TextView tv_after_sale_num;
    private TextView tv_static_after_sale_reason;
    private TextView tv_after_sale_reason;
    private TextView tv_mobile;
    private TextView tv_static_after_sale_desc;
    private TextView tv_after_sale_desc;
    private TextView tv_apply_time;
    private TextView tv_after_sale_status;
    private LinearLayout ll_container_express_info;
    private TextView tv_express_company;
    private TextView tv_express_no;
    private LinearLayout ll_container_express;
    private LinearLayout ll_container_credence;
    private RecyclerView rv_credence;
    private TextView tv_null;
    private TextView tv_solid;

    /**
     * Request codes passed to NetClient and echoed back to the callbacks; onLoadSuccess switches
     * on them to tell a detail load from a cancel.
     */
    private static final int REQUEST_AFTER_SALE_DETAIL = 1;
    private static final int REQUEST_CANCEL_AFTERSALE_APPLY = 2;

    /**
     * Empty only until getIntentData runs; after that it holds the intent extra, which is null if
     * the extra was never put.
     */
    private String mRefundId = "";

    /**
     * Read as a 1-based list through the bean's type field: type 1 shows the entry at index 0 and
     * type 10 the entry at index 9, so the server value must lie in 1 to 10.
     */
    private String[] refundReasonArr = new String[]{"商品信息与描述不符",
            "与商家协商一致退款",
            "质量问题",
            "包装/商品破损/污垢",
            "未按约定时间发货",
            "发票问题",
            "其他",
            "商品无货",
            "不想要了",
            "地址信息填错了"
    };

    private NetClient mNetClient;
    /**
     * Created on the first express-info tap and kept for the life of the screen.
     */
    private AfterSaleWriteExpressPop mAfterSaleWriteExpressPop;

    private LoadService mLoadService;
    /**
     * Last loaded detail. It is null before the first successful load, and each click handler that
     * reads it returns early while it is null.
     */
    private AfterSaleDetailBean.DataBean mAfterSaleDetailBean;

    private ApplyAfterSaleCredenceAdapter mCredenceAdapter;
    /**
     * Reused across loads: initCredenceAdapter clears it before refilling, and this same list is
     * handed to the adapter.
     */
    private List<LocalMedia> allLocalMediaList = new ArrayList<>();


    /**
     * The extra key here must match the one read in getIntentData.
     */
    public static void start(Context context, String refundId) {
        Intent intent = new Intent(context, AfterSaleDetailActivity.class);
        intent.putExtra("key_intent_refund_id", refundId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_after_sale_detail;
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        // The title is set only when the base class supplied a DefaultTitleBar.
        if (titleBar instanceof DefaultTitleBar) {
            defaultTitleBar = (DefaultTitleBar) titleBar;
            defaultTitleBar.setTitleText("售后详情");
        }
    }

    @Override
    protected void initView() {
        ll_container = findViewById(R.id.ll_container);
        ll_container_store_entry = findViewById(R.id.ll_container_store_entry);
        tv_store_name = findViewById(R.id.tv_store_name);
        tv_right = findViewById(R.id.tv_right);
        iv_sku_img = findViewById(R.id.iv_sku_img);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_sku_spec = findViewById(R.id.tv_sku_spec);
        tv_sku_price = findViewById(R.id.tv_sku_price);
        tv_sku_num = findViewById(R.id.tv_sku_num);
        tv_static_after_sale_apply_info = findViewById(R.id.tv_static_after_sale_apply_info);
        tv_after_sale_no = findViewById(R.id.tv_after_sale_no);
        tv_static_after_sale_num = findViewById(R.id.tv_static_after_sale_num);
        tv_after_sale_num = findViewById(R.id.tv_after_sale_num);
        tv_static_after_sale_reason = findViewById(R.id.tv_static_after_sale_reason);
        tv_after_sale_reason = findViewById(R.id.tv_after_sale_reason);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_static_after_sale_desc = findViewById(R.id.tv_static_after_sale_desc);
        tv_after_sale_desc = findViewById(R.id.tv_after_sale_desc);
        tv_apply_time = findViewById(R.id.tv_apply_time);
        tv_after_sale_status = findViewById(R.id.tv_after_sale_status);
        ll_container_express_info = findViewById(R.id.ll_container_express_info);
        tv_express_company = findViewById(R.id.tv_express_company);
        tv_express_no = findViewById(R.id.tv_express_no);
        ll_container_express = findViewById(R.id.ll_container_express);
        ll_container_credence = findViewById(R.id.ll_container_credence);
        rv_credence = findViewById(R.id.rv_credence);
        tv_null = findViewById(R.id.tv_null);
        tv_solid = findViewById(R.id.tv_solid);
    }


    @Override
    protected void initEventAndData() {
        // Registered before any request so refresh events can arrive from the start; balanced by
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Order matters: every NetCallback method reads mLoadService, so it must exist before the
        // first request, and the refund id must be read before the request below uses it.
        registerLoadSir();
        getIntentData();
        initRecyclerView();
        initEvent();
        mNetClient = new NetClient(mActivity, this);
        // First load for this refund id; the result arrives in onLoadSuccess under
        // REQUEST_AFTER_SALE_DETAIL.
        mNetClient.requestAfterSaleDetail(REQUEST_AFTER_SALE_DETAIL, 1, mRefundId);
    }

    /**
     * 注册占位视图
     */
    private void registerLoadSir() {
        // Wraps ll_container so the loading, error and timeout placeholders replace the content
        // until showSuccess is called.
        mLoadService = LoadSir.getDefault().register(ll_container, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                int id = v.getId();
                // Only a tap on one of these placeholder layouts retries: it shows loading again
                // and repeats the first-load request.
                if (id == R.id.ll_bl_loadsir_timeout
                        || id == R.id.ll_bl_loadsir_empty
                        || id == R.id.ll_bl_loadsir_empty_json
                        || id == R.id.ll_bl_loadsir_error) {
                    mLoadService.showCallback(LoadingCallback.class);
                    mNetClient.requestAfterSaleDetail(REQUEST_AFTER_SALE_DETAIL, 1, mRefundId);
                }
            }
        });
        // Starts in the loading state, so the content stays hidden until a load succeeds.
        mLoadService.showCallback(LoadingCallback.class);
    }

    /**
     * 获取意图数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mRefundId = intent.getStringExtra("key_intent_refund_id");
    }

    private void initEvent() {
        ll_container_store_entry.setOnClickListener(this);
        ll_container_express.setOnClickListener(this);
        tv_null.setOnClickListener(this);
        tv_solid.setOnClickListener(this);

        // Both action buttons get press scale and alpha feedback.
        ClickUtils.applyPressedViewScale(tv_null);
        ClickUtils.applyPressedViewAlpha(tv_null);
        ClickUtils.applyPressedViewScale(tv_solid);
        ClickUtils.applyPressedViewAlpha(tv_solid);
    }

    private void initRecyclerView() {
        // Evidence images are laid out four per row.
        rv_credence.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mCredenceAdapter = new ApplyAfterSaleCredenceAdapter(ApplyAfterSaleCredenceAdapter.APPLY_DETAIL_TYPE);
        rv_credence.setAdapter(mCredenceAdapter);
    }


    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_container_store_entry:
                // With nothing loaded yet there is no store id to open.
                if (mAfterSaleDetailBean == null)
                    return;
                // A non-empty community name opens a web page whose data parameter is the
                // URL-encoded JSON {"communityId":…,"type":0}; otherwise the native store screen
                // opens with store_id.
                if (!TextUtils.isEmpty(mAfterSaleDetailBean.community_name)) {
                    JsonObject object = new JsonObject();
                    object.addProperty("communityId", mAfterSaleDetailBean.community_id);
                    object.addProperty("type", 0);
                    Log.d("community", object.toString());
                    MiniWebViewActivity.start(mActivity, "https://h5.shop.example/tymH5/community/storeHome?data=" + EncodeUtils.urlEncode(object.toString()));
                } else {
                    StoreActivity.start(mActivity, mAfterSaleDetailBean.store_id);
                }
                break;
            case R.id.ll_container_express:
                if (mAfterSaleDetailBean == null)
                    return;
                // Passes the express code, number and company of the loaded detail to the tracking
                // screen.
                LogisticsDetailActivity.start(mActivity, mAfterSaleDetailBean.express_code, mAfterSaleDetailBean.express_no, mAfterSaleDetailBean.express_company);
                break;
            case R.id.tv_null:
                doNullClick();
                break;
            case R.id.tv_solid:
                doSolidClick();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the left button and acts only in the statuses where onLoadSuccess made it visible:
     * delivered status 3 cancels, delivered status 2 reapplies as a return, undelivered status 2
     * reapplies as a refund.
     */
    private void doNullClick() {
        if (mAfterSaleDetailBean == null)
            return;
        int isDelivered = mAfterSaleDetailBean.is_delivered;
        int status = mAfterSaleDetailBean.status;

        // The two status checks are separate ifs, but status holds a single value, so at most one
        // of them fires.
        if (isDelivered == 1) {
            if (status == 3) {
                //取消申请
                mNetClient.requestCancelAfterSaleApply(REQUEST_CANCEL_AFTERSALE_APPLY, mAfterSaleDetailBean.order_refund_id);
            }
            if (status == 2) {
                //重新申请 退货退款
                ApplyRefundActivity.start(mActivity, ApplyRefundActivity.TYPE_RETURN_GOODS, ApplyRefundActivity.APPLY_TYPE_AGAIN, mAfterSaleDetailBean.order_refund_id);
            }
        } else {
            if (status == 2) {
                //重新申请 退款
                ApplyRefundActivity.start(mActivity, ApplyRefundActivity.TYPE_REFUND, ApplyRefundActivity.APPLY_TYPE_AGAIN, mAfterSaleDetailBean.order_refund_id);
            }
        }
    }

    /**
     * Each case mirrors the label onLoadSuccess gave the right button for the same is_delivered
     * and status, so this switch and the one there must be changed together.
     */
    private void doSolidClick() {
        if (mAfterSaleDetailBean == null)
            return;
        int isDelivered = mAfterSaleDetailBean.is_delivered;
        int status = mAfterSaleDetailBean.status;

        if (isDelivered == 1) {
            switch (status) {
                case 1:
                    //取消申请
                    mNetClient.requestCancelAfterSaleApply(REQUEST_CANCEL_AFTERSALE_APPLY, mAfterSaleDetailBean.order_refund_id);
                    break;
                case 2:
                    //申请客服介入
                    if(UserInfoManager.getInstance(mActivity).isLogin()) {
                        QiYuUtils.startChatActivity(mActivity);
                    } else {
                        LoginActivity.start(mActivity);
                    }
                    break;
                case 3:
                    //填写快递信息
                    showAfterSaleWriteExpressPop();
                    break;
                case 4:
                    //修改快递信息
                    showAfterSaleWriteExpressPop();
                    break;
                case 6:
                    //重新申请 退货退款
                    ApplyRefundActivity.start(mActivity, ApplyRefundActivity.TYPE_RETURN_GOODS, ApplyRefundActivity.APPLY_TYPE_AGAIN, mAfterSaleDetailBean.order_refund_id);
                    break;
                default:
                    break;
            }
        } else {
            switch (status) {
                case 1:
                    //取消申请
                    mNetClient.requestCancelAfterSaleApply(REQUEST_CANCEL_AFTERSALE_APPLY, mAfterSaleDetailBean.order_refund_id);
                    break;
                case 2:
                    //申请客服介入
                    if(UserInfoManager.getInstance(mActivity).isLogin()) {
                        QiYuUtils.startChatActivity(mActivity);
                    } else {
                        LoginActivity.start(mActivity);
                    }
                    break;
                // Undelivered status 5 shows no right button, so there is nothing to do.
                case 5:
                    break;
                case 6:
                    //重新申请 退款
                    ApplyRefundActivity.start(mActivity, ApplyRefundActivity.TYPE_REFUND, ApplyRefundActivity.APPLY_TYPE_AGAIN, mAfterSaleDetailBean.order_refund_id);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The popup is built and filled only on the first call; later calls reuse it with the refund
     * id and express fields from that first call, even if a reload has changed the bean since.
     */
    private void showAfterSaleWriteExpressPop() {
        if (mAfterSaleWriteExpressPop == null) {
            mAfterSaleWriteExpressPop = new AfterSaleWriteExpressPop(mActivity);
            mAfterSaleWriteExpressPop.setData(mAfterSaleDetailBean.order_refund_id,
                    mAfterSaleDetailBean.express_company,
                    mAfterSaleDetailBean.express_code,
                    mAfterSaleDetailBean.express_no);
        }
        mAfterSaleWriteExpressPop.showPopupWindow();
    }

    /**
     * Turns the comma-separated image string into one LocalMedia per path: "a.jpg,b.jpg" gives two
     * items and "a.jpg" with no comma gives one.
     */
    private void initCredenceAdapter(String img) {
        allLocalMediaList.clear();
        if (img.contains(",")) {
            // String.split drops trailing empty pieces, so "a.jpg,b.jpg," still gives two items.
            String[] uploadImage = img.split(",");
            for (int i = 0; i < uploadImage.length; i++) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(uploadImage[i]);
                allLocalMediaList.add(localMedia);
            }
        } else {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(img);
            allLocalMediaList.add(localMedia);
        }
        // Replaces the adapter's data with the rebuilt list.
        mCredenceAdapter.setNewInstance(allLocalMediaList);
    }


    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // The timeout placeholder shows only while content is not displayed yet; after a
        // successful load, a failed refresh keeps the old detail on screen and only shows a toast.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        // Same rule as onNetworkFail: the placeholder only covers content that was never shown.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        // requestCode tells which NetClient call finished.
        switch (requestCode) {
            case REQUEST_AFTER_SALE_DETAIL:
                // The cast expects the detail request to yield an AfterSaleDetailBean wrapper
                // whose data field is the detail itself.
                mAfterSaleDetailBean = ((AfterSaleDetailBean) cacheResult.getData()).data;
                // A response without data counts as a server failure. The earlier bean has already
                // been replaced by null here, so the click handlers do nothing until the next good
                // load.
                if (mAfterSaleDetailBean == null) {
                    if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                        mLoadService.showCallback(ErrorCallback.class);
                    }
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                // Removes the placeholder and reveals the content before it is filled.
                mLoadService.showSuccess();

                initCredenceAdapter(mAfterSaleDetailBean.images);

                int isDelivered = mAfterSaleDetailBean.is_delivered;
                int status = mAfterSaleDetailBean.status;

                // Both buttons and the optional sections are hidden first, so a reload after a
                // status change leaves no button from the previous status; the switches below turn
                // on only what the current status needs.
                tv_null.setVisibility(View.GONE);
                tv_solid.setVisibility(View.GONE);
                ll_container_express_info.setVisibility(View.GONE);
                ll_container_credence.setVisibility(View.GONE);

                // is_delivered 1 uses return-goods wording and shows the evidence images; any
                // other value uses refund wording and leaves them hidden.
                if (isDelivered == 1) {
                    tv_static_after_sale_apply_info.setText("申请退货信息");
                    tv_static_after_sale_num.setText("退货数量");
                    tv_static_after_sale_reason.setText("退货原因");
                    tv_static_after_sale_desc.setText("退货说明");

                    ll_container_credence.setVisibility(View.VISIBLE);


                    // Delivered statuses: 1 cancel; 2 reapply and customer service; 3 cancel and
                    // fill in express; 4 edit express with express info shown; 5 and 7 express
                    // info only; 6 reapply. Other values show no button.
                    switch (status) {
                        case 2:
                            //申请客服介入 重新申请 退货退款
                            tv_null.setVisibility(View.VISIBLE);
                            tv_solid.setVisibility(View.VISIBLE);

                            tv_null.setText("重新申请");
                            tv_solid.setText("申请客服介入");
                            break;
                        case 1:
                            //取消申请
                            tv_solid.setVisibility(View.VISIBLE);
                            tv_solid.setText("取消申请");
                            break;
                        case 3:
                            //填写快递信息
                            tv_null.setVisibility(View.VISIBLE);
                            tv_solid.setVisibility(View.VISIBLE);

                            tv_null.setText("取消申请");
                            tv_solid.setText("填写快递信息");
                            break;
                        case 4:
                            //修改快递信息
                            tv_solid.setVisibility(View.VISIBLE);

                            tv_solid.setText("修改快递信息");
                            ll_container_express_info.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            //重新申请 退货退款
                            tv_solid.setVisibility(View.VISIBLE);

                            tv_solid.setText("重新申请");
                            break;
                        case 5:
                            ll_container_express_info.setVisibility(View.VISIBLE);
                            break;
                        case 7:
                            ll_container_express_info.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                } else {
                    tv_static_after_sale_apply_info.setText("申请退款信息");
                    tv_static_after_sale_num.setText("退款数量");
                    tv_static_after_sale_reason.setText("退款原因");
                    tv_static_after_sale_desc.setText("退款说明");

                    // Undelivered statuses: 1 cancel; 2 reapply and customer service; 6 reapply; 5
                    // and any other value show no button and no express info.
                    switch (status) {
                        case 2:
                            //申请客服介入 重新申请 退款
                            tv_null.setVisibility(View.VISIBLE);
                            tv_solid.setVisibility(View.VISIBLE);

                            tv_null.setText("重新申请");
                            tv_solid.setText("申请客服介入");
                            break;
                        case 1:
                            //取消申请
                            tv_solid.setVisibility(View.VISIBLE);
                            tv_solid.setText("取消申请");
                            break;
                        case 5:

                            break;
                        case 6:
                            //重新申请 退款
                            tv_solid.setVisibility(View.VISIBLE);

                            tv_solid.setText("重新申请");
                            break;
                        default:
                            break;
                    }
                }

                // The same community-name test also picks the web store page in processClick.
                if (!TextUtils.isEmpty(mAfterSaleDetailBean.community_name)) {
                    tv_store_name.setText(mAfterSaleDetailBean.community_name);
                } else {
                    tv_store_name.setText(mAfterSaleDetailBean.store_name);
                }
                ImageLoaderManager.getInstance().loadRoundRectImage(mActivity, mAfterSaleDetailBean.product_image, iv_sku_img,
                        SizeUtils.dp2px(6), 0, CornerType.TOP);
                tv_goods_name.setText(mAfterSaleDetailBean.product_name);
                // For community items the plain text is replaced by a labelled one; the cast needs
                // tv_goods_name to be a LabelTextView in the layout.
                if (!TextUtils.isEmpty(mAfterSaleDetailBean.community_name)) {
                    LabelUtils.setLabelAndContent((LabelTextView) tv_goods_name, LabelUtils.STYLE_COMMUNITY, mAfterSaleDetailBean.product_name);
                }
                tv_sku_spec.setText(mAfterSaleDetailBean.sku_data);
                // INVISIBLE rather than GONE keeps the row's space when there is no spec.
                tv_sku_spec.setVisibility(TextUtils.isEmpty(mAfterSaleDetailBean.sku_data) ? View.INVISIBLE : View.VISIBLE);
                tv_sku_price.setText("￥" + mAfterSaleDetailBean.product_money);
                tv_sku_num.setText("x" + mAfterSaleDetailBean.buy_num);

                tv_after_sale_no.setText(mAfterSaleDetailBean.refund_no);
                // Concatenating with "" turns the number into text for setText.
                tv_after_sale_num.setText("" + mAfterSaleDetailBean.refund_num);
                // Uses the 1-based reason index described at refundReasonArr.
                tv_after_sale_reason.setText("" + refundReasonArr[mAfterSaleDetailBean.type - 1]);

                tv_mobile.setText(mAfterSaleDetailBean.phone);
                tv_after_sale_desc.setText(mAfterSaleDetailBean.content);
                // addtime is in seconds. Multiplying by 1000L does the math in long, so
                // 1,700,000,000 becomes 1,700,000,000,000 instead of overflowing int.
                tv_apply_time.setText(TimeUtils.millis2String(mAfterSaleDetailBean.addtime * 1000L, "yyyy-MM-dd HH:mm:ss"));
                tv_after_sale_status.setText(mAfterSaleDetailBean.status_name);

                // The express fields are set for every status, though their section is visible
                // only for some.
                tv_express_company.setText(mAfterSaleDetailBean.express_company);
                tv_express_no.setText(mAfterSaleDetailBean.express_no);

                break;
            case REQUEST_CANCEL_AFTERSALE_APPLY:
                ToastUtils.show(mActivity, "取消申请成功");
                // Reloads the detail so the status text and buttons match the new state; no
                // loading placeholder is shown, so the current content stays until the result
                // arrives.
                mNetClient.requestAfterSaleDetail(REQUEST_AFTER_SALE_DETAIL, 7, mRefundId);
                break;
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        // Error placeholder only while content has never been shown; otherwise only the toast
        // appears.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        // Same rule as onLoadFail, with the generic server-failure toast instead of the exception
        // message.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // Timeout placeholder only while content has never been shown; the toast adds the error
        // code to the message.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeEvent event) {
        // Only REFRESH_AFTER_SALE_DETAIL_ACTIVITY refreshes this screen. Other TypeEvent values are ignored.
        if (event.type == TypeEvent.REFRESH_AFTER_SALE_DETAIL_ACTIVITY) {
            // Reloads with the same load type used after a cancel, without showing the loading
            // placeholder.
            mNetClient.requestAfterSaleDetail(REQUEST_AFTER_SALE_DETAIL, 7, mRefundId);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in initEventAndData so the bus stops delivering events to this
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
