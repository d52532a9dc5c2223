/*
 * Runs a phone top-up from a dialog. It loads recharge options into a three-column grid, looks up
 * the carrier and province once the typed number reaches 11 characters, and submits an order that
 * opens the payment screen. Every network result comes back through the NetCallback methods, told
 * apart by request code. mCurSelectedIndex points into the adapter's list, and mOpType and mRegion
 * are cleared on every edit and refilled only by a successful lookup. The dialog listens on
 * EventBus only while shown, and when a payment-success event arrives it closes itself and shows
 * the success dialog.
 */
package com.veldetix.wangdeduo.module.community.phonerecharge;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.order.bean.SubmitOrderBean;
import com.veldetix.wangdeduo.module.pay.PayActivity;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.wrapper.TextWatcherWrapper;
import com.zchu.rxcache.data.CacheResult;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 手机充值弹窗
 */
public class PhoneRechargeDialog extends BaseDialog implements NetCallback {
    private LinearLayout ll_container_notice;
    private ImageView iv_close_notice;
    private LinearLayout ll_container_content;
    private TextView tv_phone_num_info;
    private EditText et_phone_num;
    private ImageView iv_delete_phone_num;
    private RecyclerView recyclerView;
    private TextView tv_pay;
    private TextView tv_instruction;
    private ImageView iv_close;

    private NetClient mNetClient;
    private PhoneRechargeAdapter mAdapter;

    /** 当前选择的充值项目的索引 */
    private int mCurSelectedIndex = -1;
    /** 运营商类型 int 1 中国移动 2 中国联通 3 中国电信 */
    private int mOpType = -1;
    /** 省 */
    private String mRegion = "";
    /** 社区ID */
    private String mCommunityId = "";

    /**
     * These codes are passed with each NetClient request and come back in onLoadSuccess to pick
     * how the result is cast and handled.
     */
    private static final int REQUEST_PHONE_RECHARGE_OPTION_LIST = 1;
    private static final int REQUEST_PHONE_NUM_INFO = 2;
    private static final int REQUEST_SUBMIT_PHONE_RECHARGE_ORDER = 3;

    public PhoneRechargeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_phone_recharge;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected int getMinusWidth() {
        return SizeUtils.dp2px(10);
    }

    @Override
    protected void initView() {
        ll_container_notice = findViewById(R.id.ll_container_notice);
        iv_close_notice = findViewById(R.id.iv_close_notice);
        ll_container_content = findViewById(R.id.ll_container_content);
        tv_phone_num_info = findViewById(R.id.tv_phone_num_info);
        et_phone_num = findViewById(R.id.et_phone_num);
        iv_delete_phone_num = findViewById(R.id.iv_delete_phone_num);
        recyclerView = findViewById(R.id.recyclerView);
        tv_pay = findViewById(R.id.tv_pay);
        tv_instruction = findViewById(R.id.tv_instruction);
        iv_close = findViewById(R.id.iv_close);
    }

    @Override
    protected void initEventAndData() {
        initEvent();
        initRecyclerView();

        // Pay stays disabled until an 11-character number enables it through
        // onPnoneNumCorrectStateChanged.
        tv_pay.setEnabled(false);

        FormatUtils.formatMiddleColor(tv_instruction, "查看", "充值记录", "请前往【个人中心】-【手机充值】-【充值记录】中查看", Color.parseColor("#FEF837"));

        mNetClient = new NetClient(mActivity, this);
        // The option list is requested last, after initRecyclerView has created mAdapter, because
        // the result is fed straight into the adapter.
        mNetClient.requestPhoneRechargeOptionList(REQUEST_PHONE_RECHARGE_OPTION_LIST, 1);
    }

    /**
     * The community id is sent with the order; if this is not called before paying, an empty
     * string is sent.
     */
    public void setData(String communityId) {
        mCommunityId = communityId;
    }

