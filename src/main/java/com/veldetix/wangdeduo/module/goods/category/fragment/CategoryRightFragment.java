/*
 * Right-hand pane for one first-level category: a strip of second-level categories, a paged goods
 * list, and possibly an ad banner and a popup listing every child. The category and its index
 * arrive through the Bundle built in newInstance; initEventAndData reads them, sets up the views,
 * selects the first child and requests page 1 of its goods, then requests an ad for indexes 0 to 4
 * or opens the popup directly for any other index. Responses come back through NetCallback, told
 * apart by REQUEST_GOODS_LIST and REQUEST_CATEGORY_AD, and loadType 3 marks a load-more page that
 * is appended rather than replacing the list. mCurSelectedIndex and mPageIndex are shared by the
 * strip, the popup and the load-more listener, so each selection resets the page to 1 and records
 * the new index.
 */
package com.veldetix.wangdeduo.module.goods.category.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.ad.AdBean;
import com.veldetix.wangdeduo.module.ad.factory.BannerAdFactory;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.module.goods.bean.GoodsListBean;
import com.veldetix.wangdeduo.module.goods.category.adapter.CategoryGoodsAdapter;
import com.veldetix.wangdeduo.module.goods.category.adapter.CategoryLevelTwoAdapter;
import com.veldetix.wangdeduo.module.goods.category.bean.CategoryBean;
import com.veldetix.wangdeduo.module.goods.category.pop.CategoryLevelTwoPop;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.goods.goodsdetail.pop.GoodsSpecPop;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.quavovel.baselibrary.base.BaseFragment;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.widget.CenterLayoutManager;
import com.zchu.rxcache.data.CacheResult;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Description:分类右侧Fragment
 */
public class CategoryRightFragment extends BaseFragment implements NetCallback {
    private ImageView iv_expand;
    private RecyclerView rv_level_two;

    private LinearLayout ll_container;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv_goods;
    private View view_cover;
    private View view_anchor;

    private CategoryLevelTwoAdapter mCategoryLevelTwoAdapter;
    private CategoryGoodsAdapter mCategoryGoodsAdapter;

    /**
     * Built anew on each showCategoryLevelTwoPop call; the cover's click listener dismisses
     * whichever instance is current.
     */
    private CategoryLevelTwoPop popCategoryLevel;

    private CenterLayoutManager mCenterLayoutManager;

    /**
     * The first-level entry read from the arguments; mChildren holds the same children list
     * reference, so flag changes through either one touch the same beans.
     */
    private CategoryBean.CategoryItemBean mCategoryItemBean;
    private List<CategoryBean.ChildBean> mChildren;

    private NetClient mNetClient;
    private GoodsSpecPop mGoodsSpecPop;

    private static final int REQUEST_GOODS_LIST = 1;
    private static final int REQUEST_CATEGORY_AD = 2;

    //一级分类的角标(-1=默认值)
    private int mParentIndex = -1;

    //一级分类选中的子分类角标
    private int mCurSelectedIndex = -1;

    /**
     * Page last requested for the selected child: set to 1 on each new selection, raised by
     * load-more, and lowered in revertPageIndex when that page fails.
     */
    private int mPageIndex = 1;
    /**
     * Used both in the requests and to work out totalPage from the returned count.
     */
    private int mPageSize = 10;

    /**
     * Packs the entry and its first-level index into the arguments; putSerializable needs the bean
     * to be Serializable, which CategoryBean's nested classes provide.
     */
    public static CategoryRightFragment newInstance(CategoryBean.CategoryItemBean itemBean, int parentIndex) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_bundle_category_item_bean", itemBean);
        bundle.putInt("key_bundle_parent_index", parentIndex);

