/*
 * Lists an order's stores in a vertical RecyclerView built in code, one adapter row per StoreBean,
 * and routes taps on child views in each row to pops and dialogs. Tapping a row's coupon area
 * builds that store's product list and opens a coupon picker. The picked coupon is passed up with
 * the row position through OnCouponConfirmSelectListener. A leave-word dialog writes the message
 * into the row's StoreBean and redraws that row. setSelfBuySaveVisible only takes effect at the
 * next refresh, because the flag is copied into each StoreBean there.
 */
package com.veldetix.wangdeduo.module.order.orderconfirm.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.JsonArray;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.orderconfirm.adapter.OrderConfirmStoreAdapter;
import com.veldetix.wangdeduo.module.order.orderconfirm.bean.OrderConfirmBean;
import com.veldetix.wangdeduo.module.order.orderconfirm.dialog.LeaveWordDialog;
import com.veldetix.wangdeduo.module.order.orderconfirm.pop.MultiSkuPop;
import com.veldetix.wangdeduo.module.user.coupon.common.CouponBean;
import com.veldetix.wangdeduo.module.user.coupon.select.SelectCouponPop;
import com.quavovel.baselibrary.base.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmStoreHolder extends BaseHolder<OrderConfirmBean.DataBean> {

    private RecyclerView recyclerView;

    private OrderConfirmStoreAdapter mAdapter;
    private MultiSkuPop mMultiSkuPop;
    private LeaveWordDialog mLeaveWordDialog;

    /**
     * Defaults to true and is stamped onto every StoreBean in RefreshHolderView.
     */
    private boolean mIsShowSelfBuySave = true;

    private OnCouponConfirmSelectListener mOnCouponConfirmSelectListener;

    public OrderConfirmStoreHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        // The holder's view is the RecyclerView itself; no layout is inflated.
        recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setNestedScrollingEnabled(false);

        mAdapter = new OrderConfirmStoreAdapter();
        recyclerView.setAdapter(mAdapter);

        initEvent();
        return recyclerView;
    }

    private void initEvent(){
        // Child views must be registered here before onItemChildClick fires for them.
        mAdapter.addChildClickViewIds(R.id.ll_container_store_entry, R.id.ll_container_multi_sku, R.id.rl_container_coupon, R.id.tv_leave_word);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // position indexes the adapter's current data, and the bean is looked up before
                // the switch on the view id.
                OrderConfirmBean.StoreBean storeBean = mAdapter.getData().get(position);
                switch (view.getId()){
                    case R.id.ll_container_multi_sku:
                        showMutliSkuPop(storeBean);
                        break;
                    case R.id.rl_container_coupon:
                        List<OrderConfirmBean.SkuBean> skuBeans = storeBean.product;
                        // A store with no products opens no coupon picker.
                        if (skuBeans == null || skuBeans.size() == 0){
                            return;
                        }
                        JsonArray jsonArray = new JsonArray();
                        for (int i = 0; i < skuBeans.size(); i++){
                            OrderConfirmBean.SkuBean skuBean = skuBeans.get(i);
                            // Each product becomes a "sku_id:pro_num" string element. For example,
                            // sku 12 with quantity 2 and sku 15 with quantity 1 serialise as
                            // ["12:2","15:1"].
                            jsonArray.add(skuBean.sku_id + ":" + skuBean.pro_num);
                        }
                        showStoreSelectCouponPop(position, storeBean.store_id, jsonArray.toString());
                        break;
                    case R.id.tv_leave_word:
                        showLeaveWordDialog(position);
                        break;
                }
            }
        });
    }

    private void showMutliSkuPop(OrderConfirmBean.StoreBean storeBean){
        if (mMultiSkuPop == null){
            // The pop is reused, but its data is replaced on each tap with a one-element list
            // holding only the tapped store.
            mMultiSkuPop = new MultiSkuPop(mContext);
        }

        List<OrderConfirmBean.StoreBean> storeBeans = new ArrayList<>();
        storeBeans.add(storeBean);

        mMultiSkuPop.setData(storeBeans);
        mMultiSkuPop.showPopupWindow();
    }

    private void showStoreSelectCouponPop(final int position, String storeId, String products){
        // A new picker is created on every tap. The final position is captured so that the result
        // is reported for the row that opened it.
        SelectCouponPop selectCouponPop = new SelectCouponPop(mContext);
        selectCouponPop.setOnConfirmSelectListener(new SelectCouponPop.OnConfirmSelectListener() {
            @Override
            public void onConfirmSelect(CouponBean bean, boolean isSelect) {
                if (mOnCouponConfirmSelectListener != null){
                    mOnCouponConfirmSelectListener.onCouponConfirmSelect(position, bean, isSelect);
                }
            }
        });
        selectCouponPop.setData(1, storeId, products);
        selectCouponPop.showPopupWindow();
    }

    private void showLeaveWordDialog(final int position){
        if (mLeaveWordDialog == null){
            // The cast requires mContext to be an Activity; any other Context throws
            // ClassCastException here.
            mLeaveWordDialog = new LeaveWordDialog((Activity) mContext);
        }
        // The listener is replaced on every call, so the reused dialog writes to the row tapped
        // most recently.
        mLeaveWordDialog.setOnConfirmClickListener(new LeaveWordDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View view, String leaveWord) {
                OrderConfirmBean.StoreBean storeBean = mAdapter.getData().get(position);
                // The bean in the adapter's own list is changed, then notifyItemChanged redraws
                // only that row.
                storeBean.leaveWord = leaveWord;
                mAdapter.notifyItemChanged(position);
            }
        });
        mLeaveWordDialog.show();
    }

    @Override
    public void RefreshHolderView(OrderConfirmBean.DataBean data) {
        // With no stores, the whole list is hidden; a later refresh that has stores makes it
        // visible again.
        if (data == null || data.store == null || data.store.size() == 0){
            mHolderView.setVisibility(View.GONE);
            return;
        }
        mHolderView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHolderView.setLayoutParams(params);

        List<OrderConfirmBean.StoreBean> storeBeans = mData.store;
        // The flag is written into every StoreBean before the list goes to the adapter, so each
        // bean the adapter receives carries it.
        for (int i = 0; i < storeBeans.size(); i++){
            OrderConfirmBean.StoreBean storeBean = storeBeans.get(i);
            storeBean.isShowSelfBuySave = mIsShowSelfBuySave;
        }
        // The community name is passed to the adapter before the store list is set.
        mAdapter.setData(data.community_name);
        mAdapter.setNewInstance(data.store);
    }

    public void setSelfBuySaveVisible(boolean isVisible){
        mIsShowSelfBuySave = isVisible;
    }

    public void setOnCouponConfirmSelectListener(OnCouponConfirmSelectListener listener){
        mOnCouponConfirmSelectListener = listener;
    }

    public interface OnCouponConfirmSelectListener{
        void onCouponConfirmSelect(int position, CouponBean couponBean, boolean isSelect);
    }
}
