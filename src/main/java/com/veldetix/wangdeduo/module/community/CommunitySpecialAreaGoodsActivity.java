/*
 * Shows a searchable, paged list of special-area goods under a header with a community's logo and
 * name, and opens goods detail on tap. On start it reads the community id from the intent, wires
 * up the search box, lets the base list class set up, and then asks for the store info. List pages
 * come from requestList, which sends the current keyword. onLoadSuccess routes each response by
 * request code: it fills the header, or it replaces or appends adapter data and sets the refresh
 * layout's no-more-data flag from the returned total count.
 */
package com.veldetix.wangdeduo.module.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListActivity;
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailActivity;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityGoodsListBean;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreInfoBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.quavovel.baselibrary.wrapper.TextWatcherWrapper;
import com.zchu.rxcache.data.CacheResult;

/**
 * 社群专区商品
 */
public class CommunitySpecialAreaGoodsActivity extends BaseListActivity {
    private static final String KEY_INTENT_COMMUNITY_ID = "community_id";

    private ImageView iv_store_logo;
    private TextView tv_store_name;
    private EditText et_search;

    /**
     * mCommunityId is overwritten from the intent and becomes null if the extra is absent, since
     * getStringExtra returns null then. mKeyword goes into every list request.
     */
    private String mCommunityId = "";
    private String mKeyword = "";

    private static final int REQUEST_COMMUNITY_STORE_INFO = 1;

    public static void start(Context context, String communityId) {
        Intent starter = new Intent(context, CommunitySpecialAreaGoodsActivity.class);
        starter.putExtra(KEY_INTENT_COMMUNITY_ID, communityId);

        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community_special_area_goods;
    }

    @Override
    protected boolean isStatusBarDartFont() {
        return false;
    }

    @Override
    protected void initCommonTitleBar(View commonTitleBar) {
        super.initCommonTitleBar(commonTitleBar);

        if (commonTitleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) commonTitleBar)
                    .setTitleBarBackgroundColor(Color.parseColor("#CC3039"))
                    .setTitleText("专区商品")
                    .setTitleColor(Color.WHITE)
                    .setBackImageResource(R.drawable.bl_icon_back_white);
        }
    }

    @Override
    protected void initView() {
        iv_store_logo = findViewById(R.id.iv_store_logo);
        tv_store_name = findViewById(R.id.tv_store_name);
        et_search = findViewById(R.id.et_search);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        // Reading the intent first makes mCommunityId ready for the store-info request below, and
        // the search listeners are attached before the base class setup runs.
        getIntentData();
        initEvent();

        super.initEventAndData();
        // The response comes back to onLoadSuccess under REQUEST_COMMUNITY_STORE_INFO and fills
        // the logo and name header.
        mNetClient.requestCommunityStoreInfo(REQUEST_COMMUNITY_STORE_INFO, 1, mCommunityId);
    }

    private void getIntentData() {
        mCommunityId = getIntent().getStringExtra(KEY_INTENT_COMMUNITY_ID);
    }

    private void initEvent() {
        et_search.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                // Tracks each edit without trimming, so a refresh or load-more started before the
                // search key is pressed already uses the text typed so far.
                mKeyword = s.toString();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // On the search key the keyword is trimmed and the list restarts at page 1;
                    // for example "  shoe " is sent as "shoe".
                    mKeyword = v.getText().toString().trim();
                    pageNo = 1;
                    requestList(REQUEST_LIST, 6, pageNo, pageSize);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // of it still runs.
                return false;
            }
        });
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new CommunitySpecialAreaGoodsAdapter();
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void doItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter data holds CommunityGoodsBean items from the REQUEST_LIST response, which is
        // what this cast expects.
        CommunityGoodsListBean.CommunityGoodsBean communityGoodsBean = (CommunityGoodsListBean.CommunityGoodsBean) mAdapter.getData().get(position);
        CommunityGoodsDetailActivity.start(mActivity, mCommunityId, communityGoodsBean.product_id, CommunityGoodsDetailActivity.GOODS_TYPE_SPECIAL_AREA);
    }

    @Override
    protected void requestList(int requestCode, int loadType, int pageNo, int pageSize) {
        // loadType is echoed back to onLoadSuccess, where 3 appends to the list and any other
        // value replaces it.
        mNetClient.requestCommunitySpecialAreaGoodsList(requestCode, loadType, mKeyword, pageNo, pageSize);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        // REQUEST_LIST is the request code this class passes for every list load.
        switch (requestCode) {
            case REQUEST_COMMUNITY_STORE_INFO: {
                CommunityStoreInfoBean bean = (CommunityStoreInfoBean) result.getData();
                CommunityStoreInfoBean.DataBean data = bean.data;
                // A missing data object shows the generic server-failure toast and leaves the
                // header unchanged.
                if (data == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }

                ImageLoaderManager.getInstance().loadCircleImage(mActivity, data.communityLogo, iv_store_logo);
                tv_store_name.setText(data.communityName);
                break;
            }
            case REQUEST_LIST: {
                CommunityGoodsListBean bean = (CommunityGoodsListBean) result.getData();
                CommunityGoodsListBean.DataBean data = bean.data;
                // An empty page clears the list and shows the empty-state view, except on loadType
                // 3, where the rows already shown stay in place.
                if (data == null || data.lists == null || data.lists.size() == 0) {
                    if (loadType != 3) {
                        mAdapter.setNewInstance(null);
                        mLoadService.showCallback(EmptyJsonCallback.class);
                    }
                    return;
                }

                mLoadService.showSuccess();
                // The page count comes from the total count: count 25 with pageSize 10 gives
                // ceil(2.5) = 3 pages. The 1.0 forces floating division so the remainder is not
                // dropped.
                int totalPage = (int) Math.ceil(data.count * 1.0 / pageSize);
                if (loadType == 3) {
                    // On loadType 3, items are appended only while pageNo is within the total, and
                    // reaching the last page turns off further loading. With 3 pages, page 3 is
                    // appended and then no-more-data is set.
                    if (pageNo <= totalPage) {
                        mAdapter.addData(data.lists);
                    }

                    if (pageNo >= totalPage) {
                        refreshLayout.setNoMoreData(true);
                    }
                } else {
                    // Other load types replace the list, and no-more-data is set once pageNo
                    // reaches the page count; for example, count 8 with pageSize 10 gives 1 page,
                    // so page 1 already ends loading.
                    mAdapter.setNewInstance(data.lists);
                    refreshLayout.setNoMoreData(pageNo >= totalPage);
                }
            }
            break;
        }
    }


}
