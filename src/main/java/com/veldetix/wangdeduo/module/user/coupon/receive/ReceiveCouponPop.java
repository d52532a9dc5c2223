/*
 * A popup that slides up from the bottom and lists coupons for either a cart context or a
 * goods-detail context. Callers pick the context and id through setData. setData relies on the
 * NetClient created in initEventAndData, so it must be called after that. LoadSir wraps the list
 * and shows loading, empty, timeout or error views until a non-empty list arrives. Tapping the
 * claim button on a claimable coupon sends a claim request and remembers the row. When the claim
 * succeeds, onLoadSuccess marks that row claimed in place without reloading. Every network
 * callback is routed by request code.
 */
package com.veldetix.wangdeduo.module.user.coupon.receive;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.coupon.common.CouponBean;
import com.veldetix.wangdeduo.module.user.coupon.look.bean.CouponListBean;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class ReceiveCouponPop extends BasePop implements NetCallback {

    //领取---购物车
    public final static int FUNC_CART_RECEIVE = 0;
    //领取---商品详情
    public final static int FUNC_GOODS_DETAIL_RECEIVE = 1;

    /**
     * Holds FUNC_CART_RECEIVE or FUNC_GOODS_DETAIL_RECEIVE. It is kept, with mId, so a LoadSir
     * reload can repeat the same request.
     */
    private int mFuncType;
    /**
     * Set by setData. It is sent in a different argument slot depending on mFuncType.
     */
    private String mId = "";

    private NetClient mNetClient;
    private LoadService mLoadService;

    private RecyclerView recyclerView;
    private TextView tv_solid;

    private ReceiveCouponAdapter mAdapter;

    //请求已领取的优惠券列表
    private final static int REQUEST_RECEIVED_COUPON_LIST = 1;
    //请求领取优惠券
    private final static int REQUEST_RECEIVE_COUPON = 2;

    /**
     * Only the most recently tapped row is kept. onLoadSuccess reads it when a claim response
     * arrives.
     */
    private  int mClickCouponPosition;

    public ReceiveCouponPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_receive_coupon;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        tv_solid = findViewById(R.id.tv_solid);
        tv_solid.setText("确定");
    }

    @Override
    protected void initEventAndData() {
        // The order matters. LoadSir registers on recyclerView, which initView looked up.
        // initLoadSirLayout needs the mLoadService created by registerLoadSir.
        registerLoadSir();
        initLoadSirLayout();
        initEvent();
        initRecyclerView();
        mNetClient = new NetClient(mContext, this);
    }

    private void registerLoadSir() {
        // LoadSir swaps the recycler's area for state views. A tap on the timeout, empty or error
        // view shows loading again and repeats setData with the saved type and id.
        mLoadService = LoadSir.getDefault().register(recyclerView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                int vId = v.getId();
                if (vId == R.id.ll_bl_loadsir_timeout
                        || vId == R.id.ll_bl_loadsir_empty
                        || vId == R.id.ll_bl_loadsir_empty_json
                        || vId == R.id.ll_bl_loadsir_error) {
                    mLoadService.showCallback(LoadingCallback.class);
                    setData(mFuncType, mId);
                }
            }
        });
        // The list starts in the loading state, which stays until the first response or failure.
        mLoadService.showCallback(LoadingCallback.class);
    }

    private void initLoadSirLayout() {
        // Changes only the empty-state view of this popup, giving it a coupon image and a message
        // that the current store has no coupons.
        mLoadService.setCallBack(EmptyCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                ((ImageView) view.findViewById(R.id.iv_bl_loadsir_empty)).setImageResource(R.drawable.data_empty_coupon);
                ((TextView) view.findViewById(R.id.tv_bl_loadsir_empty)).setText("当前店铺没有优惠券");
            }
        });
    }

    /**
     * The cart context puts the id in the third argument and the goods-detail context puts it in
     * the fourth, leaving the other empty. Any other funcType sends nothing, so the loading view
     * stays.
     */
    public void setData(int funcType, String id) {
        mFuncType = funcType;
        mId = id;
        switch (mFuncType) {
            case FUNC_CART_RECEIVE:
                mNetClient.requestReceivedCouponList(REQUEST_RECEIVED_COUPON_LIST, 1, mId, "");
                break;
            case FUNC_GOODS_DETAIL_RECEIVE:
                mNetClient.requestReceivedCouponList(REQUEST_RECEIVED_COUPON_LIST, 1, "", mId);
                break;
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ReceiveCouponAdapter();
        recyclerView.setAdapter(mAdapter);
        // Without registering tv_receive as a child click view, the listener below never fires for
        // the button.
        mAdapter.addChildClickViewIds(R.id.tv_receive);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CouponBean couponBean = mAdapter.getData().get(position);
                // Status 0 marks an already-claimed coupon, which onLoadSuccess also sets after a
                // claim. Tapping it does nothing.
                if(couponBean.status == 0) return;
                // A guest is sent to login and no claim request is made.
                if (!UserInfoManager.getInstance(mContext).isLogin()) {
                    LoginActivity.start(mContext);
                    return;
                }
                // Saved before the request so the success callback knows which row to update.
                mClickCouponPosition = position;
                mNetClient.requestReceiveCoupon(REQUEST_RECEIVE_COUPON, couponBean.id);
            }
        });
    }

    private void initEvent() {
        tv_solid.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_solid) {
            dismiss();
        }
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // The failure handlers only replace the view with a timeout or error state while no list
        // is showing. A list already on screen stays. The toast is shown in every case.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_RECEIVED_COUPON_LIST:
                CouponListBean.DataBean dataBean = ((CouponListBean) cacheResult.getData()).data;
                // A null data object, a null list or an empty list all clear the adapter and show
                // the customized empty view.
                if (dataBean == null || dataBean.lists == null || dataBean.lists.size() == 0) {
                    mAdapter.setNewInstance(null);
                    mLoadService.showCallback(EmptyCallback.class);
                    return;
                }
                mLoadService.showSuccess();
                mAdapter.setNewInstance(dataBean.lists);
                break;
            case REQUEST_RECEIVE_COUPON:
                ToastUtils.show(mContext, "领取成功");
                // The coupon is marked claimed locally. The adapter then draws it dark with the
                // claimed label, and the click handler ignores it.
                CouponBean couponBean = mAdapter.getData().get(mClickCouponPosition);
                couponBean.status = 0;
                mAdapter.notifyItemChanged(mClickCouponPosition);
                break;
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        ToastUtils.showServerFail(mContext);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        // Shows both the message and the exception code.
        ToastUtils.show(mContext, e.msg + ":" + e.code);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss();
    }
}
