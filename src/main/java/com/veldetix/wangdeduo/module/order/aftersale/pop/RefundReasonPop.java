/*
 * Bottom-sheet popup where the user picks one refund reason and confirms it. setFuncType fills the
 * list with one of two fixed reason sets, pairing each title with a numeric type code.
 * mCurSelectedIndex and each bean's selected flag carry the choice; row taps and setData keep the
 * two in step. The confirm button passes the chosen bean to OnConfirmClickListener and closes the
 * popup. The adapter is created in initEventAndData, so setFuncType and setData rely on that
 * having run first.
 */
package com.veldetix.wangdeduo.module.order.aftersale.pop;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.aftersale.adapter.RefundReasonAdapter;
import com.veldetix.wangdeduo.module.order.aftersale.bean.RefundReasonBean;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.utils.ClickUtils;
import com.quavovel.baselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * Description: 退款原因Pop
 */
public class RefundReasonPop extends BasePop {


    /**
     * 退款-仅退款
     */
    public static final int FUNC_REFUND = 0;
    /**
     * 退货-货物状态
     */
    public static final int FUNC_RETURN_GOODS = 1;

    private RecyclerView recyclerView;
    private TextView tv_solid;

    private RefundReasonAdapter mAdapter;
    private List<RefundReasonBean> mRefundReasonBeans;
    /**
     * Position of the chosen reason in mRefundReasonBeans, or -1 when none; it must point at the
     * one bean whose selected flag is true.
     */
    private int mCurSelectedIndex = -1;
    private int mFuncType;
    private OnConfirmClickListener mOnConfirmClickListener;


    public RefundReasonPop(Context context) {
        super(context);
    }

    /**
     * 初始化Pop视图
     */
    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        tv_solid = findViewById(R.id.tv_solid);
        tv_solid.setText("确定");
    }

    /**
     * 设置功能类型（退款-仅退款 or 退货-货物状态）
     */
    public void setFuncType(int funcType) {
        mFuncType = funcType;

        String[] refundReasons = new String[]{"商品无货", "不想要了", "地址信息填错了"};
        // Codes pair with refundReasons by index, so 不想要了 at position 1 carries type 9; both
        // arrays must stay the same length.
        int[] refundTypes = new int[]{8, 9, 10};
        String[] returnGoodsReasons = new String[]{"商品信息与描述不符", "与商家协商一致退款", "质量问题", "包装/商品破损/污垢", "未按约定时间发货", "发票问题", "其他"};
        // Paired with returnGoodsReasons by index in the same way, e.g. 质量问题 at position 2 carries
        // type 3.
        int[] returnGoodsTypes = new int[]{1, 2, 3, 4, 5, 6, 7};

        // A fresh list drops the flags of any earlier list, which is why the selected index goes
        // back to -1 as well.
        mRefundReasonBeans = new ArrayList<>();
        mCurSelectedIndex = -1;
        // A value other than FUNC_REFUND or FUNC_RETURN_GOODS matches neither case and leaves the
        // list empty.
        switch (mFuncType) {
            case FUNC_RETURN_GOODS:
                for (int i = 0; i < returnGoodsReasons.length; i++) {
                    RefundReasonBean bean = new RefundReasonBean();
                    bean.title = returnGoodsReasons[i];
                    bean.type = returnGoodsTypes[i];
                    mRefundReasonBeans.add(bean);
                }
                break;
            case FUNC_REFUND:
                for (int i = 0; i < refundReasons.length; i++) {
                    RefundReasonBean bean = new RefundReasonBean();
                    bean.title = refundReasons[i];
                    bean.type = refundTypes[i];
                    mRefundReasonBeans.add(bean);
                }
                break;
        }

        // mAdapter is only assigned in initRecyclerView, so this call needs initEventAndData to
        // have run.
        mAdapter.setNewInstance(mRefundReasonBeans);
    }

    @Override
    protected void initEventAndData() {
        initEvent();
        // initRecyclerView creates the adapter that setFuncType and setData later fill and
        // refresh.
        initRecyclerView();
    }

    /**
     * 指定是否选中哪一个数据
     */
    public void setData(RefundReasonBean data) {
        // Null clears the current choice and redraws that row; with nothing chosen it changes
        // nothing.
        if (data == null) {
            if (mCurSelectedIndex != -1) {
                mRefundReasonBeans.get(mCurSelectedIndex).selected = false;
                mAdapter.notifyItemChanged(mCurSelectedIndex);
                mCurSelectedIndex = -1;
            }
        } else {
            if (mCurSelectedIndex != -1) {
                mRefundReasonBeans.get(mCurSelectedIndex).selected = false;
            }
            // The bean is marked before its index is looked up; the old row is redrawn first, the
            // new one once its index is known.
            data.selected = true;
            mAdapter.notifyItemChanged(mCurSelectedIndex);
            // getIndex compares references, so data must be one of the beans held in
            // mRefundReasonBeans; an equal-looking copy gives -1.
            mCurSelectedIndex = getIndex(data);
            mAdapter.notifyItemChanged(mCurSelectedIndex);
        }
    }

    /**
     * 获取数据的下标
     */
    private int getIndex(RefundReasonBean data) {
        if (data == null) {
            return -1;
        }
        for (int i = 0; i < mRefundReasonBeans.size(); i++) {
            if (mRefundReasonBeans.get(i) == data) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RefundReasonAdapter();
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                List<RefundReasonBean> data = mAdapter.getData();
                RefundReasonBean clickData = data.get(position);

                // With row 2 chosen and row 5 tapped, the last branch clears row 2, marks row 5,
                // redraws both and sets the index to 5.
                if (mCurSelectedIndex == -1) {// 还没有选中项
                    clickData.selected = true;
                    mAdapter.notifyItemChanged(position);

                    mCurSelectedIndex = position;
                } else if (mCurSelectedIndex == position) {// 点击了已经选中的项
                    return;
                } else {// 需要替换选中项
                    // 先还原之前的选中
                    data.get(mCurSelectedIndex).selected = false;

                    // 再选中当前点击的项
                    clickData.selected = true;

                    mAdapter.notifyItemChanged(mCurSelectedIndex);
                    mAdapter.notifyItemChanged(position);

                    mCurSelectedIndex = position;
                }
            }
        });
    }

    private void initEvent() {
        // Passing this sends the tap to onClick, which dispatches on the view id.
        tv_solid.setOnClickListener(this);

        ClickUtils.applyPressedViewScale(tv_solid);
        ClickUtils.applyPressedViewAlpha(tv_solid);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_solid:
                doConfirmClick();
                break;
        }
    }

    /**
     * 确定按钮点击处理
     */
    private void doConfirmClick() {
        // With no reason chosen the popup stays open and only shows a toast.
        if (mCurSelectedIndex == -1) {
            ToastUtils.show(mContext, "请选择退款原因");
            return;
        }

        if (mOnConfirmClickListener != null) {
            // The bean comes from the same list the adapter shows, so its type is the code paired
            // with it in setFuncType.
            mOnConfirmClickListener.onConfirmClick(tv_solid, mRefundReasonBeans.get(mCurSelectedIndex));
        }
        // Closes the popup once a reason is chosen, whether or not a listener is set.
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_refund_reason;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides in from the bottom; the dismiss animation slides back down.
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

    public interface OnConfirmClickListener {
        void onConfirmClick(View view, RefundReasonBean data);
    }
}
