/*
 * Binds each express company bean's name into a row of item_express_company.
 */
package com.veldetix.wangdeduo.module.order.aftersale.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.aftersale.bean.ExpressCompanyBean;

public class ExpressCompanyAdapter extends BaseQuickAdapter<ExpressCompanyBean, BaseViewHolder> {

    public ExpressCompanyAdapter() {
        super(R.layout.item_express_company);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpressCompanyBean item) {

        ImageView img = helper.getView(R.id.iv_express_company_logo);

        helper.setText(R.id.tv_express_company, item.name);

    }
}
