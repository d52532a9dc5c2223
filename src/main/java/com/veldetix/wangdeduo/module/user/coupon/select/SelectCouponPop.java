/*
 * Bottom-sliding popup that fetches the coupons usable for an order and lets the user pick one.
 * initEventAndData must run before setData, because it creates mLoadService and mNetClient.
 * setData stores its arguments, clears the selection, shows the loading page and sends the
 * request. onLoadSuccess then shows either the list or the empty page, and the failure callbacks
 * show an error or timeout page only while no list is on screen. The single index
 * mCurSelectedIndex is shared by three parts: the item click handler writes it, the adapter's
 * convert checks the matching row's box, and the confirm button reads the coupon at that index.
 */
package com.veldetix.wangdeduo.module.user.coupon.select;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.user.coupon.common.CouponBean;
import com.veldetix.wangdeduo.module.user.coupon.look.bean.CouponListBean;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * 确认订单时选择优惠券：店铺券(type 1)或平台券(type 2)。确定回调所选优惠券和true，“不使用优惠券”回调null和false
 */
public class SelectCouponPop extends BasePop implements NetCallback {

    /**
     * Passed with the coupon request and checked in onLoadSuccess, so a response carrying any
     * other code is ignored there.
     */
    private static final int REQUEST_ORDER_CONFIRM_COUPON_LIST = 1;

    private RecyclerView recyclerView;
    private TextView tv_not_use;
    private TextView tv_solid;

    /**
     * Built with this popup as its NetCallback, so every response lands in the on* methods below.
     */
    private NetClient mNetClient;
    /**
     * Wraps recyclerView and swaps between the loading, empty, error and timeout pages and the
     * list itself, which is the success state.
     */
    private LoadService mLoadService;
    private CouponAdapter mAdapter;
    /**
     * 所选优惠券在列表中的位置，-1为未选择
     */
    private int mCurSelectedIndex = -1;

    /**
     * Arguments of the last setData call, kept so a retry from a state page can repeat exactly the
     * same request.
     */
    private int mType;
    private String mStoreId;
    private String mProducts;

    /**
     * May be null; both buttons still dismiss the popup, but then no one is told the choice.
     */
    private OnConfirmSelectListener mOnConfirmSelectListener;

