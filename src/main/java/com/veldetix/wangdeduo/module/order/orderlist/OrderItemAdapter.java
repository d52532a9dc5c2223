/*
 * Binds one product line of an order: rounded image, name with an optional label, spec, quantity
 * and price. The order type given at construction stays fixed for every row this adapter binds,
 * and convert reads only that type and the OrderSkuBean fields.
 */
package com.veldetix.wangdeduo.module.order.orderlist;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.veldetix.wangdeduo.utils.LabelUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.widget.LabelTextView;

/**
 * Product rows nested in one order row of OrderAdapter. The order type picks the name label, as in
 * OrderDetailSkuAdapter: 5 spell group, 8 community.
 */
public class OrderItemAdapter extends BaseQuickAdapter<OrderBean.OrderSkuBean, BaseViewHolder> {

    /**
     * Order type passed by the creator. It is compared only with 5 and 8, so any other value
     * leaves the name without a label.
     */
    private int mOrderType;

    public OrderItemAdapter(int orderType) {
        super(R.layout.item_order_item);
        mOrderType = orderType;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean.OrderSkuBean item) {
        // Loads the product image with a 6dp corner radius applied to all corners.
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.product_image, helper.getView(R.id.iv_sku_img), SizeUtils.dp2px(6), 0, CornerType.ALL);

        // The plain name is set first so that orders of other types still show it. For types 5 and
        // 8, the label helpers below then rewrite the same TextView.
        helper.setText(R.id.tv_goods_name, item.product_name);
        if (mOrderType == 5) {//拼团
            LabelUtils.setSpellGroupLabelAndContent(helper.getView(R.id.tv_goods_name), item.product_name);
        } else if (mOrderType == 8) {//社区
            LabelUtils.setLabelAndContent(helper.getView(R.id.tv_goods_name), LabelUtils.STYLE_COMMUNITY, item.product_name);
        }

        helper.setText(R.id.tv_sku_spec, item.sku_data);
        // The spec line is visible only when sku_data is non-empty, so a product with no spec
        // hides it.
        helper.setVisible(R.id.tv_sku_spec, !TextUtils.isEmpty(item.sku_data));
        // Quantity gets an x prefix, e.g. pro_num 3 shows as x3.
        helper.setText(R.id.tv_sku_num, "x" + item.pro_num);

        // The price text is formatted first and the price font is applied after, both on the same
        // TextView.
        FormatUtils.formatPrice(helper.getView(R.id.tv_sku_price), item.pro_price);
        FontUtils.setPriceFont(helper.getView(R.id.tv_sku_price));
    }
}
