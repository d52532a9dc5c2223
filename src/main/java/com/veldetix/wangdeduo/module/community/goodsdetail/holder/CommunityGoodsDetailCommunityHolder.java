/*
 * Builds the community section of a goods detail page: the store logo and name, a count of agent
 * goods, an enter-store button, and a horizontal list of recommended goods. initHolderView
 * inflates the layout, wires the click handlers and creates the NetClient. RefreshHolderView then
 * fires two requests tagged with request codes. Both responses come back through onLoadSuccess,
 * which switches on the code to update the store header or the list. mCommunityId is fixed at
 * construction and shared by both requests and both navigation targets. The store info received is
 * kept for later callers.
 */
package com.veldetix.wangdeduo.module.community.goodsdetail.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailActivity;
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailBean;
import com.veldetix.wangdeduo.module.community.goodsdetail.adapter.SameCommunityGoodsAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.CommunityStoreActivity;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityGoodsListBean;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreInfoBean;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

/**
 * Description : 商品详情-社区信息
 */
public class CommunityGoodsDetailCommunityHolder extends BaseHolder<CommunityGoodsDetailBean.DataBean> implements NetCallback {

    private ImageView iv_store_logo;
    private TextView tv_store_name;
    private TextView tv_goods_count;
    private TextView tv_enter_store;
    private RecyclerView recyclerView;
    private SameCommunityGoodsAdapter mAdapter;

    private NetClient mNetClient;
    /**
     * This id is used for the requests, for opening the store, and for opening recommended goods.
     */
    private String mCommunityId = "";
    /**
     * The request codes only tell the responses apart in onLoadSuccess. The values just need to be
     * distinct.
     */
    private final static int REQUEST_SAME_STORE_GOODS_LIST = 0x00;
    private final static int REQUEST_COMMUNITY_STORE_INFO = 0x01;
    private final static int REQUEST_COMMUNITY_RECOMMEND_GOODS_LIST = 0x02;

    /**
     * Stays null until a store-info response with non-null data arrives.
     */
    private CommunityStoreInfoBean.DataBean mCommunityStoreBean;

    public CommunityGoodsDetailCommunityHolder(Context context, String communityId) {
        super(context);
        mCommunityId = communityId;
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_community_goods_detail_community, null);

        iv_store_logo = view.findViewById(R.id.iv_store_logo);
        tv_store_name = view.findViewById(R.id.tv_store_name);
        tv_goods_count = view.findViewById(R.id.tv_goods_count);
        tv_enter_store = view.findViewById(R.id.tv_enter_store);
        recyclerView = view.findViewById(R.id.recyclerView);

        // The NetClient is created here, so RefreshHolderView must not run before initHolderView,
        // or mNetClient would be null.
        initEvent();
        initRecyclerView();
        mNetClient = new NetClient(mContext, this);
        return view;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new SameCommunityGoodsAdapter();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The clicked goods item opens its own detail page in the same community, marked
                // as the recommend type.
                CommunityGoodsListBean.CommunityGoodsBean bean = mAdapter.getData().get(position);
                CommunityGoodsDetailActivity.start(mContext, mCommunityId, bean.product_id, CommunityGoodsDetailActivity.GOODS_TYPE_RECOMMEND);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    private void initEvent() {
        tv_enter_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login instead of the store page. The store does not
                // open after login from here.
                if (!UserInfoManager.getInstance(mContext).isLogin()) {
                    LoginActivity.start(mContext);
                    return;
                }
                CommunityStoreActivity.start(mContext, mCommunityId);
            }
        });
    }


    @Override
    public void RefreshHolderView(CommunityGoodsDetailBean.DataBean bean) {
        // The bean argument is ignored. Both requests use only mCommunityId, and each refresh
        // sends both requests again.
        mNetClient.requestCommunityStoreInfo(REQUEST_COMMUNITY_STORE_INFO, 1, mCommunityId);
        mNetClient.requestCommunityRecommendGoodsList(REQUEST_COMMUNITY_RECOMMEND_GOODS_LIST, 1, mCommunityId,1,10);
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_COMMUNITY_STORE_INFO:
                // The response data is cast according to the request code. A mismatch between the
                // code and the response type would throw a ClassCastException.
                CommunityStoreInfoBean storeInfoBean = (CommunityStoreInfoBean) cacheResult.getData();
                CommunityStoreInfoBean.DataBean storeInfoBeanData = storeInfoBean.data;
                // A response with null data shows a server-failure toast and leaves the header and
                // mCommunityStoreBean unchanged.
                if (storeInfoBeanData == null) {
                    ToastUtils.showServerFail(mContext);
                    return;
                }
                mCommunityStoreBean = storeInfoBeanData;
                ImageLoaderManager.getInstance().loadRoundRectImage(mContext, storeInfoBeanData.communityLogo, iv_store_logo, SizeUtils.dp2px(13), 0, CornerType.ALL);
                tv_store_name.setText(storeInfoBeanData.communityName);
                break;
            case REQUEST_COMMUNITY_RECOMMEND_GOODS_LIST:
                CommunityGoodsListBean listBean = (CommunityGoodsListBean) cacheResult.getData();
                CommunityGoodsListBean.DataBean dataBean = listBean.data;
                // An empty or missing list clears the adapter. The count label is still updated
                // whenever the data object exists, for example "0个代理商品". If the data object is
                // null, the old count stays.
                if (dataBean == null || dataBean.lists == null || dataBean.lists.size() == 0) {
                    mAdapter.setNewInstance(null);
                    if (dataBean != null) {
                        tv_goods_count.setText(dataBean.count + "个代理商品");
                    }
                    return;
                }
                tv_goods_count.setText(dataBean.count + "个代理商品");
                mAdapter.setNewInstance(dataBean.lists);

                break;

        }
    }

    /**
     * Returns null until a store-info load succeeds.
     */
    public CommunityStoreInfoBean.DataBean getCommunityStoreInfoBean() {
        return mCommunityStoreBean;
    }

    /**
     * Load failures and error callbacks do nothing, so the views keep their previous contents.
     */
    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {

    }
}
