/*
 * Binds one product line of an order: a rounded image, the name, the spec text, the quantity and
 * the price. Every value is read straight from the SkuBean, and no state is kept between binds.
 */
package com.veldetix.wangdeduo.module.order.orderconfirm.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.orderconfirm.bean.OrderConfirmBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

public class MultiSkuPopItemAdapter extends BaseQuickAdapter<OrderConfirmBean.SkuBean, BaseViewHolder> {

    public MultiSkuPopItemAdapter() {
        super(R.layout.item_multi_sku_pop_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrderConfirmBean.SkuBean bean) {
        // Corner radius is 6dp on all corners, the same as in the other order adapters.
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(),
                bean.product_image,
                baseViewHolder.getView(R.id.iv_sku_img),
                SizeUtils.dp2px(6),
                0,
                CornerType.ALL);

        baseViewHolder.setText(R.id.tv_goods_name, bean.product_name);
        baseViewHolder.setText(R.id.tv_sku_spec, bean.sku_data);
        // The spec view is hidden when sku_data is null or empty, so a product without a spec
        // shows no blank line.
        baseViewHolder.setVisible(R.id.tv_sku_spec, !TextUtils.isEmpty(bean.sku_data));
        // The quantity gets an "x" prefix; for example, pro_num 3 shows "x3".
        baseViewHolder.setText(R.id.tv_sku_num, "x" + bean.pro_num);
        FormatUtils.formatPrice(baseViewHolder.getView(R.id.tv_sku_price), bean.pro_price);
        // The price text is formatted first, and then the price font is applied to the same
        // TextView.
        FontUtils.setPriceFont(baseViewHolder.getView(R.id.tv_sku_price));
    }
}
