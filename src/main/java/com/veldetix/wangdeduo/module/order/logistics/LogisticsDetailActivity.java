/*
 * Shows the tracking history of one shipment at a time, chosen from a list of packages. Either
 * start overload fills the Intent; initEventAndData reads it, builds a package list (the passed
 * list, or one package made from a code, number and company), selects the first package and
 * requests its track through NetClient. Results return through the NetCallback methods under
 * REQUEST_LOGISTICS_DETAIL, and a LoadSir service around the track list switches between loading,
 * empty, error and content. Tapping another package moves the selection and requests its track.
 * expressCode and expressNo follow the selected package, so a retry asks for it again.
 */
package com.veldetix.wangdeduo.module.order.logistics;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.order.bean.PackageBean;
import com.veldetix.wangdeduo.module.order.logistics.adapter.ExpressPackageAdapter;
import com.veldetix.wangdeduo.module.order.logistics.adapter.LogisticsTrackAdapter;
import com.veldetix.wangdeduo.module.order.logistics.bean.LogisticsDetailBean;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: // 物流详情
 */
public class LogisticsDetailActivity extends BaseActivity implements NetCallback {

    /**
     * The requestCode passed to NetClient; onLoadSuccess switches on it.
     */
    private static final int REQUEST_LOGISTICS_DETAIL = 1;

    /**
     * 订单物流
     */
    public static final int TYPE_ORDER = 0;
    /**
     * 售后物流
     */
    public static final int TYPE_AFTER_SALE = 1;

    // 所有包裹数据（from 订单）
    private List<PackageBean> mPackageBeans;
    // 当前选中的包裹
    private int mCurSelectedPackageIndex;

    // 包裹物流code
    private String expressCode;
    // 包裹物流单号
    private String expressNo;
    // 包裹物流公司
    private String expressCompany;

    private LinearLayout ll_container;
    private TextView tv_express_package_num;
    private RecyclerView rv_express_package;
    private RecyclerView rv_logistics_track;

    private ExpressPackageAdapter mExpressPackageAdapter;
    private LogisticsTrackAdapter mLogisticsTrackAdapter;

    private LoadService mLoadService;
    private NetClient mNetClient;

    /**
     * 订单物流-查看物流信息
     */
    public static void start(Context context, List<PackageBean> packageBeans) {
        Intent starter = new Intent(context, LogisticsDetailActivity.class);
        // The cast only changes the static type, so the caller must pass a list class that is
        // itself serializable, such as ArrayList; PackageBean already is.
        starter.putExtra("key_intent_package_beans", (Serializable) packageBeans);
        context.startActivity(starter);
    }

