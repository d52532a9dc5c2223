/*
 * Bottom sheet that collects the return shipment details for one after-sale request and submits
 * them. initEventAndData wires the clicks, sets up the company picker and starts loading the
 * company list. setData then fills in the refund id and any existing express info. Tapping the
 * company field shows or hides the picker, picking a company stores its name and code, and the
 * submit button checks both inputs before sending. All network results arrive through the
 * NetCallback methods and are told apart by request code.
 */
package com.veldetix.wangdeduo.module.order.aftersale.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.order.aftersale.adapter.ExpressCompanyAdapter;
import com.veldetix.wangdeduo.module.order.aftersale.bean.ExpressCompanyBean;
import com.veldetix.wangdeduo.module.order.aftersale.bean.ExpressCompanyListBean;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * Description: 填写（或修改）退货快递信息Pop. On success it posts TypeEvent 50, which reloads the
 * after-sale detail.
 */
public class AfterSaleWriteExpressPop extends BasePop implements NetCallback {

    /**
     * These request codes route onLoadSuccess to the right branch, so they must stay distinct.
     */
    private static final int REQUEST_EXPRESS_COMPANY_LIST = 1;
    private static final int REQUEST_SUBMIT_EXPRESS = 2;

    private TextView tv_express_company;
    private RecyclerView recyclerView;
    private EditText et_express_no;
    private TextView tv_solid;

    private ExpressCompanyAdapter mAdapter;
    private NetClient mNetClient;

    /**
     * Set only by setData and sent unchanged with the submit request.
     */
    private String mOrderRefundId;
    /**
     * The name and code are set together, either by setData or by a pick from the list, and are
     * submitted together.
     */
    private String mExpressCompany;
    private String mExpressCode;

    public AfterSaleWriteExpressPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_after_sale_write_express;
    }

    @Override
    protected void initView() {
        tv_express_company = findViewById(R.id.tv_express_company);
        recyclerView = findViewById(R.id.recyclerView);
        et_express_no = findViewById(R.id.et_express_no);
        tv_solid = findViewById(R.id.tv_solid);
    }

    @Override
    protected void initEventAndData() {
        tv_express_company.setOnClickListener(this);
        tv_solid.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ExpressCompanyAdapter();
        recyclerView.setAdapter(mAdapter);
        // A pick overwrites any values given to setData, then collapses the list.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ExpressCompanyBean bean = mAdapter.getData().get(position);
            mExpressCompany = bean.name;
            mExpressCode = bean.code;
            tv_express_company.setText(bean.name);
            recyclerView.setVisibility(View.GONE);
        });

        mNetClient = new NetClient(mContext, this);
        // Loading starts as soon as the views are wired, so the list may still be empty the first
        // time the user opens the picker.
        mNetClient.requestExpressCompanyList(REQUEST_EXPRESS_COMPANY_LIST, 1);
    }

    /**
     * The after-sale to send the goods back for, and the express info already filled in (empty the
     * first time).
     */
    public void setData(String orderRefundId, String expressCompany, String expressCode, String expressNo) {
        // Writes to the views found in initView, so initView must already have run.
        mOrderRefundId = orderRefundId;
        mExpressCompany = expressCompany;
        mExpressCode = expressCode;
        tv_express_company.setText(expressCompany);
        et_express_no.setText(expressNo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_express_company:
                // The company field works as a toggle that shows or hides the picker list.
                recyclerView.setVisibility(recyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_solid:
                String expressNo = et_express_no.getText().toString().trim();
                // The company is checked first, so when both inputs are missing only the company
                // message shows.
                if (TextUtils.isEmpty(mExpressCompany)) {
                    ToastUtils.show(mContext, "请选择快递公司");
                    return;
                }
                if (TextUtils.isEmpty(expressNo)) {
                    ToastUtils.show(mContext, "请填写快递单号");
                    return;
                }
                // The trimmed number is sent, so leading and trailing spaces are dropped.
                mNetClient.requestSubmitAfterSaleExpress(REQUEST_SUBMIT_EXPRESS, mOrderRefundId, mExpressCompany, mExpressCode, expressNo);
                break;
            default:
                break;
        }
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

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_EXPRESS_COMPANY_LIST:
                // This cast holds because this request code is used only for the company list
                // request. A null data leaves the list as it was.
                ExpressCompanyListBean.DataBean data = ((ExpressCompanyListBean) cacheResult.getData()).data;
                if (data != null) {
                    mAdapter.setNewInstance(data.lists);
                }
                break;
            case REQUEST_SUBMIT_EXPRESS:
                // Shows a toast, posts the refresh event, then closes; the response body is not
                // read.
                ToastUtils.show(mContext, "提交成功");
                EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_AFTER_SALE_DETAIL_ACTIVITY));
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    /**
     * Failures from both requests land here or in the methods below and only show a toast, so the
     * pop stays open and the user can try again.
     */
    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mContext);
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // Unknown errors show the message and the code joined by a colon, for example "msg:500".
        ToastUtils.show(mContext, e.msg + ":" + e.code);
    }
}
