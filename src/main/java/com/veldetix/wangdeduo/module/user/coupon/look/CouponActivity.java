/*
 * Lists the user's coupons with one tab per state, using the list, refresh layout, load-state and
 * paging fields of BaseListActivity. The selected tab index is the single piece of state:
 * requestList turns it into the request type, onTabSelect resets paging and reloads, and the
 * adapter uses it for each row's label and background. onLoadSuccess replaces the list for
 * ordinary loads and appends for loadType 3, switching to the empty page or marking no more data
 * as needed.
 */
package com.veldetix.wangdeduo.module.user.coupon.look;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.kingja.loadsir.core.Transport;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListActivity;
import com.veldetix.wangdeduo.module.user.coupon.common.CouponBean;
import com.veldetix.wangdeduo.module.user.coupon.look.bean.CouponListBean;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.widget.CommonTabBean;
import com.quavovel.baselibrary.widget.CommonTabLayout;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券，按状态分Tab：未使用、已使用、已过期
 */
public class CouponActivity extends BaseListActivity {

    /**
     * Tab顺序与请求的type对应：type = Tab索引 + 1（1 未使用，2 已使用，3 已过期）
     */
    private static final String[] TAB_TITLES = {"未使用", "已使用", "已过期"};

    private CommonTabLayout commonTabLayout;

    /**
     * Current tab, 0 to 2. The start extra is clamped into that range, e.g. 5 becomes 2 and -1
     * becomes 0, so TAB_TITLES lookups stay in bounds.
     */
    private int mSelectedTabIndex;

    /**
     * @param tabIndex 首次显示的Tab，从0开始
     */
    public static void start(Context context, int tabIndex) {
        Intent intent = new Intent(context, CouponActivity.class);
        intent.putExtra("key_intent_selected_tab_index", tabIndex);
        context.startActivity(intent);
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleBar).setTitleText("我的优惠券");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void initView() {
        // refreshLayout and recyclerView are the parent's fields, assigned here from this layout.
        commonTabLayout = findViewById(R.id.commonTabLayout);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        // 列表请求读取mSelectedTabIndex，所以必须在super.initEventAndData()之前确定
        mSelectedTabIndex = Math.max(0, Math.min(getIntent().getIntExtra("key_intent_selected_tab_index", 0), TAB_TITLES.length - 1));
        // Tabs are built before the first load so the highlighted tab matches the list that is
        // requested.
        initTabLayout();
        super.initEventAndData();
        // Only the empty page's image and text are changed, and the change applies to every later
        // showCallback(EmptyCallback.class).
        mLoadService.setCallBack(EmptyCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                ImageView iv_bl_loadsir_empty = view.findViewById(R.id.iv_bl_loadsir_empty);
                iv_bl_loadsir_empty.setImageResource(R.drawable.data_empty_coupon);
                TextView tv_bl_loadsir_empty = view.findViewById(R.id.tv_bl_loadsir_empty);
                tv_bl_loadsir_empty.setText("暂无优惠券");
            }
        });
    }

    private void initTabLayout() {
        List<CommonTabBean> tabBeans = new ArrayList<>();
        for (String title : TAB_TITLES) {
            tabBeans.add(new CommonTabBean(title, false, -1, -1));
        }
        commonTabLayout.setTabData(tabBeans);
        // setCurrentItem runs before the listener is attached, so the initial selection cannot
        // trigger onTabSelect's reload.
        commonTabLayout.setCurrentItem(mSelectedTabIndex);
        commonTabLayout.setOnTabSelectListener(new CommonTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(View tabView, int position) {
                mSelectedTabIndex = position;
                // 清空上一个Tab的列表，加载失败时显示状态页
                mAdapter.setNewInstance(null);
                mLoadService.showCallback(LoadingCallback.class);
                // Paging restarts at page 1 and the no-more-data flag is cleared, because the new
                // tab has its own total.
                pageNo = 1;
                refreshLayout.resetNoMoreData();
                // 6：切换筛选条件后重新加载
                requestList(REQUEST_LIST, 6, pageNo, pageSize);
            }

            // Tapping the current tab again does nothing.
            @Override
            public void onTabReselect(View tabView, int position) {

            }
        });
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new CouponAdapter();
    }

    @Override
    protected void requestList(int requestCode, int loadType, int pageNo, int pageSize) {
        // Every request, refreshes and load-more pages included, reads the current tab, so a
        // switch changes all later pages.
        mNetClient.requestCouponList(requestCode, loadType, mSelectedTabIndex + 1, pageNo, pageSize);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        // Other request codes are ignored here.
        if (requestCode == REQUEST_LIST) {
            CouponListBean.DataBean bean = ((CouponListBean) cacheResult.getData()).data;
            if (bean == null || bean.lists == null || bean.lists.size() == 0) {
                // An empty load-more page keeps the rows already shown. Any other empty load
                // clears the list and shows the empty page.
                if (loadType != 3) {
                    mAdapter.setNewInstance(null);
                    mLoadService.showCallback(EmptyCallback.class);
                }
                return;
            }
            mLoadService.showSuccess();
            // Page count from the server's total, e.g. count 25 with pageSize 10 gives ceil(2.5) =
            // 3, and count 0 gives 0.
            int totalPage = (int) Math.ceil(bean.count * 1.0 / pageSize);
            if (loadType == 3) {
                // A load-more page is appended only while pageNo has not passed the last page.
                if (pageNo <= totalPage) {
                    mAdapter.addData(bean.lists);
                }
            } else {
                // Any other load type replaces the rows.
                mAdapter.setNewInstance(bean.lists);
            }
            // Reaching or passing the last page stops further loading, e.g. page 3 of 3.
            if (pageNo >= totalPage) {
                refreshLayout.setNoMoreData(true);
            }
        }
    }

    /**
     * 优惠券条目。未使用的亮色显示，已使用和已过期的暗色显示
     */
    private class CouponAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {

        CouponAdapter() {
            super(R.layout.item_coupon);
        }

        @Override
        protected void convert(BaseViewHolder helper, CouponBean item) {
            FormatUtils.formatPriceFront(helper.getView(R.id.tv_coupon_amount), item.reduce_money);
            helper.setText(R.id.tv_coupon_name, item.name);
            helper.setText(R.id.tv_coupon_use_condition, item.describe);
            // The validity period joins the server's start and end text with 至.
            helper.setText(R.id.tv_coupon_time, item.start_time + "至" + item.end_time);
            // Every row shows the current tab's title as its state, so rows bound after a tab
            // switch follow the new tab.
            helper.setText(R.id.tv_coupon_state, TAB_TITLES[mSelectedTabIndex]);
            // The background follows the selected tab, not any field of the coupon.
            helper.setBackgroundResource(R.id.ll_container_coupon_amount,
                    mSelectedTabIndex == 0 ? R.drawable.bg_coupon_left_light : R.drawable.bg_coupon_left_dark);
        }
    }
}
