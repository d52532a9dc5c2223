/*
 * A dialog that binds an existing account's points in one of two modes: by ID, mobile and ID-card
 * number, or by mobile, SMS code and ID-card number. The two tab headers call switchBindType,
 * which swaps the visible form and records the mode in mCurBindType. Submit validates the fields
 * of the current mode and sends the matching NetClient request tagged with a request code. The
 * NetCallback methods receive every result and route it by that code: a bind success closes this
 * dialog and opens BindSuccessDialog with the typed values, and an SMS code success starts a
 * countdown on the get-code button.
 */
package com.veldetix.wangdeduo.module.member.rightmember.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.member.rightmember.bean.BindSuccessBean;
import com.veldetix.wangdeduo.utils.CountDownUtils;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

public class BindOriginalAccPointDialog extends BaseDialog implements NetCallback {

    /**
     * Header of the ID tab: its label and underline are restyled by switchBindType.
     */
    private LinearLayout ll_id_bind;
    private TextView tv_id_bind;
    private View view_line_id_bind;

    private LinearLayout ll_sms_code_bind;
    private TextView tv_sms_code_bind;
    private View view_line_sms_code_bind;

    /**
     * Form shown in ID mode; its three fields feed the ID bind request and the success dialog.
     */
    private LinearLayout ll_container_id_bind_content;
    private EditText et_id;
    private EditText et_mobile_left;
    private EditText et_id_num_left;

    /**
     * Form shown in SMS mode; its mobile field is also the one used when requesting a code.
     */
    private LinearLayout ll_container_sms_code_bind_content;
    private EditText et_mobile_right;
    private EditText et_sms_code;
    private TextView tv_get_sms_code;
    private EditText et_id_num_right;
    private TextView tv_submit;
    private ImageView iv_close;

    /**
     * Request codes tag each NetClient call so onLoadSuccess can tell the responses apart; both
     * bind codes share one success path.
     */
    private static final int REQUEST_BIND_ORIGINAL_ACC_POINT_BY_ID = 1;
    private static final int REQUEST_BIND_ORIGINAL_ACC_POINT_BY_SMS_CODE = 2;
    private static final int REQUEST_SMS_CODE = 3;

    /**
     * Values of mCurBindType; any value other than BIND_TYPE_ID is treated as SMS mode.
     */
    private static final int BIND_TYPE_ID = 0;
    private static final int BIND_TYPE_SMS_CODE = 1;

    /**
     * Written only by switchBindType and read by doSubmitClick and showBindSuccessDialog, so
     * submit and the success data always use the form that is visible.
     */
    private int mCurBindType;
    private NetClient mNetClient;
    /**
     * Null until the first SMS code request succeeds; after that it holds the latest countdown.
     */
    private CountDownTimer mTimer;
    /**
     * Created on first success and reused on later successes.
     */
    private BindSuccessDialog mBindSuccessDialog;

