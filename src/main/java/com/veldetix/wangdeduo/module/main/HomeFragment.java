/*
 * Drives the home screen. A tab-list request through one NetClient feeds initPages, which creates
 * a MircoFragment per tab. switchPages then shows one of them in the child container by hiding the
 * others and adding it on first use. The micro pages call back in to switch tabs, shift the header
 * background and fade the search bar, and a bound banner recolours the header. A second request,
 * sent from onVisible only when the user is logged in, toggles the unread dot. Both replies reach
 * the NetCallback methods and are told apart by request id, and onVisible relies on
 * initEventAndData having created mNetClient.
 */
package com.veldetix.wangdeduo.module.main;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.goods.search.SearchActivity;
import com.veldetix.wangdeduo.module.main.bean.HomeTopTabDataBean;
import com.veldetix.wangdeduo.module.mirco.MircoFragment;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.veldetix.wangdeduo.module.user.message.activity.MessageActivity;
import com.veldetix.wangdeduo.module.user.message.bean.HasUnreadMsgBean;
import com.quavovel.baselibrary.base.BaseFragment;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ResourceUtils;
import com.zchu.rxcache.data.CacheResult;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：顶部是搜索栏和可变的头部背景，下面每个顶部标签对应一个MircoFragment微页面。
 * 标签栏在各个微页面的头部(HomeHeaderTabLayout)，点击标签时微页面调用switchPages切换页面，
 * 页面在容器中显示/隐藏切换。
 */
public class HomeFragment extends BaseFragment implements NetCallback {

    /**
     * These ids are handed to NetClient and echoed back to the callbacks. They must stay distinct
     * because onLoadSuccess dispatches on them alone.
     */
    private static final int REQUEST_HOME_TOP_TAB_DATA = 1;
    private static final int REQUEST_HAS_UNREAD_MSG = 2;

    private View view_status_bar_bg;
    private View view_home_header_bg;
    private LinearLayout ll_search_bar;
    private TextView tv_search;
    private TextView tv_message;
    private View view_unread_dot;

    private NetClient mNetClient;
    /**
     * Handed to the micro pages through getHomeFragmentContainerHelper; this class only owns it
     * and never drives it itself.
     */
    private final FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper();
    /**
     * Holds one fragment per tab in tab order, so a tab position is also an index here. It stays
     * empty until the tab request succeeds, and switchPages checks exactly that.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private int mSelectedIndex;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initImmersionBar() {
        // Light status-bar content over the coloured header, the layout adjusted for the soft
        // keyboard, and the navigation bar not handled by ImmersionBar.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(false, 0.2f)
                .navigationBarEnable(false)
                .init();
    }

    @Override
    protected void initView(View inflateView) {
        view_status_bar_bg = inflateView.findViewById(R.id.view_status_bar_bg);
        view_home_header_bg = inflateView.findViewById(R.id.view_home_header_bg);
        ll_search_bar = inflateView.findViewById(R.id.ll_search_bar);
        tv_search = inflateView.findViewById(R.id.tv_search);
        tv_message = inflateView.findViewById(R.id.tv_message);
        view_unread_dot = inflateView.findViewById(R.id.view_unread_dot);
        //设置状态栏view高度
        ImmersionBar.setStatusBarView(mActivity, view_status_bar_bg);
    }

    @Override
    protected void initEventAndData() {
        // Both views send their clicks to this fragment, which handles them in processClick by
        // view id.
        tv_search.setOnClickListener(this);
        tv_message.setOnClickListener(this);
        mNetClient = new NetClient(mActivity, this);
        // The reply builds the pages in onLoadSuccess; if it never arrives, switchPages asks again
        // on the next tab tap.
        mNetClient.requestHomeTopTabData(REQUEST_HOME_TOP_TAB_DATA, 1);
    }

    @Override
    public void onVisible() {
        // 每次回到首页都刷新未读消息红点，未登录时不请求
        if (UserInfoManager.getInstance(mActivity).isLogin()) {
            mNetClient.requestHasUnreadMsg(REQUEST_HAS_UNREAD_MSG);
        } else {
            // Hiding the dot here when logged out clears a dot that was shown during an earlier
            // login.
            view_unread_dot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                SearchActivity.start(mActivity);
                break;
            case R.id.tv_message:
                // The message screen needs a login, so a guest is sent to the login screen
                // instead.
                if (UserInfoManager.getInstance(mActivity).isLogin()) {
                    MessageActivity.start(mActivity);
                } else {
                    LoginActivity.start(mActivity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 微页面的标签栏点击时先调用它的handlePageSelected，再调用switchPages
     */
    public FragmentContainerHelper getHomeFragmentContainerHelper() {
        return mFragmentContainerHelper;
    }

    public int getHomeSelectedTabIndex() {
        return mSelectedIndex;
    }

