/*
 * Shows a module's goods in a RecyclerView and fetches them from the network. initHolderView
 * creates the list, adapter and NetClient, and it must run before RefreshHolderView, which uses
 * them. A refresh picks a layout manager from module_style and passes the style and module bean to
 * the adapter. It sets a click that opens the goods detail screen, then requests the first page.
 * onLoadSuccess, called back by NetClient under the matching request code, replaces the adapter's
 * items.
 */
package com.veldetix.wangdeduo.module.mirco.module.goodslist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.mirco.bean.MircoPageDataBean;
import com.veldetix.wangdeduo.module.mirco.bean.ModuleDataBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.zchu.rxcache.data.CacheResult;

public class GoodsListModuleHolder extends BaseHolder<MircoPageDataBean.ModuleBean> implements NetCallback {

    /**
     * Request code passed to NetClient and matched in onLoadSuccess to route the response.
     */
    private final static int REQUEST_MODULE_DATA = 0x01;

    private RecyclerView recyclerView;

    private GoodsListModuleAdapter mAdapter;

    private NetClient mNetClient;

    /**
     * The request always uses page 1 with 10 items; neither value changes in this class.
     */
    private int mPageIndex = 1;
    private int mPageSize = 10;

    public GoodsListModuleHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        recyclerView = new RecyclerView(mContext);
        // Nested scrolling is off so the list moves with the page that holds it instead of
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new GoodsListModuleAdapter();
        recyclerView.setAdapter(mAdapter);

        // This holder is the callback, so the responses come back to onLoadSuccess below.
        mNetClient = new NetClient(mContext, this);

        return recyclerView;
    }

    @Override
    public void RefreshHolderView(MircoPageDataBean.ModuleBean moduleBean) {
        // Only a null module hides the view. Empty goods are handled when the response comes back.
        if (moduleBean == null) {
            mHolderView.setVisibility(View.GONE);
            return;
        }
        mHolderView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = SizeUtils.dp2px(moduleBean.margin_top / 2);
        params.bottomMargin = SizeUtils.dp2px(moduleBean.margin_bottom / 2);
        mHolderView.setLayoutParams(params);

        int module_style = moduleBean.module_style;

        RecyclerView.LayoutManager layoutManager = null;
        // Styles one and two are vertical lists, four a two-column staggered grid, and five and
        // six horizontal rows. Three and any unknown style get a two-column grid.
        switch (module_style) {
            case GoodsListModuleAdapter.MODULE_STYLE_ONE:
            case GoodsListModuleAdapter.MODULE_STYLE_TWO:
                layoutManager = new LinearLayoutManager(mContext);
                break;
            case GoodsListModuleAdapter.MODULE_STYLE_THREE:
            default:
                layoutManager = new GridLayoutManager(mContext, 2);
                break;
            case GoodsListModuleAdapter.MODULE_STYLE_FORE:
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                break;
            case GoodsListModuleAdapter.MODULE_STYLE_FIVE:
            case GoodsListModuleAdapter.MODULE_STYLE_SIX:
                layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
                break;
        }

        recyclerView.setLayoutManager(layoutManager);
        // The style is set before the bean so the adapter has its view types before any data
        // arrives.
        mAdapter.setModuleStyle(module_style);
        mAdapter.setModuleBean(moduleBean);
        // Each refresh replaces the listener. It looks up the tapped goods by position in the
        // adapter's current data.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                GoodsBean goodsBean = mAdapter.getData().get(position);
                GoodsDetailActivity.start(mContext, goodsBean.product_id);
            }
        });

        // Every refresh sends a new request; the result arrives later in onLoadSuccess.
        mNetClient.requestModuleData(REQUEST_MODULE_DATA, 1, moduleBean.module_id, mPageIndex, mPageSize);


    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        switch (requestCode) {
            case REQUEST_MODULE_DATA:
                // A missing data block or an empty list clears the adapter with
                // setNewInstance(null). Otherwise the returned list replaces the old items.
                ModuleDataBean bean = (ModuleDataBean) result.getData();
                ModuleDataBean.DataBean dataBean = bean.data;
                if (dataBean != null) {
                    if (dataBean.lists != null && dataBean.lists.size() != 0) {
                        mAdapter.setNewInstance(dataBean.lists);
                    } else {
                        mAdapter.setNewInstance(null);
                    }
                } else {
                    mAdapter.setNewInstance(null);
                }
                break;
        }
    }

    /**
     * Failure and load-state callbacks do nothing, so after a failed request the list keeps the
     * items it showed before.
     */
    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {

    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {

    }
}
