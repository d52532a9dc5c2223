/*
 * Holder that builds its view once in the constructor and rebinds data on demand:
 * setDataAndRefreshHolderView stores the value in mData and then calls RefreshHolderView with it.
 */
package com.quavovel.baselibrary.base;

import android.content.Context;
import android.view.View;

/**
 * 视图Holder基类：构造时创建视图mHolderView，setDataAndRefreshHolderView设置数据并刷新视图
 *
 * @param <T> 数据类型
 */
public abstract class BaseHolder<T> {
    public View mHolderView;
    protected Context mContext;
    protected T mData;
    /**
     * 额外参数，在initHolderView之前赋值，可在其中使用
     */
    protected int mExtra;

    public BaseHolder(Context context) {
        this(context, 0);
    }

    public BaseHolder(Context context, int extra) {
        mContext = context;
        mExtra = extra;
        // mContext is assigned before this call, so initHolderView can build views from it.
        mHolderView = initHolderView();
    }

    /**
     * 创建视图，在构造方法中调用，此时子类自己的字段还没有赋值
     */
    public abstract View initHolderView();

    /**
     * 根据数据刷新视图
     */
    public abstract void RefreshHolderView(T data);

    public void setDataAndRefreshHolderView(T data) {
        mData = data;
        RefreshHolderView(data);
    }
}
