/*
 * Shows the coupon module as a horizontal RecyclerView and owns a NetClient that reports back to
 * this holder. RefreshHolderView sets the margins and gives module_data to the adapter. A tap on a
 * status 1 coupon either asks for a login or sends a claim request; any other status follows the
 * item's skip settings. The claimed position is kept in mReceivePosition between the request and
 * its reply. On success that item's status is set to 0 and its row is redrawn, turning the claim
 * button into a use button.
 */
package com.veldetix.wangdeduo.module.mirco.module.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.mirco.MircoSkipUtils;
import com.veldetix.wangdeduo.module.mirco.bean.MircoPageDataBean;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

/**
 * ------------- Description -------------
 * 微页面 领券模块(module_type 70)：横向排列的优惠券。status 1 可领取，点击领取(未登录先登录)；
 * 已领取(status 0)的点击按跳转配置去使用
 * ---------------------------------------
 */
public class CouponModuleHolder extends BaseHolder<MircoPageDataBean.ModuleBean> implements NetCallback {

    /**
     * The only request id this holder sends; onLoadSuccess checks it before touching the list.
     */
    private static final int REQUEST_RECEIVE_COUPON = 1;

    private RecyclerView recyclerView;
    private CouponAdapter mAdapter;
    private NetClient mNetClient;

    /**
     * 正在领取的优惠券位置，领取成功后把它改为已领取
     */
    private int mReceivePosition = -1;

    public CouponModuleHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        recyclerView = new RecyclerView(mContext);
        // Keeps the horizontal list out of the parent's nested scrolling, so it does not take over
        // the page's vertical scroll.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mAdapter = new CouponAdapter();
        mAdapter.setOnItemClickListener((adapter, view, position) -> onCouponClick(position));
        recyclerView.setAdapter(mAdapter);
        // Created once per holder, so a claim reply always comes back to the holder that sent it.
        mNetClient = new NetClient(mContext, this);
        return recyclerView;
    }

    @Override
    public void RefreshHolderView(MircoPageDataBean.ModuleBean moduleBean) {
        // A module without coupons hides the list and keeps the previous adapter data.
        if (moduleBean == null || moduleBean.module_data == null || moduleBean.module_data.size() == 0) {
            mHolderView.setVisibility(View.GONE);
            return;
        }
        mHolderView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = SizeUtils.dp2px(moduleBean.margin_top / 2);
        params.bottomMargin = SizeUtils.dp2px(moduleBean.margin_bottom / 2);
        // The left side gets 10dp more than the right for the same setting: margin_left and
        // margin_right of 24 give 20dp and 10dp.
        params.leftMargin = SizeUtils.dp2px(moduleBean.margin_left / 2.4f + 10);
        params.rightMargin = SizeUtils.dp2px(moduleBean.margin_right / 2.4f);
        mHolderView.setLayoutParams(params);
        mAdapter.setNewInstance(moduleBean.module_data);
    }

    private void onCouponClick(int position) {
        MircoPageDataBean.ModuleItemBean item = mAdapter.getData().get(position);
        // Only status 1 is claimable. Every other value, including the 0 set after a claim,
        // follows skip_type and skip_value.
        if (item.status == 1) {
            if (!UserInfoManager.getInstance(mContext).isLogin()) {
                LoginActivity.start(mContext);
                return;
            }
            // Only the latest tap is remembered. A second claim sent before the first reply
            // overwrites it, and the first reply then updates the later position.
            mReceivePosition = position;
            mNetClient.requestReceiveCoupon(REQUEST_RECEIVE_COUPON, item.coupon_id);
        } else {
            MircoSkipUtils.skip(mContext, item.skip_type, item.skip_value);
        }
    }

    @Override
    public void onLoadSuccess(int requestId, int method, CacheResult<NetResult> cacheResult) {
        if (requestId == REQUEST_RECEIVE_COUPON) {
            ToastUtils.show(mContext, "领取成功");
            // The range check skips the update if a refresh has since replaced the list with fewer
            // coupons.
            if (mReceivePosition >= 0 && mReceivePosition < mAdapter.getData().size()) {
                mAdapter.getData().get(mReceivePosition).status = 0;
                // The stored position indexes getData, while notifyItemChanged takes an adapter
                // position, so the header count is added; with no header, position 2 stays 2.
                mAdapter.notifyItemChanged(mReceivePosition + mAdapter.getHeaderLayoutCount());
            }
        }
    }

    @Override
    public void onLoadFail(int requestId, int method, ApiException e) {
        // Shows the server's message for a rejected claim. The list is left unchanged, so the
        // coupon stays claimable.
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onNetworkFail(int requestId, int method) {
        // A network failure shows a toast. mReceivePosition keeps its last value, but only a
        // success reads it.
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onLoadStart(int requestId, int method) {
    }

    /**
     * Server and unknown errors end silently, with the coupon still claimable.
     */
    @Override
    public void onServerFail(int requestId, int method, ApiException e) {
    }

    @Override
    public void onUnknownError(int requestId, int method, ApiException e) {
    }

    @Override
    public void onLoadComplete(int requestId, int method) {
    }

    private static class CouponAdapter extends BaseQuickAdapter<MircoPageDataBean.ModuleItemBean, BaseViewHolder> {

        CouponAdapter() {
            super(R.layout.item_coupon_module);
        }

        @Override
        protected void convert(BaseViewHolder helper, MircoPageDataBean.ModuleItemBean item) {
            TextView tv_amount = helper.getView(R.id.tv_amount);
            // The amount is turned into text and formatted first, then drawn in the price font.
            tv_amount.setText("¥" + FormatUtils.formatDecimalsWithoutZero(String.valueOf(item.amount)));
            FontUtils.setPriceFont(tv_amount);
            helper.setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_desc, item.description)
                    .setGone(R.id.tv_desc, item.description == null || item.description.isEmpty());
            TextView tv_receive = helper.getView(R.id.tv_receive);
            // Label and background both follow status, so the redraw after a claim switches them
            // together.
            boolean canReceive = item.status == 1;
            tv_receive.setText(canReceive ? "领取" : "去使用");
            tv_receive.setBackgroundResource(canReceive ? R.drawable.shape_bg_radious999dp_red_ff2b53
                    : R.drawable.shape_bg_radious999dp_gray_999999);
        }
    }
}
