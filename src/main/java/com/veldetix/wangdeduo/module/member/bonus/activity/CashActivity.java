/*
 * Withdrawal screen: the available balance arrives in the launching Intent, and the withdrawal
 * description and per-transaction min/max limits are loaded once. User info is reloaded on every
 * resume so a newly bound account shows after returning from AccountBindActivity. Typed amounts
 * are trimmed to two decimals and stripped of leading zeros as the user types. The apply button
 * checks, in order, that user info is loaded, an account is bound, the limits are loaded, the
 * input is non-empty, it stays within the balance and it stays within min and max; only then is
 * the request sent. Success posts a refresh event and opens the cash record screen.
 */
package com.veldetix.wangdeduo.module.member.bonus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.member.bonus.bean.CashDescBean;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.veldetix.wangdeduo.module.user.bean.UserConfigBean;
import com.veldetix.wangdeduo.module.user.settings.accountsafe.AccountBindActivity;
import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.wrapper.TextWatcherWrapper;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;

public class CashActivity extends BaseActivity implements NetCallback {
    /**
     * Matched in onLoadSuccess to tell replies apart, so each value must stay distinct.
     */
    private static final int REQUEST_APPLY_CASH = 1;
    private static final int REQUEST_USER_INFO = 2;
    private static final int REQUEST_CASH_DESC = 3;
    private static final int REQUEST_USER_CONFIG_INFO = 4;

    private LinearLayout ll_bl_title_bar;
    private View view_bl_status_bar_bg;
    private RelativeLayout rl_bl_container_title;
    private ImageView iv_bl_back;
    private TextView tv_bl_title;
    private TextView tv_static_available_cash_amount;
    private ImageView iv_eye;
    private TextView tv_available_cash_amount;
    private LinearLayout ll_cash_record_entry;
    private EditText et_cash_amount;
    private TextView tv_all;
    private TextView tv_cash_amount_desc;
    private RelativeLayout rl_container_third_party;
    private ImageView iv_third_party_avatar;
    private TextView tv_third_party_username;
    private TextView tv_switch_cash_account;
    private TextView tv_apply_cash;
    private TextView tv_cash_desc;

    /**
     * True while the balance is shown in plain digits; the eye icon toggles it to the starred form
     * and back.
     */
    private boolean isVisiable = true;
    private CommonConfirmDialog mBindHintDialog;

    /**
     * Set only from the Intent extra; a withdrawal made on this screen does not lower it here.
     */
    private double mAvailableCashAmount;
    /**
     * Both limits stay 0 until the config reply arrives; doApplyCashClick treats a maximum of 0 as
     * not loaded.
     */
    private double mMinAvailableCashAmount;
    private double mMaxAvailableCashAmount;

    /**
     * Null until the first user info reply with non-null data and oauth_info; apply clicks do
     * nothing before then.
     */
    private UserBean.DataBean mUserBean;
    private NetClient mNetClient;

    /**
     * The balance travels as a double extra; if it is missing, getIntentData falls back to 0.
     */
    public static void start(Context context, double availableCashAmount) {
        Intent starter = new Intent(context, CashActivity.class);
        starter.putExtra("key_availableCashAmount", availableCashAmount);
        context.startActivity(starter);
    }

