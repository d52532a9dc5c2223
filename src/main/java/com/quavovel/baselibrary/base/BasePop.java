/*
 * Both constructors store a context and call init(), which sets the layout and runs initView then
 * initEventAndData. Since this happens inside BasePop's constructor, a subclass's own field
 * initializers and constructor body have not run yet when initView is called.
 */
package com.quavovel.baselibrary.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import razerdp.basepopup.BasePopupWindow;

/**
 * PopupWindow基类。构造方法中设置布局并调用initView和initEventAndData，new之后即可设置数据。
 */
public abstract class BasePop extends BasePopupWindow implements View.OnClickListener {
    protected Context mContext;

    public BasePop(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * 依附于对话框显示，弹窗显示在对话框之上
     */
    public BasePop(Activity activity, Dialog dialog) {
        super(dialog);
        mContext = activity;
        init();
    }

    private void init() {
        setContentView(getLayoutId());
        initView();
        initEventAndData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initEventAndData();
}
