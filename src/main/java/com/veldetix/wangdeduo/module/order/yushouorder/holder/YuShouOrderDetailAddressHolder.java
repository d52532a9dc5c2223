/*
 * Shows the receiver name, phone and detail address from an order's address_info in three text
 * views. initHolderView inflates the layout and caches the views, and RefreshHolderView then fills
 * them, so it must run after initHolderView.
 */
package com.veldetix.wangdeduo.module.order.yushouorder.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.yushouorder.bean.YuShouOrderBean;
import com.veldetix.wangdeduo.module.user.address.bean.AddressBean;
import com.quavovel.baselibrary.base.BaseHolder;

public class YuShouOrderDetailAddressHolder extends BaseHolder<YuShouOrderBean> {

    private TextView tv_receiver;
    private TextView tv_receiver_mobile;
    private TextView tv_receive_address;

    public YuShouOrderDetailAddressHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        // With a null parent the inflated root comes back unattached, and layout params on its XML
        // root element are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_order_detail_address, null);

        tv_receiver = view.findViewById(R.id.tv_receiver);
        tv_receiver_mobile = view.findViewById(R.id.tv_receiver_mobile);
        tv_receive_address = view.findViewById(R.id.tv_receive_address);

        return view;
    }

    @Override
    public void RefreshHolderView(YuShouOrderBean orderBean) {
        if (orderBean == null) {
            return;
        }
        // A null order or a null address_info returns early, so the three views keep whatever text
        // they held before.
        AddressBean addressBean = orderBean.address_info;
        if (addressBean == null) {
            return;
        }

        tv_receiver.setText(addressBean.name);
        tv_receiver_mobile.setText(addressBean.phone);
        tv_receive_address.setText(addressBean.detail);
    }
}
