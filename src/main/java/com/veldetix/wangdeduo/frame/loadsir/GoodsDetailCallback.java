/*
 * LoadSir callback that shows the empty goods-detail layout. Apart from choosing that layout and
 * returning false from the reload hook, each override only delegates to the base class.
 */
package com.veldetix.wangdeduo.frame.loadsir;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.veldetix.wangdeduo.R;

/**
 * 商品详情数据为空Callback
 */
public class GoodsDetailCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.loadsir_goods_detail_data_empty;
    }

    /**
     * 点击重试时触发的操作
     *
     * @param context
     * @param view
     * @return true：点击重试时触发的操作
     */
    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning false does not claim the tap, so any reload listener registered on the
        // LoadService still decides what happens.
        return false;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
    }

    @Override
    public boolean getSuccessVisible() {
        return super.getSuccessVisible();
    }

    @Override
    public void onAttach(Context context, View view) {
        super.onAttach(context, view);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
