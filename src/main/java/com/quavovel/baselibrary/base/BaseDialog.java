/*
 * Base dialog whose layout, window size, cancel flags and subclass hooks are all applied in
 * onCreate, which runs on the first show(); the constructor only stores the activity and applies
 * the BLBaseDialog style. The width hooks, the cancel hooks and then initView and initEventAndData
 * are called in that order, so initView sees a window that is already sized.
 */
package com.quavovel.baselibrary.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavovel.baselibrary.R;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * Dialog基类。布局和视图在第一次show()时(onCreate)才初始化，setData之类的方法要在show()之后调用。
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Activity mActivity;

    public BaseDialog(Activity activity) {
        super(activity, R.style.BLBaseDialog);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initLayoutParams();
        // The cancel hooks are read once here, so overriding them affects only dialogs not yet
        // shown.
        setCancelable(isCancelable());
        setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        initView();
        initEventAndData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initEventAndData();

    /**
     * 默认宽度为getWidth()，高度自适应，居中显示
     */
    protected void initLayoutParams() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = getWidth();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * 对话框宽度 = 屏幕宽度 - getMinusWidth()
     */
    protected int getWidth() {
        // Example: with a 1080 px wide screen and dp2px(60) returning 180, the dialog is 900 px
        // wide, leaving 90 px on each side.
        return mActivity.getResources().getDisplayMetrics().widthPixels - getMinusWidth();
    }

    /**
     * 对话框两侧留白的总宽度(px)
     */
    protected int getMinusWidth() {
        return SizeUtils.dp2px(60);
    }

    protected boolean isCancelable() {
        return true;
    }

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }
}
