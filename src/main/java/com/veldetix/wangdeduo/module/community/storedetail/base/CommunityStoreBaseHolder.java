/*
 * Builds a horizontally scrolling strip of community goods that stays hidden until its one list
 * request succeeds with at least one item. Subclasses supply the layout, margins, goods type and
 * adapter. initHolderView inflates and sizes the view, wires the adapter and click handlers, then
 * fires the request. onLoadSuccess then decides visibility and fills the adapter. Tapping an item
 * opens the goods detail screen, and for goods type 2 an optional more view opens the community
 * special area.
 */
package com.veldetix.wangdeduo.module.community.storedetail.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.community.CommunitySpecialAreaGoodsActivity;
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailActivity;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityGoodsListBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.zchu.rxcache.data.CacheResult;

/**
 * Description : 公共 辅助商品列表
 *
 */
public abstract class CommunityStoreBaseHolder extends BaseHolder<String> implements NetCallback {

    /**
     * Tags the only request this holder sends, so onLoadSuccess ignores replies carrying any other
     * code.
     */
    private static final int REQUEST_COMMUNITY_DRAINAGE_GOODS_LIST = 1;

    // view
    private RecyclerView recyclerView;

    // data
    private NetClient mNetClient;
    private CommunityStoreBaseAdapter mAdapter;

    /**
     * Passed on to the detail and special area screens; the empty default is replaced by whatever
     * the constructor receives.
     */
    protected String mCommunityId = "";

    public CommunityStoreBaseHolder(Context context, String communityId) {
        super(context);

        mCommunityId = communityId;
    }

    @Override
    public View initHolderView() {
        // Inflated without a parent, so the root's own layout params are dropped; the LinearLayout
        // params below supply width, height and margins instead.
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(), null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // getMargin is read as left, top, right, bottom in dp and must hold at least four values;
        // for example {10, 0, 10, 8} gives 10dp at both sides and 8dp below.
        float[] floats = getMargin();
        layoutParams.leftMargin = SizeUtils.dp2px(floats[0]);
        layoutParams.topMargin = SizeUtils.dp2px(floats[1]);
        layoutParams.rightMargin = SizeUtils.dp2px(floats[2]);
        layoutParams.bottomMargin = SizeUtils.dp2px(floats[3]);
        view.setLayoutParams(layoutParams);

        recyclerView = view.findViewById(R.id.recyclerView);

        // The adapter is built before the request is fired, so onLoadSuccess always finds mAdapter
        // ready to fill.
        initRecyclerView();
        initEvent(view);
        initData();

        view.setVisibility(View.GONE);   // 在数据请求结果返回前保持隐藏

        return view;
    }

    @Override
    public void RefreshHolderView(String object) {

    }

    protected abstract int getLayoutId();

    protected abstract
    @NonNull
    float[] getMargin();

    /**
     * 商品的类型
     */
    protected abstract int getGoodsType();

    protected abstract
    @NonNull
    CommunityStoreBaseAdapter getAdapter();

    private void initRecyclerView() {
        // Layout Manager
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        // Adapter
        mAdapter = getAdapter();
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                CommunityGoodsListBean.CommunityGoodsBean goodsBean = mAdapter.getData().get(position);
                // Goods type 1 is passed to the detail screen as 1; every other type is sent as 2.
                CommunityGoodsDetailActivity.start(mContext, mCommunityId, goodsBean.product_id, getGoodsType() == 1 ? 1 : 2);
            }
        });
    }

    protected @Nullable View getMoreView(View view) {
        return null;
    }

    private void initEvent(View view) {
        // The more link is wired only for goods type 2, and only when a subclass overrides
        // getMoreView to return a view.
        if (getGoodsType() == 2) {
            View moreView = getMoreView(view);
            if (moreView != null) {
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 社群专区
                        CommunitySpecialAreaGoodsActivity.start(mContext, mCommunityId);
                    }
                });
            }
        }
    }

    private void initData() {
        // The client reports back through this holder's NetCallback methods; the goods type from
        // the subclass is forwarded with the request.
        mNetClient = new NetClient(mContext, this);
        mNetClient.requestCommunityDrainageGoodsList(REQUEST_COMMUNITY_DRAINAGE_GOODS_LIST, 1, getGoodsType(), 1, 10);
    }

    @Override
    public void onLoadStart(int requestCode, int requestType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int requestType, CacheResult<NetResult> result) {
        if (requestCode == REQUEST_COMMUNITY_DRAINAGE_GOODS_LIST) {
            // The reply is cast to CommunityGoodsListBean; a null data block hides the strip and
            // leaves the adapter untouched.
            CommunityGoodsListBean.DataBean dataBean = ((CommunityGoodsListBean) result.getData()).data;
            if (dataBean == null) {
                mHolderView.setVisibility(View.GONE);
                return;
            }

            // A missing or empty list hides the strip, yet the list is still handed to the adapter
            // below, so any earlier items are replaced.
            if (dataBean.lists == null || dataBean.lists.size() == 0) {
                mHolderView.setVisibility(View.GONE);
            } else {
                mHolderView.setVisibility(View.VISIBLE);
            }

            mAdapter.setNewInstance(dataBean.lists);
        }
    }

    /**
     * No failure callback here changes visibility, so after any failed request the strip stays
     * hidden.
     */
    @Override
    public void onLoadFail(int requestCode, int requestType, ApiException e) {

    }

    @Override
    public void onLoadComplete(int requestCode, int requestType) {

    }

    @Override
    public void onConnectFail(int requestCode, int requestType, ApiException e) {

    }

    @Override
    public void onNetworkFail(int requestCode, int requestType) {

    }

    @Override
    public void onServerFail(int requestCode, int requestType, ApiException e) {

    }

    @Override
    public void onUnknownError(int requestCode, int requestType, ApiException e) {

    }
}
