/*
 * Cashier screen where the user picks WeChat Pay or Alipay for an order and completes payment. The
 * order type, payment order id, amount and optional return tag arrive as extras from start.
 * Pressing pay asks the server, through NetClient, for channel payment parameters and hands them
 * to PayUtils. When the channel reports success, the server is asked whether the order is paid,
 * and unpaid answers are retried with growing delays. Every response comes back to onLoadSuccess,
 * which dispatches on the request code; a confirmed payment opens the screen that fits the order
 * type and closes this one.
 */
package com.veldetix.wangdeduo.module.pay;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.WebViewActivity;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.act.spellgroup.detail.SpellGroupPaySuccessActivity;
import com.veldetix.wangdeduo.module.community.groupBuy.orderconfirm.GroupBuyPaySuccessActivity;
import com.veldetix.wangdeduo.module.order.bean.SubmitOrderBean;
import com.veldetix.wangdeduo.module.pay.bean.CheckPayResultBean;
import com.veldetix.wangdeduo.module.pay.bean.PayBean;
import com.veldetix.wangdeduo.module.pay.bean.PayInfoBean;
import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ClickUtils;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择支付方式页
 */
public class PayActivity extends BaseActivity implements NetCallback {
    /**
     * Request codes are passed to NetClient and come back as requestType, so onLoadSuccess can
     * tell the responses apart; they must stay distinct.
     */
    private static final int REQUEST_WECHAT_PAY_INFO = 1;
    private static final int REQUEST_ALI_PAY_INFO = 2;
    private static final int REQUEST_CHECK_PAY_RESULT = 3;
    private static final int REQUEST_OVER_PAY_TIME = 4;

    /**
     * Order types decide which screen follows a confirmed payment; types without their own branch,
     * such as 1 and 2, go to PaySuccessActivity, whose constants use the same values.
     */
    public static final int ORDER_TYPE_COMMON = 1;  // 普通订单
    public static final int ORDER_TYPE_YUSHOU = 2; // 预售订单、定金
    public static final int ORDER_TYPE_SPELL_GROUP = 3; // 拼团订单
    public static final int ORDER_TYPE_AGENT = 4; // 代理订单
    public static final int ORDER_TYPE_PHONE_RECHARGE = 5; // 话费充值
    public static final int ORDER_TYPE_COMMUNITY_PHONE_RECHARGE = 6; // 社区街话费充值
    public static final int ORDER_TYPE_GROUP_BUY = 7; // 团购订单

    /**
     * Only these two methods exist; doPayClick and the retry both treat any value other than
     * WeChat as Alipay.
     */
    private static final int PAY_METHOD_WECHAT = 0;
    private static final int PAY_METHOD_ALIPAY = 1;

    /**
     * Number of delayed re-checks allowed after a status check reports the order unpaid.
     */
    private static final int MAX_CHECK_COUNT = 3;

    private CommonConfirmDialog mCommonConfirmDialog;
    private NetClient mNetClient;

    private int mOrderType;
    private String mPayOrderId = "";
    private double mPayAmount;
    private int mPayMethod = PAY_METHOD_WECHAT;
    /**
     * Counts the re-checks in the current series; it is reset to 0 only when the series runs out.
     */
    private int mCurCheckCount;
    private String mReturnTag = "";
    /**
     * Minutes shown in the leave dialog until the server's value replaces it.
     */
    private String overPayTime = "5";

    private TextView tv_solid;
    private TextView tv_pay_amount;
    private RelativeLayout rl_container_wechat_pay, rl_container_alipay_pay;
    private ImageView iv_wechat_pay_select, iv_alipay_pay_select;


