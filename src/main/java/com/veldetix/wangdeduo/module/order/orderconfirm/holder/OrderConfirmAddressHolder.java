/*
 * Shows the shipping-address block of the order confirmation screen, switching between a filled
 * address card and a prompt to enter an address. initHolderView inflates the layout, caches the
 * child views and wires their clicks. RefreshHolderView uses those cached views and mHolderView,
 * so it must run after initHolderView. Taps on the card and on the prompt both go to one
 * OnHolderClickListener, so the caller decides what a tap means.
 */
package com.veldetix.wangdeduo.module.order.orderconfirm.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.orderconfirm.bean.OrderConfirmBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.utils.ClickUtils;

public class OrderConfirmAddressHolder extends BaseHolder<OrderConfirmBean.AddressBean> implements View.OnClickListener {

    private RelativeLayout rl_container_change_receive_address;
    private TextView tv_receiver;
    private TextView tv_receiver_mobile;
    private TextView tv_receive_address;
    private RelativeLayout rl_container_write_receive_address;
    private TextView tv_write_receive_address;

    /**
     * Optional callback; while it is null, taps on either address view do nothing.
     */
    private OnHolderClickListener mOnHolderClickListener;

    public OrderConfirmAddressHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        // The layout is inflated with a null parent, so the root's XML layout params are dropped;
        // RefreshHolderView sets its own params to make up for this.
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_order_confirm_address, null);
        rl_container_change_receive_address = view.findViewById(R.id.rl_container_change_receive_address);
        tv_receiver = view.findViewById(R.id.tv_receiver);
        tv_receiver_mobile = view.findViewById(R.id.tv_receiver_mobile);
        tv_receive_address = view.findViewById(R.id.tv_receive_address);
        rl_container_write_receive_address = view.findViewById(R.id.rl_container_write_receive_address);
        tv_write_receive_address = view.findViewById(R.id.tv_write_receive_address);
        initEvent();
        return view;
    }

    private void initEvent(){
        rl_container_change_receive_address.setOnClickListener(this);
        tv_write_receive_address.setOnClickListener(this);
        // Both pressed effects are applied only to the write prompt; the change-address container
        // gets click handling without them.
        ClickUtils.applyPressedViewScale(tv_write_receive_address);
        ClickUtils.applyPressedViewAlpha(tv_write_receive_address);
    }

    @Override
    public void RefreshHolderView(OrderConfirmBean.AddressBean data) {
        if (data == null){
            return;
        }
        // Full width and wrap-content height, with no margins, because the view was inflated
        // without a parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHolderView.setLayoutParams(params);

        // An address without an address_id counts as missing. For example, a bean whose name is
        // filled but whose address_id is "" still hides the card and shows the entry prompt.
        if (data == null || TextUtils.isEmpty(data.address_id)){
            rl_container_change_receive_address.setVisibility(View.GONE);
            rl_container_write_receive_address.setVisibility(View.VISIBLE);
        }else {
            rl_container_change_receive_address.setVisibility(View.VISIBLE);
            rl_container_write_receive_address.setVisibility(View.GONE);

            tv_receiver.setText("收件人：" + data.name);
            tv_receiver_mobile.setText(data.phone);
            tv_receive_address.setText(data.detail);
        }
    }

    @Override
    public void onClick(View view) {
        // Both ids take the same branch, and the listener receives mHolderView rather than the
        // tapped child, so it cannot tell a change tap from a write tap.
        switch (view.getId()){
            case R.id.rl_container_change_receive_address:
            case R.id.tv_write_receive_address:
                if (mOnHolderClickListener != null){
                    mOnHolderClickListener.onHolderClick(mHolderView);
                }
                break;
        }
    }

    public void setOnHolderClickListener(OnHolderClickListener listener){
        mOnHolderClickListener = listener;
    }

    public interface OnHolderClickListener{
        void onHolderClick(View view);
    }
}