        CategoryRightFragment fragment = new CategoryRightFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category_right;
    }

    @Override
    protected void initView(View view) {
        view_anchor = view.findViewById(R.id.view_anchor);
        ll_container = view.findViewById(R.id.ll_container);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rv_level_two = view.findViewById(R.id.rv_level_two);
        iv_expand = view.findViewById(R.id.iv_expand);
        rv_goods = view.findViewById(R.id.rv_goods);
        view_cover = view.findViewById(R.id.view_cover);
    }

    @Override
    protected void initEventAndData() {
        // Created first because the child selection and the ad switch below both send requests
        // through it.
        mNetClient = new NetClient(mActivity, this);

        // The arguments must be read before anything uses mCategoryItemBean or mChildren, and both
        // adapters must exist before the first selection fills the strip.
        getArgumentsData();
        initEvent();
        initSmartRefreshLayout();
        initLevelTwoRecyclerView();
        initGoodsRecyclerView();

        if (mCategoryItemBean.children != null) {
            // The expand button shows past four children, matching showCategoryLevelTwoPop, which
            // returns early for four or fewer; e.g. 6 children shows it, 4 hides it.
            iv_expand.setVisibility(mChildren.size() > 4 ? View.VISIBLE : View.GONE);
            // Flags are cleared so that exactly the first child starts selected, and index 0
            // becomes the one tracked by the strip, the popup and load-more.
            for (int i = 0; i < mChildren.size(); i++) {
                CategoryBean.ChildBean childBean = mChildren.get(i);
                childBean.selected = false;
            }

            mChildren.get(0).selected = true;
            mCurSelectedIndex = 0;
            mCategoryLevelTwoAdapter.setNewInstance(mChildren);

            // Load type 1 is a fresh first page, which replaces the goods list in onLoadSuccess.
            mNetClient.requestGoodsList(REQUEST_GOODS_LIST, 1, mChildren.get(0).product_category_id,
                    mPageIndex, mPageSize);
        }

        //前五个一级分类带广告位，其余直接弹出二级分类
        switch (mParentIndex) {
            // Indexes 0 to 4 each request an ad with their own slot code, and the popup then opens
            // from the ad response or from adLoadFail; any other index skips the ad and opens the
            // popup at the anchor straight away.
            case 0:
                mNetClient.requestAd(REQUEST_CATEGORY_AD, "61");
                break;
            case 1:
                mNetClient.requestAd(REQUEST_CATEGORY_AD, "62");
                break;
            case 2:
                mNetClient.requestAd(REQUEST_CATEGORY_AD, "63");
                break;
            case 3:
                mNetClient.requestAd(REQUEST_CATEGORY_AD, "64");
                break;
            case 4:
                mNetClient.requestAd(REQUEST_CATEGORY_AD, "65");
                break;
            default:
                showCategoryLevelTwoPop(view_anchor, 0, 0);
                break;
        }
    }

    /**
     * 接收一级分类传递过来的数据
     */
    private void getArgumentsData() {
        Bundle bundle = getArguments();
        // Relies on newInstance having written the arguments; both keys must match the ones used
        // there.
        mCategoryItemBean = (CategoryBean.CategoryItemBean) bundle.getSerializable("key_bundle_category_item_bean");
        mParentIndex = bundle.getInt("key_bundle_parent_index");
        // May be null; initEventAndData and showCategoryLevelTwoPop check children before using
        // it.
        mChildren = mCategoryItemBean.children;
    }

    private void initSmartRefreshLayout() {
        // Pull-to-refresh is off; paging happens through the load-more listener below.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request so onLoadSuccess compares the new page with totalPage;
                // revertPageIndex lowers it again on failure. Load type 3 tells onLoadSuccess to
                // append.
                mPageIndex++;
                //加载类型3=加载更多
                mNetClient.requestGoodsList(REQUEST_GOODS_LIST, 3,
                        mCategoryItemBean.children.get(mCurSelectedIndex).product_category_id, mPageIndex, mPageSize);
            }
        });
    }

    /**
     * 初始化二级分类
     */
    private void initLevelTwoRecyclerView() {
        mCenterLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rv_level_two.setLayoutManager(mCenterLayoutManager);
        mCategoryLevelTwoAdapter = new CategoryLevelTwoAdapter();
        rv_level_two.setAdapter(mCategoryLevelTwoAdapter);
        mCategoryLevelTwoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<CategoryBean.ChildBean> data = mCategoryLevelTwoAdapter.getData();

                CategoryBean.ChildBean childBean = data.get(position);

                // Re-tapping the selected child skips the flag swap but still scrolls, resets to
                // page 1 and reloads its goods.
                if (position != mCurSelectedIndex) {
                    CategoryBean.ChildBean lastSelectedBean = data.get(mCurSelectedIndex);

                    lastSelectedBean.selected = false;
                    childBean.selected = true;

                    // Only the old and new rows change, so two item updates are enough.
                    mCategoryLevelTwoAdapter.notifyItemChanged(mCurSelectedIndex);
                    mCategoryLevelTwoAdapter.notifyItemChanged(position);
                }

                mCenterLayoutManager.smoothScrollToPosition(rv_level_two, new RecyclerView.State(), position);

                mPageIndex = 1;
                mNetClient.requestGoodsList(REQUEST_GOODS_LIST, 1, childBean.product_category_id,
                        mPageIndex, mPageSize);

                // Clears a no-more-data state left by the previous child so load-more works again
                // for the new one.
                refreshLayout.resetNoMoreData();

                // Updated last because the lines above still need the old index to unflag the
                // previous child.
                mCurSelectedIndex = position;
            }
        });
    }

    private void initGoodsRecyclerView() {
        rv_goods.setLayoutManager(new LinearLayoutManager(mActivity));
        mCategoryGoodsAdapter = new CategoryGoodsAdapter();
        rv_goods.setAdapter(mCategoryGoodsAdapter);

        // Registers the add-to-cart icon so its taps reach the child-click listener, which opens
        // the spec popup for that row's goods.
        mCategoryGoodsAdapter.addChildClickViewIds(R.id.iv_add_cart);
        mCategoryGoodsAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<GoodsBean> data = mCategoryGoodsAdapter.getData();
                GoodsBean bean = data.get(position);

                showGoodsSpecPop(bean);
            }
        });

        mCategoryGoodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                List<GoodsBean> data = mCategoryGoodsAdapter.getData();
                GoodsBean bean = data.get(position);

                // A tap on the rest of the row opens the goods detail page for the row's
                // product_id.
                GoodsDetailActivity.start(mActivity, bean.product_id);
            }
        });
    }

    private void initEvent() {
        iv_expand.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            //展开
            case R.id.iv_expand:
                showCategoryLevelTwoPop(view_anchor, 0, 0);
                break;
        }
    }

    /**
     * Builds and shows a fresh popup listing every child, covering the pane with view_cover while
     * it is open. A positive xOffset shows it at those coordinates, which the ad path uses;
     * otherwise it is anchored to view. Picking an item runs the same steps as a tap in the strip,
     * so both stay in step through mCurSelectedIndex and the shared flags.
     */
    private void showCategoryLevelTwoPop(View view, int xOffset, int yOffset) {
        // With four or fewer children, or none, no popup is shown, matching the hidden expand
        // button.
        if (mCategoryItemBean.children == null || mCategoryItemBean.children.size() <= 4) {
            return;
        }

        popCategoryLevel = new CategoryLevelTwoPop(mActivity);

        popCategoryLevel.setOnBeforeShowCallback(new BasePopupWindow.OnBeforeShowCallback() {
            @Override
            public boolean onBeforeShow(View popupView, View anchorView, boolean isShowUp) {
                view_cover.setVisibility(View.VISIBLE);
                // Returning true lets the popup go on to show after the cover is made visible.
                return true;
            }
        });

        popCategoryLevel.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_cover.setVisibility(View.GONE);
            }
        });

        popCategoryLevel.setOnAlfItemClickListener(new CategoryLevelTwoPop.OnAlfItemClickListener() {
            @Override
            public void onAlfItemClick(int position, View view) {
                popCategoryLevel.dismiss();

                // Same selection steps as the strip's click handler: unflag the old child, flag
                // the new, refresh both rows, scroll, reload page 1 and clear no-more-data.
                if (position != mCurSelectedIndex) {
                    mChildren.get(mCurSelectedIndex).selected = false;
                    mChildren.get(position).selected = true;

                    mCategoryLevelTwoAdapter.notifyItemChanged(mCurSelectedIndex);
                    mCategoryLevelTwoAdapter.notifyItemChanged(position);
                }

                mCenterLayoutManager.smoothScrollToPosition(rv_level_two, new RecyclerView.State(), position);

                mPageIndex = 1;
                mNetClient.requestGoodsList(REQUEST_GOODS_LIST, 1, mChildren.get(position).product_category_id,
                        mPageIndex, mPageSize);

                refreshLayout.resetNoMoreData();

                mCurSelectedIndex = position;
            }
        });

        // The cover lies over the pane while the popup shows; tapping it closes the popup, and the
        // dismiss listener hides the cover again.
        view_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popCategoryLevel.isShowing()) {
                    popCategoryLevel.dismiss();
                }
            }
        });

        popCategoryLevel.setData(mCategoryItemBean.children);
        popCategoryLevel.setOutSideTouchable(true);
        // The anchor-based callers pass 0 and get showPopupWindow(view); the ad path passes
        // dp2px(98), which is positive.
        if (xOffset > 0) {
            popCategoryLevel.showPopupWindow(xOffset, yOffset);
        } else {
            popCategoryLevel.showPopupWindow(view);
        }
    }

    /**
     * 弹出选择规格的Pop
     */
    private void showGoodsSpecPop(GoodsBean itemBean) {
        if (itemBean == null) {
            return;
        }

        // A new spec popup per tap, set to the add-to-cart function; its selection callback does
        // nothing here.
        mGoodsSpecPop = new GoodsSpecPop(mActivity);
        mGoodsSpecPop.setOnSelectListener(new GoodsSpecPop.OnSelectListener() {
            @Override
            public void onSelect(String price, boolean deliveryEnable) {

            }
        });

        mGoodsSpecPop.setData(itemBean.store_id, itemBean.product_id, itemBean.image, itemBean.price);
        mGoodsSpecPop.setFuncType(GoodsSpecPop.FUNC_ADD_CART);
        mGoodsSpecPop.showPopupWindow();
    }

    /**
     * 广告加载失败的处理
     */
    private void adLoadFail(int requestCode) {
        // Only a failed ad request opens the popup here, so a page without an ad still offers the
        // child list; goods-list failures pass through untouched.
        if (requestCode == REQUEST_CATEGORY_AD) {//广告加载失败！
            showCategoryLevelTwoPop(view_anchor, 0, 0);
        }
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // Ends any load-more animation before the page index is reverted.
        refreshLayout.finishLoadMore();
        revertPageIndex(requestCode, loadType);
        adLoadFail(requestCode);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        revertPageIndex(requestCode, loadType);
        adLoadFail(requestCode);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        switch (requestCode) {
            case REQUEST_GOODS_LIST: {
                GoodsListBean goodsBean = (GoodsListBean) result.getData();
                GoodsListBean.DataBean data = goodsBean.data;
                // An empty page: a fresh load clears the list, while load-more (type 3) keeps the
                // items already shown.
                if (data == null || data.lists == null || data.lists.size() == 0) {
                    if (loadType != 3) {
                        mCategoryGoodsAdapter.setNewInstance(null);
                    }
                    return;
                }

                // Pages needed for count items, rounded up: count 23 with size 10 gives 2.3, so 3
                // pages.
                int totalPage = (int) Math.ceil(data.count * 1.0 / mPageSize);

                if (loadType == 3) {
                    // Appends while the page is in range and stops load-more on reaching the last
                    // page; e.g. page 3 of 3 appends and then sets no more data.
                    if (mPageIndex <= totalPage) {
                        mCategoryGoodsAdapter.addData(data.lists);
                    }

                    if (mPageIndex >= totalPage) {
                        refreshLayout.setNoMoreData(true);
                    }
                } else {
                    // A fresh load replaces the list; if one page holds everything, e.g. count 7
                    // giving totalPage 1, load-more is switched off at once.
                    mCategoryGoodsAdapter.setNewInstance(data.lists);
                    if (mPageIndex >= totalPage) {
                        refreshLayout.setNoMoreData(true);
                    }
                }
            }
            break;
            case REQUEST_CATEGORY_AD: {
                AdBean bean = (AdBean) result.getData();
                AdBean.DataBean data = bean.data;
                if (data == null) {
                    return;
                }

                // The ratio and dp2px(108) go to SizeUtils.getHeight, whose result sizes the
                // banner and sets the popup's vertical offset below.
                double heightPercent = 0.3501945436000824;
                int imageHeight = SizeUtils.getHeight(heightPercent, SizeUtils.dp2px(108));

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
                lp.rightMargin = SizeUtils.dp2px(10);
                lp.topMargin = SizeUtils.dp2px(10);

                BannerAdFactory adFactory = new BannerAdFactory();
                View adView = adFactory.createAd(mActivity, data)
                        .showOrGetView();
                // Index 0 puts the banner above the other children of ll_container.
                ll_container.addView(adView, 0, lp);

                // With ad items the popup opens at a fixed offset below the banner; an empty ad
                // list falls back to the anchor.
                if (data.lists.size() > 0) {
                    showCategoryLevelTwoPop(adView, SizeUtils.dp2px(98),
                            imageHeight + SizeUtils.dp2px(95));
                } else {
                    showCategoryLevelTwoPop(view_anchor, 0, 0);
                }
            }
            break;
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        revertPageIndex(requestCode, loadType);
        adLoadFail(requestCode);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        revertPageIndex(requestCode, loadType);
        adLoadFail(requestCode);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        revertPageIndex(requestCode, loadType);
        adLoadFail(requestCode);
    }

    /**
     * Undoes the increment from onLoadMore so a retry requests the same page; the page is never
     * lowered below 1, and fresh loads and ad requests leave it as it is.
     */
    private void revertPageIndex(int requestCode, int loadType) {
        if (requestCode == REQUEST_GOODS_LIST && loadType == 3 && mPageIndex > 1) {
            mPageIndex--;
        }
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
        // Stops the load-more animation once a request has finished.
        refreshLayout.finishLoadMore();
    }
}
