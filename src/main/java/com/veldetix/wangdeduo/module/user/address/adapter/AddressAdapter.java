/*
 * Binds each AddressBean to an item_address row. The row shows the receiver name, the phone, one
 * combined address line, and a default tag that is visible only when is_default equals 1.
 */
package com.veldetix.wangdeduo.module.user.address.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.user.address.bean.AddressBean;

public class AddressAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {

    public AddressAdapter() {
        super(R.layout.item_address);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean item) {
        helper.setText(R.id.tv_receiver, item.name);//联系人
        helper.setText(R.id.tv_receiver_mobile, item.phone);//手机号
        //收货地址
        String address = "";
        // Province, city and area names are joined with no separator, and each is skipped when its
        // region object is null.
        if (item.province != null) address += item.province.name;
        if (item.city != null) address += item.city.name;
        if (item.area != null) address += item.area.name;
        address += item.adr_detail;//详细地址
        helper.setText(R.id.tv_receive_address, address);
        //设置是否显示默认地址标识
        helper.setVisible(R.id.tv_default, item.is_default == 1);
    }
}
