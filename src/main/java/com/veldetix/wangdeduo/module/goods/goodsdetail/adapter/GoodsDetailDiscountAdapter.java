/*
 * Binds each discount row of the goods detail page: it sets the row name and fills a nested
 * RecyclerView with at most the first two content strings, each drawn by
 * GoodsDetailDiscountItemAdapter according to the row's type. The RelativeLayout given to the
 * constructor is kept so that lifting a finger on any nested list fires that layout's click.
 */
package com.veldetix.wangdeduo.module.goods.goodsdetail.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.goods.goodsdetail.bean.GoodsDetailBean;

import java.util.List;

public class GoodsDetailDiscountAdapter extends BaseQuickAdapter<GoodsDetailBean.DiscountBean, BaseViewHolder> {
    /**
     * Container whose click runs when a nested list is tapped; it is set once per adapter and
     * shared by every row.
     */
    private RelativeLayout rl_container_discount;

    public GoodsDetailDiscountAdapter(RelativeLayout rl_container_discount) {
        super(R.layout.item_goods_detail_discount);
        this.rl_container_discount = rl_container_discount;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsDetailBean.DiscountBean item) {
        helper.setText(R.id.tv_name, item.name);
        RecyclerView rv_discount_item = helper.getView(R.id.rv_discount_item);

        //使recyclerview不可滑动
        rv_discount_item.setNestedScrollingEnabled(false);

        GoodsDetailDiscountItemAdapter adapter = new GoodsDetailDiscountItemAdapter(item.type);//优惠条目适配器
        rv_discount_item.setAdapter(adapter);

        List<String> data = item.content;
        // Example: three content strings give a two-column grid showing the first two, and one
        // string gives a single full-width column.
        if (data != null && data.size() > 0) {
            //如果优惠条目大于等于两个，则只显示两个
            if (data.size() >= 2) {
                rv_discount_item.setLayoutManager(new GridLayoutManager(getContext(), 2));
                // subList is a view backed by data, not a copy, so later changes to data show
                // through.
                List<String> subList = data.subList(0, 2);//截取前两个
                adapter.setNewInstance(subList);
            } else {
                //如果为一个，则使用一行来显示
                rv_discount_item.setLayoutManager(new GridLayoutManager(getContext(), 1));
                adapter.setNewInstance(data);
            }
        }

        //使recyclerview响应其父布局的点击事件
        rv_discount_item.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    rl_container_discount.performClick();
                }
                // Returning false leaves the event unconsumed, so the nested list still handles it
                // as usual.
                return false;
            }
        });
    }
}
