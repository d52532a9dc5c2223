/*
 * Dialog that shows an available app version with its update log. When the update button is
 * tapped, it downloads and installs the new APK through the appupdate DownloadManager while a
 * progress bar shows the percent done. setData must be called with the server update info before
 * the button can start a download. Mode 2 makes the dialog uncancellable and hides the close icon.
 * An optional OnAppUpdateListener is told of each update click.
 */
package com.veldetix.wangdeduo.frame.update;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListenerAdapter;
import com.azhon.appupdate.manager.DownloadManager;
import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.utils.ClickUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

public class appUpdateDialog extends BaseDialog {

    private LinearLayout ll_container_top;
    private TextView tv_version_name;
    private TextView tv_update_info;
    private TextView tv_update;
    private UpdateAppNumberProgressBar updateAppNumberProgressBar;

    private ImageView iv_close;

    private OnAppUpdateListener mOnAppUpdateListener;

    /**
     * This stays null until setData receives a non-null bean. While it is null, the update button
     * only notifies the listener.
     */
    AppUpdateBean.DataBean mAppUpdateBean;

    public appUpdateDialog(Activity context) {
        super(context);
    }

    @Override
    protected void initView() {
        ll_container_top = findViewById(R.id.ll_container_top);
        tv_version_name = findViewById(R.id.tv_version_name);
        tv_update_info = findViewById(R.id.tv_update_info);
        tv_update = findViewById(R.id.tv_update);
        updateAppNumberProgressBar = findViewById(R.id.updateAppNumberProgressBar);
        iv_close = findViewById(R.id.iv_close);
    }

    @Override
    protected void initEventAndData() {
        tv_update.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        ClickUtils.applyPressedViewScale(tv_update);
        ClickUtils.applyPressedViewAlpha(tv_update);
        setTopHeight();
    }


    /**
     * 设置最上面图片的高度
     */
    private void setTopHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_container_top.getLayoutParams();
        // The header height is a fixed ratio of getMinusWidth(), computed by SizeUtils.getHeight,
        // so the header scales with that width.
        layoutParams.height = SizeUtils.getHeight(0.5416666865348816, getMinusWidth());
        ll_container_top.setLayoutParams(layoutParams);
    }

    public void setData(AppUpdateBean.DataBean appUpdate) {
        // A null bean is ignored and leaves any earlier data and cancel settings in place.
        if (appUpdate == null) {
            return;
        }
        mAppUpdateBean = appUpdate;
        // Back press and outside touch are both disabled for a forced update (mode 2) and enabled
        // for every other mode.
        setCancelable(appUpdate.mode != 2);
        setCanceledOnTouchOutside(appUpdate.mode != 2);
        tv_version_name.setText(appUpdate.version_name);
        tv_update_info.setText(appUpdate.update_logs);
        iv_close.setVisibility(appUpdate.mode == 2 ? View.GONE : View.VISIBLE);
    }

    private OnDownloadListenerAdapter listenerAdapter = new OnDownloadListenerAdapter() {

        @Override
        public void downloading(int max, int progress) {
            // Converts the counts to a 0-100 percent through double division, so 512 of 2048 gives
            // 25 instead of the 0 that integer division would give. When max is 0 and progress is
            // 0, the result is NaN, which casts to 0.
            setProgress((int) (((double) progress / max) * 100));
        }
    };

    public void setProgress(int progress) {
        //这个progress是0-100的
        updateAppNumberProgressBar.setVisibility(View.VISIBLE);
        updateAppNumberProgressBar.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_update:
                if (mOnAppUpdateListener != null) {
                    // The listener is notified before the null check, so it fires even when no
                    // data was set.
                    mOnAppUpdateListener.onClickUpdate(tv_update);
                }
                if (mAppUpdateBean == null) {
                    return;
                }
                startUpdate(mAppUpdateBean);
                break;
        }
    }

    /**
     * 开始下载更新
     *
     * @param dataBean
     */
    private void startUpdate(AppUpdateBean.DataBean dataBean) {
        // Forced upgrade follows mode 2, and download progress is routed to listenerAdapter to
        // drive the progress bar.
        UpdateConfiguration configuration = new UpdateConfiguration()
                //输出错误日志
                .setEnableLog(true)
                //下载完成自动跳动安装页面
                .setJumpInstallPage(true)
                //下载时的进度通知栏
                .setShowNotification(true)
                //显示后台下载的toast
                .setShowBgdToast(true)
                //使用平台下载
                .setUsePlatform(true)
                //强制更新
                .setForcedUpgrade(dataBean.mode == 2)
                //下载监听
                .setOnDownloadListener(listenerAdapter);

        DownloadManager manager = DownloadManager.getInstance(mActivity);
        // The APK is saved under a fixed file name and fetched from the bean's download_url.
        manager.setApkName("tym_mall_user.apk")
                .setApkUrl(dataBean.download_url)
                .setSmallIcon(R.mipmap.logo)
                .setShowNewerToast(true)
                .setConfiguration(configuration)
                .download();
    }

    /**
     * 供外界调用的接口
     */
    public interface OnAppUpdateListener {

        void onClickUpdate(View view);
    }

    public void setOnAppUpdateListener(OnAppUpdateListener onAppUpdateListener) {
        mOnAppUpdateListener = onAppUpdateListener;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_app_update;
    }
}
