/*
 * Binds one store's share of an unpaid order: the store or community name, its product total
 * price, the summed item quantity and a horizontal strip of product thumbnails. The strip is a
 * nested list that forwards taps to its row, so the outer adapter's row click still fires when
 * images are tapped. Only the first row shows tv_right.
 */
package com.veldetix.wangdeduo.module.order.orderlist.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.utils.FormatUtils;

public class OrderWaitPayItemAdapter extends BaseQuickAdapter<OrderBean.StoreOrderBean, BaseViewHolder> {

    /**
     * Number of store sub-orders in the parent order, passed in by OrderWaitPayAdapter.
     */
    private int storeCount;

    public OrderWaitPayItemAdapter(int storeCount) {
        super(R.layout.item_order_wait_pay_item);
        this.storeCount = storeCount;
    }

    @Override
    protected void convert(final BaseViewHolder helper, OrderBean.StoreOrderBean item) {
        // Community orders (order_type 8) put community_name in the store-name slot; every other
        // type uses store_name.
        if (item.order_type==8)
            helper.setText(R.id.tv_store_name,item.community_name);
        else
            helper.setText(R.id.tv_store_name, item.store_name);
        TextView tvGoodsPrice = helper.getView(R.id.tv_goods_price);
        TextView tvGoodsNum = helper.getView(R.id.tv_goods_num);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        // 让图片列表的点击传递给整个条目
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_UP of a tap (list not being dragged) forwards a click to the row.
                // Returning false leaves the event to the inner list, so horizontal scrolling
                // still works.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && ((RecyclerView) view).getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    // Clicking itemView runs the row's own click handling, as if the row itself
                    // were tapped.
                    helper.itemView.performClick();
                }
                return false;
            }
        });

        int product_count = item.product_count;
        // Made visible on every bind so a recycled row starts from a known state.
        tvGoodsPrice.setVisibility(View.VISIBLE);
        tvGoodsNum.setVisibility(View.VISIBLE);

        FormatUtils.formatPrice(tvGoodsPrice, item.product_total_price);
        // 设置价格格式
        FontUtils.setPriceFont(tvGoodsPrice);

        // Counts units, not SKUs: SKUs with pro_num 2 and 3 show 共5件 (5 items in total).
        // product_lists must be non-null.
        int totalNum = 0;
        for (OrderBean.OrderSkuBean orderSkuBean : item.product_lists) {
            totalNum += orderSkuBean.pro_num;
        }
        tvGoodsNum.setText("共" + totalNum + "件");

        // A new horizontal layout manager and image adapter replace whatever a recycled row held.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        OrderWaitPayGoodsImgAdapter adapter = new OrderWaitPayGoodsImgAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewInstance(item.product_lists);

        // Position 0 is the first store row in this order's nested list, so tv_right shows only
        // there.
        if (helper.getLayoutPosition() == 0) {
            helper.setVisible(R.id.tv_right, true);
        } else {
            helper.setVisible(R.id.tv_right, false);
        }
    }

}