    /**
     * Without a return tag, getStringExtra later yields null, and the URL concatenation for agent
     * and recharge orders then prints "null".
     */
    public static void start(Context context, int orderType, String payOrderId, double payAmount) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("key_intent_order_type", orderType);
        intent.putExtra("key_intent_pay_order_id", payOrderId);
        intent.putExtra("key_intent_pay_amount", payAmount);
        context.startActivity(intent);
    }

    public static void start(Context context, int orderType, String payOrderId, double payAmount, String returnTag) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("key_intent_order_type", orderType);
        intent.putExtra("key_intent_pay_order_id", payOrderId);
        intent.putExtra("key_intent_pay_amount", payAmount);
        intent.putExtra("key_intent_return_tag", returnTag);
        context.startActivity(intent);
    }

    @Override
    protected void initCommonTitleBar(View commonTitleBar) {
        super.initCommonTitleBar(commonTitleBar);
        if (commonTitleBar instanceof DefaultTitleBar) {
            DefaultTitleBar titleBar = (DefaultTitleBar) commonTitleBar;
            titleBar.setTitleText("收银台");
            // The title-bar back arrow asks for confirmation instead of closing the screen.
            titleBar.setOnBackClickListener(new DefaultTitleBar.OnBackClickListener() {
                @Override
                public void onBackClick(ImageView ivBack) {
                    showCommonConfirmDialog();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView() {
        tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
        rl_container_wechat_pay = (RelativeLayout) findViewById(R.id.rl_container_wechat_pay);
        iv_wechat_pay_select = (ImageView) findViewById(R.id.iv_wechat_pay_select);
        rl_container_alipay_pay = (RelativeLayout) findViewById(R.id.rl_container_alipay_pay);
        iv_alipay_pay_select = (ImageView) findViewById(R.id.iv_alipay_pay_select);

        tv_solid = (TextView) findViewById(R.id.tv_solid);

    }

    @Override
    protected void initEventAndData() {
        // Extras are read first because the amount is shown just below.
        getIntentData();
        initEvent();

        FormatUtils.formatPrice(tv_pay_amount, mPayAmount);
        // WeChat is preselected so that the icons and mPayMethod agree from the start.
        selectPayMethod(PAY_METHOD_WECHAT);
        // Plain double concatenation, so 12.0 shows as "12.0", unlike the FormatUtils text above
        // it.
        tv_solid.setText("支付  ¥" + mPayAmount + "元");

        mNetClient = new NetClient(mActivity, this);
        // The order timeout is fetched once, on entry; until it arrives, the dialog shows the
        // default "5".
        mNetClient.requestOverPayTime(REQUEST_OVER_PAY_TIME);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mOrderType = intent.getIntExtra("key_intent_order_type", ORDER_TYPE_COMMON);
        mPayOrderId = intent.getStringExtra("key_intent_pay_order_id");
        // A missing amount becomes 0.
        mPayAmount = intent.getDoubleExtra("key_intent_pay_amount", 0);
        mReturnTag = intent.getStringExtra("key_intent_return_tag");
    }

    private void initEvent() {
        rl_container_wechat_pay.setOnClickListener(this);
        rl_container_alipay_pay.setOnClickListener(this);

        tv_solid.setOnClickListener(this);
        ClickUtils.applyPressedViewScale(tv_solid);
        ClickUtils.applyPressedViewAlpha(tv_solid);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_container_wechat_pay:
                selectPayMethod(PAY_METHOD_WECHAT);
                break;
            case R.id.rl_container_alipay_pay:
                selectPayMethod(PAY_METHOD_ALIPAY);
                break;
            case R.id.tv_solid:
                doPayClick();
                break;
        }
    }

    /**
     * Keeps the two selection icons and mPayMethod in step; exactly one icon is selected for
     * either method.
     */
    private void selectPayMethod(int payMethod) {
        iv_wechat_pay_select.setSelected(payMethod == PAY_METHOD_WECHAT);
        iv_alipay_pay_select.setSelected(payMethod == PAY_METHOD_ALIPAY);
        mPayMethod = payMethod;
    }

    /**
     * This only fetches server-side payment parameters; the payment SDK is started when the
     * response reaches onLoadSuccess. The channel string sent here is the same one used later for
     * status checks.
     */
    private void doPayClick() {
        if (mPayMethod == PAY_METHOD_WECHAT) {
            mNetClient.requestPayInfo(REQUEST_WECHAT_PAY_INFO, mPayOrderId, "weixin");
        } else {
            mNetClient.requestPayInfo(REQUEST_ALI_PAY_INFO, mPayOrderId, "alipay");
        }
    }


    /**
     * The dialog is built once and reused, and confirming it closes the screen. Title and content
     * are set after each show, so the text picks up the latest overPayTime.
     */
    private void showCommonConfirmDialog() {
        if (mCommonConfirmDialog == null) {
            mCommonConfirmDialog = new CommonConfirmDialog(mActivity);
            mCommonConfirmDialog.setOnConfirmClickListener(new CommonConfirmDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(View v) {
                    finish();
                }
            });
        }
        mCommonConfirmDialog.show();
        mCommonConfirmDialog.setTitle("确定要离开收银台？");
        mCommonConfirmDialog.setContent("订单在"+overPayTime+"分钟内未支付将被关闭，请尽快完成支付～");
    }

    @Override
    public void onBackPressed() {
        showCommonConfirmDialog();
    }

    @Override
    public void onLoadStart(int requestType, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestType, int loadType) {
        // Request failures only show a toast; nothing is retried, and the user can press pay
        // again.
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestType, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestType, int loadType, CacheResult<NetResult> data) {
        switch (requestType) {
            case REQUEST_WECHAT_PAY_INFO: {
                // The cast relies on NetClient parsing this request code's response into
                // PayInfoBean.
                PayBean dataBean = ((PayInfoBean) data.getData()).data;
                if (dataBean == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                // Success from the payment SDK alone is not trusted, so it only triggers a
                // server-side status check.
                PayUtils.wechatPay(mActivity, dataBean, new PayCallback() {
                    @Override
                    public void onSuccess() {
                        mNetClient.requestCheckPayResult(REQUEST_CHECK_PAY_RESULT, mPayOrderId, "weixin");
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        ToastUtils.show(mActivity, errorCode + ":" + errorMsg);
                    }
                });
                break;
            }
            case REQUEST_ALI_PAY_INFO: {
                PayBean dataBean = ((PayInfoBean) data.getData()).data;
                if (dataBean == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                PayUtils.aliPay(mActivity, dataBean, new PayCallback() {
                    @Override
                    public void onSuccess() {
                        mNetClient.requestCheckPayResult(REQUEST_CHECK_PAY_RESULT, mPayOrderId, "alipay");
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        ToastUtils.show(mActivity, errorCode + ":" + errorMsg);
                    }
                });
                break;
            }
            case REQUEST_CHECK_PAY_RESULT: {
                // All status checks, first or retried, land here.
                CheckPayResultBean.DataBean dataBean = ((CheckPayResultBean) data.getData()).data;
                if (dataBean == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                // A pay_status of 1 counts as paid; any other value leads to the retry branch.
                if (dataBean.pay_status == 1) {// 支付成功
                    if (mOrderType == ORDER_TYPE_SPELL_GROUP) {// 拼团
                        SpellGroupPaySuccessActivity.start(mActivity, mPayOrderId);
                    } else if (mOrderType == ORDER_TYPE_GROUP_BUY) {
                        GroupBuyPaySuccessActivity.newInstance(mActivity, mPayOrderId);
                    } else if (mOrderType == ORDER_TYPE_AGENT) {// 代理支付成功
                        WebViewActivity.start(mActivity, 1, "https://h5.shop.example/appH5/agent/payResult?price=" + mPayAmount + "&returnTag=" + mReturnTag);
                    } else if (mOrderType == ORDER_TYPE_PHONE_RECHARGE) {// 话费充值
                        WebViewActivity.start(mActivity, 2, "https://h5.shop.example/appH5/prepaidRefill/prepaidRefillResult?returnTag=" + mReturnTag);
                    } else if (mOrderType == ORDER_TYPE_COMMUNITY_PHONE_RECHARGE) {// 社区街话费充值
                        //发送通知
                        EventBus.getDefault().postSticky(new TypeEvent(90));
                    } else {
                        PaySuccessActivity.start(mActivity, mOrderType, mPayAmount);
                    }
                    // Every paid branch closes the cashier, including the one that only posts an
                    // event.
                    finish();
                } else {// 支付未完成，进行重试
                    // Trace of the re-checks: the first unpaid answer sets the count to 1 and
                    // waits 1 s, the second sets it to 2 and waits 2 s, and the third sets it to 3
                    // and waits 3 s. A fourth unpaid answer finds 3 not below 3, so the count
                    // resets to 0 and checking stops with no message.
                    if (mCurCheckCount < MAX_CHECK_COUNT) {
                        mCurCheckCount++;
                        // The timer emits on the io scheduler but is observed on the main thread,
                        // so the NetClient call runs on the main thread. The channel is taken from
                        // the current mPayMethod.
                        Observable.timer(mCurCheckCount, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> mNetClient.requestCheckPayResult(REQUEST_CHECK_PAY_RESULT, mPayOrderId, mPayMethod == PAY_METHOD_WECHAT ? "weixin" : "alipay"));
                    } else {
                        mCurCheckCount = 0;
                    }
                }
                break;
            }
            case REQUEST_OVER_PAY_TIME: {
                SubmitOrderBean.DataBean dataBean = ((SubmitOrderBean) data.getData()).data;
                if (dataBean == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                // The server value is shown the next time the leave dialog opens.
                overPayTime =  dataBean.over_pay_time;
                break;
            }
        }

    }

    @Override
    public void onLoadFail(int requestType, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestType, int loadType, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestType, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    @Override
    public void onLoadComplete(int requestType, int loadType) {

    }
}
