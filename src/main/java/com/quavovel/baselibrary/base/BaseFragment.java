/*
 * Base fragment that inflates getLayoutId() without attaching it, calls initView and
 * initEventAndData once the view exists, and funnels three visibility signals into one
 * dispatchVisible step. onResume, onHiddenChanged and setUserVisibleHint each check that the
 * fragment is resumed, not hidden and marked visible before dispatching, so the first-visible lazy
 * hooks run only after the view is created. The host context is cast to Activity in onAttach, so
 * the fragment must be attached to an Activity.
 */
package com.quavovel.baselibrary.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavovel.baselibrary.utils.ToastUtils;
import com.trello.rxlifecycle3.components.support.RxFragment;

/**
 * Fragment基类。继承RxFragment，网络请求可绑定界面生命周期。
 * 创建视图后调用initView和initEventAndData；第一次对用户可见时调用懒加载onLazyBeforeView、onLazyAfterView，
 * 每次可见时调用initImmersionBar和onVisible。
 */
public abstract class BaseFragment extends RxFragment implements View.OnClickListener {
    protected Activity mActivity;
    /**
     * 懒加载只执行一次
     */
    private boolean mIsLazyLoaded;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 此时getView()已经返回inflate的根布局
        initView(view);
        initEventAndData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser()) {
            dispatchVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers show and hide through fragment transactions; isResumed keeps a fragment that has
        // not resumed yet from reporting itself visible.
        if (!hidden && isResumed()) {
            dispatchVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers pages whose user-visible hint changes while already resumed; if the hint arrives
        // earlier, onResume dispatches instead.
        if (isVisibleToUser && isResumed() && !isHidden()) {
            dispatchVisible();
        }
    }

    private boolean isVisibleToUser() {
        return !isHidden() && getUserVisibleHint();
    }

    private void dispatchVisible() {
        // The flag is never reset, so a fragment whose view is destroyed and recreated does not
        // run the lazy hooks again.
        if (!mIsLazyLoaded) {
            mIsLazyLoaded = true;
            onLazyBeforeView();
            onLazyAfterView();
        }
        initImmersionBar();
        onVisible();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View inflateView);

    protected abstract void initEventAndData();

    protected abstract void processClick(View v);

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    /**
     * 懒加载，第一次可见时调用，先于onLazyAfterView
     */
    public void onLazyBeforeView() {
    }

    /**
     * 懒加载，第一次可见时调用，视图已经创建
     */
    public void onLazyAfterView() {
    }

    /**
     * 每次对用户可见时调用
     */
    public void onVisible() {
    }

    /**
     * 每次对用户可见时调用。默认不改变宿主Activity的状态栏，需要沉浸式状态栏时重写
     */
    public void initImmersionBar() {
    }

    /**
     * 同BaseActivity#hasNoShowData：首次加载(1)和从状态页重新加载(5)时还没有可显示的数据
     */
    protected boolean hasNoShowData(int loadMode) {
        return loadMode == 1 || loadMode == 5;
    }

    protected void showToastNetFail() {
        ToastUtils.showNetFail(mActivity);
    }
}