    /**
     * Returns false so this screen builds its own transparent title bar in initTitleBar.
     */
    @Override
    protected boolean isUseCommonTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash;
    }

    @Override
    protected void initView() {
        ll_bl_title_bar = findViewById(R.id.ll_bl_title_bar);
        view_bl_status_bar_bg = findViewById(R.id.view_bl_status_bar_bg);
        rl_bl_container_title = findViewById(R.id.rl_bl_container_title);
        iv_bl_back = findViewById(R.id.iv_bl_back);
        tv_bl_title = findViewById(R.id.tv_bl_title);
        tv_static_available_cash_amount = findViewById(R.id.tv_static_available_cash_amount);
        iv_eye = findViewById(R.id.iv_eye);
        tv_available_cash_amount = findViewById(R.id.tv_available_cash_amount);
        ll_cash_record_entry = findViewById(R.id.ll_cash_record_entry);
        et_cash_amount = findViewById(R.id.et_cash_amount);
        tv_all = findViewById(R.id.tv_all);
        tv_cash_amount_desc = findViewById(R.id.tv_cash_amount_desc);
        rl_container_third_party = findViewById(R.id.rl_container_third_party);
        iv_third_party_avatar = findViewById(R.id.iv_third_party_avatar);
        tv_third_party_username = findViewById(R.id.tv_third_party_username);
        tv_switch_cash_account = findViewById(R.id.tv_switch_cash_account);
        tv_apply_cash = findViewById(R.id.tv_apply_cash);
        tv_cash_desc = findViewById(R.id.tv_cash_desc);
    }

    @Override
    protected void initEventAndData() {
        // Must run first so the balance is set before it is displayed below.
        getIntentData();

        initEvent();
        initTitleBar();

        // Uses Double.toString, e.g. 12.5 shows "12.5" and 100 shows "100.0".
        tv_available_cash_amount.setText(mAvailableCashAmount + "");

        // onResume uses mNetClient, so it has to exist before the first resume.
        mNetClient = new NetClient(mActivity, this);
        mNetClient.requestCashDesc(REQUEST_CASH_DESC);
        mNetClient.requestUserConfigInfo(REQUEST_USER_CONFIG_INFO, 1);
    }

    @Override
    protected void onResume() {
        // User info is requested on each resume, not once, so mUserBean and the bound account
        // display refresh after returning from AccountBindActivity.
        super.onResume();

        // 请求用户信息
        mNetClient.requestUserInfo(REQUEST_USER_INFO, 1);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mAvailableCashAmount = intent.getDoubleExtra("key_availableCashAmount", 0d);
    }

    private void initEvent() {
        // Empty input is skipped because reviseEditTextInput reads the first character. The
        // setText calls inside it fire this watcher again, and that second pass sees already
        // normalized text and changes nothing, e.g. "1.234" becomes "1.23" and then stays.
        et_cash_amount.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                // 判断输入的金额
                if (TextUtils.isEmpty(s.toString().trim())) {
                    return;
                }
                if (!reviseEditTextInput(et_cash_amount, 2)) {
                    return;
                }
            }
        });

        iv_bl_back.setOnClickListener(this);
        iv_eye.setOnClickListener(this);
        tv_apply_cash.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        rl_container_third_party.setOnClickListener(this);
        ll_cash_record_entry.setOnClickListener(this);
    }

    private void initTitleBar() {
        // Lets ImmersionBar size the placeholder view to the status bar height, because the common
        // title bar is turned off.
        ImmersionBar.setStatusBarView(mActivity, view_bl_status_bar_bg);
        ll_bl_title_bar.setBackgroundColor(Color.TRANSPARENT);
        rl_bl_container_title.setBackgroundColor(Color.TRANSPARENT);
        iv_bl_back.setImageResource(R.drawable.icon_arrow_back_white_24x42);
        tv_bl_title.setText("提现");
        tv_bl_title.setTextColor(Color.WHITE);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bl_back:
                finish();
                break;
            case R.id.iv_eye:
                // Masking goes through FormatUtils.formatStrToStar; the flag and icon change
                // together so the next tap reverses them.
                if (isVisiable) {
                    tv_available_cash_amount.setText(FormatUtils.formatStrToStar(mAvailableCashAmount));
                    isVisiable = false;
                    iv_eye.setImageResource(R.drawable.icon_member_eye_white_hide);
                } else {
                    // Restores the same Double.toString form used at startup.
                    tv_available_cash_amount.setText(mAvailableCashAmount + "");
                    isVisiable = true;
                    iv_eye.setImageResource(R.drawable.icon_member_eye_white);
                }
                break;
            case R.id.ll_cash_record_entry:
                CashRecordActivity.start(mActivity);
                break;
            case R.id.rl_container_third_party:
                AccountBindActivity.start(mActivity);
                break;
            case R.id.tv_all:
                // Fills in the formatted full balance and moves the cursor to the end; the input
                // watcher then normalizes it like typed text.
                et_cash_amount.setText(FormatUtils.formatDecimal(mAvailableCashAmount));
                et_cash_amount.setSelection(FormatUtils.formatDecimal(mAvailableCashAmount).length());
                break;
            case R.id.tv_apply_cash:
                doApplyCashClick();
                break;
        }
    }

    private void doApplyCashClick() {
        // Clicks are ignored until a user info reply has been stored.
        if (mUserBean == null) {
            return;
        }
        // 判断是否绑定微信
        UserBean.OauthInfo oauthInfo = mUserBean.oauth_info;
        // onLoadSuccess stores mUserBean only when oauth_info is non-null, so this check passes
        // for every stored bean; only app_wx_bind == 0 stops the flow with the bind dialog.
        if (oauthInfo != null) {
            if (oauthInfo.app_wx_bind == 0) {
                showBindHintDialog();
                return;
            }
        }

        // A maximum of 0 is read as the config reply never having arrived, so the user is told to
        // reopen the page.
        if (mMaxAvailableCashAmount == 0) {
            ToastUtils.show(mActivity, "数据加载失败，请重新打开当前页面");
            return;
        }

        String strCashAmount = et_cash_amount.getText().toString().trim();
        if (TextUtils.isEmpty(strCashAmount)) {
            ToastUtils.show(mActivity, "请输入提现金额");
            return;
        }
        // The watcher keeps at most two decimals, so "12.50" parses to 12.5.
        double cashAmount = Double.parseDouble(strCashAmount);
        // The balance is checked first, then min, then max. With balance 50, min 1 and max 200, an
        // input of 60 gets the balance message and 0.5 gets the minimum message.
        if (cashAmount > mAvailableCashAmount) {
            ToastUtils.show(mActivity, "输入金额不能超过可提现金额");
            return;
        }

        // 判断单笔最低金额
        if (cashAmount < mMinAvailableCashAmount) {
            ToastUtils.show(mActivity, "单笔最低提现金额为" + FormatUtils.formatDecimalsWithoutZero(mMinAvailableCashAmount + "") + "元");
            return;
        }
        if (cashAmount > mMaxAvailableCashAmount) {
            ToastUtils.show(mActivity, "单笔最高提现金额为" + FormatUtils.formatDecimalsWithoutZero(mMaxAvailableCashAmount + "") + "元");
            return;
        }

        // The amount is sent as Double.toString, e.g. 10 becomes "10.0".
        mNetClient.requestApplyCash(REQUEST_APPLY_CASH, cashAmount + "", 1);
    }

    private void showBindHintDialog() {
        // Created once and reused; confirming opens AccountBindActivity.
        if (mBindHintDialog == null) {
            mBindHintDialog = new CommonConfirmDialog(mActivity);
            mBindHintDialog.setOnConfirmClickListener(new CommonConfirmDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(View v) {
                    AccountBindActivity.start(mActivity);
                }
            });
        }
        // Title, content and buttons are set again after every show, so each display gets the same
        // bind prompt.
        mBindHintDialog.show();
        mBindHintDialog.setTitle("提示");
        mBindHintDialog.setContent("您还未绑定微信账号，请先绑定");
        mBindHintDialog.setButtonVisible(true, true);
        mBindHintDialog.setButtonText("取消", "去绑定");
    }

    /**
     * Returns false when it rewrote a leading dot or a leading zero, and true otherwise, including
     * after truncating decimals. It requires non-empty text, because substring(0, 1) throws on an
     * empty string; the caller filters empty input first. Example with decimalDigits 2: "3.456"
     * has the dot at index 1 and 5-1-1=3>2, so it becomes substring(0, 4) = "3.45".
     */
    private boolean reviseEditTextInput(EditText editText, int decimalDigits) {

        String str = editText.getText().toString().trim();
        if (str.contains(".")) {
            //截取小数点后的位数
            if (str.length() - 1 - str.indexOf(".") > decimalDigits) {
                str = str.substring(0, str.indexOf(".") + decimalDigits + 1);
                editText.setText(str);
                editText.setSelection(str.length());
            }
        }
        // Checks the possibly truncated string; ".5" becomes "0.5" with the cursor after the zero.
        if (str.substring(0, 1).equals(".")) {
            str = "0" + str;
            editText.setText(str);
            editText.setSelection(2);
            return false;
        }
        // A zero may only be followed by a dot. "05" is cut to "0", so a digit typed after a
        // leading zero is dropped until the zero is removed.
        if (str.startsWith("0") && str.length() > 1) {
            if (!str.substring(1, 2).equals(".")) {//判断第二个字符是不是'.'
                editText.setText(str.substring(0, 1));
                editText.setSelection(1);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            // The balance on this screen is not refreshed; the posted event and the record screen
            // carry the outcome onward.
            case REQUEST_APPLY_CASH:
                ToastUtils.show(mActivity, "申请提现成功");
                // 发送事件
                EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_MEMBER_FRAGMENT));
                // 跳转查看提现记录界面
                CashRecordActivity.start(mActivity);
                break;
            case REQUEST_USER_INFO:
                UserBean userBean = (UserBean) cacheResult.getData();
                UserBean.DataBean userBeanData = userBean.data;
                // On a bad reply mUserBean keeps its earlier value, so a previously stored bean
                // still drives doApplyCashClick.
                if (userBeanData == null || userBeanData.oauth_info == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                mUserBean = userBeanData;

                UserBean.OauthInfo oauthInfo = userBeanData.oauth_info;
                // Only 1 counts as bound for the display; any other value hides the avatar and
                // name and shows the bind prompt.
                if (oauthInfo.app_wx_bind == 1) {
                    // 已绑定微信
                    iv_third_party_avatar.setVisibility(View.VISIBLE);
                    tv_third_party_username.setVisibility(View.VISIBLE);
                    ImageLoaderManager.getInstance().loadCircleImage(mActivity, oauthInfo.wx_avatar, iv_third_party_avatar);
                    tv_third_party_username.setText(oauthInfo.wx_nickname);
                    tv_switch_cash_account.setText("切换提现账号");
                } else {
                    iv_third_party_avatar.setVisibility(View.GONE);
                    tv_third_party_username.setVisibility(View.GONE);
                    tv_switch_cash_account.setText("您还未绑定微信账号，请先绑定");
                }
                break;
            case REQUEST_CASH_DESC:
                CashDescBean cashDescBean = (CashDescBean) cacheResult.getData();
                CashDescBean.DataBean cashDescBeanData = cashDescBean.data;
                if (cashDescBeanData == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                String text = cashDescBeanData.text;
                // Empty text keeps whatever the layout already shows.
                if (!TextUtils.isEmpty(text)) {
                    tv_cash_desc.setText(text);
                }
                break;
            case REQUEST_USER_CONFIG_INFO:
                UserConfigBean userConfigBean = (UserConfigBean) cacheResult.getData();
                UserConfigBean.DataBean userConfigBeanData = userConfigBean.data;
                if (userConfigBeanData == null || userConfigBeanData.peer_withdraw_config == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                UserConfigBean.WithdrawConfigBean peerWithdrawConfig = userConfigBeanData.peer_withdraw_config;
                // These limits feed the min and max checks in doApplyCashClick.
                mMinAvailableCashAmount = peerWithdrawConfig.minimum;
                mMaxAvailableCashAmount = peerWithdrawConfig.maximum;
                // The limits are passed to formatDecimalsWithoutZero as Double.toString strings,
                // the same way the apply messages format them.
                tv_cash_amount_desc.setText("单笔最高提现金额为" + FormatUtils.formatDecimalsWithoutZero(peerWithdrawConfig.maximum + "") + "元，单笔最低提现金额为" +
                        FormatUtils.formatDecimalsWithoutZero(peerWithdrawConfig.minimum + "") + "元");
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
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    @Override
    protected boolean isStatusBarDartFont() {
        return false;
    }
}
