/*
 * Settings screen with entries for personal info, account safety, addresses, the service agreement
 * and privacy pages, permission status, cache clearing and account deletion. It also has one
 * button that logs out, or sends the user to log in when signed out. Every tap goes through
 * processClick, which first sends signed-out users to LoginActivity for the entries tied to the
 * account. The three confirm dialogs are each built on first use, onResume keeps the button label
 * in step with the login state, and the cache label is recomputed after each clear.
 */
package com.veldetix.wangdeduo.module.user.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.WebViewActivity;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.address.activity.AddressActivity;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.veldetix.wangdeduo.module.user.settings.accountsafe.AccountSafeActivity;
import com.veldetix.wangdeduo.module.user.settings.personalinfo.PersonalInfoActivity;
import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.utils.AppUtils;
import com.quavovel.baselibrary.utils.ClickUtils;
import com.quavovel.baselibrary.utils.FileCacheUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;

public class SettingsActivity extends BaseActivity {

    private RelativeLayout rl_container_personal_info;
    private RelativeLayout rl_container_account_safe;
    private RelativeLayout rl_container_address_manage;
    private RelativeLayout rl_container_clear_cache;
    private RelativeLayout rl_container_logoff;
    private RelativeLayout rl_container_service;
    private RelativeLayout rl_container_private;
    private RelativeLayout rl_container_permission;//隐私设置
    private TextView tv_hot_fix_test_entry;

    private TextView tv_cache_file;
    private TextView tv_app_version;

    //退出登陆
    private TextView tv_solid;
    /**
     * Each dialog field starts null and is built once by its show method, so its confirm listener
     * is attached only on that first build.
     */
    private CommonConfirmDialog mLogoutDialog;
    //清除文件缓存dialog
    private CommonConfirmDialog mClearFileDialog;
    //注销账号
    private CommonConfirmDialog mLogoffDialog;

