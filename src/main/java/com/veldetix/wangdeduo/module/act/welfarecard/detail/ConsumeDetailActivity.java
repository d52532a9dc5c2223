/*
 * Shows the consumption records of one welfare card as a paged list. start puts the card id in the
 * Intent, and initEventAndData reads it before handing control to BaseListActivity, whose
 * requestList override asks mNetClient for one page at a time. onLoadSuccess casts each reply to
 * WelfareCardDetailBean, puts the card name in the header and fills ConsumeDetailAdapter. It
 * replaces the rows, appends them, shows the empty callback, or stops paging once the last page is
 * reached.
 */
package com.veldetix.wangdeduo.module.act.welfarecard.detail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

/**
 * 福利卡-消费明细
 */
public class ConsumeDetailActivity extends BaseListActivity {

    /**
     * Extra key shared by start, which writes the card id, and getIntentData, which reads it back.
     */
    private static final String KEY_INTENT_WELFARE_CARD_ID = "key_intent_welfare_card_id";
    private TextView tv_name;

    /**
     * Card id sent with every page request; stays empty until getIntentData runs.
     */
    private String mWelfareCardId = "";

    /**
     * 开启Activity
     *
     * @param context
     */
    public static void start(Context context, String welfareCardId) {
        Intent intent = new Intent(context, ConsumeDetailActivity.class);
        intent.putExtra(KEY_INTENT_WELFARE_CARD_ID, welfareCardId);
        context.startActivity(intent);
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleBar).setTitleText("消费明细");
        }
    }

    @Override
    protected void initView() {
        tv_name = findViewById(R.id.tv_name);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        // The id is read first so that requestList, which sends mWelfareCardId, never sees the
        // empty default if the base setup loads right away.
        getIntentData();
        super.initEventAndData();
    }

    private void getIntentData() {
        // getStringExtra returns null when the extra is absent, and that null then replaces the
        // empty default.
        mWelfareCardId = getIntent().getStringExtra(KEY_INTENT_WELFARE_CARD_ID);
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new ConsumeDetailAdapter();
    }

    @Override
    protected void requestList(int requestCode, int loadType, int pageNo, int pageSize) {
        mNetClient.requestWelfareCardDetail(requestCode, loadType, mWelfareCardId, pageNo, pageSize);
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        if (requestCode == REQUEST_LIST) { //消费记录
            WelfareCardDetailBean welfareCardDetailBean = (WelfareCardDetailBean) cacheResult.getData();
            WelfareCardDetailBean.DataBean dataBean = welfareCardDetailBean.data;

            // The header name is set before the empty check, so it still updates when the card has
            // no records.
            tv_name.setText(dataBean != null ? dataBean.card_name : "");

            if (dataBean == null || dataBean.lists == null || dataBean.lists.size() == 0) {
                // Load type 3 is load-more; an empty extra page keeps the rows already shown
                // instead of switching to the empty view.
                if (loadType != 3) {
                    mAdapter.setNewInstance(null);
                    mLoadService.showCallback(EmptyJsonCallback.class);
                }
                return;
            }
            mLoadService.showSuccess();

            // The total count is turned into a page count by rounding up; for example, count 25
            // with pageSize 10 gives 2.5, so there are 3 pages.
            double total = dataBean.count * 1.0;
            int pages = (int) Math.ceil(total / pageSize);
            if (loadType == 3) { //加载更多
                // A pageNo past the last page adds nothing, so a late or repeated request cannot
                // append rows out of range.
                if (pageNo <= pages) {
                    mAdapter.addData(dataBean.lists);
                }
                // Reaching or passing the last page turns off further load-more; on refresh the
                // same check stops paging after a single short page.
                if (pageNo >= pages) {
                    refreshLayout.setNoMoreData(true);
                }
            } else {
                mAdapter.setNewInstance(dataBean.lists);
                if (pageNo >= pages) {
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consume_detail;
    }

}
