/*
 * Renders each store block on the order-confirm screen: the header name, the store's products,
 * then the postage, coupon, self-buy saving, leave word and subtotal. A store with one product
 * gets a full detail row. A store with several products gets a horizontal strip of thumbnails and
 * a total count. setData supplies a community name that, when non-empty, replaces every store name
 * and adds a community label to the single product's name. It takes effect only for rows bound
 * after it is called.
 */
package com.veldetix.wangdeduo.module.order.orderconfirm.adapter;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.orderconfirm.bean.OrderConfirmBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.veldetix.wangdeduo.utils.LabelUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ScreenUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.widget.LabelTextView;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmStoreAdapter extends BaseQuickAdapter<OrderConfirmBean.StoreBean, BaseViewHolder> {

    /**
     * A null or empty value leaves store names and product names as they come from the data.
     */
    private String mCommunityName;
    public OrderConfirmStoreAdapter() {
        super(R.layout.item_order_confirm_store);
    }

    /**
     * Only the field is stored; rows already on screen keep their text until they are bound again,
     * for example after notifyDataSetChanged.
     */
    public void setData(String communityName) {
        mCommunityName = communityName;
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderConfirmBean.StoreBean storeBean) {
        RelativeLayout rl_container_single_sku = holder.getView(R.id.rl_container_single_sku);
        LinearLayout ll_container_multi_sku = holder.getView(R.id.ll_container_multi_sku);
        RelativeLayout rl_container_self_buy = holder.getView(R.id.rl_container_self_buy);
        holder.setVisible(R.id.iv_store_arrow, false);
        ImageView ivImage = holder.getView(R.id.iv_sku_img);//商品大图
        holder.setText(R.id.tv_store_name, storeBean.store_name);
        // A non-empty community name overwrites the store name set on the line above.
        if (!TextUtils.isEmpty(mCommunityName)) {
            holder.setText(R.id.tv_store_name, mCommunityName);
        }

        List<OrderConfirmBean.SkuBean> skuBeans = storeBean.product;
        // Both product containers are hidden first, so a null or empty product list shows neither,
        // and a recycled row does not keep the other layout.
        rl_container_single_sku.setVisibility(View.GONE);
        ll_container_multi_sku.setVisibility(View.GONE);
        if (skuBeans != null && skuBeans.size() > 0) {
            // Exactly one product uses the detail row; two or more use the thumbnail strip.
            if (skuBeans.size() == 1) {
                rl_container_single_sku.setVisibility(View.VISIBLE);
                OrderConfirmBean.SkuBean skuBean = skuBeans.get(0);
                ImageLoaderManager.getInstance()
                        .loadRoundRectImage(getContext(), skuBean.product_image,
                                ivImage,
                                SizeUtils.dp2px(6),
                                0,
                                CornerType.ALL);
                holder.setText(R.id.tv_goods_name, skuBean.product_name);
                // With a community name, the plain name set above is replaced by labelled content
                // in the same view.
                if (!TextUtils.isEmpty(mCommunityName)) {
                    LabelTextView labelTextView = holder.getView(R.id.tv_goods_name);
                    LabelUtils.setLabelAndContent(labelTextView, LabelUtils.STYLE_COMMUNITY, skuBean.product_name);
                }
                holder.setText(R.id.tv_sku_spec, skuBean.sku_data);
                holder.setVisible(R.id.tv_sku_spec, !TextUtils.isEmpty(skuBean.sku_data));
                // For example, pro_num 2 shows "x2".
                holder.setText(R.id.tv_sku_num, "x" + skuBean.pro_num);
                FormatUtils.formatPrice(holder.getView(R.id.tv_sku_price), skuBean.pro_price);
                FontUtils.setPriceFont(holder.getView(R.id.tv_sku_price));
            } else{
                ll_container_multi_sku.setVisibility(View.VISIBLE);
                RecyclerView recyclerView_goods_pic = holder.getView(R.id.recyclerView);
                recyclerView_goods_pic.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView_goods_pic.setNestedScrollingEnabled(false);
                // Four cells share the screen width minus 112dp. For example, on a 1080px screen
                // at density 3: (1080 - 336) / 4 = 186px per thumbnail. Integer division drops any
                // remainder.
                int itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(112)) / 4;
                // A new adapter is created for each bind, so a recycled row never keeps old
                // images.
                ImageAdapter adapter = new ImageAdapter(itemWidth);
                recyclerView_goods_pic.setAdapter(adapter);
                // Returning false still lets the list scroll. Only the ACTION_UP of a tap (list
                // not being dragged) fires the click.
                recyclerView_goods_pic.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP
                                && recyclerView_goods_pic.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                            ll_container_multi_sku.performClick();//recyclerView消费了点击事情，只能这里请求响应点击事件。
                        }
                        return false;
                    }
                });

                // Image URLs are copied in product order, and a null URL is added as it is.
                List<String> images = new ArrayList<>();
                for (int i = 0; i < skuBeans.size(); i++) {
                    images.add(skuBeans.get(i).product_image);
                }
                adapter.setNewInstance(images);

                // The count comes from store_product_num, not from the list size; for example, 5
                // shows "共5件".
                holder.setText(R.id.tv_sku_total_num, "共" + storeBean.store_product_num + "件");
            }
        }

        //配送费
        holder.setText(R.id.tv_postage, "+¥" + FormatUtils.formatDecimal(storeBean.store_postage));
        // The coupon amount is shown as a deduction with a minus sign.
        holder.setText(R.id.tv_coupon_amount, "-¥" + FormatUtils.formatDecimal(storeBean.coupon_price));
        double self_buy_save = storeBean.store_minus_profit;
        rl_container_self_buy.setVisibility(self_buy_save > 0 ? View.VISIBLE : View.GONE);
        rl_container_self_buy.setVisibility(storeBean.isShowSelfBuySave ? View.VISIBLE : View.GONE);
        // The saving is shown as a deduction using the same decimal format as postage and coupon.
        holder.setText(R.id.tv_self_buy_save, "-¥" + FormatUtils.formatDecimal(self_buy_save));
        // leaveWord starts as an empty string in the bean, so a store with no message shows empty
        // text.
        holder.setText(R.id.tv_leave_word, storeBean.leaveWord);

        //设置小计
        FormatUtils.formatPrice(holder.getView(R.id.tv_total_amount), storeBean.store_total_price);
        // The subtotal uses the same price formatting and font as the product prices.
        FontUtils.setPriceFont(holder.getView(R.id.tv_total_amount));

    }

    private void initRecyclerView() {

    }


}
