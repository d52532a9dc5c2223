/*
 * Builds a SimpleLoadingDialog from a type code. TYPE_DEFAULT gives a fixed message and an owner
 * activity, and any other type gives an empty message.
 */
package com.quavovel.baselibrary.frame.net.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class LoadingDialogFactory {
    public static final int TYPE_DEFAULT = 1;
    public static Dialog createLoadingDialog(Context context, int type) {
        Dialog loadingDialog;
        switch (type) {
            case TYPE_DEFAULT:
                loadingDialog = new SimpleLoadingDialog(context,"haha");
                //这一句很重要
                loadingDialog.setOwnerActivity((Activity) context);
                break;
            default:
                loadingDialog = new SimpleLoadingDialog(context, "");
                break;
        }
        return loadingDialog;
    }
}
