/*
 * Bottom pop-up that loads the bonus source options from the server and lets the user pick one.
 * initEventAndData wires the confirm button, then creates a NetClient with this pop as its
 * callback and sends the request; onLoadSuccess builds the flow layout from the reply with the
 * first option selected. On confirm, the selected item's tag and label go to
 * OnConfirmClickListener, then the pop closes. Failures only show a toast and leave the layout
 * empty.
 */
package com.veldetix.wangdeduo.module.member.bonus.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.member.bonus.bean.BonusSourceBean;
import com.veldetix.wangdeduo.module.member.bonus.bean.BonusTypeListBean;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.AutoFlowLayout;
import com.quavovel.baselibrary.widget.FlowAdapter;
import com.zchu.rxcache.data.CacheResult;

import java.util.List;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class BonusSourcePop extends BasePop implements NetCallback {
    /**
     * onLoadSuccess matches this requestCode, so replies under any other code are ignored.
     */
    private static final int REQUEST_BONUS_TYPE_LIST = 1;

    private AutoFlowLayout autoFlowLayout;
    private TextView tv_confirm;

    private NetClient mNetClient;
    private OnConfirmClickListener mOnConfirmClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.pop_bonus_source;
    }

    public BonusSourcePop(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        autoFlowLayout = findViewById(R.id.autoFlowLayout);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setText("确定");
    }

    @Override
    protected void initEventAndData() {
        initEvent();

        // The NetClient reports back to this pop, so the NetCallback methods below all serve this
        // single request.
        mNetClient = new NetClient(mContext, this);
        mNetClient.requestBonusTypeList(REQUEST_BONUS_TYPE_LIST, 1);
    }

    private void initAutoFlowLayout(List<BonusSourceBean> data) {
        // A selection cannot be cleared and starts at index 0, so confirm normally finds a
        // selected item.
        autoFlowLayout.setCanCancelChecked(false);
        autoFlowLayout.setAdapter(getFlowAdapter(data));
        autoFlowLayout.setSelected(0);
        // Clicks only change the selection inside AutoFlowLayout; the choice is read on confirm.
        autoFlowLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {

            }
        });
    }

    private FlowAdapter getFlowAdapter(List<BonusSourceBean> data) {
        return new FlowAdapter(data) {
            @Override
            public View getView(int position) {
                // Each option view is inflated fresh, and the option's type is stored as its tag
                // so onClick can recover it without the list.
                View view = LayoutInflater.from(BonusSourcePop.this.mContext).inflate(R.layout.item_bonus_source_pop_autoflow, null);
                TextView tv_content = view.findViewById(R.id.tv_content);
                BonusSourceBean item = data.get(position);
                tv_content.setText(item != null ? item.name : "");
                if (item != null) view.setTag(item.type);
                return view;
            }
        };
    }

    private void initEvent() {
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (mOnConfirmClickListener != null) {
                    // The cast and getChildAt(0) depend on the item layout's root being a
                    // FrameLayout whose first child is the label TextView.
                    FrameLayout frameLayout = ((FrameLayout) autoFlowLayout.getSelectedView());
                    // With no selection it returns before dismiss, so the pop stays open.
                    if (frameLayout == null) return;
                    // The tag is the boxed int set in getView, read back through its string form.
                    int type = Integer.parseInt(frameLayout.getTag().toString());
                    String typeName = ((TextView) frameLayout.getChildAt(0)).getText().toString();
                    mOnConfirmClickListener.onConfirmClick(tv_confirm, type, typeName);
                }
                // Closes even when no listener is set.
                dismiss();
                break;
        }
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides in from the bottom; the dismiss animation slides back out.
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Receives the confirm view, the chosen type id and its label.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick(View v, int type, String typeName);
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        if (requestCode == REQUEST_BONUS_TYPE_LIST) {
            BonusTypeListBean.DataBean data = ((BonusTypeListBean) result.getData()).data;
            // A missing or empty list is treated like a server failure.
            if (data == null || data.lists == null || data.lists.size() == 0) {
                ToastUtils.showServerFail(mContext);
            } else {
                initAutoFlowLayout(data.lists);
            }
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mContext);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // Shows the message and the code joined by a colon.
        ToastUtils.show(mContext, e.msg + ":" + e.code);
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        ToastUtils.showNetFail(mContext);
    }
}