    /**
     * Launches with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            DefaultTitleBar bar = (DefaultTitleBar) titleBar;
            bar.setTitleText("设置");
        }
    }

    @Override
    protected void initView() {
        rl_container_personal_info = findViewById(R.id.rl_container_personal_info);
        rl_container_account_safe = findViewById(R.id.rl_container_account_safe);
        rl_container_address_manage = findViewById(R.id.rl_container_address_manage);
        rl_container_clear_cache = findViewById(R.id.rl_container_clear_cache);
        rl_container_logoff = findViewById(R.id.rl_container_logoff);
        rl_container_service = findViewById(R.id.rl_container_service);
        rl_container_private = findViewById(R.id.rl_container_private);
        rl_container_permission = findViewById(R.id.rl_container_permission);
        tv_cache_file = findViewById(R.id.tv_cache_file);
        tv_app_version = findViewById(R.id.tv_app_version);

        tv_solid = findViewById(R.id.tv_solid);

        // This is the default label; onResume later replaces it with text that depends on the
        // login state.
        tv_solid.setText("退出登录");

        // Prefixes the version name with "v"; for example, a version name of 2.4.0 shows as
        // v2.4.0.
        tv_app_version.setText("v" + AppUtils.getAppVersionName());
    }

    @Override
    protected void initEventAndData() {
        // The cache label is filled before any listener is set. Each entry below registers the
        // activity itself as its listener, and processClick sorts the taps by view id.
        initCacheSize();
        rl_container_personal_info.setOnClickListener(this);
        rl_container_account_safe.setOnClickListener(this);
        rl_container_address_manage.setOnClickListener(this);
        rl_container_clear_cache.setOnClickListener(this);
        rl_container_logoff.setOnClickListener(this);
        rl_container_service.setOnClickListener(this);
        rl_container_private.setOnClickListener(this);
        rl_container_permission.setOnClickListener(this);
        tv_solid.setOnClickListener(this);
        // Press feedback, both scale and alpha, is applied to the login/logout button only.
        ClickUtils.applyPressedViewScale(tv_solid);
        ClickUtils.applyPressedViewAlpha(tv_solid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, for example after LoginActivity closes, so a fresh login turns
        // 立即登录 into 退出登录 without rebuilding the screen.
        if (UserInfoManager.getInstance(mActivity).isLogin()) {
            tv_solid.setText("退出登录");
        } else {
            tv_solid.setText("立即登录");
        }
    }


    private void initCacheSize() {
        try {
            // The label text comes from getInterOutCacheSize; any exception is printed and leaves
            // the label as it was.
            FileCacheUtils.getCacheSize(getExternalCacheDir());
            tv_cache_file.setText(FileCacheUtils.getInterOutCacheSize(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void processClick(View v) {
        // First pass: these four entries need a signed-in user. When signed out, the tap opens
        // LoginActivity and returns before the second switch; for example, tapping the button
        // while it reads 立即登录 starts login instead of the logout dialog.
        switch (v.getId()) {
            case R.id.tv_solid:
            case R.id.rl_container_account_safe:
            case R.id.rl_container_address_manage:
            case R.id.rl_container_personal_info:
                if (!UserInfoManager.getInstance(mActivity).isLogin()) {
                    LoginActivity.start(mActivity);
                    return;
                }
                // Signed-in users fall through to the second switch; entries not listed above
                // never check login.
                break;
        }
        // Second pass runs the action for the tapped entry. The cache, deletion, agreement,
        // privacy and permission entries reach it without any login check.
        switch (v.getId()) {
            case R.id.rl_container_account_safe:
                AccountSafeActivity.start(mActivity);
                break;
            case R.id.rl_container_address_manage:
                AddressActivity.start(mActivity);
                break;
            case R.id.rl_container_clear_cache:
                //清除缓存
                showClearFileDialog();
                break;
            case R.id.rl_container_logoff:
                //注销账号
                showLogoffDialog();
                break;
            case R.id.rl_container_service:
                //服务协议
                WebViewActivity.start(mActivity, "https://h5.shop.example/html/serviceAgreement.html");
                break;
            case R.id.rl_container_private:
                //隐私政策
                WebViewActivity.start(mActivity, "https://h5.shop.example/html/privacy.html");
                break;
            case R.id.rl_container_personal_info:
                //个人信息
                PersonalInfoActivity.start(mActivity);
                break;
            case R.id.rl_container_permission:
                // Opens the permission status list, which checks the grants again when the user
                // returns from system settings.
                startActivity(new Intent(this, PrivacySettingActivity.class));
                break;
            case R.id.tv_solid:
                //退出登陆
                showLogoutDialog();
                break;

        }
    }

    /**
     * 退出Dialog
     */
    private void showLogoutDialog() {
        if (mLogoutDialog == null) {
            mLogoutDialog = new CommonConfirmDialog(mActivity);
            mLogoutDialog.setOnConfirmClickListener(v -> {
                UserInfoManager.getInstance(mActivity).dealWithLogout();
                ToastUtils.show(mActivity, "退出成功");
                finish();
            });
        }
        mLogoutDialog.show();
        // Title and content are applied again on every call, after show(), so a reused dialog gets
        // them each time.
        mLogoutDialog.setTitle("提示信息");
        mLogoutDialog.setContent("确定退出登录？");
    }

    /**
     * 删除本地文件Dialog
     */
    private void showClearFileDialog() {
        if (mClearFileDialog == null) {
            mClearFileDialog = new CommonConfirmDialog(mActivity);
            mClearFileDialog.setOnConfirmClickListener(v -> {
                //清除内部缓存
                FileCacheUtils.clearInterOutCache(mActivity);
                // Refreshes the size label from the just-cleared cache before the toast appears.
                initCacheSize();
                ToastUtils.show(mActivity, "清除成功");
            });
        }
        mClearFileDialog.show();
        mClearFileDialog.setTitle("提示信息");
        mClearFileDialog.setContent("确定清除缓存文件？");
    }

    /**
     * 注销
     */
    private void showLogoffDialog() {
        if (mLogoffDialog == null) {
            // No confirm listener is attached, so this dialog only informs; its message asks the
            // user to contact customer service to delete the account.
            mLogoffDialog = new CommonConfirmDialog(mActivity);
        }
        mLogoffDialog.show();
        mLogoffDialog.setTitle("提示信息");
        mLogoffDialog.setContent("请联系客服注销账号");
        // Button visibility is set again on every show, after the content.
        mLogoffDialog.setButtonVisible(false, true);
    }


}
