/*
 * Shows the detail page of one goods item, identified by an id passed in the launch intent. On
 * setup it reads that id, wires the buttons, stacks four holder views (images, name, store, HTML)
 * in that order into a vertical container and requests the detail. On success the response data is
 * handed to all four holders. The add-to-cart and buy buttons open a spec popup that needs the
 * loaded data, and lifecycle, back and configuration events are passed to the image holder.
 * Failure and progress callbacks do nothing.
 */
package com.veldetix.wangdeduo.module.goods.goodsdetail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.gyf.immersionbar.ImmersionBar;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.goods.goodsdetail.bean.GoodsDetailBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.holder.GoodsDetailGoodsHolder;
import com.veldetix.wangdeduo.module.goods.goodsdetail.holder.GoodsDetailHtmlHolder;
import com.veldetix.wangdeduo.module.goods.goodsdetail.holder.GoodsDetailImgHolder;
import com.veldetix.wangdeduo.module.goods.goodsdetail.holder.GoodsDetailStoreHolder;
import com.veldetix.wangdeduo.module.goods.goodsdetail.pop.GoodsSpecPop;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.zchu.rxcache.data.CacheResult;

import java.util.List;

/**
 * Explain：商品详情
 */

public class GoodsDetailActivityBackup extends BaseActivity implements NetCallback {

    /**
     * Request code that onLoadSuccess matches to pick out the goods detail response.
     */
    private static final int REQUEST_GOODS_DETAIL = 1;
    private static final String KEY_INTENT_GOODS_ID = "goods_id";

    private NetClient mNetClient;
    private String mGoodsId = "";
    private NestedScrollView nestedScrollView;
    private LinearLayout ll_container_content;

    private View view_status_bar_bg;
    private ImageView iv_back;
    private ImageView iv_share;

    private GoodsDetailGoodsHolder mGoodsDetailNameHolder;
    private GoodsDetailImgHolder mGoodsDetailImgHolder;
    private GoodsDetailStoreHolder mGoodsDetailStoreHolder;
    private GoodsDetailHtmlHolder mGoodsDetailHtmlHolder;

    private TextView tv_add_cart;
    private TextView tv_buy;
    private GoodsDetailBean.DataBean mGoodsDetailBean;
    private GoodsSpecPop mGoodsSpecPop;

    /**
     * Launches this screen with goodsId stored under KEY_INTENT_GOODS_ID, which getIntentData
     * reads back.
     */
    public static void start(Context context, String goodsId) {
        Intent intent = new Intent(context, GoodsDetailActivityBackup.class);
        intent.putExtra(KEY_INTENT_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail_backup;
    }

    @Override
    protected boolean isUseCommonTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        nestedScrollView = findViewById(R.id.nestedScrollView);
        ll_container_content = findViewById(R.id.ll_container_content);
        view_status_bar_bg = findViewById(R.id.view_status_bar_bg);
        iv_back = findViewById(R.id.iv_back);
        iv_share = findViewById(R.id.iv_share);
        tv_add_cart = findViewById(R.id.tv_add_cart);
        tv_buy = findViewById(R.id.tv_buy);
        ImmersionBar.setStatusBarView(mActivity, view_status_bar_bg);
    }

    @Override
    protected void initEventAndData() {
        // The intent must be read first: the name holder takes mGoodsId at construction and the
        // request sends it. The holders are added in call order, so images sit on top and the HTML
        // part at the bottom; swapping these calls reorders the page.
        getIntentData();
        initEvent();
        initGoodsDetailImgHolder();
        initGoodsDetailNameHolder();
        initGoodsDetailStoreHolder();
        initGoodsDetailHtmlHolder();
        // The client reports back through this activity's NetCallback methods, and only
        // onLoadSuccess acts on the result.
        mNetClient = new NetClient(mActivity, this);
        mNetClient.requestGoodsDetail(REQUEST_GOODS_DETAIL, 1, mGoodsId);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, which replaces the empty default.
        mGoodsId = intent.getStringExtra(KEY_INTENT_GOODS_ID);
    }

    private void initGoodsDetailImgHolder() {
        mGoodsDetailImgHolder = new GoodsDetailImgHolder(mActivity);
        // Width fills the container, but height comes from SizeUtils.getHeight rather than
        // wrapping content as the other holders do.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.getHeight(1.0, 0));
        ll_container_content.addView(mGoodsDetailImgHolder.mHolderView, layoutParams);
    }