    public SelectCouponPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_select_coupon;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        tv_not_use = findViewById(R.id.tv_not_use);
        tv_solid = findViewById(R.id.tv_solid);
        tv_solid.setText("确定");
    }

    @Override
    protected void initEventAndData() {
        registerLoadSir();
        initRecyclerView();
        tv_not_use.setOnClickListener(this);
        tv_solid.setOnClickListener(this);
        // Until this runs mNetClient is null, so setData can only be called after the popup's
        // set-up has run.
        mNetClient = new NetClient(mContext, this);
    }

    private void registerLoadSir() {
        mLoadService = LoadSir.getDefault().register(recyclerView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Only the timeout, empty, empty-json and error pages retry; a click reported with
                // any other id does nothing.
                switch (v.getId()) {
                    case R.id.ll_bl_loadsir_timeout:
                    case R.id.ll_bl_loadsir_empty:
                    case R.id.ll_bl_loadsir_empty_json:
                    case R.id.ll_bl_loadsir_error:
                        setData(mType, mStoreId, mProducts);
                        break;
                }
            }
        });
        // The Transport edits the shared empty page's view for this popup only, giving it the
        // coupon picture and the "no coupon available" text.
        mLoadService.setCallBack(EmptyCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                ImageView iv_bl_loadsir_empty = view.findViewById(R.id.iv_bl_loadsir_empty);
                iv_bl_loadsir_empty.setImageResource(R.drawable.data_empty_coupon);
                TextView tv_bl_loadsir_empty = view.findViewById(R.id.tv_bl_loadsir_empty);
                tv_bl_loadsir_empty.setText("暂无可用优惠券");
            }
        });
        // 没有设置数据时显示空页面
        mLoadService.showCallback(EmptyCallback.class);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CouponAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Tapping the row that is already selected changes nothing, so a selection cannot
                // be cleared by tapping it again.
                if (position == mCurSelectedIndex) {
                    return;
                }
                int oldIndex = mCurSelectedIndex;
                mCurSelectedIndex = position;
                // Only the old and new rows are rebound, and convert recomputes their checkbox
                // from the index. Moving from row 2 to row 5 refreshes rows 2 and 5; on the first
                // pick (old index -1) only the new row is refreshed.
                if (oldIndex != -1) {
                    mAdapter.notifyItemChanged(oldIndex);
                }
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * 请求可用的优惠券
     *
     * @param type     1 店铺券，2 平台券
     * @param storeId  店铺id，平台券传""
     * @param products JSON数组字符串，每项为"sku_id:数量"
     */
    public void setData(int type, String storeId, String products) {
        mType = type;
        mStoreId = storeId;
        mProducts = products;
        // The list is about to be replaced, and a kept index could point to a different coupon or
        // past the end of the new list.
        mCurSelectedIndex = -1;
        // The loading page covers the list until a success or failure callback arrives.
        mLoadService.showCallback(LoadingCallback.class);
        // is_one 0：返回全部可用的优惠券
        mNetClient.requestOrderConfirmCouponList(REQUEST_ORDER_CONFIRM_COUPON_LIST, 1, type, 0, storeId, products);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reports null and false whatever row is currently selected.
            case R.id.tv_not_use:
                if (mOnConfirmSelectListener != null) {
                    mOnConfirmSelectListener.onConfirmSelect(null, false);
                }
                dismiss();
                break;
            case R.id.tv_solid:
                // Confirming needs a selection; without one the popup stays open and only shows a
                // toast.
                if (mCurSelectedIndex == -1) {
                    ToastUtils.show(mContext, "请选择优惠券");
                    return;
                }
                if (mOnConfirmSelectListener != null) {
                    // The index is a position in the adapter's data. It stays consistent because
                    // setData resets it before new data replaces the list.
                    mOnConfirmSelectListener.onConfirmSelect(mAdapter.getData().get(mCurSelectedIndex), true);
                }
                dismiss();
                break;
            default:
        }
    }

    @NonNull
    @Override
    protected Animation onCreateShowAnimation() {
        // Slides in from the bottom; the dismiss animation below slides back out to the bottom.
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow();
    }

    @NonNull
    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss();
    }

    @Override
    public void onLoadStart(int requestCode, int method) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int method, CacheResult<NetResult> cacheResult) {
        if (requestCode != REQUEST_ORDER_CONFIRM_COUPON_LIST) {
            return;
        }
        // The cast relies on NetClient parsing this request's body as CouponListBean.
        CouponListBean.DataBean data = ((CouponListBean) cacheResult.getData()).data;
        // A null data object, a null list or an empty list all end on the empty page. The adapter
        // is cleared as well, so no earlier coupons stay in the list behind the page.
        if (data == null || data.lists == null || data.lists.size() == 0) {
            mAdapter.setNewInstance(null);
            mLoadService.showCallback(EmptyCallback.class);
            return;
        }
        // Switching to the success state makes showStateIfNoData keep the list visible on any
        // later failure.
        mLoadService.showSuccess();
        mAdapter.setNewInstance(data.lists);
    }

    @Override
    public void onLoadComplete(int requestCode, int method) {

    }

    @Override
    public void onNetworkFail(int requestCode, int method) {
        // Network, connect and unknown errors show the timeout page, while load and server
        // failures show the error page. All of them go through showStateIfNoData, and each also
        // shows its own toast.
        showStateIfNoData(TimeoutCallback.class);
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onConnectFail(int requestCode, int method, ApiException e) {
        showStateIfNoData(TimeoutCallback.class);
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onLoadFail(int requestCode, int method, ApiException e) {
        showStateIfNoData(ErrorCallback.class);
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int method, ApiException e) {
        showStateIfNoData(ErrorCallback.class);
        ToastUtils.showServerFail(mContext);
    }

    @Override
    public void onUnknownError(int requestCode, int method, ApiException e) {
        showStateIfNoData(TimeoutCallback.class);
        ToastUtils.show(mContext, e.msg + ":" + e.code);
    }

    private void showStateIfNoData(Class<? extends Callback> callback) {
        // When the list is on screen only the toast appears. Because setData always switches to
        // the loading page first, a failure right after a request always replaces that loading
        // page with the given state page.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(callback);
        }
    }

    public void setOnConfirmSelectListener(OnConfirmSelectListener onConfirmSelectListener) {
        mOnConfirmSelectListener = onConfirmSelectListener;
    }

    /**
     * Implemented by the caller and invoked just before dismiss from either button.
     */
    public interface OnConfirmSelectListener {
        /**
         * @param select true 使用couponBean；false 不使用优惠券，couponBean为null
         */
        void onConfirmSelect(CouponBean couponBean, boolean select);
    }

    /**
     * A non-static inner class, so convert can read the popup's mCurSelectedIndex.
     */
    private class CouponAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {

        CouponAdapter() {
            super(R.layout.item_select_coupon);
        }

        @Override
        protected void convert(BaseViewHolder helper, CouponBean item) {
            // The amount is formatted by FormatUtils into tv_coupon_amount, and the validity is
            // shown as start_time + "至" + end_time.
            FormatUtils.formatPriceFront(helper.getView(R.id.tv_coupon_amount), item.reduce_money);
            helper.setText(R.id.tv_coupon_name, item.name);
            helper.setText(R.id.tv_coupon_use_condition, item.describe);
            helper.setText(R.id.tv_coupon_time, item.start_time + "至" + item.end_time);
            CheckBox cb_select = helper.getView(R.id.cb_select);
            // getItemPosition looks the bean up in the adapter data, so the box is checked only on
            // the row whose position equals the shared index.
            cb_select.setChecked(getItemPosition(item) == mCurSelectedIndex);
        }
    }
}
