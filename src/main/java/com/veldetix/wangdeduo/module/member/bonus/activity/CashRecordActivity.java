/*
 * Shows the paged list of cash withdrawal records together with the total amount withdrawn.
 * BaseListActivity asks for pages through requestList, mNetClient fetches each page, and the reply
 * comes back in onLoadSuccess, which fills CashRecordAdapter and updates the header total. A
 * loadType of 3 marks the load-more branch and appends rows; any other type replaces the list.
 * Loading more stops once pageNo reaches the page count derived from the server's record count.
 */
package com.veldetix.wangdeduo.module.member.bonus.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListActivity;
import com.veldetix.wangdeduo.module.member.bonus.adapter.CashRecordAdapter;
import com.veldetix.wangdeduo.module.member.bonus.bean.CashRecordListBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

/**
 * 提现记录
 */

public class CashRecordActivity extends BaseListActivity {
    /**
     * Header label for total_amount; it changes only when a page that has records arrives.
     */
    private TextView tv_has_cashed_amount;

    /**
     * Launches this screen with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CashRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_record;
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleBar).setTitleText("提现记录");
        }
    }

    @Override
    protected void initView() {
        // refreshLayout and recyclerView are inherited fields; onLoadSuccess calls refreshLayout,
        // so it must be assigned here first.
        tv_has_cashed_amount = findViewById(R.id.tv_has_cashed_amount);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        super.initEventAndData();
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new CashRecordAdapter();
    }

    @Override
    protected void requestList(int requestCode, int loadType, int pageNo, int pageSize) {
        // Passes the paging arguments on unchanged; the reply returns through onLoadSuccess with
        // the same requestCode.
        mNetClient.requestCashRecordList(requestCode, loadType, pageNo, pageSize);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        // REQUEST_LIST: cash record list request
        if (requestCode == REQUEST_LIST) {
            // If a load-more page is empty, the current rows and state stay as they are; on any
            // other load type the adapter is cleared and the empty-page callback is shown.
            CashRecordListBean.DataBean data = ((CashRecordListBean) result.getData()).data;
            //没有数据
            if (data == null || data.lists == null || data.lists.size() == 0) {
                if (loadType != 3) {
                    mAdapter.setNewInstance(null);

                    mLoadService.showCallback(EmptyJsonCallback.class);
                }
            } else {
                mLoadService.showSuccess();

                tv_has_cashed_amount.setText(FormatUtils.formatDecimal(data.total_amount));

                // Page count rounded up, e.g. count 25 with pageSize 10 gives ceil(2.5) = 3.
                int maxPageNo = (int) Math.ceil(data.count * 1.d / pageSize);

                //加载更多
                if (loadType == 3) {
                    // Blocks appending past the last page: with 3 pages, pageNo 4 adds nothing but
                    // still switches off further loading below.
                    if (pageNo <= maxPageNo) {
                        mAdapter.addData(data.lists);
                    }

                    //最后一页
                    if (pageNo >= maxPageNo) {
                        refreshLayout.setNoMoreData(true);
                    }
                } else {
                    // A refresh replaces every row, so count 8 with pageSize 10 (one page) turns
                    // off load-more at once.
                    mAdapter.setNewInstance(data.lists);

                    //只有一页
                    if (pageNo >= maxPageNo) {
                        refreshLayout.setNoMoreData(true);
                    }
                }
            }
        }
    }
}
