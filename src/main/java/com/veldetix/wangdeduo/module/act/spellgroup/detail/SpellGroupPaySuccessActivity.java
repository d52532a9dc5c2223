/*
 * Shows a group-buy payment success screen: a header built from the pay order id above a
 * two-column "guess you like" product grid with load-more paging. The header holder is created
 * while the RecyclerView is set up, and its timer is cancelled in onDestroy. Load-more raises
 * pageNo and requests that page using the member role and group id last passed to
 * requestSpellGroupGuessYouLikeGoodsList. Callbacks with loadType 3 roll pageNo back on every kind
 * of failure. onLoadSuccess appends or replaces the list, and stops load-more once pageNo reaches
 * the page count derived from the server's total.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.detail;

import android.content.Context;
import android.content.Intent;
import android.view.View;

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
 * 拼团支付成功页
 */
public class SpellGroupPaySuccessActivity extends BaseActivity implements NetCallback {

    /**
     * 拼团猜你喜欢
     */
    private static final int REQUEST_GUESS_YOU_LIKE_GOODS_LIST = 1;
    /**
     * Set only when the title bar is a DefaultTitleBar; setPageTitle depends on it.
     */
    private DefaultTitleBar defaultTitleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created at the end of initEventAndData. requestSpellGroupGuessYouLikeGoodsList dereferences
     * it, so that method must not be called before initEventAndData.
     */
    private NetClient mNetClient;
    /**
     * 1-based page number. It is raised before each load-more request and sent along with it,
     * and lowered again when that request fails.
     */
    protected int pageNo = 1;
    /**
     * Sent with each request, and also used in onLoadSuccess to turn the server's total count into
     * a page count.
     */
    protected int pageSize = 10;

    private GuessYouLikeAdapter mGuessYouLikeAdapter;
    private String mPayOrderId = "";

    /**
     * 启动方法
     */
    public static void start(Context context, String payOrderId) {
        Intent intent = new Intent(context, SpellGroupPaySuccessActivity.class);
        intent.putExtra("key_intent_pay_order_id", payOrderId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spell_group_pay_success;
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            defaultTitleBar = (DefaultTitleBar) titleBar;
        }
    }

    /**
     * 设置标题
     */
    public void setPageTitle(String title) {
        // Precondition: initCommonTitleBar must have received a DefaultTitleBar, otherwise
        // defaultTitleBar is still null at this point.
        defaultTitleBar.setTitleText(title);
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        // The intent must be read before initRecyclerView runs, because building the header hands
        // mPayOrderId to the header holder.
        getIntentData();
        initSmartRefreshLayout();
        initRecyclerView();
        mNetClient = new NetClient(mActivity, this);

    }

    @Override
    protected void processClick(View view) {

    }

    /**
     * 获取参数
     */
    private void getIntentData() {
        mPayOrderId = getIntent().getStringExtra("key_intent_pay_order_id");
    }

    /**
     * 初始化SmartRefreshLayout
     */
    private void initSmartRefreshLayout() {
        // Pull-to-refresh is turned off, so the only way to load more products is scrolling to the
        // bottom.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNo++;
                // Reuses mMemberRole and mGroupId from the last call to the public request method,
                // or the defaults 1 and "" if it was never called. The type argument here is 3.
                requestSpellGroupGuessYouLikeGoodsList(3, mMemberRole, mGroupId);
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Products are laid out two per row. The header is inserted at index 0 before the adapter
        // is attached.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mGuessYouLikeAdapter = new GuessYouLikeAdapter(mActivity, 1);
        mGuessYouLikeAdapter.addHeaderView(getHeaderView(), 0);
        recyclerView.setAdapter(mGuessYouLikeAdapter);
        /** 商品列表点击事件*/
        mGuessYouLikeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The click position is used directly as an index into the adapter's data list.
                GoodsBean goodsBean = mGuessYouLikeAdapter.getData().get(position);
                GoodsDetailActivity.start(mActivity, goodsBean.product_id);
            }
        });
    }

    /**
     * 获取头部
     */
    private SpellGroupPaySuccessHeaderHolder mHeaderHolder;

    private View getHeaderView() {
        // The header holder is given the pay order id and fills its own view from it. The holder
        // is kept in a field so that onDestroy can cancel its timer.
        mHeaderHolder = new SpellGroupPaySuccessHeaderHolder(mActivity,false);
        mHeaderHolder.setDataAndRefreshHolderView(mPayOrderId);
        return mHeaderHolder.mHolderView;
    }

    /**
     * 拼团猜你喜欢
     */
    public void requestSpellGroupGuessYouLikeGoodsList(int type, int memberRole, String groupId) {
        // Stored so that later load-more calls repeat the same role and group.
        this.mMemberRole = memberRole;
        this.mGroupId = groupId;
        // pageNo and pageSize are read at call time, so the page requested is whatever pageNo
        // holds at that moment.
        mNetClient.requestSpellGroupGuessYouLikeGoodsList(REQUEST_GUESS_YOU_LIKE_GOODS_LIST, type, memberRole, groupId, pageNo, pageSize);
    }

    private int mMemberRole = 1;
    /**
     * 拼团id
     */
    private String mGroupId = "";


    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        if (requestCode == REQUEST_GUESS_YOU_LIKE_GOODS_LIST) {
            /** 拼团猜你喜欢*/
            GoodsListBean.DataBean guessYouLikeBean = ((GoodsListBean) result.getData()).data;
            // A missing payload shows a server-fail toast and leaves the list as it was; pageNo is
            // not rolled back on this path.
            if (guessYouLikeBean == null) {
                ToastUtils.showServerFail(mActivity);
                return;
            }
            /** 是否要分页*/
            int totalCount = guessYouLikeBean.count;
            // Multiplying by 1d forces floating-point division so that a partial last page still
            // counts. For example, count 25 with pageSize 10 gives ceil(2.5) = 3 pages, and count
            // 0 gives 0 pages.
            int pageCount = (int) Math.ceil(totalCount * 1d / pageSize);
            if (loadType == 3) {
                // With 3 pages, pageNo 3 appends its items and then marks no more data, while
                // pageNo 4 appends nothing. With count 0, nothing is appended and no more data is
                // set at once.
                if (pageNo <= pageCount) {
                    mGuessYouLikeAdapter.addData(guessYouLikeBean.lists);
                }
                if (pageNo >= pageCount) {
                    refreshLayout.setNoMoreData(true);
                }
            } else {
                // Any other loadType replaces the whole list with this page.
                mGuessYouLikeAdapter.setNewInstance(guessYouLikeBean.lists);
                // For example, a first page of 7 items with count 7 gives pageCount 1, so the
                // footer immediately shows that there is no more data.
                if (pageNo >= pageCount) {
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        // Undoes the increment made in onLoadMore so the next load-more retries the same page.
        // Other load types leave pageNo alone.
        if (loadType == 3) pageNo--;
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
        if (loadType == 3) {
            // Ends the load-more animation that SmartRefreshLayout started when the user scrolled
            // to the bottom.
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        if (loadType == 3) pageNo--;
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        if (loadType == 3) {
            pageNo--;
            // Unlike the other failure callbacks, this one also ends the load-more animation
            // itself.
            refreshLayout.finishLoadMore();
        }
        ToastUtils.showNetFail(mActivity);

    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        if (loadType == 3) pageNo--;
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        if (loadType == 3) pageNo--;
        // The toast joins the error message and the error code with a colon.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHeaderHolder != null) {
            // Stops the header's timer so it does not keep running after the activity is
            // destroyed.
            mHeaderHolder.cancelTimer();
        }
    }
}
