/*
 * Full-screen paged list of a community's group-buy goods, driven by the list base activity. It
 * supplies the layout, the refresh and recycler views, the adapter and the request call, and it
 * handles each loaded page. The community id comes from the launch intent set by newInstance and
 * is forwarded to the detail screen when an item is tapped. An empty first page shows an
 * empty-state view. Load-more pages append until the page count derived from the server total is
 * reached.
 */
package com.veldetix.wangdeduo.module.community.groupBuy.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListActivity;
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

/**
 * 小区服务 团购专区列表
 */
public class CommunityGroupBuyListActivity extends BaseListActivity {

    /**
     * Extra key written by newInstance and read back in initEventAndData; both must use it for the
     * id to arrive.
     */
    private static final String COMMUNITY_ID_TAG = "COMMUNITY_ID_TAG";
    private String mCommunityId;

    public static void newInstance(Context context, String communityId) {
        Intent intent = new Intent(context, CommunityGroupBuyListActivity.class);
        intent.putExtra(COMMUNITY_ID_TAG, communityId);
        context.startActivity(intent);
    }

    @Override
    protected void initCommonTitleBar(View decorView) {
        super.initCommonTitleBar(decorView);
        if (decorView instanceof DefaultTitleBar) {
            ((DefaultTitleBar) decorView)
                    .setTitleBarBackgroundColor(Color.parseColor("#CC3039"))
                    .setTitleText("团购专区")
                    .setTitleColor(Color.WHITE)
                    .setBackImageResource(R.drawable.bl_icon_back_white);
        }
    }

    @Override
    protected void initView() {
        // Assigns the inherited refreshLayout and recyclerView fields, which onLoadSuccess later
        // uses.
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        super.initEventAndData();
        mCommunityId = getIntent().getStringExtra(COMMUNITY_ID_TAG);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community_group_buy_list;
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new CommunityGroupBuyGoodListAdapter();
    }

    @Override
    protected void doItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mAdapter == null || mAdapter.getData() == null) {
            return;
        }
        GroupBuyGoodsListBean.GroupBuyGoodsBean bean = (GroupBuyGoodsListBean.GroupBuyGoodsBean) mAdapter.getData().get(position);
        CommunityGoodsDetailActivity.start(mActivity, mCommunityId, String.valueOf(bean.getId()),CommunityGoodsDetailActivity.GOODS_TYPE_COMMUNITY_GROUP_BUY);
    }

    @Override
    protected void requestList(int requestCode, int loadType, int page, int size) {
        mNetClient.requestCommunityGroupBuyGoodsList(requestCode, loadType, page, size);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> jsonResult) {
        // REQUEST_LIST: community group-buy goods list request; loadType 3: load more
        if (requestCode == REQUEST_LIST) {
            GroupBuyGoodsListBean netBean = (GroupBuyGoodsListBean) jsonResult.getData();
            GroupBuyGoodsListBean.DataBean bean = netBean.data;
            // On refresh or first load, an empty page clears the list and shows the empty view. On
            // load more (type 3), the current items are kept and nothing changes, including the
            // no-more-data flag.
            if (bean == null || bean.lists == null || bean.lists.size() == 0) {
                if (loadType != 3) {
                    mAdapter.setNewInstance(null);
                    mLoadService.showCallback(EmptyJsonCallback.class);
                }
                return;
            }
            mLoadService.showSuccess();

            // Page count comes from the server total: count 25 with pageSize 10 gives ceil(2.5) =
            // 3, so page 3 is the last. Multiplying by 1.0 keeps the division from truncating to
            // 2.
            int pageCount = (int) Math.ceil(bean.count * 1.0 / pageSize);
            if (loadType == 3) {
                // A load-more page beyond the computed count is not appended. Reaching or passing
                // the last page turns off further loading.
                if (pageNo <= pageCount) {
                    mAdapter.addData(bean.lists);
                }
                if (pageNo >= pageCount) {
                    refreshLayout.setNoMoreData(true);
                }
            } else {
                mAdapter.setNewInstance(bean.lists);
                if (pageNo >= pageCount) {
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }
}
