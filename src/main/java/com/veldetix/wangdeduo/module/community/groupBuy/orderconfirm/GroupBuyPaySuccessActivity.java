/*
 * Shows a group-buy payment-success screen: a header built from the pay order id sits above a
 * two-column grid of suggested goods that pages in by load-more. Startup reads the order id and
 * enables load-more only. After a 1.5 s delay on the UI thread it creates the adapter with its
 * header and the NetClient, so request sending and result handling depend on that delayed step
 * having run. Results come back through the NetCallback methods, matched by request code, while
 * pageNo, mMemberRole and mGroupId are shared between the load-more listener, the request method
 * and those callbacks. onDestroy stops the header's timer.
 */
package com.veldetix.wangdeduo.module.community.groupBuy.orderconfirm;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.act.spellgroup.detail.SpellGroupPaySuccessHeaderHolder;
import com.veldetix.wangdeduo.module.goods.goodsdetail.adapter.GuessYouLikeAdapter;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.module.goods.bean.GoodsListBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

/**
 * @describe 拼团支付成功页面
 */
public class GroupBuyPaySuccessActivity extends BaseActivity implements NetCallback {

    /**
     * Starts the screen; payOrderId travels as an intent extra and getIntentData reads it back.
     */
    public static void newInstance(Context context,
                                   String payOrderId) {

        Intent intent = new Intent(context, GroupBuyPaySuccessActivity.class);
        intent.putExtra(KEY_INTENT_PAY_ORDER_ID, payOrderId);
        context.startActivity(intent);
    }

    private static final String KEY_INTENT_PAY_ORDER_ID = "KEY_INTENT_PAY_ORDER_ID";
    private static final int REQUEST_GUESS_YOU_LIKE_GOODS_LIST = 1;

    private DefaultTitleBar defaultTitleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Kept as a field so onDestroy can cancel its timer; it stays null until the delayed setup
     * builds the header.
     */
    private SpellGroupPaySuccessHeaderHolder mHeaderHolder;

    private GuessYouLikeAdapter mGuessYouLikeAdapter;
    private NetClient mNetClient;

    /**
     * pageNo counts from 1 and is raised before each load-more request; a failed load-more lowers
     * it again.
     */
    protected int pageNo = 1;
    protected int pageSize = 10;

    private String mPayOrderId = "";
    /**
     * Member role and group id from the last request, reused by every load-more call; before any
     * request they are 1 and an empty string.
     */
    private int mMemberRole = 1;
    private String mGroupId = "";

    @Override
    protected void initCommonTitleBar(View view) {
        super.initCommonTitleBar(view);

        // defaultTitleBar is set only when the base class hands over a DefaultTitleBar, and
        // setPageTitle relies on that case.
        if (view instanceof DefaultTitleBar) {
            defaultTitleBar = (DefaultTitleBar) view;
        }
    }

    public void setPageTitle(String title) {
        defaultTitleBar.setTitleText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spell_group_pay_success;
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
        // The adapter and mNetClient come into existence only here, 1500 ms after startup;
        // requests and onLoadSuccess both use them.
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                initRecyclerView();
                mNetClient = new NetClient(mActivity, GroupBuyPaySuccessActivity.this);
            }
        }, 1500);

    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    /**
     * Handles only the suggested-goods request; results for other request codes are ignored.
     */
    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        // 猜你喜欢
        if (requestCode == REQUEST_GUESS_YOU_LIKE_GOODS_LIST) {
            GoodsListBean result = (GoodsListBean) cacheResult.getData();
            GoodsListBean.DataBean dataBean = result.data;
            if (dataBean == null) {
                ToastUtils.showServerFail(mActivity);
                return;
            }

            // Number of pages from the total count, rounded up: count 25 with pageSize 10 gives
            // ceil(2.5) = 3, and count 0 gives 0.
            int pageCount = (int) Math.ceil(dataBean.count * 1.0 / pageSize);
            // 3: 加载更多
            if (loadType == 3) {
                // A page is appended only while pageNo is within range, and the footer switches to
                // no-more-data once the last page is reached: with pageCount 3, page 3 is added
                // and ends loading, while a page 4 result is dropped.
                if (pageNo <= pageCount)
                    mGuessYouLikeAdapter.addData(dataBean.lists);
                if (pageNo >= pageCount)
                    refreshLayout.setNoMoreData(true);
            } else {
                // Any other load type replaces the whole list; when pageCount is 1 or less,
                // no-more-data is set at once.
                mGuessYouLikeAdapter.setNewInstance(dataBean.lists);
                if (pageNo >= pageCount)
                    refreshLayout.setNoMoreData(true);
            }
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException apiException) {
        // Load-more raised pageNo before sending, so a failure rolls it back and the next
        // load-more asks for the same page again.
        if (loadType == 3)
            pageNo--;
        ToastUtils.show(mActivity, apiException.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException apiException) {
        if (loadType == 3)
            pageNo--;
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException apiException) {
        if (loadType == 3)
            pageNo--;
        // Shows the error message joined with its code.
        ToastUtils.show(mActivity, apiException.msg + ":" + apiException.code);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
        // 如果是加载更多，则加载完成后，关闭更多加载动画。
        if (loadType == 3) {
            // Only load-more shows the footer animation, so only that load type needs finishing
            // here.
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        if (loadType == 3) {
            // Besides rolling back the page, this path stops the load-more footer as well.
            pageNo--;
            refreshLayout.finishLoadMore();
        }

        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException apiException) {
        if (loadType == 3)
            pageNo--;
        ToastUtils.show(mActivity, apiException.msg);
    }

    @Override
    protected void processClick(View v) {

    }

    private void getIntentData() {
        mPayOrderId = getIntent().getStringExtra(KEY_INTENT_PAY_ORDER_ID);
    }

    private void initSmartRefreshLayout() {
        // Pull-to-refresh is off; the list grows only through load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNo++;
                // Reuses the role and group id stored by the last request, so the next page
                // matches the same query.
                requestSpellGroupGuessYouLikeGoodsList(3, mMemberRole, mGroupId);
            }
        });
    }


    private void initRecyclerView() {
        // Two columns of goods, with the order header inserted at index 0.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mGuessYouLikeAdapter = new GuessYouLikeAdapter(mActivity, 1);
        mGuessYouLikeAdapter.addHeaderView(getHeaderView(), 0);
        recyclerView.setAdapter(mGuessYouLikeAdapter);
        mGuessYouLikeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the product detail for the tapped item by its product_id.
                GoodsBean goods = mGuessYouLikeAdapter.getData().get(position);
                GoodsDetailActivity.start(mActivity, goods.product_id);
            }
        });
    }

    private View getHeaderView() {
        // The holder is given the pay order id to fill itself, and its view becomes the list
        // header.
        mHeaderHolder = new SpellGroupPaySuccessHeaderHolder(mActivity, true);
        mHeaderHolder.setDataAndRefreshHolderView(mPayOrderId);
        return mHeaderHolder.mHolderView;
    }

    public void requestSpellGroupGuessYouLikeGoodsList(int loadType, int memberRole, String groupId) {
        // Stores role and group id so later load-more calls repeat the same query for the next
        // pageNo.
        this.mMemberRole = memberRole;
        this.mGroupId = groupId;
        mNetClient.requestSpellGroupGuessYouLikeGoodsList(REQUEST_GUESS_YOU_LIKE_GOODS_LIST, loadType, memberRole, groupId, pageNo, pageSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The header may not exist if the screen closes within the 1500 ms delay, hence the null
        // check.
        if (mHeaderHolder != null)
            mHeaderHolder.cancelTimer();
    }
}
