/*
 * Shows the store header and the SKU list of a placed order, and turns clicks on the header and on
 * each SKU's buttons into screen launches. initHolderView binds the views, registers the header
 * click and builds one OrderDetailSkuAdapter that lives as long as the holder. RefreshHolderView
 * hands the order's status and type to that adapter and then its product list. The child-click
 * handler repeats the adapter's status switch so the action each button starts matches the label
 * drawn for it; changing one switch means changing the other. Both handlers read the order from
 * the inherited mData.
 */
package com.veldetix.wangdeduo.module.order.orderdetail.holder;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.MiniWebViewActivity;
import com.veldetix.wangdeduo.module.order.aftersale.AfterSaleDetailActivity;
import com.veldetix.wangdeduo.module.order.aftersale.ApplyRefundActivity;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.veldetix.wangdeduo.module.order.orderdetail.adapter.OrderDetailSkuAdapter;
import com.veldetix.wangdeduo.module.store.StoreActivity;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.utils.EncodeUtils;

public class OrderDetailSkuHolder extends BaseHolder<OrderBean> implements View.OnClickListener {

    private LinearLayout ll_container_store_entry;
    private TextView tv_store_name;
    private TextView tv_right;

    private RecyclerView recyclerView;
    private OrderDetailSkuAdapter mAdapter;

    public OrderDetailSkuHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.holder_order_detail_sku, null);
        ll_container_store_entry = rootView.findViewById(R.id.ll_container_store_entry);
        tv_store_name = rootView.findViewById(R.id.tv_store_name);
        tv_right = rootView.findViewById(R.id.tv_right);

        recyclerView = rootView.findViewById(R.id.recyclerView);

        // Both helpers use views found above, so they must run after the lookups.
        initEvent();
        initRecyclerView();
        return rootView;
    }

    private void initEvent() {
        ll_container_store_entry.setOnClickListener(this);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling is off so the list moves with the enclosing scrolling page instead of
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new OrderDetailSkuAdapter();
        recyclerView.setAdapter(mAdapter);
        // Only the two right buttons raise child clicks; other parts of a row do not.
        mAdapter.addChildClickViewIds(R.id.tv_right_btn_one, R.id.tv_right_btn_two);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                int orderStatus = mData.order_status;
                // position indexes the adapter's current list, the product_lists set in
                // RefreshHolderView, and is forwarded along with the whole order to
                // ApplyRefundActivity.
                OrderBean.OrderSkuBean skuBean = mAdapter.getData().get(position);
                int inPackageStatus = skuBean.in_package_status;
                int refundStatus = skuBean.refund_status;
                switch (orderStatus) {
                    case 1:
                        break;
                    case 2:
                        if (id == R.id.tv_right_btn_one) {//右边第一个按钮
                            // In status 2, in_package_status 1 opens a return-goods application
                            // and any other value a refund-only application; a nonzero
                            // refund_status in either case opens the existing after-sale record by
                            // order_refund_id.
                            if (inPackageStatus == 1) {
                                if (refundStatus == 0) {
                                    ApplyRefundActivity.start(mContext, ApplyRefundActivity.TYPE_RETURN_GOODS, ApplyRefundActivity.APPLY_TYPE_WRITE, mData, position);
                                } else {
                                    AfterSaleDetailActivity.start(mContext, skuBean.order_refund_id);
                                }
                            } else {
                                if (refundStatus == 0) {//退款
                                    ApplyRefundActivity.start(mContext, ApplyRefundActivity.TYPE_REFUND, ApplyRefundActivity.APPLY_TYPE_WRITE, mData, position);
                                } else {
                                    AfterSaleDetailActivity.start(mContext, skuBean.order_refund_id);
                                }
                            }
                        }
                        break;
                    case 3:
                        // Status 3 ignores in_package_status and always uses the return-goods type
                        // for the first button.
                        if (id == R.id.tv_right_btn_one) {
                            if (refundStatus == 0) {
                                ApplyRefundActivity.start(mContext, ApplyRefundActivity.TYPE_RETURN_GOODS, ApplyRefundActivity.APPLY_TYPE_WRITE, mData, position);
                            } else {
                                AfterSaleDetailActivity.start(mContext, skuBean.order_refund_id);
                            }
                        }
                        break;
                    case 4:
                        break;
                    case 7:
                        // In status 7 only the second button acts; the first, labelled buy again,
                        // has no branch here.
                        if (id == R.id.tv_right_btn_two) {//右边第二个按钮
                            if (refundStatus == 0) {
                                ApplyRefundActivity.start(mContext, ApplyRefundActivity.TYPE_RETURN_GOODS, ApplyRefundActivity.APPLY_TYPE_WRITE, mData, position);
                            } else {
                                AfterSaleDetailActivity.start(mContext, skuBean.order_refund_id);
                            }
                        }
                        break;
                }

            }
        });
    }

    @Override
    public void RefreshHolderView(OrderBean data) {
        if (data == null) return;

        // Type 8 orders show the community name, all others the store name.
        if (data.order_type == 8) {
            tv_store_name.setText(data.community_name);
        } else {
            tv_store_name.setText(data.store_name);
        }

        // Extra data goes in before the list so every row binds with this order's status and type.
        mAdapter.setExtraData(data.order_status, data.order_type);
        mAdapter.setNewInstance(data.product_lists);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_container_store_entry) {
            // Clicks before any order has been set are ignored.
            if (mData == null) return;
            if (mData.order_type == 8) {
                // Community orders open a web page whose data query parameter is URL-encoded JSON
                // such as {"communityId":<id>,"type":0}; other orders open the native store screen
                // by store_id.
                JsonObject obj = new JsonObject();
                obj.addProperty("communityId", mData.community_id);
                obj.addProperty("type", 0);
                Log.d("community", obj.toString());
                MiniWebViewActivity.start(mContext, "https://h5.mall.example/mallH5/community/storeHome?data=" + EncodeUtils.urlEncode(obj.toString()));
            } else {
                StoreActivity.start(mContext, mData.store_id);
            }
        }
    }
}
