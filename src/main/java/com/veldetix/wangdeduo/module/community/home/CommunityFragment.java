/*
 * Lists communities with paging, keyword search and an expandable intro per row, built on
 * BaseListFragment's list, refresh and load-state handling. Inside MainActivity it loads all
 * communities. Hosted elsewhere, it loads the followed communities and also requests a banner ad
 * that becomes a list header. Both responses arrive in onLoadSuccess and are told apart by request
 * code. Row taps need a login and open the community's store, while the expand toggle flips a flag
 * on the bean and refreshes that row with a payload.
 */
package com.veldetix.wangdeduo.module.community.home;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListFragment;
import com.veldetix.wangdeduo.module.ad.AdBean;
import com.veldetix.wangdeduo.module.ad.factory.BannerAdFactory;
import com.veldetix.wangdeduo.module.community.storedetail.CommunityStoreActivity;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.wrapper.TextWatcherWrapper;
import com.zchu.rxcache.data.CacheResult;

public class CommunityFragment extends BaseListFragment {

    /**
     * Must differ from the list request code REQUEST_LIST, because onLoadSuccess picks its
     * branch by request code.
     */
    private static final int REQUEST_BANNER_AD = 1;
    private View view_status_bar_bg;
    private EditText et_search;
    /**
     * Search keyword sent with every list request; typing stores it as typed, while the search key
     * stores it trimmed.
     */
    private String mKeyword = "";

    public static CommunityFragment newInstance() {
        return new CommunityFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community;
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initImmersionBar() {
        // Draws the status bar over view_status_bar_bg without dark font, with keyboard handling
        // and navigation bar options turned off.
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(false, 0.2f)
                .navigationBarEnable(false)
                .statusBarView(view_status_bar_bg)
                .init();
    }

    @Override
    protected void initView(View rootView) {
        view_status_bar_bg = rootView.findViewById(R.id.view_status_bar_bg);
        et_search = rootView.findViewById(R.id.et_search);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        // The status bar view and listeners are set up before the base setup runs.
        ImmersionBar.setStatusBarView(mActivity, view_status_bar_bg);
        initEvent();
        super.initEventAndData();
        // The banner ad is requested only outside MainActivity, after the base setup has run.
        if (!isInMainActivity())
            mNetClient.requestAd(REQUEST_BANNER_AD, "74");
    }

    private void initEvent() {
        et_search.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable editable) {
                mKeyword = editable.toString();
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // A search restarts from the first page with the trimmed keyword; returning false
                // leaves the key event to its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = textView.getText().toString().trim();
                    pageNo = 1;
                    requestList(REQUEST_LIST, 6, pageNo, pageSize);
                }
                return false;
            }
        });
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new CommunityAdapter();
    }

    @Override
    protected void doItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Without a login it opens the login screen and stops there, so the store is not opened.
        if (!UserInfoManager.getInstance(mActivity).isLogin()) {
            LoginActivity.start(mActivity);
            return;
        }
        CommunityHomeBean.CommunityBean bean = (CommunityHomeBean.CommunityBean) mAdapter.getData().get(position);
        CommunityStoreActivity.start(mActivity, bean.id);
    }

    @Override
    protected int[] getChildClickViewIds() {
        // Both views are registered for child clicks, but only tv_expand changes anything in
        // doItemChildClick.
        return new int[]{R.id.tv_expand, R.id.tv_profile};
    }

    @Override
    protected void doItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        CommunityHomeBean.CommunityBean bean = (CommunityHomeBean.CommunityBean) mAdapter.getData().get(position);

        // 点击展开或者收起时，必须用局部刷新
        if (view.getId() == R.id.tv_expand) {
            bean.expanded = !bean.expanded;
            // position indexes the data list, so the header count is added to reach the adapter
            // row: with a banner header, data item 0 is row 1. The non-null payload makes
            // CommunityAdapter take its partial convert, redrawing only the intro and toggle.
            mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount(), "局部刷新，只刷新简介和展开收起");
        }
    }

    @Override
    protected void requestList(int requestCode, int loadType, int pageNo, int pageSize) {
        // The host decides the endpoint; keyword and paging are passed the same way to both.
        if (isInMainActivity())
            mNetClient.requestCommunityHomeData(requestCode, loadType, mKeyword, pageNo, pageSize);
        else
            mNetClient.requestFollowedCommunityList(requestCode, loadType, mKeyword, pageNo, pageSize);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        if (requestCode == REQUEST_BANNER_AD) {
            AdBean adBean = (AdBean) cacheResult.getData();
            AdBean.DataBean data = adBean.data;
            // The factory may return no view, and in that case no header is added.
            View view = new BannerAdFactory().createAd(mActivity, data).showOrGetView();
            if (view != null) {
                // Full width, with 10 dp margins on left, right and bottom.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = SizeUtils.dp2px(10);
                params.rightMargin = SizeUtils.dp2px(10);
                params.bottomMargin = SizeUtils.dp2px(10);
                view.setLayoutParams(params);
                mAdapter.addHeaderView(view);
            }
        } else if (requestCode == REQUEST_LIST) {
            CommunityHomeBean result = (CommunityHomeBean) cacheResult.getData();
            CommunityHomeBean.DataBean data = result.data;
            // A null or empty page on a first load or search clears the list and shows the
            // empty-json state; on load-more it just returns, leaving the list and footer as they
            // are.
            if (data == null || data.lists == null || data.lists.size() == 0) {
                // 3: 加载更多
                if (loadType != 3) {
                    mAdapter.setNewInstance(null);
                    mLoadService.showCallback(EmptyJsonCallback.class);
                }
                return;
            }
            mLoadService.showSuccess();

            // Pages from the total count, rounded up: count 23 with pageSize 10 gives 3, so on
            // load-more page 3 is appended and marks no more data.
            int pageCount = (int) Math.ceil(data.count * 1.0 / pageSize);
            if (loadType == 3) {
                if (pageNo <= pageCount)
                    mAdapter.addData(data.lists);
                if (pageNo >= pageCount)
                    refreshLayout.setNoMoreData(true);
            } else {
                mAdapter.setNewInstance(data.lists);
                if (pageNo >= pageCount)
                    refreshLayout.setNoMoreData(true);
            }
        }
    }

    /**
     * True when hosted by MainActivity; this switches both the list endpoint and whether the ad is
     * requested.
     */
    private boolean isInMainActivity() {
        if (mActivity instanceof MainActivity) {
            return true;
        }
        return false;
    }

}
