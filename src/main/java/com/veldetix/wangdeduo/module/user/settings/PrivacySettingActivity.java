/*
 * Screen that shows, one row each, whether the storage, camera, phone-state and coarse location
 * permissions are granted. initView builds the RecyclerView and its adapter. initEventAndData then
 * fills the rows from live permission checks, and onRestart repeats that fill so the rows are
 * current when the user comes back. Tapping any row opens the system permission settings through
 * SystemUtil.
 */
package com.veldetix.wangdeduo.module.user.settings;

import android.Manifest;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PermissionUtils;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.goodsdetail.MenuBean;
import com.veldetix.wangdeduo.utils.SystemUtil;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.widget.DefaultTitleBar;

import java.util.ArrayList;
import java.util.List;

public class PrivacySettingActivity extends BaseActivity {

    private RecyclerView rvPermission;
    private PrivacySettingAdapter privacySettingAdapter;
    /**
     * Reused across refreshes: initData clears and refills this same list, then hands it to the
     * adapter.
     */
    private List<MenuBean> menuBeanList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_setting;
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            DefaultTitleBar bar = (DefaultTitleBar) titleBar;
            bar.setTitleText("隐私设置");
        }
    }

    @Override
    protected void initView() {
        rvPermission = findViewById(R.id.rv_permission);
        initRecycler();
    }

    @Override
    protected void initEventAndData() {
        initData();
    }

    private void initData() {
        // Clearing first stops a refresh from adding four more rows. The adapter must already
        // exist here, so this depends on initRecycler having run.
        menuBeanList.clear();
        menuBeanList.add(new MenuBean(1, "允许使用存储权限", checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)));
        menuBeanList.add(new MenuBean(2, "允许使用相机权限", checkPermission(Manifest.permission.CAMERA)));
        menuBeanList.add(new MenuBean(3, "允许使用电话权限（设备信息）", checkPermission(Manifest.permission.READ_PHONE_STATE)));
        menuBeanList.add(new MenuBean(4, "允许使用定位权限", checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)));
        privacySettingAdapter.setList(menuBeanList);
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Permissions may have been changed in system settings while this screen was hidden, so
        // the rows are checked again.
        initData();
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        privacySettingAdapter = new PrivacySettingAdapter();
        rvPermission.setLayoutManager(layoutManager);
        rvPermission.setAdapter(privacySettingAdapter);
        // The row position is ignored, so every row opens the same settings screen.
        privacySettingAdapter.setOnItemClickListener((adapter, view, position) -> {
            SystemUtil.goPermissionSetting(this);
        });
    }

    private boolean checkPermission(String permission) {
        // Below API 23 permissions are granted at install time, so every row reads enabled; for
        // example, on API 22 all four rows show 已开启.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return PermissionUtils.isGranted(permission);
    }
}
