/*
 * Lists the welfare cards of one tab, either available or unavailable, inside WelfareCardActivity.
 * newInstance stores the tab index in the arguments. Loading is lazy: onLazyBeforeView reads the
 * index, then onLazyAfterView runs the base list setup that creates the adapter and requests
 * pages. Each reply updates the host's total balance and rule text, then fills the list like the
 * consumption detail screen does. Row buttons open the consumption detail or the card's page.
 */
package com.veldetix.wangdeduo.module.act.welfarecard.look;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListFragment;
import com.veldetix.wangdeduo.module.act.welfarecard.common.WelfareCardBean;
import com.veldetix.wangdeduo.module.act.welfarecard.detail.ConsumeDetailActivity;
import com.veldetix.wangdeduo.module.act.welfarecard.look.bean.WelfareCardListBean;
import com.veldetix.wangdeduo.module.mirco.MircoActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.zchu.rxcache.data.CacheResult;

/**
 * 福利卡-碎片页面
 */
public class WelfareCardFragment extends BaseListFragment implements NetCallback {

    /**
     * Tab position taken from the arguments: 0 is available cards, 1 unavailable.
     */
    private int mTabIndex;

    /**
     * 新建实例
     *
     * @param tabIndex
     * @return
     */
    public static WelfareCardFragment newInstance(int tabIndex) {
        Bundle args = new Bundle();
        // Must match the key read in getArgumentsData.
        args.putInt("key_bundle_tab_index", tabIndex);
        WelfareCardFragment fragment = new WelfareCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    /**
     * Left empty so that the base list setup runs only from onLazyAfterView, after the tab index
     * is known.
     */
    @Override
    protected void initEventAndData() {

    }

    private void getArgumentsData() {
        Bundle bundle = getArguments();
        // Only a fragment built by newInstance has arguments; otherwise bundle is null and this
        // call throws.
        mTabIndex = bundle.getInt("key_bundle_tab_index");
    }

    @Override
    public void onLazyBeforeView() {
        // Runs before onLazyAfterView, so getAdapter and requestList see the real tab index rather
        // than the default 0.
        getArgumentsData();
    }

    @Override
    public void onLazyAfterView() {
        super.initEventAndData();
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // The adapter gets the same tab index, so its row styling matches the list being
        // requested.
        return new WelfareCardAdapter(mTabIndex);
    }

    @Override
    protected int[] getChildClickViewIds() {
        return new int[]{R.id.tv_consume_detail, R.id.tv_use};
    }

    @Override
    protected void doItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.doItemChildClick(adapter, view, position);
        // The position indexes the adapter's current data, so it must be read before any refresh
        // replaces the list.
        WelfareCardBean data = (WelfareCardBean) mAdapter.getData().get(position);
        switch (view.getId()) {
            case R.id.tv_consume_detail: //消费明细
                // The card's id field, not welfare_card_id, is what the detail screen sends as its
                // card id.
                ConsumeDetailActivity.start(mActivity, data.id);
                break;
            case R.id.tv_use: //去使用
                // On the unavailable tab the button only shows an expiry note, so taps are
                // ignored.
                if (mTabIndex == 1) {
                    return;
                }
                MircoActivity.start(mActivity, data.page_id);
                break;
            default:
                break;
        }
    }

    @Override
    protected void requestList(int requestCode, int loadType, int pageNo, int pageSize) {
        // Tab 0 sends 1 and any other tab sends 0 as the list filter argument.
        mNetClient.requestWelfareCardList(requestCode, loadType, mTabIndex == 0 ? 1 : 0, pageNo, pageSize);
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        if (requestCode == REQUEST_LIST) { //福利卡列表
            WelfareCardListBean welfareCardListBean = (WelfareCardListBean) cacheResult.getData();
            WelfareCardListBean.DataBean dataBean = welfareCardListBean.data;

            // The host header is updated before the empty check, so the balance and rules refresh
            // even when this tab has no cards.
            if (dataBean != null) {
                FragmentActivity activity = getActivity();
                if (activity instanceof WelfareCardActivity) {
                    WelfareCardActivity welfareCardActivity = (WelfareCardActivity) activity;
                    welfareCardActivity.setTotalAmount(dataBean.totalBalance);
                    welfareCardActivity.setRuleContent(dataBean.content);
                }
            }
            if (dataBean == null || dataBean.lists == null || dataBean.lists.size() == 0) {
                // Load type 3 is load-more; an empty extra page leaves the current rows in place.
                if (loadType != 3) {
                    mAdapter.setNewInstance(null);
                    mLoadService.showCallback(EmptyJsonCallback.class);
                }
                return;
            }
            mLoadService.showSuccess();

            double total = dataBean.count * 1.0;
            // The page count is rounded up, so count 21 with pageSize 10 gives 3 pages; requests
            // beyond that add nothing.
            int pages = (int) Math.ceil(total / pageSize);
            if (loadType == 3) { //加载更多
                if (pageNo <= pages) {
                    mAdapter.addData(dataBean.lists);
                }
                // Reaching the last page turns off load-more in both the append and refresh paths.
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
        return R.layout.layout_refresh_list;
    }

}
