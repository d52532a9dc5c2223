/*
 * Bottom pop-up offering a fixed set of credit-status filters, with no network call.
 * initEventAndData builds four BonusSourceBean items from two parallel arrays and loads them into
 * the flow layout with the first one selected. Confirming passes the chosen type and label to
 * OnConfirmClickListener and then closes the pop.
 */
package com.veldetix.wangdeduo.module.member.bonus.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.member.bonus.bean.BonusSourceBean;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.widget.AutoFlowLayout;
import com.quavovel.baselibrary.widget.FlowAdapter;

import java.util.ArrayList;
import java.util.List;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class EnterAccountStatusPop extends BasePop {
    private AutoFlowLayout autoFlowLayout;
    private TextView tv_confirm;

    private OnConfirmClickListener mOnConfirmClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.pop_enter_account_status;
    }

    public EnterAccountStatusPop(Context context) {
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

        // Both arrays are read by the same index in the loop over statusArray, so they must stay
        // the same length; a shorter label array throws ArrayIndexOutOfBoundsException. Type 0
        // pairs with "所有状态" and type 2 with "已入账".
        int[] statusArray =    {0, 1, 2, 3};
        String[] statusArray2 = {"所有状态", "待入账", "已入账", "其它"};
        List<BonusSourceBean> data = new ArrayList<>();
        for (int i = 0; i < statusArray.length; i++) {
            BonusSourceBean item = new BonusSourceBean();
            item.type = statusArray[i];
            item.name = statusArray2[i];
            data.add(item);
        }

        // A selection cannot be cleared, and it starts on index 0, so confirming without a change
        // returns type 0 with the label "所有状态".
        autoFlowLayout.setCanCancelChecked(false);
        autoFlowLayout.setAdapter(getFlowAdapter(data));
        autoFlowLayout.setSelected(0);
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
                // Uses the same item layout as the bonus source pop, so the FrameLayout cast in
                // onClick depends on that layout here too.
                View view = LayoutInflater.from(EnterAccountStatusPop.this.mContext).inflate(R.layout.item_bonus_source_pop_autoflow, null);
                TextView tv_content = view.findViewById(R.id.tv_content);
                BonusSourceBean item = data.get(position);
                tv_content.setText(item != null ? item.name : "");
                // The type is stored as the tag and onClick parses it back, e.g. the third option
                // yields 2.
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
                    FrameLayout frameLayout = ((FrameLayout) autoFlowLayout.getSelectedView());
                    // With no selected view it returns early and the pop stays open.
                    if (frameLayout == null) return;
                    int type = Integer.parseInt(frameLayout.getTag().toString());
                    String typeName = ((TextView) frameLayout.getChildAt(0)).getText().toString();
                    mOnConfirmClickListener.onConfirmClick(tv_confirm, type, typeName);
                }
                // Closes whether or not a listener was registered.
                dismiss();
                break;
        }
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides in from the bottom, mirrored by the slide-out on dismiss.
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
        void onConfirmClick(View v, int type, String typeName);
    }
}
