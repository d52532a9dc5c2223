/*
 * Carries the settings one request uses for its network loading dialog: which dialog to use,
 * whether to show it, and whether the back key is blocked so the request cannot be cancelled.
 */
package com.quavovel.baselibrary.frame.net.dialog;

import android.app.Dialog;

public class LoadingDialogConfig {
    public Dialog loadingDialog;
    public boolean isShowDialog;
    public boolean isInterceptBackKey;

    /**
     * @param loadingDialog      等待网络加载的dialog
     * @param isShowDialog       当前请求是否展示dialog
     * @param isInterceptBackKey 当前是否拦截取消请求,拦截后只能等待网络
     */
    public LoadingDialogConfig(Dialog loadingDialog, boolean isShowDialog, boolean isInterceptBackKey) {
        this.loadingDialog = loadingDialog;
        this.isShowDialog = isShowDialog;
        this.isInterceptBackKey = isInterceptBackKey;
    }
}
