/*
 * Fragment with two factories that store arguments in a Bundle, plus getWhichPageIn, which reports
 * HomePage when hosted by MainActivity and MircoPage otherwise. The view, data and network
 * callbacks have empty bodies, so apart from inflating R.layout.fragment_mirco it only exposes
 * these helpers.
 */
package com.veldetix.wangdeduo.module.mirco;

import android.os.Bundle;
import android.view.View;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.quavovel.baselibrary.base.BaseFragment;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.zchu.rxcache.data.CacheResult;

public class MircoFragmentBackUp extends BaseFragment implements NetCallback {

    private NetClient mNetClient;

    /**
     * Tells where the fragment is hosted: the main activity's home page or a standalone page.
     */
    public enum Page {
        HomePage,        //首页
        MircoPage,         //独立页
    }

    /**
     * Stores the header tab id and index under their keys. setArguments keeps them across fragment
     * recreation.
     */
    public static MircoFragmentBackUp newInstance(String headerTabId, int headerTabIndex) {
        Bundle args = new Bundle();
        args.putString("key_bundle_header_tab_id", headerTabId);
        args.putInt("key_bundle_header_tab_index", headerTabIndex);
        MircoFragmentBackUp mp = new MircoFragmentBackUp();
        mp.setArguments(args);
        return mp;
    }

    /**
     * Stores only the page id, under a different key from the header tab factory.
     */
    public static MircoFragmentBackUp newInstance(String pageId) {
        Bundle args = new Bundle();
        args.putString("key_bundle_page_id", pageId);
        MircoFragmentBackUp mp = new MircoFragmentBackUp();
        mp.setArguments(args);
        return mp;
    }

    public Page getWhichPageIn() {
        // Decided by the host activity's type at call time. Before attach, getActivity() returns
        // null, so the result is MircoPage.
        if (getActivity() instanceof MainActivity) {
            return Page.HomePage;
        } else {
            return Page.MircoPage;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mirco;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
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
    public void onLoadStart(int requestCode, int loadType) {
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
    }

}
