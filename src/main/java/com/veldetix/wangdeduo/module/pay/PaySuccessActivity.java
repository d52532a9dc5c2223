/*
 * Post-payment screen that shows the paid amount in a header above a two-column "guess you like"
 * goods grid with paged loading. The first page is requested on entry with load type 1, and later
 * pages are requested through SmartRefreshLayout's load-more with load type 3. onLoadSuccess uses
 * the item count to decide whether to append and when to stop paging, and every failure callback
 * rolls pageNo back for load-more requests. The header's order link opens the list that fits the
 * order type, and the title bar's right text closes the screen.
 */
package com.veldetix.wangdeduo.module.pay;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.goods.goodsdetail.adapter.GuessYouLikeAdapter;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.module.goods.bean.GoodsListBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.order.orderlist.OrderActivity;
import com.veldetix.wangdeduo.module.order.yushouorder.YuShouOrderActivity;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

/**
 * 支付成功页
 */
public class PaySuccessActivity extends BaseActivity implements NetCallback {
    private static final int REQUEST_GUESS_YOU_LIKE_GOODS_LIST = 1;

    /**
     * These values must match PayActivity's order types, since PayActivity passes its own type
     * through start.
     */
    public static final int ORDER_TYPE_COMMON = 1;
    public static final int ORDER_TYPE_YUSHOU = 2;

    private int mOrderType;
    private String mOrderId;
    private double mPayAmount;

    private NetClient mNetClient;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private TextView tv_pay_money, tv_look_order;
    private GuessYouLikeAdapter mGuessYouLikeAdapter;

    /**
     * Pages are 1-based. pageNo goes up once for each load-more request, and back down when
     * that request fails.
     */
    protected int pageNo = 1;
    protected int pageSize = 10;


    public static void start(Context context, int orderType, double payAmount) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("key_intent_order_type", orderType);
        intent.putExtra("key_intent_pay_amount", payAmount);
        context.startActivity(intent);
    }

    @Override
    protected void initCommonTitleBar(View commonTitleBar) {
        super.initCommonTitleBar(commonTitleBar);
        if (commonTitleBar instanceof DefaultTitleBar) {
            DefaultTitleBar titleBar = (DefaultTitleBar) commonTitleBar;
            // The back arrow is hidden, so the right-hand "完成" text is the title bar's only way
            // out.
            titleBar.getIvBack().setVisibility(View.INVISIBLE);
            titleBar.setRightText("完成")
                    .setRightTextSize(16f)
                    .setOnRightClickListener(new DefaultTitleBar.OnRightClickListener() {
                        @Override
                        public void onRightClick(TextView tvMenu) {
                            finish();
                        }
                    });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        getIntentData();
        initSmartRefreshLayout();
        // initRecyclerView must run before the price is formatted, because tv_pay_money is found
        // inside the header it inflates; in the other order, tv_pay_money would still be null.
        initRecyclerView();

        FormatUtils.formatPrice(tv_pay_money, mPayAmount);
        FontUtils.setPriceFont(tv_pay_money);

        mNetClient = new NetClient(mActivity, this);
        // 加载类型 1：首次加载
        mNetClient.requestGuessYouLikeGoodsList(REQUEST_GUESS_YOU_LIKE_GOODS_LIST,
                1,
                1, "", pageNo, pageSize);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mOrderType = intent.getIntExtra("key_intent_order_type", 0);
        mOrderId = intent.getStringExtra("key_intent_order_id");
        mPayAmount = intent.getDoubleExtra("key_intent_pay_amount", 0);
    }

    private void initSmartRefreshLayout() {
        // Pull-to-refresh is off, so only load-more drives paging.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageNo is raised before the request so that it asks for the next page; the
                // failure callbacks lower it again.
                pageNo++;
                // 加载类型 3：加载更多
                mNetClient.requestGuessYouLikeGoodsList(REQUEST_GUESS_YOU_LIKE_GOODS_LIST,
                        3,
                        1, "", pageNo, pageSize);
            }
        });
    }

    private void initRecyclerView() {
        // Two-column grid, with the amount header added at index 0.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mGuessYouLikeAdapter = new GuessYouLikeAdapter(mActivity, 0);
        mGuessYouLikeAdapter.addHeaderView(getHeaderView(), 0);
        recyclerView.setAdapter(mGuessYouLikeAdapter);
        mGuessYouLikeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                GoodsBean dataBean = mGuessYouLikeAdapter.getData().get(position);
                GoodsDetailActivity.start(mActivity, dataBean.product_id);
            }
        });
    }

    private View getHeaderView() {
        // Inflated with a null parent, so layout parameters on the header's root element are not
        // applied.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_header_pay_success, null);
        tv_pay_money = view.findViewById(R.id.tv_pay_money);
        tv_look_order = view.findViewById(R.id.tv_look_order);
        tv_look_order.setOnClickListener(this);
        return view;
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_look_order:
                // For any order type other than these two, the link does nothing.
                if (mOrderType == ORDER_TYPE_COMMON) {
                    OrderActivity.start(mActivity, 0);
                } else if (mOrderType == ORDER_TYPE_YUSHOU) {
                    YuShouOrderActivity.start(mActivity);
                }
                break;
        }
    }


    @Override
    public void onLoadStart(int requestType, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestType, int loadType) {
        // On network failure the load-more indicator is stopped here as well as rolling back the
        // page.
        if (loadType == 3) {
            pageNo--;
            refreshLayout.finishLoadMore();
        }
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestType, int loadType, ApiException e) {
        if (loadType == 3) pageNo--;
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestType, int loadType, CacheResult<NetResult> data) {
        switch (requestType) {
            case REQUEST_GUESS_YOU_LIKE_GOODS_LIST: {
                GoodsListBean.DataBean dataBean = ((GoodsListBean) data.getData()).data;
                if (dataBean == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                // Pages are derived from the total count, for example count 25 with pageSize 10
                // gives ceil(2.5) = 3. A count of 0 gives 0 pages, so the first load already marks
                // no more data.
                int pageCount = (int) Math.ceil(dataBean.count * 1.0 / pageSize);
                if (loadType == 3) {
                    // A page beyond the total is not appended. For example, with pageNo 4 and 3
                    // pages nothing is added, and the next check marks the list as finished.
                    if (pageNo <= pageCount) {
                        mGuessYouLikeAdapter.addData(dataBean.lists);
                    }
                    if (pageNo >= pageCount) {
                        refreshLayout.setNoMoreData(true);
                    }
                } else {
                    // Any load other than load-more replaces the whole list.
                    mGuessYouLikeAdapter.setNewInstance(dataBean.lists);
                    if (pageNo >= pageCount) {
                        refreshLayout.setNoMoreData(true);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onLoadFail(int requestType, int loadType, ApiException e) {
        if (loadType == 3) pageNo--;
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestType, int loadType, ApiException e) {
        if (loadType == 3) pageNo--;
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestType, int loadType, ApiException e) {
        if (loadType == 3) pageNo--;
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    @Override
    public void onLoadComplete(int requestType, int loadType) {
        // Only load-more requests started the indicator, so only they stop it here.
        if (loadType == 3) {
            refreshLayout.finishLoadMore();
        }
    }
}
