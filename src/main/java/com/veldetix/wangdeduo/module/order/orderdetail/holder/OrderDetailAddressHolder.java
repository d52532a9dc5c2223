/*
 * Inflates the receiver section of the order detail page and fills the receiver's name, phone and
 * detailed address from the order's address_info. Views are looked up once in initHolderView, and
 * RefreshHolderView only writes text, so it relies on initHolderView having run first.
 */
package com.veldetix.wangdeduo.module.order.orderdetail.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.veldetix.wangdeduo.module.user.address.bean.AddressBean;
import com.quavovel.baselibrary.base.BaseHolder;

public class OrderDetailAddressHolder extends BaseHolder<OrderBean> {

    private TextView tv_receiver;
    private TextView tv_receiver_mobile;
    private TextView tv_receive_address;

    public OrderDetailAddressHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        // Inflated with no parent; attaching the returned view is left to the caller.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.holder_order_detail_address, null);
        tv_receiver = rootView.findViewById(R.id.tv_receiver);
        tv_receiver_mobile = rootView.findViewById(R.id.tv_receiver_mobile);
        tv_receive_address = rootView.findViewById(R.id.tv_receive_address);
        return rootView;
    }

    @Override
    public void RefreshHolderView(OrderBean data) {
        // A null order or a null address returns early and leaves whatever text was shown before.
        if (data == null) return;
        AddressBean address = data.address_info;
        if (address == null) return;

        tv_receiver.setText(address.name);
        tv_receiver_mobile.setText(address.phone);
        tv_receive_address.setText(address.detail);
    }
}
