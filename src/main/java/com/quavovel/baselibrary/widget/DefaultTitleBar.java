/*
 * Lays out a title bar from one inflated layout: a status-bar spacer, a back icon, optional left
 * text, a centered title, right text and a divider. The constructor inflates the layout into this
 * FrameLayout and caches every child view once, and every setter works on those cached views.
 * Setters return this so calls can be chained, and none depends on another being called first.
 * Click setters wrap the given listener so the callback gets the child view that was tapped.
 */
package com.quavovel.baselibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.quavovel.baselibrary.R;

/**
 * 通用标题栏：状态栏占位、返回键、左侧文字、标题、右侧文字和底部分割线。
 * 设置方法都返回自身，可以链式调用。
 */
public class DefaultTitleBar extends FrameLayout {
    private LinearLayout ll_bl_title_bar;
    private View view_bl_status_bar_bg;
    private RelativeLayout rl_bl_container_title;
    private ImageView iv_bl_back;
    private TextView tv_bl_left;
    private TextView tv_bl_title;
    private TextView tv_bl_right;
    private View view_bl_divider;

    public DefaultTitleBar(Context context) {
        this(context, null);
    }

    public DefaultTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout's views children of this bar, so the
        // findViewById calls below can only find them after this line has run.
        LayoutInflater.from(context).inflate(R.layout.bl_layout_default_title_bar, this, true);
        ll_bl_title_bar = findViewById(R.id.ll_bl_title_bar);
        view_bl_status_bar_bg = findViewById(R.id.view_bl_status_bar_bg);
        rl_bl_container_title = findViewById(R.id.rl_bl_container_title);
        iv_bl_back = findViewById(R.id.iv_bl_back);
        tv_bl_left = findViewById(R.id.tv_bl_left);
        tv_bl_title = findViewById(R.id.tv_bl_title);
        tv_bl_right = findViewById(R.id.tv_bl_right);
        view_bl_divider = findViewById(R.id.view_bl_divider);
    }

    /**
     * 沉浸式状态栏下，把状态栏占位View的高度设为状态栏高度
     */
    public DefaultTitleBar setStatusBarView(Activity activity) {
        // Only this spacer view is passed to ImmersionBar, so the rest of the bar is left as the
        // layout defines it.
        ImmersionBar.setStatusBarView(activity, view_bl_status_bar_bg);
        return this;
    }

    public DefaultTitleBar setTitleText(String title) {
        tv_bl_title.setText(title);
        return this;
    }

    public DefaultTitleBar setTitleColor(int color) {
        tv_bl_title.setTextColor(color);
        return this;
    }

    /**
     * 状态栏占位和标题栏使用同一背景色
     */
    public DefaultTitleBar setTitleBarBackgroundColor(int color) {
        // Both the outer column and the title row are painted, so the status-bar spacer and the
        // title area show the same color.
        ll_bl_title_bar.setBackgroundColor(color);
        rl_bl_container_title.setBackgroundColor(color);
        return this;
    }

    public DefaultTitleBar setBackImageResource(int drawableRes) {
        iv_bl_back.setImageResource(drawableRes);
        return this;
    }

    public DefaultTitleBar setOnBackClickListener(final OnBackClickListener listener) {
        // Each call replaces any earlier back listener, and setOnClickListener makes the icon
        // clickable even when a null listener is passed.
        iv_bl_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is accepted, and then a tap does nothing.
                if (listener != null) {
                    listener.onBackClick(iv_bl_back);
                }
            }
        });
        return this;
    }

    /**
     * 左侧文字在返回键右边，有文字时才显示
     */
    public DefaultTitleBar setLeftText(String text) {
        tv_bl_left.setText(text);
        // Null and the empty string both hide the view with GONE, so it also stops taking up space
        // in the row.
        tv_bl_left.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
        return this;
    }

    public DefaultTitleBar setLeftTextColor(int color) {
        tv_bl_left.setTextColor(color);
        return this;
    }

    public DefaultTitleBar setOnLeftClickListener(final OnLeftClickListener listener) {
        // Same pattern as the back listener: each call replaces the earlier listener, and a null
        // listener makes a tap do nothing.
        tv_bl_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick(tv_bl_left);
                }
            }
        });
        return this;
    }

    public DefaultTitleBar setRightText(String text) {
        // Unlike setLeftText, this never changes visibility, so the right view keeps whatever
        // visibility the layout gave it.
        tv_bl_right.setText(text);
        return this;
    }

    /**
     * @param size 单位sp
     */
    public DefaultTitleBar setRightTextSize(float size) {
        tv_bl_right.setTextSize(size);
        return this;
    }

    public DefaultTitleBar setOnRightClickListener(final OnRightClickListener listener) {
        // Same wrapping as the other click setters; the callback receives the right TextView so
        // its text can be read or changed.
        tv_bl_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(tv_bl_right);
                }
            }
        });
        return this;
    }

    public DefaultTitleBar setDividerVisible(boolean visible) {
        view_bl_divider.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Getters expose the raw views for changes no setter covers, such as visibility or padding.
     */
    public ImageView getIvBack() {
        return iv_bl_back;
    }

    public TextView getTvRright() {
        return tv_bl_right;
    }

    public interface OnBackClickListener {
        void onBackClick(ImageView iv);
    }

    public interface OnLeftClickListener {
        void onLeftClick(TextView tv);
    }

    public interface OnRightClickListener {
        void onRightClick(TextView tv);
    }
}
