/*
 * Shows an error message in one of four ways picked by hintWay: 0 a toast, 1 a dialog with one
 * acknowledge button, 2 nothing, and 3 the same dialog whose confirm button finishes the Activity.
 * The dialog modes need an Activity context. With any other Context, or any hintWay outside 0 to
 * 3, nothing is shown.
 */
package com.veldetix.wangdeduo.frame.net;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.utils.Utils;

public final class ErrorHintUtils {

    /**
     * 根据不同的hintWay展示不同的提示信息方式
     * 注意：只有在Activity的内容视图内才可以展示自定义的Dialog
     *
     * @param context
     * @param hintWay
     * @param msg
     */
    public static void show(final Context context, int hintWay, String msg) {
        switch (hintWay) {
            // The toast uses the app-wide context from Utils rather than the passed one, so any
            // caller's Context works here.
            case 0:
                //吐司提示
                ToastUtils.show(Utils.getContext(), msg);
                break;
            case 1:
                //自定义弹窗提示
                if (context instanceof Activity) {
                    // This is skipped silently when context is not an Activity, since the dialog
                    // constructor takes an Activity.
                    CommonConfirmDialog dialog = new CommonConfirmDialog((Activity) context);
                    dialog.show();
                    dialog.setTitle("提示信息");
                    dialog.setContent(msg);
                    dialog.setButtonText("", "知道了");
                    // The first button is hidden and the second shown, leaving a single
                    // acknowledge button.
                    dialog.setButtonVisible(false, true);
                }
                break;
            case 2:
                //不做任何处理
                break;
            case 3:
                //弹窗提示，点击确认按钮finish当前Activity
                if (context instanceof Activity) {
                    CommonConfirmDialog dialog = new CommonConfirmDialog((Activity) context);
                    dialog.show();
                    dialog.setTitle("提示信息");
                    dialog.setContent(msg);
                    dialog.setButtonVisible(false, true);
                    dialog.setButtonText("", "知道了");
                    // Confirming finishes the same Activity that hosts the dialog.
                    dialog.setOnConfirmClickListener(new CommonConfirmDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick(View view) {
                            ((Activity) context).finish();
                        }
                    });
                }
                break;
        }
    }
}
