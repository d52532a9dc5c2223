/*
 * Renders one product thumbnail per SKU for the horizontal image strip inside each store row of an
 * unpaid order.
 */
package com.veldetix.wangdeduo.module.order.orderlist.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.SizeUtils;

public class OrderWaitPayGoodsImgAdapter extends BaseQuickAdapter<OrderBean.OrderSkuBean, BaseViewHolder> {

    public OrderWaitPayGoodsImgAdapter() {
        super(R.layout.item_order_wait_pay_goods_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean.OrderSkuBean item) {
        // Loads product_image with all four corners rounded by a 6dp radius, converted to pixels
        // for the device density.
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.product_image, helper.getView(R.id.iv_goods_img), SizeUtils.dp2px(6), 0, CornerType.ALL);
    }
}
