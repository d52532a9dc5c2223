/*
 * Bottom popup that fetches the full-reduce options for a SKU JSON string, lists them with single
 * selection and returns the chosen one. setData stores the string and fires the request through
 * NetClient, whose results come back to this pop as NetCallback. LoadSir wraps the RecyclerView
 * and switches between the loading, empty, error and timeout pages and the list. Row taps update
 * mCurSelectedIndex and the beans' selected flags together, and confirm passes the selected bean
 * to OnConfirmSelectListener. initEventAndData creates mNetClient, so it must run before setData.
 */
package com.veldetix.wangdeduo.module.user.fullreduce;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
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

import java.util.List;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * 选择满减
 */
public class SelectFullReducePop extends BasePop implements NetCallback {

    // 满减对象
    public static final int FUNC_STORE_FULL_REDUCE = 1;//店铺满减
    public static final int FUNC_PLATFORM_FULL_REDUCE = 2;//平台满减

    private static final int REQUEST_ORDER_CONFIRM_FULL_REDUCE_LIST = 1;

    private RecyclerView recyclerView;

    private TextView tv_solid;


    public SelectFullReducePop(Context context) {
        super(context);
    }

    private int mFunc = FUNC_PLATFORM_FULL_REDUCE;
    /**
     * Position of the selected row in the adapter's data, or -1 when none. It is reset whenever
     * the list is replaced, so it never points into old data.
     */
    private int mCurSelectedIndex = -1;

    private LoadService mLoadService;
    private SelectFullReduceAdapter mAdapter;
    private NetClient mNetClient;


    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        tv_solid = findViewById(R.id.tv_solid);
        tv_solid.setText("确定");
    }

    @Override
    protected void initEventAndData() {
        registerLoadSir();
        initLoadSirLayout();
        initEvent();
        initRecyclerView();

        mNetClient = new NetClient(mContext, this);
    }

    private void registerLoadSir() {
        // A tap on any of the four status pages goes back to the loading page and repeats the last
        // request with the stored SKU string.
        mLoadService = LoadSir.getDefault().register(recyclerView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                switch (v.getId()) {
                    case R.id.ll_bl_loadsir_timeout:
                    case R.id.ll_bl_loadsir_empty:
                    case R.id.ll_bl_loadsir_empty_json:
                    case R.id.ll_bl_loadsir_error:
                        mLoadService.showCallback(LoadingCallback.class);
                        setData(mSkuJsonArr);
                        break;
                }
            }
        });

        // The loading page stays until a response arrives and one of the callbacks below replaces
        // it.
        mLoadService.showCallback(LoadingCallback.class);
    }


    private void initLoadSirLayout() {
        // Gives the shared empty page this list's own image and text.
        mLoadService.setCallBack(EmptyCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                ImageView iv_bl_loadsir_empty = view.findViewById(R.id.iv_bl_loadsir_empty);
                iv_bl_loadsir_empty.setImageResource(R.drawable.data_empty_coupon);

                TextView tv_bl_loadsir_empty = view.findViewById(R.id.tv_bl_loadsir_empty);
                tv_bl_loadsir_empty.setText("暂无跨店满减");
            }
        });
    }


    private String mSkuJsonArr;

    /**
     * The string is kept so a tap on a status page can resend the same request. The result arrives
     * in onLoadSuccess or a failure callback under REQUEST_ORDER_CONFIRM_FULL_REDUCE_LIST.
     */
    public void setData(String skuJsonArr) {
        mSkuJsonArr = skuJsonArr;
        mNetClient.requestOrderConfirmFullReduceList(REQUEST_ORDER_CONFIRM_FULL_REDUCE_LIST, 1, skuJsonArr);
    }


    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new SelectFullReduceAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                List<FullReduceBean> data = mAdapter.getData();
                FullReduceBean bean = data.get(position);
                // Single selection: a tap on the current row does nothing, while a tap on another
                // row clears the old row's flag and redraws both rows. For example, with row 2
                // selected, a tap on row 0 unsets row 2, sets row 0 and stores 0.
                if (position != mCurSelectedIndex) {
                    if (mCurSelectedIndex != -1) {
                        data.get(mCurSelectedIndex).selected = false;
                        mAdapter.notifyItemChanged(mCurSelectedIndex);
                    }
                    bean.selected = true;
                    mAdapter.notifyItemChanged(position);
                    mCurSelectedIndex = position;
                }
            }
        });
    }

    private void initEvent() {
        tv_solid.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_solid:
                // Confirm needs a selection. The listener always gets the bean with true, and the
                // popup closes after the listener returns.
                if (mCurSelectedIndex == -1) {
                    ToastUtils.show(mContext, "请选择满减");
                    return;
                }
                if (mOnConfirmSelectListener != null) {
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


    /**
     * Loading is shown from registration onward, so request start and completion need no extra
     * handling here.
     */
    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // When a list is already on screen, the failure only shows a toast. Otherwise the timeout
        // page replaces the loading page so the user can tap to retry.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException apiException) {
        // Same rule as onNetworkFail, but the toast shows the API message.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.show(mContext, apiException.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        // The result is cast to FullReduceListBean, so every request routed here must return that
        // type. A missing data block or list counts as empty: the selection is reset, the adapter
        // is cleared and the empty page is shown.
        FullReduceListBean.DataBean data = ((FullReduceListBean) cacheResult.getData()).data;
        if (data == null || data.lists == null || data.lists.size() == 0) {
            mCurSelectedIndex = -1;
            mAdapter.setNewInstance(null);
            mLoadService.showCallback(EmptyCallback.class);
            return;
        }
        mLoadService.showSuccess();

        switch (requestCode) {
            case REQUEST_ORDER_CONFIRM_FULL_REDUCE_LIST:
                // New data replaces the old list entirely, so the old selection index is dropped.
                mCurSelectedIndex = -1;
                mAdapter.setNewInstance(data.lists);
                break;
            default:
        }
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException apiException) {
        // Load and server failures use the error page instead of the timeout page, again only when
        // nothing has loaded yet.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        ToastUtils.show(mContext, apiException.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException apiException) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        ToastUtils.showServerFail(mContext);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException apiException) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            // Unknown errors fall back to the timeout page and add the error code to the toast.
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.show(mContext, apiException.msg + ":" + apiException.code);
    }


    public interface OnConfirmSelectListener {
        void onConfirmSelect(FullReduceBean fullReduceBean, boolean selected);
    }

    public void setOnConfirmSelectListener(OnConfirmSelectListener onConfirmSelectListener) {
        mOnConfirmSelectListener = onConfirmSelectListener;
    }

    private OnConfirmSelectListener mOnConfirmSelectListener;


    @Override
    protected int getLayoutId() {
        return R.layout.pop_select_full_reduce;
    }


}
