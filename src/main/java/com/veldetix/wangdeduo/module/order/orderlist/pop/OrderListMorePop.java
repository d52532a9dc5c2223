/*
 * Small transparent popup offering two text options. Each option closes the popup and reports
 * position 0 or 1 to an OnItemClickListener. Callers may relabel the second option with
 * setContentTwo and hide either option with setVisable. Both setters work on the views that
 * initView looks up, so they act only after those lookups.
 */
package com.veldetix.wangdeduo.module.order.orderlist.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.utils.SizeUtils;

public class OrderListMorePop extends BasePop {

    private LinearLayout ll_root;
    private TextView tv_content_one;
    private TextView tv_content_two;

    public OrderListMorePop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_order_list_more;
    }

    @Override
    protected void initView() {
        ll_root = findViewById(R.id.ll_root);
        tv_content_one = findViewById(R.id.tv_content_one);
        tv_content_two = findViewById(R.id.tv_content_two);
    }

    @Override
    protected void initEventAndData() {
        // Transparent background first, then click wiring; initEvent relies on the views already
        // found in initView.
        setBackgroundColor(Color.TRANSPARENT);
        initEvent();
    }

    private void initEvent() {
        tv_content_one.setOnClickListener(this);
        tv_content_two.setOnClickListener(this);
    }

    public void setContentTwo(String str) {
        tv_content_two.setText(str);
    }

    /**
     * @param one true:显示，false:不显示
     * @param two true:显示，false:不显示
     */
    public void setVisable(boolean one, boolean two) {
        // Hiding either option sets the root to a fixed 44dp height, enough for one option.
        // Passing false for both still leaves 44dp with nothing visible. Passing true changes
        // nothing, so an option hidden earlier stays hidden.
        if (!one) {
            tv_content_one.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) tv_content_one.getLayoutParams()).topMargin = SizeUtils.dp2px(12);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_root.getLayoutParams();
            layoutParams.height = SizeUtils.dp2px(44);
        }

        if (!two) {
            tv_content_two.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) tv_content_two.getLayoutParams()).topMargin = SizeUtils.dp2px(12);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_root.getLayoutParams();
            layoutParams.height = SizeUtils.dp2px(44);
        }
    }


    @Override
    public void onClick(View v) {
        // dismiss is called before the listener is notified; the reported position is 0 for the
        // first option and 1 for the second.
        switch (v.getId()) {
            case R.id.tv_content_one:
                dismiss();
                // Without a listener a tap only closes the popup.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(tv_content_one, 0);
                }
                break;
            case R.id.tv_content_two:
                dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(tv_content_two, 1);
                }
                break;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Null until setOnItemClickListener runs; onClick checks it before each call.
     */
    private OnItemClickListener mOnItemClickListener;
}
