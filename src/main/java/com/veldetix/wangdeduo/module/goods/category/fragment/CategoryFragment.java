/*
 * Shows the first-level categories in a list and hosts a child fragment for the chosen one.
 * initEventAndData wires the search entry and the list, then asks NetClient for the category data
 * under REQUEST_CATEGORY_DATA, and the answer arrives through the NetCallback methods. On success
 * the first category is flagged, handed to the adapter and shown by swapping a
 * CategoryRightFragment into the container; a later tap repeats the same flag-and-swap for the
 * tapped row. The adapter's item list and the selected flags on its beans are the state that both
 * the click handler and onLoadSuccess change.
 */
package com.veldetix.wangdeduo.module.goods.category.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.goods.category.adapter.CategoryLevelOneAdapter;
import com.veldetix.wangdeduo.module.goods.category.bean.CategoryBean;
import com.veldetix.wangdeduo.module.goods.search.SearchActivity;
import com.quavovel.baselibrary.base.BaseFragment;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.widget.CenterLayoutManager;
import com.zchu.rxcache.data.CacheResult;

import java.util.List;

/**
 * Description:分类Fragment
 */
public class CategoryFragment extends BaseFragment implements NetCallback {
    private TextView tv_search_entry;
    private RecyclerView recyclerView;

    private CenterLayoutManager mCenterLayoutManager;

    private CategoryLevelOneAdapter mAdapter;
    private NetClient mNetClient;

    /**
     * Request code handed to NetClient, so onLoadSuccess can pick this response out.
     */
    private static final int REQUEST_CATEGORY_DATA = 1;

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarEnable(false)
                .init();
    }

    @Override
    protected void initView(View view) {
        tv_search_entry = view.findViewById(R.id.tv_search_entry);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        // mAdapter must exist before onLoadSuccess fills it, so the list is set up before the
        // request is sent.
        initEvent();
        initRecyclerView();

        //网络请求加载商品分类数据
        mNetClient = new NetClient(mActivity, this);
        // 1 is passed as the load type; onLoadSuccess here switches on requestCode and does not
        // look at loadType.
        mNetClient.requestCategoryData(REQUEST_CATEGORY_DATA, 1);
    }

    /**
     * 初始化一级分类
     */
    private void initRecyclerView() {
        mCenterLayoutManager = new CenterLayoutManager(mActivity);
        recyclerView.setLayoutManager(mCenterLayoutManager);
        mAdapter = new CategoryLevelOneAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every flag is cleared first, so exactly one row ends up selected whatever was
                // selected before.
                List<CategoryBean.CategoryItemBean> data = mAdapter.getData();

                for (int i = 0; i < data.size(); i++) {
                    CategoryBean.CategoryItemBean bean = data.get(i);
                    bean.selected = false;
                }

                CategoryBean.CategoryItemBean bean = data.get(position);
                if (!bean.selected) {
                    bean.selected = true;
                }

                // A full refresh is used because any row may have lost its flag; the list then
                // scrolls to the tapped row.
                mAdapter.notifyDataSetChanged();
                mCenterLayoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
                // Each tap, even on the row already selected, builds a new right-hand fragment,
                // which requests its goods and ad again.
                switchFragment(bean, position);
            }
        });
    }

    /**
     * Replaces whatever sits in fl_fragment_container with a fresh CategoryRightFragment; position
     * goes along because the right side picks its ad slot from it. commitAllowingStateLoss lets
     * the swap run even after the state has been saved, though such a swap can be lost on restore.
     */
    private void switchFragment(CategoryBean.CategoryItemBean bean, int position) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        ft.replace(R.id.fl_fragment_container, CategoryRightFragment.newInstance(bean, position));

        ft.commitAllowingStateLoss();
    }

    private void initEvent() {
        // The fragment itself is the listener; the search entry's id is handled in processClick.
        tv_search_entry.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            //搜索
            case R.id.tv_search_entry:
                SearchActivity.start(mActivity);
                break;
        }
    }

    /**
     * The loading and failure callbacks are empty, so a failed category request leaves the list
     * blank with no message.
     */
    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {

    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        switch (requestCode) {
            case REQUEST_CATEGORY_DATA:
                CategoryBean bean = (CategoryBean) result.getData();
                CategoryBean.DataBean data = bean.data;
                // A missing or empty list returns early, leaving the adapter empty and no
                // right-hand fragment attached.
                if (data == null || data.category == null || data.category.size() == 0) {
                    return;
                }
                // Mirrors a tap on row 0: flag it, fill the list, then show its right-hand
                // fragment with parent index 0.
                data.category.get(0).selected = true;
                mAdapter.setNewInstance(data.category);
                switchFragment(data.category.get(0), 0);
                break;
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }
}