    /**
     * 切换到第index个标签的微页面。标签数据还没有加载成功时重新请求
     */
    public void switchPages(int index) {
        // No pages means the tab data never arrived, so the tap becomes a fresh request and the
        // index is dropped. A later success shows tab 0 through initPages.
        if (mFragments.isEmpty()) {
            if (mNetClient != null) {
                mNetClient.requestHomeTopTabData(REQUEST_HOME_TOP_TAB_DATA, 1);
            }
            return;
        }
        // Example: with 3 tabs, index 3 or -1 returns here and mSelectedIndex keeps its old value.
        if (index < 0 || index >= mFragments.size()) {
            return;
        }
        // 先记下选中位置，新建的微页面用它初始化自己的标签栏
        mSelectedIndex = index;
        Fragment target = mFragments.get(index);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Fragments never added are skipped, because hide only applies to fragments already in the
        // manager.
        for (Fragment fragment : mFragments) {
            if (fragment != target && fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // A page is added the first time it is chosen and only shown afterwards, so each page
        // keeps its views and scroll state between switches.
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(R.id.fl_container, target);
        }
        // Commits even when the state was already saved, without throwing; such a switch may be
        // missing after the state is restored.
        transaction.commitAllowingStateLoss();
        // 头部恢复到未滚动的状态
        moveHomeHeaderBg(0);
        setSearchBarAlpha(1);
    }

    /**
     * 头部背景跟随页面滚动上移
     *
     * @param offset 页面的滚动偏移，小于等于0
     */
    public void moveHomeHeaderBg(int offset) {
        // Positive offsets are clamped to 0, so the header can only move up: offset 40 gives 0,
        // and offset -120 gives -120.
        view_home_header_bg.setTranslationY(Math.min(offset, 0));
    }

    /**
     * 下拉刷新时搜索栏渐隐
     *
     * @param alpha 0-1
     */
    public void setSearchBarAlpha(float alpha) {
        ll_search_bar.setAlpha(alpha);
    }

    /**
     * 首页头部背景色，由首页第一个模块(轮播图)的当前图片决定；颜色无效时用主题色
     */
    public void setHomeHeaderBgColor(String color) {
        // parseColor throws both for null and for text it cannot read, so catching Exception
        // covers both cases; a colour such as "abc" falls back to the app theme colour.
        int bgColor;
        try {
            bgColor = Color.parseColor(color);
        } catch (Exception e) {
            bgColor = ResourceUtils.getColor(R.color.colorAppTheme);
        }
        view_home_header_bg.setBackgroundColor(bgColor);
    }

    /**
     * Rebuilds the list from scratch. Each page gets the whole tab data, its own page_id and its
     * position, and then the first tab is shown.
     */
    private void initPages(HomeTopTabDataBean.DataBean dataBean) {
        mFragments.clear();
        for (int i = 0; i < dataBean.tab.size(); i++) {
            HomeTopTabDataBean.TabItemBean tabItemBean = dataBean.tab.get(i);
            mFragments.add(MircoFragment.newInstance(dataBean, tabItemBean.page_id, i));
        }
        switchPages(0);
    }

    @Override
    public void onLoadSuccess(int requestId, int method, CacheResult<NetResult> cacheResult) {
        switch (requestId) {
            case REQUEST_HOME_TOP_TAB_DATA:
                // The cast relies on NetClient delivering a HomeTopTabDataBean for this id.
                HomeTopTabDataBean.DataBean dataBean = ((HomeTopTabDataBean) cacheResult.getData()).data;
                // A reply without tabs leaves the existing pages untouched, so an empty list keeps
                // switchPages in its retry path.
                if (dataBean == null || dataBean.tab == null || dataBean.tab.isEmpty()) {
                    return;
                }
                initPages(dataBean);
                break;
            case REQUEST_HAS_UNREAD_MSG:
                HasUnreadMsgBean.DataBean msgBean = ((HasUnreadMsgBean) cacheResult.getData()).data;
                // The dot shows only when data came back and has_msg is true; missing data counts
                // as no unread messages.
                view_unread_dot.setVisibility(msgBean != null && msgBean.has_msg ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkFail(int requestId, int method) {
        // Only a failed tab request raises a toast; a failed unread check leaves the dot as it
        // was.
        if (requestId == REQUEST_HOME_TOP_TAB_DATA) {
            showToastNetFail();
        }
    }

    @Override
    public void onLoadStart(int requestId, int method) {
    }

    /**
     * Server and API failures are ignored for both requests. A failed tab load leaves mFragments
     * empty, which switchPages treats as a reason to request again.
     */
    @Override
    public void onLoadFail(int requestId, int method, ApiException e) {
    }

    @Override
    public void onServerFail(int requestId, int method, ApiException e) {
    }

    @Override
    public void onUnknownError(int requestId, int method, ApiException e) {
    }

    @Override
    public void onLoadComplete(int requestId, int method) {
    }
}