    /**
     * 订单物流-查看物流信息
     * 售后物流-查看物流信息
     */
    public static void start(Context context, String expressCode, String expressNo, String expressCompany) {
        // For a single known shipment; when both code and number are non-empty, initEventAndData
        // takes this path over any package list.
        Intent starter = new Intent(context, LogisticsDetailActivity.class);
        starter.putExtra("key_intent_express_code", expressCode);
        starter.putExtra("key_intent_express_no", expressNo);
        starter.putExtra("key_intent_express_company", expressCompany);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistics_detail;
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            DefaultTitleBar defaultTitleBar = (DefaultTitleBar) titleBar;
            defaultTitleBar.setTitleText("物流详情");
        }
    }

    @Override
    protected void initView() {
        ll_container = findViewById(R.id.ll_container);
        tv_express_package_num = findViewById(R.id.tv_express_package_num);
        rv_express_package = findViewById(R.id.rv_express_package);
        rv_logistics_track = findViewById(R.id.rv_logistics_track);
    }

    @Override
    protected void initEventAndData() {
        // The loading view goes up before any request. The reload listener uses mNetClient, which
        // is assigned below, so it relies on retries happening only on a later user tap.
        registerLoadSir();
        getIntentData();
        initExpressPackageRecyclerView();
        initLogisticsTrackRecyclerView();
        mNetClient = new NetClient(mActivity, this);
        // A missing code or number means a package list was passed; start(context, list) leaves
        // both null, so this branch runs.
        if (TextUtils.isEmpty(expressCode) || TextUtils.isEmpty(expressNo)) {
            // With no packages the empty state is shown and no request is sent.
            if (mPackageBeans == null || mPackageBeans.size() == 0) {
                mLoadService.showCallback(EmptyJsonCallback.class);
                return;
            }
            if (mPackageBeans.size() == 1) {
                tv_express_package_num.setVisibility(View.GONE);
            } else {
                tv_express_package_num.setVisibility(View.VISIBLE);
                // Three packages give the label 当前3个包裹; a single package needs no count, so the
                // label is hidden.
                tv_express_package_num.setText("当前" + mPackageBeans.size() + "个包裹");
            }
            // The first package is selected by default, and its code and number are copied so the
            // request below and later retries ask for it.
            PackageBean currentPackageBean = mPackageBeans.get(0);
            currentPackageBean.selected = true;
            mCurSelectedPackageIndex = 0;
            mExpressPackageAdapter.setNewInstance(mPackageBeans);
            expressCode = currentPackageBean.express_code;
            expressNo = currentPackageBean.express_no;
        } else {
            // The single shipment is wrapped in a one-item list so the package list and its
            // selection logic work as they do with several packages.
            tv_express_package_num.setVisibility(View.GONE);
            mPackageBeans = new ArrayList<>();
            PackageBean packageBean = new PackageBean();
            packageBean.selected = true;
            mCurSelectedPackageIndex = 0;
            packageBean.express_code = expressCode;
            packageBean.express_no = expressNo;
            packageBean.express_company = expressCompany;
            mPackageBeans.add(packageBean);
            mExpressPackageAdapter.setNewInstance(mPackageBeans);
        }
        // The result arrives in onLoadSuccess or in one of the failure callbacks, under
        // REQUEST_LOGISTICS_DETAIL.
        mNetClient.requestLogisticsDetail(REQUEST_LOGISTICS_DETAIL, 1, expressCode, expressNo);
    }

    /**
     * 注册LoadSir
     */
    private void registerLoadSir() {
        // Registering on rv_logistics_track wraps only the track list, so the package list stays
        // visible while the state views are shown.
        mLoadService = LoadSir.getDefault().register(rv_logistics_track, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Every state view triggers the same retry: show loading, then request again for
                // the package held in expressCode and expressNo.
                switch (v.getId()) {
                    case R.id.ll_bl_loadsir_timeout:
                    case R.id.ll_bl_loadsir_empty:
                    case R.id.ll_bl_loadsir_empty_json:
                    case R.id.ll_bl_loadsir_error:
                        mLoadService.showCallback(LoadingCallback.class);
                        mNetClient.requestLogisticsDetail(REQUEST_LOGISTICS_DETAIL, 1, expressCode, expressNo);
                        break;
                }
            }
        });
        // Stays in the loading state until the first result or failure arrives.
        mLoadService.showCallback(LoadingCallback.class);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Unchecked cast; this is null when the screen was opened with the single-shipment start
        // overload.
        mPackageBeans = (List<PackageBean>) intent.getSerializableExtra("key_intent_package_beans");
        expressCode = intent.getStringExtra("key_intent_express_code");
        expressNo = intent.getStringExtra("key_intent_express_no");
        expressCompany = intent.getStringExtra("key_intent_express_company");
    }

    /**
     * 初始化包裹信息RecyclerView
     */
    private void initExpressPackageRecyclerView() {
        rv_express_package.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_express_package.setNestedScrollingEnabled(false);
        mExpressPackageAdapter = new ExpressPackageAdapter();
        rv_express_package.setAdapter(mExpressPackageAdapter);

        mExpressPackageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                List<PackageBean> data = mExpressPackageAdapter.getData();
                // A tap on the already selected package does nothing; otherwise the flag and index
                // move to the tapped row.
                PackageBean clickPackageBean = data.get(position);

                // 点击了非当前选中的包裹
                if (position != mCurSelectedPackageIndex) {
                    // 还原之前的选中项
                    PackageBean curSelectedBean = data.get(mCurSelectedPackageIndex);
                    curSelectedBean.selected = false;

                    // 重新选择
                    clickPackageBean.selected = true;

                    // Both rows are redrawn. Unlike a retry, no loading view is shown, so the old
                    // track stays visible until the new result replaces it.
                    mExpressPackageAdapter.notifyItemChanged(mCurSelectedPackageIndex);
                    mExpressPackageAdapter.notifyItemChanged(position);
                    mCurSelectedPackageIndex = position;

                    // 记录当前包裹，供重新加载时使用
                    expressCode = clickPackageBean.express_code;
                    expressNo = clickPackageBean.express_no;

                    mNetClient.requestLogisticsDetail(REQUEST_LOGISTICS_DETAIL, 1,
                            clickPackageBean.express_code, clickPackageBean.express_no);
                }
            }
        });

        // addChildClickViewIds is what routes taps on tv_copy to the child listener instead of the
        // row listener.
        mExpressPackageAdapter.addChildClickViewIds(R.id.tv_copy);
        mExpressPackageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_copy) {
                    // Copies the number of the row whose button was tapped, which need not be the
                    // selected package.
                    PackageBean packageBean = mExpressPackageAdapter.getData().get(position);
                    ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(packageBean.express_no);
                    ToastUtils.show(mActivity, "已复制到剪贴板");
                }
            }
        });
    }

    /**
     * 初始化物流信息RecyclerView
     */
    private void initLogisticsTrackRecyclerView() {
        rv_logistics_track.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_logistics_track.setNestedScrollingEnabled(false);
        mLogisticsTrackAdapter = new LogisticsTrackAdapter();
        rv_logistics_track.setAdapter(mLogisticsTrackAdapter);
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // If a track is already shown, it stays on screen and only a toast appears; otherwise the
        // timeout view offers a retry.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        // Same rule as onNetworkFail: a visible track is kept, and otherwise the timeout view
        // appears.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_LOGISTICS_DETAIL:
                // The cast expects NetClient to deliver a LogisticsDetailBean for this request
                // code.
                LogisticsDetailBean bean = (LogisticsDetailBean) cacheResult.getData();
                LogisticsDetailBean.DataBean data = bean.data;
                // A reply with no entries shows the empty state, which also replaces a track shown
                // earlier, e.g. after tapping a package with no history yet.
                if (data == null || data.lists == null || data.lists.size() == 0) {
                    mLoadService.showCallback(EmptyJsonCallback.class);
                    return;
                }

                mLoadService.showSuccess();
                mLogisticsTrackAdapter.setNewInstance(data.lists);
                break;
        }
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        // Same rule as the network failures, but the error view is shown in place of the timeout
        // view.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        // Shows a generic server-failure toast rather than the exception's message.
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        // The toast joins the message and the error code with a colon.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    @Override
    protected void processClick(View view) {

    }
}
