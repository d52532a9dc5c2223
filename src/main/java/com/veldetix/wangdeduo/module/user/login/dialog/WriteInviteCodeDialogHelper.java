/*
 * Keeps a single helper that owns at most one invite code dialog, and each new dialog is built on
 * the current top activity.
 */
package com.veldetix.wangdeduo.module.user.login.dialog;

import com.quavovel.baselibrary.utils.ActivityUtils;

public class WriteInviteCodeDialogHelper {

    private WriteInviteCodeDialog mDialog;

    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static WriteInviteCodeDialogHelper mInstance;

    private WriteInviteCodeDialogHelper(){

    }

    public static WriteInviteCodeDialogHelper getInstance(){
        if(mInstance == null){
            synchronized (WriteInviteCodeDialogHelper.class){
                if(mInstance == null){
                    mInstance = new WriteInviteCodeDialogHelper();
                }
            }
        }
        return mInstance;
    }

    public void showDialog(){
        // A dialog already showing on the top activity is left as it is, so repeated calls do not
        // stack dialogs; one showing on another activity is closed and replaced.
        if(mDialog!=null && mDialog.isShowing()){
            if(mDialog.getContext() == ActivityUtils.getTopActivity()){
                return;
            }else {
                dismissDialog();
            }
        }

        mDialog = new WriteInviteCodeDialog(ActivityUtils.getTopActivity());
        mDialog.show();
    }

    public void dismissDialog(){
        if(mDialog!=null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
}
