/*
 * Binds one purchased SKU row of an order detail list: image, name with an optional group-buy or
 * community label, spec, quantity, price and a bottom button bar. setExtraData supplies the order
 * status and order type that convert reads for every row, so it should be called before data is
 * set for the labels and buttons to match. Button text and colour depend on the order status
 * together with each SKU's in_package_status and refund_status. Click handling for these buttons
 * is attached elsewhere, as in OrderDetailSkuHolder, and branches on the same values.
 */
package com.veldetix.wangdeduo.module.order.orderdetail.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.veldetix.wangdeduo.utils.LabelUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.widget.LabelTextView;

public class OrderDetailSkuAdapter extends BaseQuickAdapter<OrderBean.OrderSkuBean, BaseViewHolder> {

    /**
     * Order status shared by all rows; it is 0 until setExtraData is called, and the status switch
     * has no case for 0, so the button bar stays hidden.
     */
    private int mOrderStatus;
    /**
     * Order type shared by all rows; 5 and 8 select a name label, and any other value keeps the
     * plain name.
     */
    private int mOrderType;

    public OrderDetailSkuAdapter() {
        super(R.layout.item_order_detail_sku);
    }

    /**
     * Only stores the values and does not rebind rows already shown, so call it before
     * setNewInstance.
     */
    public void setExtraData(int orderStatus, int orderType) {
        mOrderStatus = orderStatus;
        mOrderType = orderType;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean.OrderSkuBean item) {
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.product_image, helper.getView(R.id.iv_sku_img), SizeUtils.dp2px(6), 0, CornerType.ALL);
        // The plain name is written first; types 5 and 8 then rewrite the same view with a label
        // prefix.
        helper.setText(R.id.tv_goods_name, item.product_name);

        if (mOrderType == 5) {//拼团
            LabelUtils.setSpellGroupLabelAndContent(helper.getView(R.id.tv_goods_name), item.product_name);
        } else if (mOrderType == 8) {//社区
            LabelUtils.setLabelAndContent(helper.getView(R.id.tv_goods_name), LabelUtils.STYLE_COMMUNITY, item.product_name);
        }

        helper.setText(R.id.tv_sku_spec, item.sku_data);
        helper.setVisible(R.id.tv_sku_spec, !TextUtils.isEmpty(item.sku_data));
        // Quantity is shown with an x prefix, e.g. pro_num 3 shows "x3".
        helper.setText(R.id.tv_sku_num, "x" + item.pro_num);

        FormatUtils.formatPrice(helper.getView(R.id.tv_sku_price), item.pro_price);
        FontUtils.setPriceFont(helper.getView(R.id.tv_sku_price));

        LinearLayout llContainerSkuBottomBtn = helper.getView(R.id.ll_container_sku_bottom_btn);
        TextView tvDesc = helper.getView(R.id.tv_desc);
        TextView tvRightBtnTwo = helper.getView(R.id.tv_right_btn_two);
        TextView tvRightBtnOne = helper.getView(R.id.tv_right_btn_one);

        //重置底部按钮状态
        llContainerSkuBottomBtn.setVisibility(View.GONE);
        tvDesc.setVisibility(View.INVISIBLE);
        tvRightBtnTwo.setVisibility(View.GONE);
        tvRightBtnOne.setVisibility(View.VISIBLE);

        // Rows are recycled, so the gray style is restored on every bind; without it a row last
        // used for a status-2 item would keep the red button.
        tvRightBtnOne.setBackgroundResource(R.drawable.shape_nullbg_radious999dp_gray_999999);
        tvRightBtnOne.setTextColor(ColorUtils.string2Int("#999999"));
        tvRightBtnTwo.setBackgroundResource(R.drawable.shape_nullbg_radious999dp_gray_999999);
        tvRightBtnTwo.setTextColor(ColorUtils.string2Int("#999999"));

        int inPackageStatus = item.in_package_status;
        int refundStatus = item.refund_status;

        // Statuses 1, 4 and any unlisted value leave the bar hidden; only 2, 3 and 7 show it.
        switch (mOrderStatus) {
            case 1:
                break;
            case 2:
                llContainerSkuBottomBtn.setVisibility(View.VISIBLE);
                // In status 2, in_package_status 1 gets after-sale wording plus the description
                // text, any other value gets refund wording; refund_status 0 selects the "apply"
                // text and any other value the "view" text.
                if (inPackageStatus == 1) {
                    tvRightBtnOne.setText(refundStatus == 0 ? "申请售后" : "查看售后");
                    tvDesc.setVisibility(View.VISIBLE);
                } else {
                    tvRightBtnOne.setText(refundStatus == 0 ? "退款" : "查看退款");
                }
                tvRightBtnOne.setBackgroundResource(R.drawable.shape_nullbg_radious999dp_red_ff2b53);
                tvRightBtnOne.setTextColor(ColorUtils.string2Int("#ff2b53"));

                break;
            case 3:
                llContainerSkuBottomBtn.setVisibility(View.VISIBLE);
                tvRightBtnOne.setText(refundStatus == 0 ? "申请售后" : "查看售后");
                tvRightBtnOne.setBackgroundResource(R.drawable.shape_nullbg_radious999dp_red_ff2b53);
                tvRightBtnOne.setTextColor(ColorUtils.string2Int("#ff2b53"));
                break;
            case 4:
                break;
            // Status 7 shows both buttons: the second carries the red after-sale action, and the
            // first stays gray with a buy-again label.
            case 7:
                llContainerSkuBottomBtn.setVisibility(View.VISIBLE);
                tvRightBtnTwo.setVisibility(View.VISIBLE);
                tvRightBtnTwo.setText(refundStatus == 0 ? "申请售后" : "查看售后");
                tvRightBtnTwo.setBackgroundResource(R.drawable.shape_nullbg_radious999dp_red_ff2b53);
                tvRightBtnTwo.setTextColor(ColorUtils.string2Int("#ff2b53"));
                tvRightBtnOne.setText("再次购买");
                break;
        }
    }
}
