/*
 * Base activity that builds the screen in a fixed order inside onCreate: the content view,
 * optionally wrapped under a DefaultTitleBar, then the immersive status bar, then the subclass
 * hooks initView, initEventAndData(Bundle) and initEventAndData(). Subclasses steer the layout
 * through boolean hooks that are read during onCreate, so changing what they return afterwards has
 * no effect on the built screen. Clicks from views that use the activity as their listener are
 * forwarded to processClick.
 */
package com.quavovel.baselibrary.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * Activity基类。继承RxAppCompatActivity，网络请求可绑定界面生命周期。
 * onCreate依次：设置布局(可带通用标题栏) -> 沉浸式状态栏 -> initView -> initEventAndData
 */
public abstract class BaseActivity extends RxAppCompatActivity implements View.OnClickListener {
    protected Activity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any subclass hook runs, so initView and the helpers below can use it.
        mActivity = this;
        if (isUseCommonTitleBar()) {
            // 通用标题栏放在内容布局上方
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            DefaultTitleBar titleBar = new DefaultTitleBar(this);
            root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // attachToRoot true adds the inflated layout under the title bar and lets the XML
            // layout params of its root be read as LinearLayout params.
            getLayoutInflater().inflate(getLayoutId(), root, true);
            setContentView(root);
            // The activity is passed to the title bar only when the immersive status bar is also
            // in use.
            if (isUseImmersionBar()) {
                titleBar.setStatusBarView(this);
            }
            initCommonTitleBar(titleBar);
        } else {
            setContentView(getLayoutId());
        }
        // isUseImmersionBar() is consulted twice, once for the title bar and once here, so an
        // override should return the same value each time.
        if (isUseImmersionBar()) {
            initImmersionBar();
        }
        // initView comes first so that data setup can use the views it finds.
        initView();
        initEventAndData(savedInstanceState);
        initEventAndData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initEventAndData();

    /**
     * 需要onCreate的savedInstanceState时重写，在initEventAndData()之前调用
     */
    protected void initEventAndData(Bundle savedInstanceState) {
    }

    protected abstract void processClick(View v);

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    /**
     * 是否使用通用标题栏，返回false时布局自己处理标题栏
     */
    protected boolean isUseCommonTitleBar() {
        return true;
    }

    /**
     * 配置通用标题栏，默认点击返回键关闭界面
     */
    protected void initCommonTitleBar(View titleBar) {
        if (titleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleBar).setOnBackClickListener(new DefaultTitleBar.OnBackClickListener() {
                @Override
                public void onBackClick(ImageView iv) {
                    finish();
                }
            });
        }
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean isUseImmersionBar() {
        return true;
    }

    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(isStatusBarDartFont(), 0.2f)
                .navigationBarEnable(false)
                .init();
    }

    /**
     * 状态栏是否使用深色字体
     */
    protected boolean isStatusBarDartFont() {
        return true;
    }

    /**
     * 首次加载(1)和从状态页重新加载(5)时界面上还没有可显示的数据，
     * 此时失败或无数据可以用LoadSir状态页替换内容
     */
    protected boolean hasNoShowData(int loadMode) {
        return loadMode == 1 || loadMode == 5;
    }

    protected void showToastServerFail() {
        ToastUtils.showServerFail(mActivity);
    }
}