    private void initEvent() {
        // Registering on show and unregistering on dismiss keeps the subscriber registered only
        // while the dialog is visible.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                EventBus.getDefault().register(PhoneRechargeDialog.this);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().unregister(PhoneRechargeDialog.this);
            }
        });

        iv_close_notice.setOnClickListener(this);

        et_phone_num.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = s.toString();

                iv_delete_phone_num.setVisibility(TextUtils.isEmpty(phoneNum) ? View.GONE : View.VISIBLE);

                // Clearing the carrier and region on every edit stops a lookup made for an earlier
                // number from being used to submit the current one.
                mOpType = -1;
                mRegion = "";
                // Only the length is checked. For 11 characters the options unlock right away,
                // before the lookup answers, so pay can still be refused until mOpType and mRegion
                // arrive.
                if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
                    tv_phone_num_info.setText("");
                    onPnoneNumCorrectStateChanged(false);
                } else {
                    mNetClient.requestPhoneNumInfo(REQUEST_PHONE_NUM_INFO, 7, phoneNum);
                    onPnoneNumCorrectStateChanged(true);
                }
            }
        });
        iv_delete_phone_num.setOnClickListener(this);

        tv_pay.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    private void initRecyclerView() {
        // Three columns, so options fill rows of three cells.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        recyclerView.setNestedScrollingEnabled(false);

        mAdapter = new PhoneRechargeAdapter();
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                PhoneRechargeOptionListBean.ItemBean item = mAdapter.getData().get(position);
                // Only a selectable item reacts: clicking the item that is already selected, or a
                // greyed one, changes nothing.
                if (item.status == PhoneRechargeOptionListBean.ItemBean.STATUS_SELECTABLE) {
                    // 重置之前选中项
                    if (mCurSelectedIndex != -1) {
                        // The previous choice goes back to selectable, not unselectable, because
                        // it was valid when it was picked.
                        mAdapter.getData().get(mCurSelectedIndex).status = PhoneRechargeOptionListBean.ItemBean.STATUS_SELECTABLE;
                        mAdapter.notifyItemChanged(mCurSelectedIndex);
                    }

                    // 设置当前项为选中状态并记录
                    item.status = PhoneRechargeOptionListBean.ItemBean.STATUS_SELECTED;
                    mAdapter.notifyItemChanged(position);
                    mCurSelectedIndex = position;
                }
            }
        });
    }

    /**
     * 当手机号是否正确状态发生改变时
     */
    private void onPnoneNumCorrectStateChanged(boolean correct) {
        if (mAdapter != null && mAdapter.getData() != null) {
            List<PhoneRechargeOptionListBean.ItemBean> options = mAdapter.getData();

            // 设置每一项的状态
            for (int i = 0; i < options.size(); i++) {
                options.get(i).status = correct ? PhoneRechargeOptionListBean.ItemBean.STATUS_SELECTABLE : PhoneRechargeOptionListBean.ItemBean.STATUS_UNSELECTABLE;
            }
            // Items with num 0 are forced back to unselectable when rebound, so the correct=true
            // pass does not make them clickable.
            mAdapter.notifyDataSetChanged();
            mCurSelectedIndex = -1;
        }

        // 设置支付按钮状态
        tv_pay.setBackgroundResource(correct ? R.drawable.shape_bg_radious5dp_jianbian_ffffff_to_fef834 : R.drawable.shape_bg_radious5dp_gray_cbcbcb);
        tv_pay.setTextColor(correct ? Color.parseColor("#2A8EFE") : Color.WHITE);
        tv_pay.setEnabled(correct);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close_notice: {
                ll_container_notice.setVisibility(View.GONE);
                // With the notice hidden, the content's top padding is zeroed and the other three
                // paddings are kept.
                ll_container_content.setPadding(ll_container_content.getPaddingLeft(), 0, ll_container_content.getPaddingRight(), ll_container_content.getPaddingBottom());
                break;
            }

            case R.id.iv_delete_phone_num: {
                et_phone_num.setText("");
                break;
            }

            case R.id.tv_pay: {
                // 校验是否选择了充值面额
                if (mCurSelectedIndex == -1) {
                    ToastUtils.show(mActivity, "请选择充值面额");
                    return;
                }

                // 校验手机号是否可用
                if (mOpType == -1 || TextUtils.isEmpty(mRegion)) {
                    ToastUtils.show(mActivity, "手机号暂时无法查询");
                    return;
                }

                String phone = et_phone_num.getText().toString() != null ? et_phone_num.getText().toString() : "";
                String option_id = mAdapter.getData().get(mCurSelectedIndex).id;
                // Sends the phone, the chosen option id, the carrier code from setOpType, the
                // province from the lookup, and the community id from setData.
                mNetClient.requestSubmitPhoneRechargeOrder(REQUEST_SUBMIT_PHONE_RECHARGE_ORDER, 1, phone, option_id, mOpType, mRegion, 2, mCommunityId);
                break;
            }

            case R.id.iv_close: {
                dismiss();
                break;
            }
        }
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        switch (requestCode) {
            case REQUEST_PHONE_RECHARGE_OPTION_LIST: {
                // The cast relies on NetClient having parsed this request into
                // PhoneRechargeOptionListBean. A missing or empty list shows the server failure
                // toast and leaves the grid empty.
                PhoneRechargeOptionListBean.DataBean dataBean = ((PhoneRechargeOptionListBean) result.getData()).data;
                if (dataBean == null || dataBean.lists == null || dataBean.lists.size() == 0) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }

                // Replaces the grid's rows; their statuses are later rewritten by
                // onPnoneNumCorrectStateChanged whenever the number changes.
                mAdapter.setNewInstance(dataBean.lists);
                break;
            }

            case REQUEST_PHONE_NUM_INFO: {
                PhoneNumInfoBean.DataBean dataBean = ((PhoneNumInfoBean) result.getData()).data;
                // With no data, the carrier and region stay unset, so pay is refused.
                if (dataBean == null) {
                    return;
                }

                // With the sample data this shows "湖南移动" and sets mOpType to 1 and mRegion to
                // "湖南", which together unlock the pay check.
                tv_phone_num_info.setText(dataBean.province + dataBean.sp);
                setOpType(dataBean.sp);
                mRegion = !TextUtils.isEmpty(dataBean.province) ? dataBean.province : "";
                break;
            }

            case REQUEST_SUBMIT_PHONE_RECHARGE_ORDER: {
                SubmitOrderBean.DataBean data = ((SubmitOrderBean) result.getData()).data;
                if (data == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                // Payment goes on in PayActivity, and success comes back as a TypeEvent handled by
                // onMessageEvent.
                PayActivity.start(mActivity, 6, data.pay_order_id, data.pay_money);
                break;
            }
        }
    }

    /**
     * Maps the carrier name to the codes listed on mOpType, so "联通" becomes 2. An empty or unknown
     * name leaves -1, which makes pay show "手机号暂时无法查询".
     */
    private void setOpType(String op) {
        mOpType = -1;

        if (TextUtils.isEmpty(op)) {
            return;
        }

        switch (op) {
            case "移动": {
                mOpType = 1;
                break;
            }
            case "联通": {
                mOpType = 2;
                break;
            }
            case "电信": {
                mOpType = 3;
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeEvent event) {
        if (event.type == 90) { // 手机充值支付成功
            // dismiss also unregisters this dialog from EventBus through the dismiss listener; the
            // success dialog then opens on the same activity.
            dismiss();

            PhoneRechargeSuccessDialog dialog = new PhoneRechargeSuccessDialog(mActivity);
            dialog.show();
        }
    }

    /**
     * Failure callbacks do nothing. A failed lookup leaves the carrier unset, so pay is refused
     * with a toast, and a failed option list leaves the grid empty.
     */
    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException exception) {
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException exception) {
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException exception) {
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException exception) {
    }
}
