/*
 * Binds each after-sale bean to a row of item_after_sale. Each row shows the store or community
 * name, the status text, the product image, name, spec, quantity and price, and three action
 * buttons. The status decides whether the cancel button is shown and which icon is used.
 */
package com.veldetix.wangdeduo.module.order.aftersale.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.aftersale.bean.AfterSaleBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.veldetix.wangdeduo.utils.LabelUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

public class AfterSaleAdapter extends BaseQuickAdapter<AfterSaleBean, BaseViewHolder> {

    public AfterSaleAdapter() {
        super(R.layout.item_after_sale);
    }

    @Override
    protected void convert(BaseViewHolder helper, AfterSaleBean item) {

        // A non-empty community name takes the place of the store name; otherwise store_name is
        // shown.
        if (!TextUtils.isEmpty(item.community_name)) {
            helper.setText(R.id.tv_store_name, item.community_name);
        } else {
            helper.setText(R.id.tv_store_name, item.store_name);
        }

        helper.setText(R.id.tv_right, item.status_name);

        // The product image gets a 6dp radius on the top corners only.
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.product_image, helper.getView(R.id.iv_sku_img), SizeUtils.dp2px(6f), 0, CornerType.TOP);

        helper.setText(R.id.tv_goods_name, item.product_name);
        if (!TextUtils.isEmpty(item.community_name)) {
            // Community items have their goods name rewritten with the community label in front of
            // the plain text set just before.
            LabelUtils.setLabelAndContent(helper.getView(R.id.tv_goods_name), LabelUtils.STYLE_COMMUNITY, item.product_name);
        }

        helper.setText(R.id.tv_sku_spec, item.sku_data);
        helper.setVisible(R.id.tv_sku_spec, !TextUtils.isEmpty(item.sku_data));
        // Quantity is prefixed with "x", so a refund_num of 2 shows as "x2".
        helper.setText(R.id.tv_sku_num, "x" + item.refund_num);

        FormatUtils.formatPrice(helper.getView(R.id.tv_sku_price), item.product_money);
        FontUtils.setPriceFont(helper.getView(R.id.tv_sku_price));

        helper.setText(R.id.tv_right_btn_one, "查看进度");
        helper.setText(R.id.tv_right_btn_two, "查看详情");
        helper.setVisible(R.id.tv_right_btn_two, true);
        int status = item.status;
        // Statuses 1 and 3 show the cancel button, and every other status hides it, so recycled
        // rows do not keep the button.
        if (status == 1 || status == 3) {
            helper.setVisible(R.id.tv_right_btn_three, true);
            helper.setText(R.id.tv_right_btn_three, "取消申请");
        } else {
            helper.setVisible(R.id.tv_right_btn_three, false);
        }

        // Status 4 gets the progress icon, and status 5 or above gets the money icon.
        if (status < 5) {
            helper.setImageResource(R.id.iv_right, R.drawable.icon_after_sale_progress);
        } else {
            helper.setImageResource(R.id.iv_right, R.drawable.icon_after_sale_money);
        }
    }
}