    public BindOriginalAccPointDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bind_original_acc_point;
    }

    @Override
    protected void initView() {
        ll_id_bind = findViewById(R.id.ll_id_bind);
        tv_id_bind = findViewById(R.id.tv_id_bind);
        view_line_id_bind = findViewById(R.id.view_line_id_bind);

        ll_sms_code_bind = findViewById(R.id.ll_sms_code_bind);
        tv_sms_code_bind = findViewById(R.id.tv_sms_code_bind);
        view_line_sms_code_bind = findViewById(R.id.view_line_sms_code_bind);

        ll_container_id_bind_content = findViewById(R.id.ll_container_id_bind_content);
        et_id = findViewById(R.id.et_id);
        et_mobile_left = findViewById(R.id.et_mobile_left);
        et_id_num_left = findViewById(R.id.et_id_num_left);

        ll_container_sms_code_bind_content = findViewById(R.id.ll_container_sms_code_bind_content);
        et_mobile_right = findViewById(R.id.et_mobile_right);
        et_sms_code = findViewById(R.id.et_sms_code);
        tv_get_sms_code = findViewById(R.id.tv_get_sms_code);
        et_id_num_right = findViewById(R.id.et_id_num_right);

        tv_submit = findViewById(R.id.tv_submit);
        iv_close = findViewById(R.id.iv_close);
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected void initEventAndData() {
        // Every click goes to this dialog's onClick, which dispatches on the view id.
        ll_id_bind.setOnClickListener(this);
        ll_sms_code_bind.setOnClickListener(this);
        tv_get_sms_code.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // Starts in ID mode so that mCurBindType and the visible form agree before the user taps a
        // tab.
        switchBindType(BIND_TYPE_ID);

        // Registers this dialog as the callback, so every request result comes back to the on*
        // methods below.
        mNetClient = new NetClient(mActivity, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.ll_id_bind) {
            switchBindType(BIND_TYPE_ID);
        } else if (id == R.id.ll_sms_code_bind) {
            switchBindType(BIND_TYPE_SMS_CODE);
        } else if (id == R.id.tv_get_sms_code) {
            doGetSmsCodeClick();
        } else if (id == R.id.tv_submit) {
            doSubmitClick();
        }
    }

    private void doGetSmsCodeClick() {
        // Reads the SMS tab's mobile field, not the ID tab's one.
        String mobile = et_mobile_right.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showLong(mActivity, "请输入手机号");
            return;
        }
        // No countdown starts here; it starts only when the request succeeds, so a failed request
        // leaves the button usable.
        mNetClient.requestContributionSmsCode(REQUEST_SMS_CODE, mobile);
    }

    private void doSubmitClick() {
        // Fields are checked in on-screen order; the first empty one shows a toast and returns, so
        // no request is sent. For example, with an ID and a mobile filled in but an empty ID-card
        // field, only the ID-card toast appears.
        if (mCurBindType == BIND_TYPE_ID) {
            String id = et_id.getText().toString().trim();
            if (TextUtils.isEmpty(id)) {
                ToastUtils.showLong(mActivity, "请输入ID/账号");
                return;
            }
            String mobile = et_mobile_left.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtils.showLong(mActivity, "请输入手机号");
                return;
            }
            String idNum = et_id_num_left.getText().toString().trim();
            if (TextUtils.isEmpty(idNum)) {
                ToastUtils.showLong(mActivity, "请输入身份证号");
                return;
            }
            mNetClient.requestBindOriginalAccPointByID(REQUEST_BIND_ORIGINAL_ACC_POINT_BY_ID, id, mobile, idNum);
        } else {
            String mobile = et_mobile_right.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtils.showLong(mActivity, "请输入手机号");
                return;
            }
            String smsCode = et_sms_code.getText().toString().trim();
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtils.showLong(mActivity, "请输入短信验证码");
                return;
            }
            String idNum = et_id_num_right.getText().toString().trim();
            if (TextUtils.isEmpty(idNum)) {
                ToastUtils.showLong(mActivity, "请输入身份证号");
                return;
            }
            mNetClient.requestBindOriginalAccPointBySmsCode(REQUEST_BIND_ORIGINAL_ACC_POINT_BY_SMS_CODE, mobile, smsCode, idNum);
        }
    }

    public void setData(String balance) {

    }

    /**
     * Highlights the chosen tab with the darker text color and a visible underline, and shows its
     * form. The other tab gets the lighter color and an INVISIBLE underline, which still takes up
     * space, and its form is GONE. Typed text stays in the hidden form.
     */
    private void switchBindType(int bindType) {
        if (bindType == BIND_TYPE_ID) {
            tv_id_bind.setTextColor(Color.parseColor("#333333"));
            view_line_id_bind.setVisibility(View.VISIBLE);
            ll_container_id_bind_content.setVisibility(View.VISIBLE);

            tv_sms_code_bind.setTextColor(Color.parseColor("#999999"));
            view_line_sms_code_bind.setVisibility(View.INVISIBLE);
            ll_container_sms_code_bind_content.setVisibility(View.GONE);
        } else {
            tv_id_bind.setTextColor(Color.parseColor("#999999"));
            view_line_id_bind.setVisibility(View.INVISIBLE);
            ll_container_id_bind_content.setVisibility(View.GONE);

            tv_sms_code_bind.setTextColor(Color.parseColor("#333333"));
            view_line_sms_code_bind.setVisibility(View.VISIBLE);
            ll_container_sms_code_bind_content.setVisibility(View.VISIBLE);
        }
        // Stored after the UI changes, so later reads always match what is shown.
        this.mCurBindType = bindType;
    }

    /**
     * Fills the success dialog from the response plus the values still in the fields; the fields
     * keep their text after this dialog is dismissed.
     */
    private void showBindSuccessDialog(BindSuccessBean.DataBean dataBean) {
        if (mBindSuccessDialog == null) {
            mBindSuccessDialog = new BindSuccessDialog(mActivity);
        }
        // The success dialog is shown first and filled afterwards.
        mBindSuccessDialog.show();
        if (mCurBindType == BIND_TYPE_ID) {
            String id = et_id.getText().toString().trim();
            String mobile = et_mobile_left.getText().toString().trim();
            String idNum = et_id_num_left.getText().toString().trim();
            mBindSuccessDialog.setData(dataBean, id, mobile, idNum);
        } else {
            String mobile = et_mobile_right.getText().toString().trim();
            String idNum = et_id_num_right.getText().toString().trim();
            // SMS mode has no ID, so an empty string is passed and BindSuccessDialog hides its ID
            // row.
            mBindSuccessDialog.setData(dataBean, "", mobile, idNum);
        }
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    /**
     * Stops the running countdown, if there is one; it does nothing when no code request has
     * succeeded yet.
     */
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // The failure callbacks below only show toasts; the dialog stays open so the user can
        // retry.
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        // Request codes that are not listed fall through without effect.
        switch (requestCode) {
            case REQUEST_BIND_ORIGINAL_ACC_POINT_BY_ID:
            case REQUEST_BIND_ORIGINAL_ACC_POINT_BY_SMS_CODE:
                // The cast relies on both bind requests returning a BindSuccessBean; data may be
                // null, and BindSuccessDialog handles that.
                BindSuccessBean bindSuccessBean = (BindSuccessBean) cacheResult.getData();
                BindSuccessBean.DataBean dataBean = bindSuccessBean.data;
                // This dialog closes before the success dialog opens, so only one of the two is on
                // screen.
                dismiss();
                showBindSuccessDialog(dataBean);
                break;
            case REQUEST_SMS_CODE:
                // The countdown drives tv_get_sms_code's text and uses the given label, as the
                // user's prompt to resend.
                mTimer = CountDownUtils.countDownForSmsCode(tv_get_sms_code, "重发");
                mTimer.start();
                break;
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // Appends the error code to the message, for example "msg:500".
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }
}
