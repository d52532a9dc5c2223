/*
 * Adapts an RxJava Observer to the abstract rxOnXxx hooks and manages an optional loading dialog
 * tied to the request. onSubscribe only keeps the Disposable and never calls rxOnStart here.
 * Showing and hiding the dialog are left to whoever drives the observer. When the dialog may be
 * cancelled, cancelling it disposes the subscription.
 */
package com.quavovel.baselibrary.frame.net.rxjava;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.quavovel.baselibrary.frame.net.dialog.LoadingDialogConfig;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 把 Observer 的事件转给 rxOnXxx，并按 LoadingDialogConfig 显示和关闭等待对话框
 */
public abstract class RxObserver<T> implements Observer<T> {
    private LoadingDialogConfig mConfig;
    private Disposable mDisposable;

    public RxObserver(LoadingDialogConfig config) {
        mConfig = config;
    }

    public abstract void rxOnStart();

    public abstract void rxOnNext(T t);

    public abstract void rxOnError(Throwable e);

    public abstract void rxOnComplete();

    @Override
    public void onSubscribe(Disposable d) {
        // Kept so that the dialog's cancel listener can dispose the request.
        mDisposable = d;
    }

    @Override
    public void onNext(T t) {
        rxOnNext(t);
    }

    @Override
    public void onError(Throwable e) {
        rxOnError(e);
    }

    @Override
    public void onComplete() {
        rxOnComplete();
    }

    /**
     * 配置要求展示时显示对话框。不拦截返回键时，按返回键取消对话框即取消请求。
     */
    public void showDialog() {
        if (mConfig == null || !mConfig.isShowDialog || mConfig.loadingDialog == null) {
            return;
        }
        Dialog dialog = mConfig.loadingDialog;
        Activity owner = dialog.getOwnerActivity();
        // Skips a dialog that is already on screen or whose activity is finishing.
        if (dialog.isShowing() || (owner != null && owner.isFinishing())) {
            return;
        }
        dialog.setCanceledOnTouchOutside(false);
        // With isInterceptBackKey true, the back key cannot dismiss the dialog and the request
        // keeps running; otherwise back cancels the dialog.
        dialog.setCancelable(!mConfig.isInterceptBackKey);
        if (!mConfig.isInterceptBackKey) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Disposing stops further events from reaching the rxOnXxx hooks.
                    if (mDisposable != null && !mDisposable.isDisposed()) {
                        mDisposable.dispose();
                    }
                }
            });
        }
        dialog.show();
    }

    public void hideDialog() {
        if (mConfig != null && mConfig.loadingDialog != null && mConfig.loadingDialog.isShowing()) {
            mConfig.loadingDialog.dismiss();
        }
    }
}