    private void initGoodsDetailNameHolder() {
        mGoodsDetailNameHolder = new GoodsDetailGoodsHolder(mActivity, mGoodsId);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_container_content.addView(mGoodsDetailNameHolder.mHolderView, layoutParams);
    }

    private void initGoodsDetailStoreHolder() {
        mGoodsDetailStoreHolder = new GoodsDetailStoreHolder(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 10 dp top margin separates the store block from the name block above it.
        layoutParams.topMargin = SizeUtils.dp2px(10);

        ll_container_content.addView(mGoodsDetailStoreHolder.mHolderView, layoutParams);
    }

    private void initGoodsDetailHtmlHolder() {
        mGoodsDetailHtmlHolder = new GoodsDetailHtmlHolder(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = SizeUtils.dp2px(10);
        // Both margins are 10 dp; the bottom one keeps space below the last block in the
        // container.
        layoutParams.bottomMargin = SizeUtils.dp2px(10);
        ll_container_content.addView(mGoodsDetailHtmlHolder.mHolderView, layoutParams);
    }

    private void initEvent() {
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        tv_add_cart.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
    }

    /**
     * Add to cart and buy open the same popup and differ only in the function type it is given.
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_cart:
                showGoodsSpecPop(true);
                break;
            case R.id.tv_buy:
                showGoodsSpecPop(false);
                break;
        }
    }

    @Override
    public void onLoadSuccess(int requestCode, int requestType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_GOODS_DETAIL:
                // The result data is cast to GoodsDetailBean, and its data field is kept for the
                // spec popup. If that field is null, the holders stay unfilled and
                // showGoodsSpecPop returns at once.
                GoodsDetailBean goodsDetailBean = (GoodsDetailBean) cacheResult.getData();
                mGoodsDetailBean = goodsDetailBean.data;
                if (mGoodsDetailBean == null) return;
                mGoodsDetailImgHolder.setDataAndRefreshHolderView(mGoodsDetailBean);
                mGoodsDetailNameHolder.setDataAndRefreshHolderView(mGoodsDetailBean);
                mGoodsDetailStoreHolder.setDataAndRefreshHolderView(mGoodsDetailBean);
                mGoodsDetailHtmlHolder.setDataAndRefreshHolderView(mGoodsDetailBean);
                break;
        }
    }

    @Override
    public void onConnectFail(int requestCode, int requestType, ApiException apiException) {
    }

    @Override
    public void onNetworkFail(int requestCode, int requestType) {
    }

    @Override
    public void onServerFail(int requestCode, int requestType, ApiException apiException) {
    }

    @Override
    public void onLoadFail(int requestCode, int requestType, ApiException apiException) {
    }

    @Override
    public void onUnknownError(int requestCode, int requestType, ApiException apiException) {
    }

    @Override
    public void onLoadStart(int requestCode, int requestType) {
    }

    @Override
    public void onLoadComplete(int requestCode, int requestType) {
    }

    private void showGoodsSpecPop(boolean isAddShop) {
        // Does nothing until a detail response has set mGoodsDetailBean. The popup is built and
        // filled once, using the first banner image as cover, or an empty string when the banner
        // list is null or empty; for example, banners "a.jpg", "b.jpg" give cover "a.jpg". Later
        // opens reuse that data and only change the function type.
        if (mGoodsDetailBean == null) return;
        if (mGoodsSpecPop == null) {
            mGoodsSpecPop = new GoodsSpecPop(mActivity);
            List<String> bannerList = mGoodsDetailBean.banner;
            String cover = "";
            if (bannerList != null && bannerList.size() > 0) {
                cover = bannerList.get(0);
            }
            mGoodsSpecPop.setData(mGoodsId, cover, mGoodsDetailBean.price);
        }
        // 0: add to cart, 1: buy now
        mGoodsSpecPop.setFuncType(isAddShop ? GoodsSpecPop.FUNC_ADD_CART : GoodsSpecPop.FUNC_BUY);
        mGoodsSpecPop.showPopupWindow();
    }

    @Override
    public void onBackPressed() {
        // The image holder is told first, because super may finish the activity.
        mGoodsDetailImgHolder.onBackPressed();
        super.onBackPressed();
    }

    /**
     * Pause, resume, destroy and configuration changes are each forwarded to the image holder
     * after the framework call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mGoodsDetailImgHolder.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGoodsDetailImgHolder.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGoodsDetailImgHolder.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mGoodsDetailImgHolder.onConfigurationChanged(newConfig);
    }
}
