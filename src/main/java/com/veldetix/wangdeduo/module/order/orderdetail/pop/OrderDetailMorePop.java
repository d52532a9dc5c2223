/*
 * Pop-up with a single tappable text entry for the order detail screen. initView binds the text
 * view, and initEventAndData makes the background transparent and registers the click. A tap
 * dismisses the pop-up and then reports position 0 to the registered listener.
 */
package com.veldetix.wangdeduo.module.order.orderdetail.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BasePop;

public class OrderDetailMorePop extends BasePop {

    private TextView tv_content_one;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Only usable after initView has bound tv_content_one; before that the field is null.
     */
    public void setTv(String text){
        tv_content_one.setText(text);
    }

    public OrderDetailMorePop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_order_detail_more;
    }

    @Override
    protected void initView() {
        tv_content_one = findViewById(R.id.tv_content_one);

    }

    @Override
    protected void initEventAndData() {
        setBackgroundColor(Color.TRANSPARENT);
        initEvent();
    }

    private void initEvent() {
        tv_content_one.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_content_one:
                // The pop-up is dismissed before the listener runs; with no listener set, a tap
                // only closes it.
                dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(tv_content_one, 0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The listener can be replaced at any time; passing null turns taps into plain dismissals.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
