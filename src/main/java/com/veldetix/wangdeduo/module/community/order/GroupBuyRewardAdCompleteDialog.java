/*
 * Shows the result after a group-buy reward video, in one of two layouts chosen by the finished
 * flag. newInstance packs the task id, price and flag into the arguments, and onCreate reads them
 * back. The flag is therefore set before onCreateView inflates the finished or unfinished layout
 * and before initView binds the views of that layout. onActivityCreated then sizes and styles the
 * dialog window. Every click dismisses the dialog first and then calls the optional listener: the
 * close buttons call dismiss, and the watch-video button calls loadRewardAd with the task id.
 */
package com.veldetix.wangdeduo.module.community.order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.veldetix.wangdeduo.R;

/**
 * 拼团红包任务完成弹框
 */

public class GroupBuyRewardAdCompleteDialog extends DialogFragment implements View.OnClickListener{

    private static final String TAG = GroupBuyRewardAdCompleteDialog.class.getSimpleName();

    /**
     * May stay null; onClick checks it before each call.
     */
    private OnAdDialogListener onAdDialogListener;//弹框点击监听

    private ImageView imvClose;
    private TextView tvClose;
    private TextView tvWatchVideo;
    private TextView tvPrice;

    private Context mContext;
    private int taskId;
    private String price;
    private boolean isWatchFinish;

    private static final String TASK_ID_TAG = "TASK_ID_TAG";
    private static final String TASK_PRICE_TAG = "TASK_PRICE_TAG";
    private static final String TASK_IS_FINISH_TAG = "TASK_IS_FINISH_TAG";


    /**
     * The system recreates fragments through this empty constructor, which is why the values
     * travel in the arguments and not as constructor parameters.
     */
    public GroupBuyRewardAdCompleteDialog() {

    }

    public static GroupBuyRewardAdCompleteDialog newInstance(int taskId, String price, boolean isWatchFinish) {
        GroupBuyRewardAdCompleteDialog groupBuyRewardAdCompleteDialog = new GroupBuyRewardAdCompleteDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(TASK_ID_TAG, taskId);
        bundle.putString(TASK_PRICE_TAG, price);
        bundle.putBoolean(TASK_IS_FINISH_TAG, isWatchFinish);
        groupBuyRewardAdCompleteDialog.setArguments(bundle);
        return groupBuyRewardAdCompleteDialog;
    }

    /**
     * Adds the dialog under its class name and commits allowing state loss, so showing it after
     * onSaveInstanceState does not throw; such a dialog may not come back after the activity is
     * restored.
     */
    public void showAllowStatusLoss(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, this.getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Without arguments the fields keep 0, null and false, which selects the unfinished
        // layout.
        if (getArguments() != null) {
            taskId = getArguments().getInt(TASK_ID_TAG, 0);
            price = getArguments().getString(TASK_PRICE_TAG);
            isWatchFinish =  getArguments().getBoolean(TASK_IS_FINISH_TAG, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // isWatchFinish was set in onCreate, which runs before this.
        if (isWatchFinish){
            //领取红包完成
            return inflater.inflate(R.layout.dialog_reward_ad_finish_layout, container, false);
        }else {
            //未领取红包完成
            return inflater.inflate(R.layout.dialog_reward_ad_complete_layout, container, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Window sizing happens after the dialog's view is in place; when getDialog is null, as
        // for a fragment not shown as a dialog, initAttr stops early.
        initAttr();
    }

    private void initView(@NonNull View view) {
        // Branches on the same flag as onCreateView, so each set of findViewById calls runs
        // against the layout just inflated.
        if (isWatchFinish){
            tvPrice = view.findViewById(R.id.tv_price);
            // The list sets the flag only together with a non-empty price, so a price of "5" reads
            // "5元红包".
            tvPrice.setText(price + "元红包");

            tvClose = view.findViewById(R.id.tv_close);
            tvClose.setOnClickListener(this);
        }else {
            imvClose = view.findViewById(R.id.imv_close);
            tvWatchVideo = view.findViewById(R.id.tv_watch_video);

            tvWatchVideo.setOnClickListener(this);
            imvClose.setOnClickListener(this);
        }
    }

    private void initData() {

    }

    /**
     * 初始化弹框布局属性
     */
    private void initAttr() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Outside taps no longer close it; the back key still can, as cancelable is left
        // unchanged.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The finished dialog spans the screen and the other is 90dp narrower; for example, 1080px
        // wide at density 3 gives 1080 - 270 = 810px.
        layoutParams.width = isWatchFinish ? ScreenUtils.getScreenWidth() : ScreenUtils.getScreenWidth() - SizeUtils.dp2px(90);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        // A transparent window background drops the default dialog frame so only the layout's own
        // drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // initView binds imv_close in the unfinished layout and tv_close in the finished one, so
        // both ids are checked; dismissal comes before the callback.
        if (viewId == R.id.imv_close || viewId == R.id.tv_close){
            dismiss();
            if (onAdDialogListener != null) {
                onAdDialogListener.dismiss();
            }
        }else if (viewId == R.id.tv_watch_video){
            dismiss();
            if (onAdDialogListener != null) {
                onAdDialogListener.loadRewardAd(taskId);
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setUnlockingDialogListener(OnAdDialogListener onAdDialogListener) {
        this.onAdDialogListener = onAdDialogListener;
    }

    public interface OnAdDialogListener {
        /**
         * Both methods have empty defaults, so a listener overrides only the event it needs.
         */
        default void dismiss() {}
        /**
         * 加载广告
         */
        default void loadRewardAd(int taskId) {}
    }
}
