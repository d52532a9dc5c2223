/*
 * Binds each package bean to a row of item_express_package, showing its carrier and tracking
 * number beside a select icon that reflects the bean's selected flag.
 */
package com.veldetix.wangdeduo.module.order.logistics.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.bean.PackageBean;

public class ExpressPackageAdapter extends BaseQuickAdapter<PackageBean, BaseViewHolder> {

    public ExpressPackageAdapter() {
        super(R.layout.item_express_package);
    }

    @Override
    protected void convert(BaseViewHolder helper, PackageBean item) {
        ImageView ivSelect = helper.getView(R.id.iv_select);
        // The icon's state is read from item.selected and never changed here, so whatever toggles
        // that flag must refresh the row for the icon to follow.
        ivSelect.setSelected(item.selected);

        helper.setText(R.id.tv_express_company, item.express_company);
        helper.setText(R.id.tv_express_no, item.express_no);

        //若只有一个包裹，不显示选择图标
        ivSelect.setVisibility(getItemCount() == 1 ? View.GONE : View.VISIBLE);
    }
}
