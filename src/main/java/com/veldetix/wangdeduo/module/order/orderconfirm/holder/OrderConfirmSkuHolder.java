/*
 * Shows the goods section of the order confirmation screen in one of two layouts. Exactly one item
 * from one store gets a detailed row; anything more gets a horizontal strip of thumbnails with a
 * total count. initHolderView caches the views, attaches clicks and sets up the strip, and
 * RefreshHolderView chooses the layout from data.store. Taps on the strip are forwarded to the
 * multi-item container, which opens a pop listing every item; the store row opens the first
 * store's page. Click handling reads mData rather than the refresh argument, so data must already
 * be held by the time of a tap.
 */
package com.veldetix.wangdeduo.module.order.orderconfirm.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.orderconfirm.adapter.ImageAdapter;
import com.veldetix.wangdeduo.module.order.orderconfirm.bean.OrderConfirmBean;
import com.veldetix.wangdeduo.module.order.orderconfirm.pop.MultiSkuPop;
import com.veldetix.wangdeduo.module.store.StoreActivity;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.ScreenUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmSkuHolder extends BaseHolder<OrderConfirmBean.DataBean> implements View.OnClickListener {

    private RelativeLayout rl_container_single_sku;
    private LinearLayout ll_container_store_entry;
    private TextView tv_store_name;
    private ImageView iv_sku_img;
    private TextView tv_goods_name;
    private TextView tv_sku_price;
    private EditText et_num;

    private LinearLayout ll_container_multi_sku;
    private RecyclerView recyclerView;
    private TextView tv_sku_total_num;

    private ImageAdapter mImageAdapter;
    /**
     * Rebuilt from scratch on each refresh that takes the multi-item branch.
     */
    private List<String> mImageUrls;

    /**
     * Created on the first tap, and its store list is set only at that moment.
     */
    private MultiSkuPop mMultiSkuPop;

    public OrderConfirmSkuHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_order_confirm_sku, null);
        rl_container_single_sku = view.findViewById(R.id.rl_container_single_sku);
        ll_container_store_entry = view.findViewById(R.id.ll_container_store_entry);
        tv_store_name = view.findViewById(R.id.tv_store_name);
        iv_sku_img = view.findViewById(R.id.iv_sku_img);
        tv_goods_name = view.findViewById(R.id.tv_goods_name);
        tv_sku_price = view.findViewById(R.id.tv_sku_price);
        et_num = view.findViewById(R.id.et_num);
        ll_container_multi_sku = view.findViewById(R.id.ll_container_multi_sku);
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_sku_total_num = view.findViewById(R.id.tv_sku_total_num);

        initEvent();
        initRecyclerView();
        return view;
    }

    private void initEvent(){
        ll_container_store_entry.setOnClickListener(this);
        ll_container_multi_sku.setOnClickListener(this);
    }

    private void initRecyclerView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is turned off so the strip does not join nested scrolling with an
        // enclosing scroll container.
        recyclerView.setNestedScrollingEnabled(false);
        // Each thumbnail is a quarter of the screen width after 112dp is reserved. For example, a
        // 1080px screen at density 3 reserves 336px, giving (1080 - 336) / 4 = 186px per image.
        int width = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(112)) / 4;
        mImageAdapter = new ImageAdapter(width);
        recyclerView.setAdapter(mImageAdapter);

        //触发整个区域跳转
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action){
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    // performClick runs this holder's onClick for the multi-item container, so
                    // lifting a finger anywhere on the strip opens the item pop.
                    case MotionEvent.ACTION_UP:
                        ll_container_multi_sku.performClick();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the strip still scrolls. A swipe
                // that ends in ACTION_UP also triggers the click.
                return false;
            }
        });
    }

    @Override
    public void RefreshHolderView(OrderConfirmBean.DataBean data) {
        if (data == null){
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHolderView.setLayoutParams(params);

        List<OrderConfirmBean.StoreBean> storeBeans = data.store;
        // When there are no stores, the method returns after setting params and leaves both
        // containers' visibility as it was.
        if (storeBeans == null || storeBeans.size() == 0){
            return;
        }

        // Only the first store's product list is checked here; if it is null or empty the method
        // returns, even when later stores have products.
        List<OrderConfirmBean.SkuBean> skuBeans = storeBeans.get(0).product;
        if (skuBeans == null || skuBeans.size() == 0){
            return;
        }

        // The single layout needs exactly one store with exactly one product. One store with two
        // products, or two stores with one product each, both go to the strip.
        if (storeBeans.size() == 1 && skuBeans.size() == 1){
            rl_container_single_sku.setVisibility(View.VISIBLE);
            ll_container_multi_sku.setVisibility(View.GONE);

            OrderConfirmBean.StoreBean storeBean = storeBeans.get(0);
            OrderConfirmBean.SkuBean skuBean = skuBeans.get(0);

            tv_store_name.setText(storeBean.store_name);

            ImageLoaderManager.getInstance().loadRoundRectImage(mContext, skuBean.product_image, iv_sku_img, SizeUtils.dp2px(6), 0, CornerType.ALL);
            tv_goods_name.setText(skuBean.product_name);
            tv_sku_price.setText("￥" + skuBean.pro_price);
            // Concatenating with "" turns the numeric quantity into text for the EditText.
            et_num.setText(skuBean.pro_num + "");
        }else {
            rl_container_single_sku.setVisibility(View.GONE);
            ll_container_multi_sku.setVisibility(View.VISIBLE);

            // URLs are collected across every store in order, and stores with null or empty
            // product lists are skipped. For example, store A with two products and store B with
            // one give three URLs.
            mImageUrls = new ArrayList<>();
            for (int i = 0; i < storeBeans.size(); i++){
                List<OrderConfirmBean.SkuBean> beans = storeBeans.get(i).product;
                if (beans == null || beans.size() <= 0){
                    continue;
                }
                for (int j = 0; j < beans.size(); j++){
                    OrderConfirmBean.SkuBean bean = beans.get(j);
                    mImageUrls.add(bean.product_image);
                }
            }

            mImageAdapter.setNewInstance(mImageUrls);

            // The count shown comes from product_total_num, not from the number of collected
            // images.
            tv_sku_total_num.setText("共" + data.product_total_num + "件");
        }
    }

    private void showMutliSkuPop(){
        if (mMultiSkuPop == null){
            mMultiSkuPop = new MultiSkuPop(mContext);
            // The store list is taken from mData only when the pop is first created.
            List<OrderConfirmBean.StoreBean> storeBeans = mData.store;
            mMultiSkuPop.setData(storeBeans);
        }
        mMultiSkuPop.showPopupWindow();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_container_multi_sku:
                showMutliSkuPop();
                break;
            case R.id.ll_container_store_entry:
                if (mData == null){
                    return;
                }
                List<OrderConfirmBean.StoreBean> storeBeans = mData.store;
                if (storeBeans == null || storeBeans.size() == 0){
                    return;
                }
                // Always opens the first store, the same store the single layout displays.
                StoreActivity.start(mContext, storeBeans.get(0).store_id);
                break;
        }
    }
}
